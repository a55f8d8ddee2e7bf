/*
 * Runs the batch declaration screen for several devices at once. The screen is opened with an
 * encoded list of device codes and a declaration type. It loads the building's staff as receivers
 * and the named devices, and the user picks a type and a receiver from two list dialogs. The user
 * also attaches pictures through a grid whose last cell is always an add placeholder. Submitting
 * checks the on-duty state, then checks that there are devices, a note and at least one picture.
 * It then sends everything as one multipart request and closes the screen on success.
 */
package com.evlazo.ifcy.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.AddDeviceImageRVAdapter;
import com.evlazo.ifcy.adapter.DeclareDialogRVAdapter;
import com.evlazo.ifcy.adapter.DeclareFaultDeviceRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.DeclareDeviceImageBean;
import com.evlazo.ifcy.entity.resp.BuildingRelateUser;
import com.evlazo.ifcy.entity.resp.DeviceInfo;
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
 * 批量申报
 */
public class MultiDeviceDeclareActivity extends IFCYActivity {

    private RecyclerView rvDeviceImages;
    private RecyclerView rvDeclareFaultDevices;
    private LDialog typeDialog;
    private LDialog toDialog;
    private LDialog bigImageDialog;
    private PhotoView pvBig;
    private LinearLayout llMultiDeclareType;
    private LinearLayout llMultiDeclareTo;
    private TextView tvMultiDeclareType;
    private TextView tvMultiDeclareTo;
    private TextView tvDeviceCount;



    /**
     * The receiver is held twice, as account name and as numeric id turned into a string. Both are
     * set together, by the first staff member on load or by a pick in the receiver dialog.
     */
    private String receiveUsername;
    private String receiveUserId;
    /**
     * The code sent to the server, such as "FAULT". declareTypeStr is the matching label shown on
     * screen, and the type dialog keeps the two in step.
     */
    private String declareType;
    private String declareTypeStr;
    private TextView tvDeclareFrom;

    private RecyclerView rvType;
    private RecyclerView rvTo;
    /**
     * Labels for the type dialog, in the order the dialog shows them.
     */
    private List<String> types;
    /**
     * Receiver real names, index-aligned with buildingRelateUsers, so a dialog position picks the
     * matching user from both lists.
     */
    private List<String> tos;
    private List<BuildingRelateUser> buildingRelateUsers;
    /**
     * Picked pictures followed by one empty placeholder bean, so its size is always the picture
     * count plus one.
     */
    private List<DeclareDeviceImageBean> deviceImages;
    /**
     * The list handed to the device adapter; the count label and the submit check read it after
     * adapter adds and removals.
     */
    private List<DeviceInfo> declareDevices;

    private DeclareFaultDeviceRVAdapter declareFaultDeviceRVAdapter;
    private AddDeviceImageRVAdapter addDeviceImageRVAdapter;
    private DeclareDialogRVAdapter typeAdapter;
    private DeclareDialogRVAdapter toAdapter;
    private View headerView;
    private View footerView;
    private Button btnDeclare;
    private EditText etMoreInfo;
    private TextView tvDeclareTitle;

