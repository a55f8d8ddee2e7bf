/*
 * Shows one threat notice and its message thread, and lets the user reply to it. The notice id
 * comes from the launching intent. loadThreatNotifyDetail fetches the notice, fills the text
 * fields and the image grid, and keeps the response in notifyThreatDetailResp. It then chains
 * loadMessagesFirst with that response's message id. A reply needs the loaded response, so
 * replying does nothing until the detail has arrived. A successful reply clears the input and
 * reloads the thread through loadMessages, which also scrolls to the end, and tapping a thumbnail
 * opens the full image in a zoomable view inside a dialog.
 */
package com.evlazo.ifcy.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.DeviceDeclareImageRVAdapter;
import com.evlazo.ifcy.adapter.MessagesRvAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.req.ReplyThreatNotifyReq;
import com.evlazo.ifcy.entity.resp.MessagesResp;
import com.evlazo.ifcy.entity.resp.NotifyThreatDetailResp;
import com.evlazo.ifcy.utils.BeanUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.liys.dialoglib.LDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 威胁告知信息详情
 */
public class ThreatNotifyDetailActivity extends IFCYActivity {

    private NestedScrollView nsvThreatNotify;
    private TextView tvThreatAddress, tvThreatType, tvMobile, tvSender, tvThreatDesc;
    private RecyclerView rvThreatImages;
    /**
     * Only the list the image adapter starts with; each loaded detail hands the adapter a new list
     * through setNewInstance, so this field does not track the images shown.
     */
    private List<String> deviceImages;
    private DeviceDeclareImageRVAdapter deviceDeclareImageRVAdapter;
    private EditText etReply;
    private Button btnReply;
    private RecyclerView rvMessages;
    /**
     * Read from the "noticeId" intent extra; when it is null or empty, neither the detail nor the
     * messages are ever requested.
     */
    private String noticeId;
    /**
     * Set only when a detail load succeeds with a non-null body; its message id keys both the
     * reply request and both message loads.
     */
    private NotifyThreatDetailResp notifyThreatDetailResp;
    /**
     * Built once in initView and reused for every tapped image; pvBig lives inside its layout.
     */
    private LDialog bigImageDialog;
    private PhotoView pvBig;
    /**
     * Like deviceImages, only the first backing list of the message adapter, which is replaced on
     * each non-empty message load.
     */
    private List<MessagesResp> messagesResps;
    private MessagesRvAdapter messagesRvAdapter;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty: it is refused and focus goes
                // back to the field.
                String content = etReply.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    etReply.requestFocus();
                    Toast.makeText(ThreatNotifyDetailActivity.this, "请输入回复内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                replyThreatNotify(content);
            }
        });
        deviceDeclareImageRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Image entries are paths joined onto APPConstant.ImageMapping; the image is
                // loaded into the dialog's PhotoView before the dialog opens, with the app icon
                // shown until it arrives.
                Glide.with(ThreatNotifyDetailActivity.this)
                        .load(APPConstant.ImageMapping +
                                deviceDeclareImageRVAdapter.getData().get(position))
                        .centerCrop()
                        .placeholder(R.drawable.icon)
                        .into(pvBig);
                bigImageDialog.show();
            }
        });
    }

    /**
     * 回复威胁告知信息
     *
     * @param content 回复内容
     */
    private void replyThreatNotify(String content) {
        // Without a loaded detail there is no message id to reply to, so the reply is dropped
        // silently and the typed text stays in the field.
        if (notifyThreatDetailResp != null) {
            ReplyThreatNotifyReq req = new ReplyThreatNotifyReq();
            req.setContent(content);
            req.setMsg_id(notifyThreatDetailResp.getMsg_id());
            IFCYApiHelper
                    .getIFCYApi()
                    .replyThreatNotify(req)
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new StringObserver() {
                        @Override
                        protected void onError(String errorMsg) {
                            Toast.makeText(ThreatNotifyDetailActivity.this, "回复失败！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onSuccess(String result) {
                            Toast.makeText(ThreatNotifyDetailActivity.this, "已成功回复", Toast.LENGTH_SHORT).show();
                            // Cleared only on success, so after a failed reply the text is still
                            // there for another try.
                            etReply.setText("");
                            //重新加载消息列表
                            loadMessages();
                        }
                    });
        }
    }

    @Override
    protected void initData() {
        loadThreatNotifyDetail();
    }

    /**
     * 加载消息列表
     */
    private void loadMessages() {
        // Reads notifyThreatDetailResp without a null check; this method is reached only from a
        // successful reply, which itself needs a loaded detail.
        IFCYApiHelper
                .getIFCYApi()
                .loadMessages(notifyThreatDetailResp.getMsg_id())
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<MessagesResp>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(ThreatNotifyDetailActivity.this, "回复失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(List<MessagesResp> data) {
                        // An empty or missing list leaves the adapter as it was, so the thread
                        // shown before stays on screen.
                        if (!BeanUtil.isListEmpty(data)) {
                            IFCYApplication ifcyApplication =
                                    (IFCYApplication) getApplication();
                            for (MessagesResp messagesResp : data) {
                                // The logged-in user's numeric id is turned into a string to
                                // compare with the sender id; for example, user id 42 and sender
                                // "42" give a right-side message, and any other sender gives a
                                // left-side one.
                                if (String.valueOf(ifcyApplication.getLoginUserInfo().getUserId()).equals(messagesResp.getSendUserId())) {
                                    messagesResp.setType(APPConstant.NOTIFY_RIGHT_MESSAGE);
                                } else {
                                    messagesResp.setType(APPConstant.NOTIFY_LEFT_MESSAGE);
                                }
                            }
                            // Replaces the whole thread rather than appending, because the full
                            // list is fetched each time.
                            messagesRvAdapter.setNewInstance(data);
                            // Scrolls the outer scroll view to its bottom so the newest messages,
                            // including the reply just sent, come into view.
                            nsvThreatNotify.fullScroll(View.FOCUS_DOWN);
                        }
                    }
                });
    }

    /**
     * 加载威胁通知详情
     */
    private void loadThreatNotifyDetail() {
        if (!TextUtils.isEmpty(noticeId)) {
            IFCYApiHelper
                    .getIFCYApi()
                    .getThreatNotifyDetail(noticeId)
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<NotifyThreatDetailResp>() {
                        @Override
                        protected void onSuccess(NotifyThreatDetailResp data) {
                            // A null body is ignored, which leaves the fields blank and
                            // notifyThreatDetailResp unset.
                            if (data != null) {
                                notifyThreatDetailResp = data;
                                tvMobile.setText(notifyThreatDetailResp.getPhone());
                                tvThreatAddress.setText(notifyThreatDetailResp.getPosition());
                                tvThreatDesc.setText(notifyThreatDetailResp.getDescription());
                                tvSender.setText(notifyThreatDetailResp.getSend_user());
                                tvThreatType.setText(notifyThreatDetailResp.getType());
                                // Replaces the shown images with this notice's list in one step.
                                deviceDeclareImageRVAdapter
                                        .setNewInstance(notifyThreatDetailResp.getPic_url_lists());
                                //加载消息列表
                                loadMessagesFirst();
                            }
                        }

                        // Load failures show nothing, so the fields stay empty and replying stays
                        // disabled.
                        @Override
                        protected void onError(String errorMsg) {

                        }
                    });
        }
    }

    /**
     * 加载消息列表
     */
    private void loadMessagesFirst() {
        // Same fetch and left/right tagging as loadMessages, but without the scroll to the end; it
        // runs right after the detail loads.
        IFCYApiHelper
                .getIFCYApi()
                .loadMessages(notifyThreatDetailResp.getMsg_id())
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<MessagesResp>>() {
                    @Override
                    protected void onSuccess(List<MessagesResp> data) {
                        if (!BeanUtil.isListEmpty(data)) {
                            IFCYApplication ifcyApplication =
                                    (IFCYApplication) getApplication();
                            for (MessagesResp messagesResp : data) {
                                if (String.valueOf(ifcyApplication.getLoginUserInfo().getUserId()).equals(messagesResp.getSendUserId())) {
                                    messagesResp.setType(APPConstant.NOTIFY_RIGHT_MESSAGE);
                                } else {
                                    messagesResp.setType(APPConstant.NOTIFY_LEFT_MESSAGE);
                                }
                            }
                            messagesRvAdapter.setNewInstance(data);
                        }
                    }

                    // A failure here is ignored and leaves the thread empty.
                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    @Override
    protected void initView() {
        initBack();
        nsvThreatNotify = findViewById(R.id.nsvThreatNotify);
        tvThreatAddress = findViewById(R.id.tvThreatAddress);
        tvThreatType = findViewById(R.id.tvThreatType);
        tvMobile = findViewById(R.id.tvMobile);
        tvSender = findViewById(R.id.tvSender);
        tvThreatDesc = findViewById(R.id.tvThreatDesc);
        rvThreatImages = findViewById(R.id.rvThreatImages);
        // Three thumbnails per row.
        rvThreatImages.setLayoutManager(new GridLayoutManager(this, 3));
        deviceImages = new ArrayList<>();
        deviceDeclareImageRVAdapter =
                new DeviceDeclareImageRVAdapter(R.layout.item_notify_device_declare_image, deviceImages);
        rvThreatImages.setAdapter(deviceDeclareImageRVAdapter);
        etReply = findViewById(R.id.etReply);
        btnReply = findViewById(R.id.btnReply);
        bigImageDialog = LDialog.newInstance(this, R.layout.layout_declare_image_scale_dialog);
        // Taken from the dialog's own layout, so whatever is loaded into it shows when the dialog
        // opens.
        pvBig = bigImageDialog.getView(R.id.pvBig);
        rvMessages = findViewById(R.id.rvMessages);
        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        messagesResps = new ArrayList<>();
        messagesRvAdapter = new MessagesRvAdapter(messagesResps);
        rvMessages.setAdapter(messagesRvAdapter);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_threat_notify_detail);
        noticeId = getIntent().getStringExtra("noticeId");
    }
}
