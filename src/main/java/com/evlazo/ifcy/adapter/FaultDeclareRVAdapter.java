/*
 * Binds device entries to rows of a fault-declaration list, each with a checkbox. Whatever the
 * entry's status, the icon is always the running icon from the shared name-keyed map. The title
 * joins name and id, the location is the address, and the checkbox follows the entry's declare
 * flag.
 */
package com.evlazo.ifcy.adapter;

import android.text.TextUtils;
import android.util.Log;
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

public class FaultDeclareRVAdapter extends BaseQuickAdapter<DevicePageResp.DeviceListResp, BaseViewHolder> implements LoadMoreModule {

    public FaultDeclareRVAdapter(int layoutResId, List<DevicePageResp.DeviceListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, DevicePageResp.DeviceListResp deviceInfo) {
        // Logs the device name at error level on every bind.
        Log.e("IFCY", "deviceInfo.getName() = " + deviceInfo.getName());
        DeviceIcon deviceIcon = IFCYApplication.deviceIconHashMap.get(deviceInfo.getName());
        if (deviceIcon != null) {
            String iconPath = deviceIcon.getRunning();
            // No icon is set when the name has no map entry or the running path is empty;
            // otherwise "smoke.png" is looked up as "smoke".
            if (!TextUtils.isEmpty(iconPath))
                ((ImageView) baseViewHolder.getView(R.id.ivMsgIcon)).setImageResource(ResIdUtil.drawable(getContext(), iconPath.substring(0, iconPath.lastIndexOf("."))));
        }

        // Text and the checkbox are set after the icon step, so they are bound even when no icon
        // is found. The checkbox is set from isDeclare on every bind, so a recycled row takes the
        // current item's tick.
        baseViewHolder.setText(R.id.tvDeviceTitle, deviceInfo.getName() + " " + deviceInfo.getId());
        baseViewHolder.setText(R.id.tvDeviceLocation, deviceInfo.getAddress());

        ((CheckBox)baseViewHolder.getView(R.id.cbItem)).setChecked(deviceInfo.isDeclare());
    }
}
