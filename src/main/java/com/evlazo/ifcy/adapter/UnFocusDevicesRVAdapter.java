/*
 * Lists followed devices with a running-state icon, name plus id, address and a checkbox
 * reflecting each item's isUnFocus flag.
 */
package com.evlazo.ifcy.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.DeviceIcon;
import com.evlazo.ifcy.entity.resp.FocusDeviceListResp;
import com.evlazo.ifcy.utils.ResIdUtil;

import java.util.List;

/**
 * desc 取消关注设备的RecyclerViewAdapter
 */
public class UnFocusDevicesRVAdapter extends BaseQuickAdapter<FocusDeviceListResp, BaseViewHolder> {

    public UnFocusDevicesRVAdapter(int layoutResId, List<FocusDeviceListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FocusDeviceListResp item) {
        // Same lookup as the blocked-device list: the name keys the application-wide icon map, and
        // a missing entry or empty running name leaves the icon unchanged.
        DeviceIcon deviceIcon = IFCYApplication.deviceIconHashMap.get(item.getName());
        if (deviceIcon != null) {
            String running = deviceIcon.getRunning();
            if (!TextUtils.isEmpty(running)) {
                helper.setImageResource(R.id.ivMsgIcon, ResIdUtil.drawable(getContext(), running.substring(0, running.lastIndexOf("."))));
            }
        }
        helper.setText(R.id.tvDeviceTitle, item.getName() + " " + item.getId());
        helper.setText(R.id.tvDeviceLocation, item.getAddress());
        CheckBox checkBox = helper.getView(R.id.cbItem);
        // The checkbox is reset from isUnFocus on each bind, so recycled rows show only their own
        // item's state; a toggle not stored in the item reverts on the next bind.
        checkBox.setChecked(item.isUnFocus());
    }

}