    /**
     * Device codes from the launching intent, sent as one form value; null or empty means no
     * devices are fetched.
     */
    private String deviceCodes;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_multi_device_declare);

        // initView derives the visible label from declareType, so both extras are read here before
        // any view is filled.
        deviceCodes = getIntent().getStringExtra("deviceCodes");
        declareType = getIntent().getStringExtra("declareType");

        // Both dialogs share one layout holding a RecyclerView, and initView fetches that list
        // from each. They must therefore exist before initView runs.
        typeDialog = LDialog.newInstance(this, R.layout.layout_declare_dialog);
        toDialog = LDialog.newInstance(this, R.layout.layout_declare_dialog);
    }

    @Override
    protected void initView() {
        initBack();
        tvDeclareTitle = findViewById(R.id.tvDeclareTitle);

        llMultiDeclareType = findViewById(R.id.llMultiDeclareType);
        llMultiDeclareTo = findViewById(R.id.llMultiDeclareTo);

        tvMultiDeclareType = findViewById(R.id.tvMultiDeclareType);
        tvMultiDeclareTo = findViewById(R.id.tvMultiDeclareTo);
        tvDeclareFrom = findViewById(R.id.tvDeclareFrom);
        etMoreInfo = findViewById(R.id.etMoreInfo);

        rvDeviceImages = findViewById(R.id.rvDeviceImages);
        rvDeclareFaultDevices = findViewById(R.id.rvDeclareFaultDevices);

        // DeclareUtil turns the incoming type code into its label, which is shown both as the
        // title and in the type row.
        declareTypeStr = DeclareUtil.getDeclareStr(declareType);
        tvDeclareTitle.setText(declareTypeStr);
        tvMultiDeclareType.setText(declareTypeStr);

        IFCYApplication application = (IFCYApplication) getApplication();
        tvDeclareFrom.setText(application.getLoginUserInfo().getRealName());

        rvType = typeDialog.getView(R.id.rvDeclare);
        rvType.setLayoutManager(new LinearLayoutManager(this));
        // The five labels map to type codes in the switch inside initAction; a label added here
        // needs a case there too.
        types = new ArrayList<>(Arrays.asList("故障申报","更换申报","维护申报","维修申报","遗失申报"));
        typeAdapter = new DeclareDialogRVAdapter(R.layout.item_declare_dialog_rv,types);
        rvType.setAdapter(typeAdapter);


        rvTo = toDialog.getView(R.id.rvDeclare);
        rvTo.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty and is filled once the staff request succeeds.
        tos = new ArrayList<>();
        toAdapter = new DeclareDialogRVAdapter(R.layout.item_declare_dialog_rv,tos);
        rvTo.setAdapter(toAdapter);

        btnDeclare = findViewById(R.id.btnDeclare);

        bigImageDialog = LDialog.newInstance(this, R.layout.layout_declare_image_scale_dialog);
        pvBig = bigImageDialog.getView(R.id.pvBig);


    }

    @Override
    protected void initData() {
        loadBuildingUser();
        loadDevicesByDeviceCodes();

        deviceImages = new ArrayList<>();
        // Seeds the grid with the placeholder alone, so a fresh screen shows only the add cell.
        deviceImages.add(new DeclareDeviceImageBean());

        // Four pictures per row.
        rvDeviceImages.setLayoutManager(new GridLayoutManager(this, 4));
        addDeviceImageRVAdapter = new AddDeviceImageRVAdapter(R.layout.item_device_img, deviceImages);
        rvDeviceImages.setAdapter(addDeviceImageRVAdapter);

        declareDevices = new ArrayList<>();
        rvDeclareFaultDevices.setLayoutManager(new LinearLayoutManager(this));
        declareFaultDeviceRVAdapter = new DeclareFaultDeviceRVAdapter(R.layout.item_declare_fault_device,declareDevices);
        // Inflated against the list for layout params but not attached, because the adapter adds
        // the header and footer itself.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_declare_fault_device_header,rvDeclareFaultDevices,false);
        declareFaultDeviceRVAdapter.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.item_declare_fault_device_footer,rvDeclareFaultDevices,false);
        // The footer carries the device count, which is updated whenever devices are loaded or
        // removed.
        tvDeviceCount = footerView.findViewById(R.id.tvDeviceCount);
        declareFaultDeviceRVAdapter.addFooterView(footerView);
        rvDeclareFaultDevices.setAdapter(declareFaultDeviceRVAdapter);

    }

    /**
     * 获取关联的用户
     */
    private void loadBuildingUser() {
        // Fetches the staff linked to the building and fills the receiver dialog. An empty or
        // failed result leaves the receiver unset and the dialog empty.
        IFCYApiHelper.getIFCYApi().getBuildingStaffs().compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<BuildingRelateUser>>() {

                    @Override
                    protected void onSuccess(List<BuildingRelateUser> list) {
                        if (!BeanUtil.isListEmpty(list)) {
                            buildingRelateUsers = list;
                            for (BuildingRelateUser user : buildingRelateUsers) {
                                tos.add(user.getRealName());
                            }
                            // The first staff member is the default receiver: its account name is
                            // sent, as a manual pick sends it, and its real name is shown.
                            receiveUserId = String.valueOf(buildingRelateUsers.get(0).getId());
                            receiveUsername = buildingRelateUsers.get(0).getUsername();
                            tvMultiDeclareTo.setText(tos.get(0));
                            // Hands the filled name list back to the dialog adapter so the new
                            // rows are displayed.
                            toAdapter.setNewInstance(tos);
                        }
                    }

                    @Override
                    protected void onError(String msg) {

                    }
                });
    }

    private void loadDevicesByDeviceCodes() {
        // Without codes no request is made and the device list stays empty, so submitting only
        // shows the select-devices prompt.
        if (!TextUtils.isEmpty(deviceCodes)) {
            Map<String, String> map = new HashMap<>();
            map.put("deviceCodes", deviceCodes);

            // Asks the server for the devices matching the codes, showing the loading dialog while
            // the request runs.
            IFCYApiHelper.getIFCYApi().loadDevicesByDeviceCodes(map).compose(Transformer.<List<DeviceInfo>>switchSchedulers(loadingDialog))
                    .subscribe(new DataObserver<List<DeviceInfo>>() {
                        @Override
                        protected void onSuccess(List<DeviceInfo> deviceInfos) {
                            if (!BeanUtil.isListEmpty(deviceInfos)) {
                                for (DeviceInfo deviceInfo : deviceInfos) {
                                    // Each device is tagged with the first two characters of the
                                    // current label; for example "故障申报" gives "故障".
                                    deviceInfo.setDeclareType(declareTypeStr.substring(0,2));
                                }
                                // The count shown is the size of this response, set before the
                                // rows are added.
                                tvDeviceCount.setText(String.valueOf(deviceInfos.size()));
                                declareFaultDeviceRVAdapter.addData(deviceInfos);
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
                tvMultiDeclareTo.setText(tos.get(position));
                // Reading the same position from buildingRelateUsers relies on tos having been
                // built from that list in the same order.
                receiveUserId = String.valueOf(buildingRelateUsers.get(position).getId());
                receiveUsername = buildingRelateUsers.get(position).getUsername();
            }
        });

        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                typeDialog.dismiss();
                // The label picked here replaces the one derived from the intent, and the switch
                // below sets the matching code sent on submit.
                declareTypeStr = types.get(position);
                tvDeclareTitle.setText(declareTypeStr);
                tvMultiDeclareType.setText(declareTypeStr);

                // Each of the five labels in types has a case, so every pick also updates
                // declareType.
                switch (declareTypeStr) {
                    case "故障申报":
                        declareType = "FAULT";
                        break;
                    case "维护申报":
                        declareType = "MAINTAIN";
                        break;
                    case "维修申报":
                        declareType = "REPAIR";
                        break;
                    case "遗失申报":
                        declareType = "LOST";
                        break;
                    case "更换申报":
                        declareType = "REPLACE";
                        break;
                }
            }
        });

        llMultiDeclareType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.show();
            }
        });

        llMultiDeclareTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDialog.show();
            }
        });

        // Child clicks are only delivered for ids registered here: the delete icon and the
        // thumbnail itself.
        addDeviceImageRVAdapter.addChildClickViewIds(R.id.ivDeleteImg, R.id.ivDeviceImg);
        addDeviceImageRVAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ivDeleteImg) {
                    // Removes the picture at that grid position; the placeholder stays last.
                    addDeviceImageRVAdapter.removeAt(position);
                } else if (view.getId() == R.id.ivDeviceImg) {
                    DeclareDeviceImageBean bean = addDeviceImageRVAdapter.getData().get(position);
                    // Cropped pictures are kept as a file path and decoded here, while uncropped
                    // ones are shown from their Uri.
                    if (bean.isCut()) {
                        pvBig.setImageBitmap(BitmapFactory.decodeFile(bean.getPath()));
                    } else {
                        pvBig.setImageURI(bean.getUri());
                    }

                    bigImageDialog.show();
                }
            }
        });

        addDeviceImageRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // the last item is the "add picture" placeholder
                if (position == addDeviceImageRVAdapter.getItemCount() - 1) {
                    // Opens the picture picker without cropping; request code 21 is matched in
                    // onActivityResult.
                    PictureSelector.create(MultiDeviceDeclareActivity.this, 21)
                            .selectPicture(false);
                }
            }
        });


        declareFaultDeviceRVAdapter.addChildClickViewIds(R.id.ivDeleteDevice);
        declareFaultDeviceRVAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ivDeleteDevice) {
                    declareFaultDeviceRVAdapter.removeAt(position);
                    // The label shows the device list size after the adapter removed the row, so
                    // it drops by one per delete.
                    tvDeviceCount.setText(String.valueOf(declareDevices.size()));
                }
            }
        });


        btnDeclare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declaring needs the user to be on duty; otherwise a prompt to go on duty is
                // shown and nothing is sent.
                if (IFCYUtil.isOnDuty()){
                    deviceDeclare();
                }else {
                    showPleaseOnDutyDialog();
                }
            }
        });
    }

    /**
     * Checks in a fixed order and stops at the first failure: devices present, then a non-blank
     * note, then at least one picture. Each failure shows its own alert.
     */
    private void deviceDeclare() {
        if (!BeanUtil.isListEmpty(declareDevices)) {
            String moreInfo = etMoreInfo.getText().toString().trim();
            if (!TextUtils.isEmpty(moreInfo)) {
                // Greater than one because the placeholder is always counted, so one picked
                // picture gives a size of 2.
                if (deviceImages.size() > 1) {
                    Map<String, String> map = new HashMap<>();
                    map.put("description", moreInfo);
                    map.put("reciveUser", receiveUsername);
                    map.put("reciveUserId", receiveUserId);
                    map.put("type", declareType);
                    // Device ids are joined with a trailing separator; ids 5 and 9 give "5;9;".
                    String deviceIds = "";
                    for (DeviceInfo d : declareDevices) {
                        deviceIds += d.getId() + ";";
                    }
                    map.put("deviceIds", deviceIds);
                    List<Uri> files = new ArrayList<>();
                    // skip the trailing "add picture" placeholder
                    for (int i = 0; i < deviceImages.size() - 1; i++) {
                        DeclareDeviceImageBean imageBean = deviceImages.get(i);
                        Log.e("IFCY","imageBean.getUri() = "+imageBean.getUri());
                        Log.e("IFCY","imageBean.getUri().getPath = "+imageBean.getUri().getPath());
                        files.add(imageBean.getUri());
                    }

                    // Builds the multipart body from the text fields and picture Uris; "declare"
                    // is passed as the name for the file parts.
                    List<MultipartBody.Part> parts = FileUploadUtil.getMultipartPart(getCurrentActivity(), "declare", map, files);

                    IFCYApiHelper.getIFCYApi().declareDevices(parts)
                            .compose(Transformer.<String>switchSchedulers(loadingDialog))
                            .subscribe(new StringObserver() {
                                @Override
                                protected void onSuccess(String s) {
                                    Toast.makeText(MultiDeviceDeclareActivity.this, "设备申报成功", Toast.LENGTH_LONG).show();
                                    // Closes the screen only on success; on failure it stays open
                                    // with its input so the user can retry.
                                    finishCurrentActivity();
                                }

                                @Override
                                protected void onError(String msg) {
                                    Toast.makeText(MultiDeviceDeclareActivity.this, "设备申报失败", Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    new AlertDialog.Builder(this).setMessage("请选择照片！").setPositiveButton("确定", null).create().show();
                }
            } else {
                new AlertDialog.Builder(this).setMessage("请输入备注说明！").setPositiveButton("确定", null).create().show();
            }
        } else {
            new AlertDialog.Builder(this).setMessage("请选择设备！").setPositiveButton("确定", null).create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request started with code 21 is handled; a null intent, as when no
        // picture is chosen, leaves the grid unchanged.
        if (requestCode == 21) {
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");

                DeclareDeviceImageBean imageBean = new DeclareDeviceImageBean();
                // The picker returns either a cropped file path or a Uri, and the bean records
                // which kind it holds so display and upload can tell them apart.
                if (pictureBean.isCut()) {
                    imageBean.setCut(true);
                    imageBean.setPath(pictureBean.getPath());
                } else {
                    imageBean.setUri(pictureBean.getUri());
                }

                // replace the placeholder with the picked image, then append a new placeholder
                deviceImages.set(deviceImages.size() - 1, imageBean);
                deviceImages.add(new DeclareDeviceImageBean());

                // The list was changed directly rather than through the adapter, so a full refresh
                // redraws the grid.
                addDeviceImageRVAdapter.notifyDataSetChanged();
            }
        }
    }
}
