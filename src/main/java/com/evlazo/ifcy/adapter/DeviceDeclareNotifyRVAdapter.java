package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.NotifyDeclareDetailResp;
import com.evlazo.ifcy.utils.DeclareUtil;

import java.util.List;

/**
 * Binds the devices of a declare notice: name and declare type.
 */
public class DeviceDeclareNotifyRVAdapter extends BaseQuickAdapter<NotifyDeclareDetailResp.DeviceListResp, BaseViewHolder> {

    public DeviceDeclareNotifyRVAdapter(int layoutResId, List<NotifyDeclareDetailResp.DeviceListResp> data) {
        super(layoutResId, data);
    }

    /**
     * Every row of one notice shows the same type label.
     */
    @Override
    protected void convert(BaseViewHolder helper, NotifyDeclareDetailResp.DeviceListResp item) {
        // Name and id joined by one space: "A" and "3" give "A 3".
        helper.setText(R.id.tvDeviceName, item.getName() + " " + item.getId());
        // The screen sets each device's status to the notice's declare type code, e.g. "FAULT".
        helper.setText(R.id.tvDeclareType, DeclareUtil.getDeclareStr(item.getStatus()));
    }
}
