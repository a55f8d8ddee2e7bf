package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.DeviceInfo;

import java.util.List;

/**
 * Binds the devices of a multi-device declaration: name, declare type and a delete button
 * (ivDeleteDevice, handled by the caller).
 */
public class DeclareFaultDeviceRVAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public DeclareFaultDeviceRVAdapter(int layoutResId, List<DeviceInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {
        // Name and id joined by one space, so devices sharing a name are told apart by id: "A" and
        // "5" give "A 5".
        helper.setText(R.id.tvDeviceName, item.getName() + " " + item.getId());
        // The declare type is the two-character tag the screen stamps on each loaded device,
        // e.g. "故障".
        helper.setText(R.id.tvDeclareType, item.getDeclareType());
    }
}
