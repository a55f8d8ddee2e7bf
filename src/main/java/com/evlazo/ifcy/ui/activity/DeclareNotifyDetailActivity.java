/*
 * Shows one device declaration notice, loaded by the id passed in the intent, and lets the user
 * reply to it or forward it with attached images or documents. The base class's hooks set the
 * layout and read the id, then build views and adapters, then load data and wire clicks;
 * initAction uses adapters that only initView creates. The loaded detail sets the default
 * recipient and then triggers the reply-thread load, which is flattened into title, content and
 * file rows. Picked files collect in a list that ends in an empty add cell, and a sent reply
 * resets that list and reloads the thread.
 */
package com.evlazo.ifcy.ui.activity;

import ando.file.core.FileOpener;
import ando.file.core.FileUtils;
import ando.file.selector.FileSelectCallBack;
import ando.file.selector.FileSelectCondition;
import ando.file.selector.FileSelectOptions;
import ando.file.selector.FileSelectResult;
import ando.file.selector.FileSelector;
import ando.file.selector.FileType;
import ando.file.selector.IFileType;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.DeclareDialogRVAdapter;
import com.evlazo.ifcy.adapter.DeclareNotifyImageOrFileRVAdapter;
import com.evlazo.ifcy.adapter.DeclareNotifyReplyRVAdapter;
import com.evlazo.ifcy.adapter.DeviceDeclareImageRVAdapter;
import com.evlazo.ifcy.adapter.DeviceDeclareNotifyRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.DeclareNotifyImageOrFileBean;
import com.evlazo.ifcy.entity.resp.BuildingRelateUser;
import com.evlazo.ifcy.entity.resp.DeclareNotifyReplyListResp;
import com.evlazo.ifcy.entity.resp.DeclareNotifyReplyResp;
import com.evlazo.ifcy.entity.resp.NotifyDeclareDetailResp;
import com.evlazo.ifcy.ui.fragment.FileUploadUtil;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.DeclareUtil;
import com.evlazo.ifcy.utils.FileSelectUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.liys.dialoglib.LDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Also acts as the file selector's callback, so a picked file comes back through onSuccess or
 * onError below rather than through a listener object.
 */
