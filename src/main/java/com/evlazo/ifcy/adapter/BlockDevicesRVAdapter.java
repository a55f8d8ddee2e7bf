/*
 * Turns each device of a paged device list into a row with its running-state icon, its name and
 * id, its address and a checkbox set from the block flag. Because it implements LoadMoreModule,
 * later pages append to the same list. The icon comes from the shared name-to-icon map in
 * IFCYApplication, keyed by device name.
 */
package com.evlazo.ifcy.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.DeviceIcon;
import com.evlazo.ifcy.entity.resp.DevicePageResp;
import com.evlazo.ifcy.utils.ResIdUtil;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Binds devices that can be blocked, with a checkbox mirroring the block flag of each row.
 */
public class BlockDevicesRVAdapter extends BaseQuickAdapter<DevicePageResp.DeviceListResp, BaseViewHolder> implements LoadMoreModule {

    public BlockDevicesRVAdapter(int layoutResId, List<DevicePageResp.DeviceListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, DevicePageResp.DeviceListResp deviceInfo) {
        // A name with no entry in the map gives null, and the icon is then not set by this method.
        DeviceIcon deviceIcon = IFCYApplication.deviceIconHashMap.get(deviceInfo.getName());
        if (deviceIcon != null) {
            String iconPath = deviceIcon.getRunning();
            // The drawable name is the file name up to its last dot, e.g. "icon.v2.png" gives
            // "icon.v2".
            if (!TextUtils.isEmpty(iconPath))
                ((ImageView) baseViewHolder.getView(R.id.ivMsgIcon)).setImageResource(ResIdUtil.drawable(getContext(), iconPath.substring(0, iconPath.lastIndexOf("."))));
        }

        // The name and id are joined by one space, e.g. name "A" and id "7" show as "A 7".
        baseViewHolder.setText(R.id.tvDeviceTitle, deviceInfo.getName() + " " + deviceInfo.getId());
        baseViewHolder.setText(R.id.tvDeviceLocation, deviceInfo.getAddress());

        // The caller's cbItem child click writes the new state back with setBlock.
        ((CheckBox) baseViewHolder.getView(R.id.cbItem)).setChecked(deviceInfo.isBlock());
    }
}
