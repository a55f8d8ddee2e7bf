/*
 * Lets the user file one declaration about a single device, with the device code and the starting
 * declaration type taken from the launching Intent. The device's details and the building's staff
 * load in parallel. Staff load fills the receiver picker and picks the first staff member as the
 * default receiver. Two list dialogs change the type and the receiver, and up to two photos come
 * back from the picture selector into two slots. Slot visibility is the record of which photos are
 * attached. The confirm button, when the user is on duty, validates the form and uploads it as one
 * multipart request.
 */
package com.evlazo.ifcy.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.DeclareDialogRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.DeclareDeviceImageBean;
import com.evlazo.ifcy.entity.resp.BuildingRelateUser;
import com.evlazo.ifcy.entity.resp.DeviceDetailInfo;
import com.evlazo.ifcy.ui.fragment.FileUploadUtil;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.DeclareUtil;
import com.evlazo.ifcy.utils.IFCYUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.liys.dialoglib.LDialog;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * 单个设备申报
 */
public class SingleDeviceDeclareActivity extends IFCYActivity {
    private TextView tvDeclareTitle;
    private TextView tvDeviceName;
    private TextView tvDeviceID;
    private TextView tvInstallLocate;
    private LinearLayout llDeclareType;
    private TextView tvDeclareType;
    private TextView tvDeclareFrom;
    private LinearLayout llDeclareTo;
    private TextView tvDeclareTo;
    private RelativeLayout rlDeviceImg1;
    private RelativeLayout rlDeviceImg2;
    private ImageView ivDeviceImg1;
    private ImageView ivDeleteImg1;
    private ImageView ivDeviceImg2;
    private ImageView ivDeleteImg2;
    private LinearLayout llAddDeviceImg;
    private EditText etMoreInfo;
    private Button btnConfirm;
    private RecyclerView rvType;
    private LDialog typeDialog;
    private RecyclerView rvTo;
    private LDialog toDialog;
    /**
     * Display labels of the type dialog; a tapped row's position indexes this list, and the switch
     * in initAction turns the label into the code sent as "type".
     */
    private List<String> types;
    private DeclareDialogRVAdapter typeAdapter;
    /**
     * Receiver names, kept in the same order as buildingRelateUsers so one position picks both the
     * shown name and the id sent.
     */
    private List<String> tos;
    private DeclareDialogRVAdapter toAdapter;

    /**
     * declareType is the code put in the form's "type" field; declareTypeStr is the label shown in
     * the title and the type row.
     */
    private String declareType;
    private String declareTypeStr;
    /**
     * Receiver fields stay null until the staff list loads with at least one entry.
     */
    private String receiveUserId;
    private String receiveUsername;
    private String imagePath1;
    private String imagePath2;

    private LDialog bigImageDialog;
    private PhotoView pvBig;
    /**
     * Set only for an uncropped pick; these URIs, not the image beans, are what get uploaded.
     */
    private Uri imageUri1;
    private Uri imageUri2;
    /**
     * Hold either a file path (cropped pick) or a URI, so the enlarged preview can show the image
     * the same way the thumbnail was loaded.
     */
    private DeclareDeviceImageBean imageBean1;
    private DeclareDeviceImageBean imageBean2;