public class DeclareNotifyDetailActivity extends IFCYActivity implements View.OnClickListener, FileSelectCallBack {
    private TextView tvDeclareType;
    private TextView tvDeclareFrom;
    private TextView tvDeclareTo;
    private TextView tvMoreInfo;
    private RecyclerView rvDeclareImages;
    private DeviceDeclareImageRVAdapter deviceDeclareImageRVAdapter;
    /**
     * Backing list handed to the image adapter; the loaded detail later swaps in its own list
     * through setNewInstance.
     */
    private List<String> deviceImages;
    private RecyclerView rvDeclareDevices;
    private List<NotifyDeclareDetailResp.DeviceListResp> declareDevices;
    private DeviceDeclareNotifyRVAdapter deviceDeclareNotifyRVAdapter;
    private View headerView;
    private View footerView;
    private TextView tvDeviceCount;
    private RecyclerView rvReplies;
    /**
     * Flattened thread rows, where type 0 is a title, type 1 is content and type 2 is a file. The
     * reply adapter and the grid's span lookup both read this same list, so it is rebuilt in
     * place.
     */
    private List<DeclareNotifyReplyResp> declareNotifyReplyResps;
    private DeclareNotifyReplyRVAdapter declareNotifyReplyRVAdapter;
    private RecyclerView rvReplyImages;
    /**
     * Attachments chosen for the next reply. The last entry is normally an empty bean with no
     * FileSelectResult, which acts as the add cell.
     */
    private List<DeclareNotifyImageOrFileBean> declareNotifyImageOrFileBeans;
    private DeclareNotifyImageOrFileRVAdapter declareNotifyImageOrFileRVAdapter;
    private TextView tvReplyTo;
    private EditText etReplyInfo;
    private Button btnRollback;
    /**
     * Taken from the "noticeId" intent extra. When it is empty, no detail loads and replies stay
     * blocked.
     */
    private String noticeId;
    private Button btnResponse;
    private String type = "DECLARE";
    /**
     * Null until the detail load succeeds. replyDeclareNotify checks it before reading the message
     * ids.
     */
    private NotifyDeclareDetailResp notifyDeclareDetailResp;
    /**
     * Current reply recipient. It starts as the notice sender and is replaced when a name is
     * picked in the recipient dialog.
     */
    private String replyUserName;
    private String replyUserId;
    /**
     * Sender id of the notice, kept apart from replyUserId so a send can tell a reply to the
     * sender from a forward to someone else.
     */
    private String firstReplyUserId;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        // Both buttons go through onClick below, which tells them apart by view id.
        btnResponse.setOnClickListener(this);
        btnRollback.setOnClickListener(this);
        deviceDeclareImageRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                String image = deviceDeclareImageRVAdapter.getData().get(position);
                // A document extension opens the file externally through a browser chooser, and
                // any other path is shown in the zoom dialog. For example "x/a.docx" goes to the
                // browser, while "x/a.jpg" is loaded into pvBig.
                if (image.endsWith(".pdf") || image.endsWith(".doc") || image.endsWith(".docx") || image.endsWith(".ppt")
                        || image.endsWith(".pptx") || image.endsWith(".xls") || image.endsWith(".xlsx")) {
                    // Server paths are relative, so APPConstant.ImageMapping is prefixed to build
                    // the full URL.
                    FileOpener.INSTANCE.openBrowser(DeclareNotifyDetailActivity.this, APPConstant.ImageMapping + image,
                            "请选择浏览器", false, null);
                } else {
                    // Glide loads asynchronously and shows R.drawable.icon until the image
                    // arrives, so the dialog can open at once.
                    Glide.with(DeclareNotifyDetailActivity.this).load(APPConstant.ImageMapping + image).centerCrop()
                            .placeholder(R.drawable.icon).into(pvBig);
                    bigImageDialog.show();
                }
            }
        });

        // One tap position indexes both tos and buildingRelateUsers. loadBuildingUser fills them
        // in the same order, which keeps those indexes aligned.
        toAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                toDialog.dismiss();
                replyUserName = tos.get(position);
                tvReplyTo.setText(replyUserName);
                // Stored as a string because it goes straight into the String-valued request map
                // and is compared with firstReplyUserId.
                replyUserId = String.valueOf(buildingRelateUsers.get(position).getId());
            }
        });

        // Child clicks are only delivered for ids registered here, namely the delete icon and the
        // thumbnail.
        declareNotifyImageOrFileRVAdapter.addChildClickViewIds(R.id.ivDeleteImg, R.id.ivDeviceImg);
        declareNotifyImageOrFileRVAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ivDeleteImg) {
                    // removeAt shifts later cells down, and the next click reads its position
                    // fresh.
                    declareNotifyImageOrFileRVAdapter.removeAt(position);
                } else if (view.getId() == R.id.ivDeviceImg) {
                    DeclareNotifyImageOrFileBean declareNotifyImageOrFileBean = declareNotifyImageOrFileRVAdapter.getData().get(position);
                    // The trailing placeholder holds no file: its add sign picks one, as its cell
                    // does. Only picked images get a preview. Picked documents do nothing on tap.
                    if (declareNotifyImageOrFileBean.getFileSelectResult() == null) {
                        selectFile();
                    } else if (declareNotifyImageOrFileBean.getFileSelectResult().getMimeType().startsWith("image")) {
                        pvBig.setImageURI(declareNotifyImageOrFileBean.getFileSelectResult().getUri());
                        bigImageDialog.show();
                    }
                }
            }
        });

        // A tap anywhere on the last cell, the add cell, opens the picker. For example, with two
        // files and the add cell, getItemCount is 3, so position 2 picks.
        declareNotifyImageOrFileRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (position == declareNotifyImageOrFileRVAdapter.getItemCount() - 1) {
                    selectFile();
                }
            }
        });

        // Only type 2 rows, the file rows, react to taps; title and content rows are ignored.
        declareNotifyReplyRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                DeclareNotifyReplyResp declareNotifyReplyResp = declareNotifyReplyResps.get(position);
                if (declareNotifyReplyResp.getType() == 2) {
                    // Same rule as the notice's own images: document extensions open in a browser
                    // and everything else opens in the zoom dialog.
                    if (declareNotifyReplyResp.getImageOrFileUri().endsWith(".doc") ||
                            declareNotifyReplyResp.getImageOrFileUri().endsWith(".docx") ||
                            declareNotifyReplyResp.getImageOrFileUri().endsWith(".xls") ||
                            declareNotifyReplyResp.getImageOrFileUri().endsWith(".xlsx") ||
                            declareNotifyReplyResp.getImageOrFileUri().endsWith(".ppt") ||
                            declareNotifyReplyResp.getImageOrFileUri().endsWith(".pptx") ||
                            declareNotifyReplyResp.getImageOrFileUri().endsWith(".pdf")) {
                        FileOpener.INSTANCE.openBrowser(DeclareNotifyDetailActivity.this,
                                APPConstant.ImageMapping + declareNotifyReplyResp.getImageOrFileUri(),
                                "请选择浏览器", false, null);
                    } else {
                        Glide.with(DeclareNotifyDetailActivity.this).load(APPConstant.ImageMapping + declareNotifyReplyResp.getImageOrFileUri()).centerCrop()
                                .placeholder(R.drawable.icon).into(pvBig);
                        bigImageDialog.show();
                    }


                }
            }
        });
    }

    @Override
    protected void initData() {
        // The two loads run independently. The detail load goes on to start the reply-thread load
        // when it succeeds.
        loadDeclareNotifyDetail();
        loadBuildingUser();
    }

    private void loadBuildingUser() {
        // Passes no loading dialog, so this fetch is silent, and its onError is empty, so a
        // failure just leaves the recipient picker empty.
        IFCYApiHelper.getIFCYApi().getBuildingStaffs().compose(Transformer.<List<BuildingRelateUser>>switchSchedulers(null)).subscribe(new DataObserver<List<BuildingRelateUser>>() {
            @Override
            protected void onSuccess(List<BuildingRelateUser> buildingRelateUsers) {
                if (!BeanUtil.isListEmpty(buildingRelateUsers)) {
                    DeclareNotifyDetailActivity.this.buildingRelateUsers = buildingRelateUsers;
                    for (BuildingRelateUser buildingRelateUser : DeclareNotifyDetailActivity.this.buildingRelateUsers) {
                        // Appends names to tos, the list the picker adapter already holds, so each
                        // name's index matches its user.
                        tos.add(buildingRelateUser.getRealName());
                    }
                    toAdapter.setNewInstance(tos);
                }
            }

            @Override
            protected void onError(String throwableStr) {

            }
        });
    }

    private void loadDeclareNotifyDetail() {
        // Without an id, nothing is requested and notifyDeclareDetailResp stays null.
        if (!TextUtils.isEmpty(noticeId)) {
            // Passes loadingDialog to the scheduler transformer, so this load shows the activity's
            // loading dialog.
            IFCYApiHelper.getIFCYApi().getDeviceDeclareNotifyDetail(noticeId).compose(Transformer.<NotifyDeclareDetailResp>switchSchedulers(loadingDialog)).subscribe(new DataObserver<NotifyDeclareDetailResp>() {
                @Override
                protected void onError(String throwableStr) {
                    Toast.makeText(DeclareNotifyDetailActivity.this, "加载详情失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onSuccess(NotifyDeclareDetailResp notifyDeclareDetailResp) {
                    if (notifyDeclareDetailResp != null) {
                        DeclareNotifyDetailActivity.this.notifyDeclareDetailResp = notifyDeclareDetailResp;
                        // The numeric or coded type is turned into display text by DeclareUtil.
                        tvDeclareType.setText(DeclareUtil.getDeclareStr(DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getType()));
                        tvDeclareFrom.setText(DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getSend_user());
                        tvDeclareTo.setText(DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getReceive_user_info().getReal_name());
                        tvMoreInfo.setText(DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getDescription());
                        // Replaces the image adapter's data with the notice's picture paths.
                        deviceDeclareImageRVAdapter.setNewInstance(DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getPic_urls());

                        // Device rows and the footer count are only set when msg_info has entries.
                        // Otherwise the empty list and the initial count text stay.
                        if (!BeanUtil.isListEmpty(DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getMsg_info())) {
                            for (NotifyDeclareDetailResp.DeviceListResp deviceDeclareResp : DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getMsg_info()) {
                                // Each device row takes the notice's type as its status, which
                                // gives the adapter a per-row value to render.
                                deviceDeclareResp.setStatus(DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getType());
                            }
                            tvDeviceCount.setText(String.valueOf(DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getMsg_info().size()));
                            deviceDeclareNotifyRVAdapter.setNewInstance(DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getMsg_info());
                        }
                        // By default the reply goes back to the notice sender. firstReplyUserId
                        // keeps that id so a later pick can be compared against it.
                        replyUserName = DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getSend_user();
                        tvReplyTo.setText(replyUserName);
                        replyUserId = DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getSend_user_id();
                        firstReplyUserId = DeclareNotifyDetailActivity.this.notifyDeclareDetailResp.getSend_user_id();
                        // Needs parent_msg_id from the detail, so it can only run after the detail
                        // has arrived.
                        loadDeclareNotifyReplies();
                    }
                }
            });
        }
    }

    private void loadDeclareNotifyReplies() {
        // Queried by the parent message id, so the whole thread (first declaration, forwards and
        // replies) comes back, not just this message.
        IFCYApiHelper.getIFCYApi().loadDeclareNotifyReplies(notifyDeclareDetailResp.getParent_msg_id())
                .compose(Transformer.<List<DeclareNotifyReplyListResp>>switchSchedulers(null))
                .subscribe(new DataObserver<List<DeclareNotifyReplyListResp>>() {
                    @Override
                    protected void onError(String throwableStr) {
                        Toast.makeText(DeclareNotifyDetailActivity.this, "加载回复内容失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(List<DeclareNotifyReplyListResp> declareNotifyReplyListResps) {
                        // An empty or failed result leaves the rows already shown untouched.
                        if (!BeanUtil.isListEmpty(declareNotifyReplyListResps)) {
                            // Cleared before rebuilding, so the reload after a sent reply does not
                            // duplicate rows.
                            declareNotifyReplyResps.clear();
                            // Each thread entry becomes one title row, one content row and one row
                            // per file. An entry with two files gives four rows: title and content
                            // take the full four-column width, and each file takes one column.
                            for (int i = 0; i < declareNotifyReplyListResps.size(); i++) {
                                DeclareNotifyReplyListResp declareNotifyReplyListResp = declareNotifyReplyListResps.get(i);
                                DeclareNotifyReplyResp declareTitleResp = new DeclareNotifyReplyResp();
                                declareTitleResp.setType(0);
                                // The title sentence depends on FIRST, FORWARD or REPLY. Any other
                                // type leaves the title text unset, but the row is still added.
                                if ("FIRST".equals(declareNotifyReplyListResp.getType())) {
                                    declareTitleResp.setTitleStr(declareNotifyReplyListResp.getSend_user() + "在" + declareNotifyReplyListResp.getSend_time() + "向" + declareNotifyReplyListResp.getReceive_user() + "发起申报");
                                } else if ("FORWARD".equals(declareNotifyReplyListResp.getType())) {
                                    declareTitleResp.setTitleStr(declareNotifyReplyListResp.getSend_user() + "在" + declareNotifyReplyListResp.getSend_time() + "将申报流转给" + declareNotifyReplyListResp.getReceive_user());
                                } else if ("REPLY".equals(declareNotifyReplyListResp.getType())) {
                                    declareTitleResp.setTitleStr(declareNotifyReplyListResp.getSend_user() + "在" + declareNotifyReplyListResp.getSend_time() + "回复" + declareNotifyReplyListResp.getReceive_user());
                                }
                                declareNotifyReplyResps.add(declareTitleResp);
                                DeclareNotifyReplyResp declareContentResp = new DeclareNotifyReplyResp();
                                declareContentResp.setType(1);
                                declareContentResp.setContent(declareNotifyReplyListResp.getContent());
                                declareNotifyReplyResps.add(declareContentResp);

                                // Every file URL becomes its own type 2 row, placed right after
                                // its entry's content.
                                for (String file_url : declareNotifyReplyListResp.getFile_urls()) {
                                    DeclareNotifyReplyResp declareImageReplyResp = new DeclareNotifyReplyResp();
                                    declareImageReplyResp.setType(2);
                                    declareImageReplyResp.setImageOrFileUri(file_url);
                                    declareNotifyReplyResps.add(declareImageReplyResp);
                                }
                            }
                            // The list was rebuilt in place, so the whole adapter is refreshed.
                            declareNotifyReplyRVAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * One zoom dialog with a PhotoView, shared by server images and locally picked images.
     */
    private LDialog bigImageDialog;
    private PhotoView pvBig;
    /**
     * Recipient picker: toAdapter shows tos, and buildingRelateUsers holds the matching users for
     * their ids.
     */
    private LDialog toDialog;
    private RecyclerView rvTo;
    private DeclareDialogRVAdapter toAdapter;
    private List<String> tos;
    private List<BuildingRelateUser> buildingRelateUsers;

    @Override
    protected void initView() {
        // Creates every adapter and dialog that initAction later attaches listeners to.
        initBack();
        tvDeclareType = findViewById(R.id.tvDeclareType);
        tvDeclareFrom = findViewById(R.id.tvDeclareFrom);
        tvDeclareTo = findViewById(R.id.tvDeclareTo);
        tvMoreInfo = findViewById(R.id.tvMoreInfo);

        rvDeclareImages = findViewById(R.id.rvDeclareImages);
        // Notice pictures are laid out three per row.
        rvDeclareImages.setLayoutManager(new GridLayoutManager(this, 3));
        deviceImages = new ArrayList<>();
        deviceDeclareImageRVAdapter = new DeviceDeclareImageRVAdapter(R.layout.item_notify_device_declare_image, deviceImages);
        rvDeclareImages.setAdapter(deviceDeclareImageRVAdapter);

        rvDeclareDevices = findViewById(R.id.rvDeclareDevices);
        declareDevices = new ArrayList<>();
        rvDeclareDevices.setLayoutManager(new LinearLayoutManager(this));
        deviceDeclareNotifyRVAdapter = new DeviceDeclareNotifyRVAdapter(R.layout.item_notify_device_declare, declareDevices);

        // Header and footer are inflated against the RecyclerView without being attached, then
        // handed to the adapter. The footer carries the device count text.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_notify_device_declare_header, rvDeclareDevices, false);
        deviceDeclareNotifyRVAdapter.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.item_declare_fault_device_footer, rvDeclareDevices, false);
        tvDeviceCount = footerView.findViewById(R.id.tvDeviceCount);
        deviceDeclareNotifyRVAdapter.addFooterView(footerView);
        rvDeclareDevices.setAdapter(deviceDeclareNotifyRVAdapter);

        rvReplies = findViewById(R.id.rvReplies);
        declareNotifyReplyResps = new ArrayList<>();
        // The reply thread uses a four-column grid, so file rows sit four to a line under
        // full-width title and content rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span lookup reads the same list the adapter shows, so a position here is the
                // same row the adapter draws.
                DeclareNotifyReplyResp replyResp = declareNotifyReplyResps.get(position);
                if (replyResp.getType() == 0 || replyResp.getType() == 1) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        rvReplies.setLayoutManager(gridLayoutManager);
        declareNotifyReplyRVAdapter = new DeclareNotifyReplyRVAdapter(declareNotifyReplyResps);
        rvReplies.setAdapter(declareNotifyReplyRVAdapter);

        rvReplyImages = findViewById(R.id.rvReplyImages);
        rvReplyImages.setLayoutManager(new GridLayoutManager(this, 4));
        declareNotifyImageOrFileBeans = new ArrayList<>();
        // Seeds the add cell, so an empty attachment list still shows one tappable cell.
        declareNotifyImageOrFileBeans.add(new DeclareNotifyImageOrFileBean());
        declareNotifyImageOrFileRVAdapter = new DeclareNotifyImageOrFileRVAdapter(R.layout.item_device_img, declareNotifyImageOrFileBeans);
        rvReplyImages.setAdapter(declareNotifyImageOrFileRVAdapter);

        tvReplyTo = findViewById(R.id.tvReplyTo);
        etReplyInfo = findViewById(R.id.etReplyInfo);
        btnRollback = findViewById(R.id.btnRollback);
        btnResponse = findViewById(R.id.btnResponse);

        // Both dialogs are built once here and reused on every show.
        bigImageDialog = LDialog.newInstance(this, R.layout.layout_declare_image_scale_dialog);
        pvBig = bigImageDialog.getView(R.id.pvBig);

        toDialog = LDialog.newInstance(this, R.layout.layout_declare_dialog);
        rvTo = toDialog.getView(R.id.rvDeclare);
        rvTo.setLayoutManager(new LinearLayoutManager(this));
        // Empty until loadBuildingUser fills it.
        tos = new ArrayList<>();
        toAdapter = new DeclareDialogRVAdapter(R.layout.item_declare_dialog_rv, tos);
        rvTo.setAdapter(toAdapter);

    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_declare_notify_detail);
        // Read here, before initData runs, because loadDeclareNotifyDetail depends on it. The
        // layout must be set first as well, because initView calls findViewById.
        noticeId = getIntent().getStringExtra("noticeId");
    }


    @Override
    public void onClick(View view) {
        // The rollback button only opens the recipient picker. Sending happens only through the
        // response button.
        switch (view.getId()) {
            case R.id.btnResponse:
                replyDeclareNotify();
                break;
            case R.id.btnRollback:
                toDialog.show();
                break;
        }
    }

    /**
     * 回复申报
     */
    private void replyDeclareNotify() {
        // Checks run in order: non-blank text, then at least one attachment, then a loaded detail.
        // Only the first failing check is reported.
        String content = etReplyInfo.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            // A size of 1 or less means only the add cell is present, so no file has been picked.
            if (declareNotifyImageOrFileBeans.size() <= 1) {
                new AlertDialog.Builder(this).setMessage("请选择照片或附件！").setPositiveButton("确定", null).create().show();
            } else if (notifyDeclareDetailResp == null) {
                // The notice's detail never loaded, so there is no message or sender to reply to.
                Toast.makeText(this, "加载详情失败！", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("content", content);
                params.put("receiveUserName", replyUserName);
                params.put("receiveUserId", replyUserId);
                params.put("parentMsgId", notifyDeclareDetailResp.getParent_msg_id());
                // The type is REPLY while the recipient is still the original sender, and FORWARD
                // after another staff member was picked. For example, sender id "7" with pick "7"
                // gives REPLY, while "12" gives FORWARD.
                if (firstReplyUserId.equals(replyUserId)) {
                    params.put("type", "REPLY");
                } else {
                    params.put("type", "FORWARD");
                }
                params.put("msgId", notifyDeclareDetailResp.getMsg_id());
                List<Uri> imageOrFiles = new ArrayList<>();
                // Stops one short of the end to skip the add cell. With three entries, indexes 0
                // and 1 are sent.
                for (int i = 0; i < declareNotifyImageOrFileBeans.size() - 1; i++) {
                    imageOrFiles.add(declareNotifyImageOrFileBeans.get(i).getFileSelectResult().getUri());
                }
                // FileUploadUtil packs the text fields and the file URIs, under the part name
                // "files", into one multipart body.
                List<MultipartBody.Part> parts = FileUploadUtil.getMultipartPartByURI(this, "files", params, imageOrFiles);
                IFCYApiHelper.getIFCYApi().declareNotifyReply(parts).compose(Transformer.<String>switchSchedulers(loadingDialog))
                        .subscribe(new StringObserver() {
                            @Override
                            protected void onError(String throwableStr) {
                                Toast.makeText(DeclareNotifyDetailActivity.this, "回复失败", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            protected void onSuccess(String declareResult) {
                                // On success, the form is reset (text cleared, attachments back to
                                // a single add cell) and the thread is reloaded to show the new
                                // reply. The chosen recipient is kept.
                                Toast.makeText(DeclareNotifyDetailActivity.this, "回复成功", Toast.LENGTH_LONG).show();
                                etReplyInfo.setText("");
                                declareNotifyImageOrFileBeans.clear();
                                declareNotifyImageOrFileBeans.add(new DeclareNotifyImageOrFileBean());
                                declareNotifyImageOrFileRVAdapter.notifyDataSetChanged();
                                loadDeclareNotifyReplies();
                            }
                        });
            }
        } else {
            new AlertDialog.Builder(this).setMessage("请输入备注说明！").setPositiveButton("确定", null).create().show();
        }
    }


    private FileSelector mFileSelector;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results only reach the selector after selectFile has created it. Before any pick,
        // mFileSelector is null and nothing is forwarded.
        super.onActivityResult(requestCode, resultCode, data);
        if (mFileSelector != null) {
            mFileSelector.obtainResult(requestCode, resultCode, data);
        }

    }

    private void selectFile() {
        // Per-type options from FileSelectUtil, applied to the matching type in applyOptions
        // below.
        FileSelectOptions imgOp = FileSelectUtil.initImageSelectOptions();
        FileSelectOptions pdfOp = FileSelectUtil.initPDFSelectOptions();
        FileSelectOptions pptOp = FileSelectUtil.initPPTSelectOptions();
        FileSelectOptions wordOp = FileSelectUtil.initWordSelectOptions();
        FileSelectOptions excelOp = FileSelectUtil.initEXCELSelectOptions();
        // One file per pick. REQUEST_CODE_SELECT_FILE must match what obtainResult receives through
        // onActivityResult.
        mFileSelector = FileSelector.with(this)
                .setRequestCode(APPConstant.REQUEST_CODE_SELECT_FILE)
                .setTypeMismatchTip("文件类型不匹配!")
                .setMinCount(1, "请至少选择一个文件!")
                .setMaxCount(1, "最多只能选择1个文件!")
                .setOverLimitStrategy(1)
                .setSingleFileMaxSize(APPConstant.SINGLE_FILE_MAX_SIZE, "文件大小不能超过10M!")
                .setAllFilesMaxSize(APPConstant.ALL_FILES_MAX_SIZE, "总大小不能超过10M!")
                .setMimeTypes("image/*",
                        "application/pdf",
                        "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                )
                .applyOptions(imgOp, pdfOp, pptOp, wordOp, excelOp)
                .filter(new FileSelectCondition() {
                    @Override
                    public boolean accept(IFileType type, Uri uri) {
                        // Images pass only with a non-null URI that has a path and is not a GIF.
                        // PDF, PPT, Word and Excel always pass, and every other type is rejected.
                        if (FileType.IMAGE.equals(type)) {
                            return uri != null
                                    && !TextUtils.isEmpty(uri.getPath())
                                    && !FileUtils.INSTANCE.isGif(uri);
                        }
                        if (FileType.PDF.equals(type)) {
                            return true;
                        }
                        if (FileType.PPT.equals(type)) {
                            return true;
                        }
                        if (FileType.WORD.equals(type)) {
                            return true;
                        }
                        if (FileType.EXCEL.equals(type)) {
                            return true;
                        }
                        return false;
                    }
                })
                .callback(this)
                .choose();
    }

    @Override
    public void onError(Throwable throwable) {
        // Shows the selector's own message, for example a count or size limit tip set in
        // selectFile.
        Toast.makeText(DeclareNotifyDetailActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(List<FileSelectResult> list) {
        // The selector allows at most one file, so only the first result is used.
        if (!BeanUtil.isListEmpty(list)) {
            DeclareNotifyImageOrFileBean fileChooseBean = new DeclareNotifyImageOrFileBean();

            Log.e("IFCY", "list.get(0).getUri()" + list.get(0).getUri());

            fileChooseBean.setFileSelectResult(list.get(0));
            // The pick replaces the add cell, and a fresh add cell is appended after it. For
            // example, [add] becomes [A, add], and a second pick gives [A, B, add].
            declareNotifyImageOrFileBeans.set(declareNotifyImageOrFileBeans.size() - 1, fileChooseBean);
            declareNotifyImageOrFileBeans.add(new DeclareNotifyImageOrFileBean());
            declareNotifyImageOrFileRVAdapter.notifyDataSetChanged();
        }
    }
}
