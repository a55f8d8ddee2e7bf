/*
 * Shows a paged list of notifications in which each notice type has its own row layout. The
 * constructor registers a layout for each type code, and the multi-item base adapter reads each
 * item's code to pick that layout. convert then switches on the row's view type to fill that
 * layout's views. LoadMoreModule lets the base adapter append further pages at the end of the
 * list. Some titles are built here from fixed text and others come from the layout itself, and
 * role prefixes come from RoleUtil.
 */
package com.evlazo.ifcy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.resp.NotifyPageResp;
import com.evlazo.ifcy.utils.RoleUtil;

import java.util.List;

/**
 * Each item's own type code chooses its layout; the codes here must match the ones the items
 * report, and START_DUTY and END_DUTY share the duty layout.
 */
public class NotifiesRvAdapter extends BaseMultiItemQuickAdapter<NotifyPageResp.NotifyListResp, BaseViewHolder> implements LoadMoreModule {


    public NotifiesRvAdapter(List<NotifyPageResp.NotifyListResp> data) {
        super(data);
        // Registering in the constructor makes every layout known before the first row is bound.
        addItemType(APPConstant.NOTIFY_TYPE_ALARM, R.layout.item_notify_alarm_rv);
        addItemType(APPConstant.NOTIFY_TYPE_FAULT, R.layout.item_notify_fault_rv);
        addItemType(APPConstant.NOTIFY_TYPE_BLOCK, R.layout.item_notify_block_rv);
        addItemType(APPConstant.NOTIFY_TYPE_DECLARE, R.layout.item_notify_declare_rv);
        addItemType(APPConstant.NOTIFY_TYPE_ANNOUNCE, R.layout.item_notify_announce_rv);
        addItemType(APPConstant.NOTIFY_TYPE_UPGRADE, R.layout.item_notify_upgrade_rv);
        addItemType(APPConstant.NOTIFY_TYPE_EXPIRE, R.layout.item_notify_expire_rv);
        addItemType(APPConstant.NOTIFY_TYPE_START_DUTY, R.layout.item_notify_onduty_rv);
        addItemType(APPConstant.NOTIFY_TYPE_END_DUTY, R.layout.item_notify_onduty_rv);
        addItemType(APPConstant.NOTIFY_TYPE_PATROL, R.layout.item_notify_patrol_rv);
        addItemType(APPConstant.NOTIFY_TYPE_RESET, R.layout.item_notify_reset_rv);
        addItemType(APPConstant.NOTIFY_TYPE_TESTING, R.layout.item_notify_testing_rv);
        addItemType(APPConstant.NOTIFY_TYPE_BINDING, R.layout.item_notify_binding_rv);
        addItemType(APPConstant.NOTIFY_TYPE_THREAT, R.layout.item_notify_threat_rv);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyPageResp.NotifyListResp item) {
        // The view type is the item's type code as registered above, so each case must use the
        // same constant as its addItemType call.
        switch (helper.getItemViewType()) {
            case APPConstant.NOTIFY_TYPE_ALARM:
                // setGone hides the unread marker once the item is read.
                helper.setGone(R.id.tvIsRead, item.isRead());
                helper.setGone(R.id.tvIsRead, item.isRead());
                helper.setText(R.id.tvNotifyTime, item.getNoticeTime());
                helper.setText(R.id.tvNotifyTitle, "火警报警通知");
                // Device name and main engine code are joined with a space; a null from either
                // getter prints as the text null.
                helper.setText(R.id.tvDeviceInfo, item.getDeviceName() + " " + item.getMainEngineCode());
                helper.setText(R.id.tvNotifyDesc, item.getContent());
                break;
            case APPConstant.NOTIFY_TYPE_FAULT:
                helper.setGone(R.id.tvIsRead, item.isRead());
                helper.setGone(R.id.tvIsRead, item.isRead());
                helper.setText(R.id.tvNotifyTime, item.getNoticeTime());
                helper.setText(R.id.tvNotifyTitle, "故障报警通知");
                helper.setText(R.id.tvDeviceInfo, item.getDeviceName() + " " + item.getMainEngineCode());
                helper.setText(R.id.tvNotifyDesc, item.getContent());
                break;
            case APPConstant.NOTIFY_TYPE_BLOCK:
                helper.setGone(R.id.tvIsRead, item.isRead());
                helper.setText(R.id.tvNotifyTime, item.getNoticeTime());
                // The device ID part is added only when the main engine code is non-empty. For
                // example, code A1 gives the title, two spaces and the labelled ID A1, while an
                // empty code leaves the title followed by the two spaces.
                helper.setText(R.id.tvNotifyTitle, "屏蔽通知" + "  " + (TextUtils.isEmpty(item.getMainEngineCode()) ? "" : "设备ID：" + item.getMainEngineCode()));
                helper.setText(R.id.tvHandler, "操作人：" + item.getExecutorUser());
                // The description joins the role label, the operator, the notice time, a device
                // clause when the device name is non-empty, and a fixed closing phrase.
                helper.setText(R.id.tvNotifyDesc, RoleUtil.getRoleStr(item.getRoleType()) + item.getExecutorUser() + "在" + item.getNoticeTime() + (!TextUtils.isEmpty(item.getDeviceName()) ? "对设备：" + item.getDeviceName() : "") + "进行报警屏蔽操作");
                break;
            case APPConstant.NOTIFY_TYPE_THREAT:
                helper.setGone(R.id.tvIsRead, item.isRead());
                helper.setText(R.id.tvNotifyTime, item.getNoticeTime());
                helper.setText(R.id.tvNotifyTitle, "隐患通知");
                // Threat and binding rows also repeat the notice time in a labelled tvTime field.
                helper.setText(R.id.tvTime, "时间：" + item.getNoticeTime());
                helper.setText(R.id.tvNotifyDesc, item.getContent());
                break;
            case APPConstant.NOTIFY_TYPE_BINDING:
                helper.setGone(R.id.tvIsRead, item.isRead());
                helper.setText(R.id.tvNotifyTime, item.getNoticeTime());
                helper.setText(R.id.tvNotifyTitle, "绑定申请");
                helper.setText(R.id.tvTime, "时间：" + item.getNoticeTime());
                helper.setText(R.id.tvNotifyDesc, item.getContent());
                break;
            case APPConstant.NOTIFY_TYPE_DECLARE:
                helper.setGone(R.id.tvIsRead, item.isRead());
                helper.setText(R.id.tvNotifyTime, item.getNoticeTime());
                helper.setText(R.id.tvNotifyTitle, "申报通知");
                // Declare and reset descriptions put RoleUtil's label for the item's role type in
                // front of the content.
                helper.setText(R.id.tvNotifyDesc, RoleUtil.getRoleStr(item.getRoleType()) + item.getContent());
                break;
            case APPConstant.NOTIFY_TYPE_RESET:
                helper.setGone(R.id.tvIsRead, item.isRead());
                helper.setText(R.id.tvNotifyTime, item.getNoticeTime());
                helper.setText(R.id.tvNotifyTitle, "复位通知");
                helper.setText(R.id.tvHandler, "操作人：" + item.getExecutorUser());
                helper.setText(R.id.tvNotifyDesc, RoleUtil.getRoleStr(item.getRoleType()) + item.getContent());
                break;
            // Both duty codes share one layout, so the title is chosen from the item's type
            // string. START_DUTY and END_DUTY each add their own prefix before the common suffix,
            // and any other string gives the suffix alone. This case leaves the unread marker as
            // it is.
            case APPConstant.NOTIFY_TYPE_START_DUTY:
            case APPConstant.NOTIFY_TYPE_END_DUTY:
                helper.setText(R.id.tvNotifyTime, item.getNoticeTime());
                helper.setText(R.id.tvNotifyTitle,("START_DUTY".equals(item.getType()) ? "开始" : "END_DUTY".equals(item.getType()) ? "结束" : "") + "值班通知");
                helper.setText(R.id.tvNotifyDesc,RoleUtil.getRoleStr(item.getRoleType())  + item.getContent());
                break;
            // Expiry, testing, patrol, upgrade and announcement notices keep their layout's title.
            case APPConstant.NOTIFY_TYPE_EXPIRE:
            case APPConstant.NOTIFY_TYPE_TESTING:
            case APPConstant.NOTIFY_TYPE_PATROL:
            case APPConstant.NOTIFY_TYPE_UPGRADE:
            case APPConstant.NOTIFY_TYPE_ANNOUNCE:
                // These types all set the same three views and differ only in layout.
                helper.setGone(R.id.tvIsRead, item.isRead());
                helper.setText(R.id.tvNotifyTime, item.getNoticeTime());
                helper.setText(R.id.tvNotifyDesc, item.getContent());
                break;
        }
    }
}