    /**
     * Null until staff load succeeds with a non-empty list.
     */
    private List<BuildingRelateUser> buildingRelateUsers;
    private String deviceCode;
    private DeviceDetailInfo deviceDetailInfo;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_single_device_declare);
        // When deviceCode is missing or empty, loadDeviceDetail sends no request, deviceDetailInfo
        // stays null, and declareDevice refuses to submit.
        deviceCode = getIntent().getStringExtra("deviceCode");
        declareType = getIntent().getStringExtra("declareType");
        // Both dialogs use the same layout, each with its own rvDeclare list. They must exist here
        // because initView reads those lists from them.
        typeDialog = LDialog.newInstance(this, R.layout.layout_declare_dialog);
        toDialog = LDialog.newInstance(this, R.layout.layout_declare_dialog);
    }

    @Override
    protected void initView() {
        initBack();

        tvDeclareTitle = findViewById(R.id.tvDeclareTitle);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvDeviceID = findViewById(R.id.tvDeviceID);
        tvInstallLocate = findViewById(R.id.tvInstallLocate);
        tvDeclareType = findViewById(R.id.tvDeclareType);
        tvDeclareFrom = findViewById(R.id.tvDeclareFrom);
        tvDeclareTo = findViewById(R.id.tvDeclareTo);
        etMoreInfo = findViewById(R.id.etMoreInfo);
        rlDeviceImg1 = findViewById(R.id.rlDeviceImg1);
        rlDeviceImg2 = findViewById(R.id.rlDeviceImg2);
        ivDeviceImg1 = findViewById(R.id.ivDeviceImg1);
        ivDeleteImg1 = findViewById(R.id.ivDeleteImg1);
        ivDeviceImg2 = findViewById(R.id.ivDeviceImg2);
        ivDeleteImg2 = findViewById(R.id.ivDeleteImg2);
        llAddDeviceImg = findViewById(R.id.llAddDeviceImg);
        llDeclareType = findViewById(R.id.llDeclareType);
        llDeclareTo = findViewById(R.id.llDeclareTo);
        btnConfirm = findViewById(R.id.btnConfirm);

        // The initial label comes from the Intent's type code; afterwards the type dialog keeps
        // both fields in step.
        declareTypeStr = DeclareUtil.getDeclareStr(declareType);
        tvDeclareTitle.setText(declareTypeStr);
        tvDeclareType.setText(declareTypeStr);

        // The sender is the logged-in user's real name, shown only; it is not put into the
        // uploaded form.
        tvDeclareFrom.setText(((IFCYApplication) getApplication()).getLoginUserInfo().getRealName());

        rvType = typeDialog.getView(R.id.rvDeclare);
        rvType.setLayoutManager(new LinearLayoutManager(this));
        // Five labels, each matched by one case of the switch in initAction.
        types = new ArrayList<>(Arrays.asList("故障申报", "更换申报", "维护申报", "维修申报", "遗失申报"));
        typeAdapter = new DeclareDialogRVAdapter(R.layout.item_declare_dialog_rv, types);
        rvType.setAdapter(typeAdapter);

        rvTo = toDialog.getView(R.id.rvDeclare);
        rvTo.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty, so the receiver dialog shows no rows until staff load fills it.
        tos = new ArrayList<>();
        toAdapter = new DeclareDialogRVAdapter(R.layout.item_declare_dialog_rv, tos);
        rvTo.setAdapter(toAdapter);

        bigImageDialog = LDialog.newInstance(this, R.layout.layout_declare_image_scale_dialog);
        pvBig = bigImageDialog.getView(R.id.pvBig);
    }

    @Override
    protected void initData() {
        loadDeviceDetail();
        loadBuildingUser();
    }

    private void loadBuildingUser() {
        // Passing null to switchSchedulers shows no loading dialog for this background request,
        // unlike the device detail request.
        IFCYApiHelper.getIFCYApi().getBuildingStaffs()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<BuildingRelateUser>>() {
                    @Override
                    protected void onSuccess(List<BuildingRelateUser> data) {
                        // A null or empty reply leaves the picker empty and the receiver unset.
                        if (!BeanUtil.isListEmpty(data)) {
                            buildingRelateUsers = data;
                            for (BuildingRelateUser buildingRelateUser : buildingRelateUsers) {
                                tos.add(buildingRelateUser.getRealName());
                            }
                            // The first staff member becomes the default receiver; the numeric id
                            // is stored as a String for the form field.
                            receiveUserId = String.valueOf(buildingRelateUsers.get(0).getId());
                            receiveUsername = buildingRelateUsers.get(0).getUsername();
                            tvDeclareTo.setText(tos.get(0));
                            // The adapter already holds tos, so handing it the same list makes it
                            // redraw the names just added.
                            toAdapter.setNewInstance(tos);
                        }
                    }

                    // Failures are ignored, leaving the receiver fields null.
                    @Override
                    protected void onError(String msg) {

                    }
                });
    }

    private void loadDeviceDetail() {
        if (!TextUtils.isEmpty(deviceCode)) {
            // loadingDialog is shown while this request runs.
            IFCYApiHelper.getIFCYApi().deviceDetailByDeviceCode(deviceCode)
                    .compose(Transformer.switchSchedulers(loadingDialog))
                    .subscribe(new DataObserver<DeviceDetailInfo>() {
                        @Override
                        protected void onSuccess(DeviceDetailInfo data) {
                            // A null body keeps deviceDetailInfo null, which later blocks
                            // submission.
                            if (data != null) {
                                deviceDetailInfo = data;
                                tvDeviceName.setText(deviceDetailInfo.getName());
                                tvDeviceID.setText(deviceDetailInfo.getMainEngineCode());
                                tvInstallLocate.setText(deviceDetailInfo.getPosition());
                            }
                        }

                        @Override
                        protected void onError(String msg) {

                        }
                    });
        }
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        toAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                toDialog.dismiss();
                // Valid because tos was built from buildingRelateUsers in the same order.
                tvDeclareTo.setText(tos.get(position));
                receiveUserId = String.valueOf(buildingRelateUsers.get(position).getId());
                receiveUsername = buildingRelateUsers.get(position).getUsername();
            }
        });

        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                typeDialog.dismiss();
                declareTypeStr = types.get(position);
                tvDeclareTitle.setText(declareTypeStr);
                tvDeclareType.setText(declareTypeStr);
                // Each label maps to one code, for example the lost-item label to "LOST". A label
                // without a case leaves declareType at its previous value while the title still
                // changes.
                switch (declareTypeStr) {
                    case "故障申报":
                        declareType = "FAULT";
                        break;
                    case "遗失申报":
                        declareType = "LOST";
                        break;
                    case "更换申报":
                        declareType = "REPLACE";
                        break;
                    case "维护申报":
                        declareType = "MAINTAIN";
                        break;
                    case "维修申报":
                        declareType = "REPAIR";
                        break;
                    default:
                        break;
                }
            }
        });

        llDeclareType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.show();
            }
        });

        llDeclareTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDialog.show();
            }
        });

        llAddDeviceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 21 is the value onActivityResult matches to receive the picked
                // picture.
                PictureSelector.create(SingleDeviceDeclareActivity.this, 21)
                        .selectPicture(false);
            }
        });

        ivDeviceImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cropped picks were stored by file path and are decoded from disk; uncropped
                // picks are shown from their URI.
                if (imageBean1.isCut()) {
                    pvBig.setImageBitmap(BitmapFactory.decodeFile(imageBean1.getPath()));
                } else {
                    pvBig.setImageURI(imageBean1.getUri());
                }
                bigImageDialog.show();
            }
        });

        ivDeviceImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageBean2.isCut()) {
                    pvBig.setImageBitmap(BitmapFactory.decodeFile(imageBean2.getPath()));
                } else {
                    pvBig.setImageURI(imageBean2.getUri());
                }
                bigImageDialog.show();
            }
        });

        ivDeleteImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting only hides the slot; the stored bean and URI stay until a later pick
                // overwrites them, and visibility alone decides what is uploaded.
                rlDeviceImg1.setVisibility(View.GONE);
                llAddDeviceImg.setVisibility(View.VISIBLE);
            }
        });

        ivDeleteImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlDeviceImg2.setVisibility(View.GONE);
                llAddDeviceImg.setVisibility(View.VISIBLE);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission only runs when IFCYUtil reports the user on duty; otherwise a prompt
                // is shown and nothing is sent.
                if (IFCYUtil.isOnDuty()) {
                    declareDevice();
                } else {
                    showPleaseOnDutyDialog();
                }
            }
        });
    }

    private void declareDevice() {
        // Trimmed first, so a note of only spaces counts as empty and stops the submit.
        String moreInfo = etMoreInfo.getText().toString().trim();
        if (TextUtils.isEmpty(moreInfo)) {
            new AlertDialog.Builder(this)
                    .setMessage("请输入备注说明！")
                    .setPositiveButton("确定", null)
                    .create()
                    .show();
            return;
        }

        // At least one photo slot must be visible.
        if (rlDeviceImg1.getVisibility() == View.GONE && rlDeviceImg2.getVisibility() == View.GONE) {
            new AlertDialog.Builder(this)
                    .setMessage("请选择照片！")
                    .setPositiveButton("确定", null)
                    .create()
                    .show();
            return;
        }

        // Without a device code, or when the device's detail failed to load, there is no device
        // to declare.
        if (deviceDetailInfo == null) {
            new AlertDialog.Builder(this).setMessage("当前无设备！").setPositiveButton("确定", null).create().show();
            return;
        }

        Map<String, String> declareMap = new HashMap<>();
        declareMap.put("description", moreInfo);
        declareMap.put("reciveUser", receiveUsername);
        declareMap.put("reciveUserId", receiveUserId);
        declareMap.put("type", declareType);
        // A single id followed by a semicolon, for example id 42 becomes "42;".
        declareMap.put("deviceIds", deviceDetailInfo.getId() + ";");

        // URIs are collected in slot order, and only from visible slots, so a deleted photo is not
        // sent.
        List<Uri> imageUris = new ArrayList<>();
        if (rlDeviceImg1.getVisibility() == View.VISIBLE) {
            imageUris.add(imageUri1);
        }
        if (rlDeviceImg2.getVisibility() == View.VISIBLE) {
            imageUris.add(imageUri2);
        }

        // Builds the form fields and image files into multipart parts under the "declare" name for
        // one upload call.
        List<MultipartBody.Part> reportParts = FileUploadUtil.getMultipartPart(getCurrentActivity(),"declare", declareMap, imageUris);
        IFCYApiHelper.getIFCYApi().declareDevices(reportParts)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onSuccess(String data) {
                        Toast.makeText(SingleDeviceDeclareActivity.this, "设备申报成功", Toast.LENGTH_LONG).show();
                        // Success closes the screen; on failure it stays open with all input kept,
                        // so the user can press confirm again.
                        finishCurrentActivity();
                    }

                    @Override
                    protected void onError(String msg) {
                        Toast.makeText(SingleDeviceDeclareActivity.this, "设备申报失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, which returns no data, is ignored; resultCode is not checked.
        if (requestCode == 21 && data != null) {
            // Fills the first free slot. With both empty, slot 1 is used and the add button stays.
            // With one slot filled, the other is used and the add button hides. With both filled
            // the add button is already hidden, so no pick arrives.
            if (rlDeviceImg1.getVisibility() == View.GONE && rlDeviceImg2.getVisibility() == View.GONE) {
                rlDeviceImg1.setVisibility(View.VISIBLE);
                setImage(data, ivDeviceImg1, 1);
            } else if (rlDeviceImg1.getVisibility() == View.VISIBLE && rlDeviceImg2.getVisibility() == View.GONE) {
                rlDeviceImg2.setVisibility(View.VISIBLE);
                setImage(data, ivDeviceImg2, 2);
                llAddDeviceImg.setVisibility(View.GONE);
            } else if (rlDeviceImg1.getVisibility() == View.GONE && rlDeviceImg2.getVisibility() == View.VISIBLE) {
                rlDeviceImg1.setVisibility(View.VISIBLE);
                setImage(data, ivDeviceImg1, 1);
                llAddDeviceImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the PictureBean from the "picture_result" extra. order 1 fills slot 1 and any other
     * value fills slot 2.
     */
    private void setImage(Intent data, ImageView imageView, int order) {
        PictureBean pictureBean = data.getParcelableExtra("picture_result");
        // A cropped pick is a file on disk: it is decoded from its path, and the slot's URI field
        // is left as it was.
        if (pictureBean.isCut()) {
            String path = pictureBean.getPath();
            Log.e("IFCY", "pictureBean.getPath() = " + pictureBean.getPath());
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            if (order == 1) {
                imagePath1 = path;
                imageBean1 = new DeclareDeviceImageBean();
                imageBean1.setPath(pictureBean.getPath());
            } else {
                imagePath2 = path;
                imageBean2 = new DeclareDeviceImageBean();
                imageBean2.setPath(pictureBean.getPath());
            }
        } else {
            // An uncropped pick keeps its content URI, which is stored both for upload and for the
            // enlarged preview.
            Uri uri = pictureBean.getUri();
            Log.e("IFCY", "pictureBean.getUri() = " + pictureBean.getUri());
            Log.e("IFCY", "pictureBean.getUri().getPath = " + pictureBean.getUri().getPath());
            imageView.setImageURI(uri);
            if (order == 1) {
                imageUri1 = uri;
                imagePath1 = uri.getPath();
                imageBean1 = new DeclareDeviceImageBean();
                imageBean1.setUri(uri);
            } else {
                imageUri2 = uri;
                imagePath2 = uri.getPath();
                imageBean2 = new DeclareDeviceImageBean();
                imageBean2.setUri(uri);
            }
        }
    }
}
