/*
 * Binds each device page entry to a row in a sorted device list. The title joins the name and the
 * id, and the location is the address. The icon comes from the application-wide map keyed by
 * device name, and the entry's status picks which icon: FIRE uses the defect icon, FAULT the fault
 * icon, and every other status the running icon.
 */
package com.evlazo.ifcy.adapter;

import android.text.TextUtils;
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

public class DevicesSortRVAdapter extends BaseQuickAdapter<DevicePageResp.DeviceListResp, BaseViewHolder> implements LoadMoreModule {

    public DevicesSortRVAdapter(int layoutResId, List<DevicePageResp.DeviceListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, DevicePageResp.DeviceListResp deviceInfo) {
        baseViewHolder.setText(R.id.tvDeviceTitle, deviceInfo.getName() + " " + deviceInfo.getId());
        baseViewHolder.setText(R.id.tvDeviceLocation, deviceInfo.getAddress());

        // Stays empty when the device name has no entry in the map; the ImageView is then not
        // touched on this bind.
        String iconStr = "";

        DeviceIcon deviceIcon = IFCYApplication.deviceIconHashMap.get(deviceInfo.getName());
        if (deviceIcon != null) {
            if ("FIRE".equals(deviceInfo.getStatus()))
                iconStr = deviceIcon.getDefect();
            else if ("FAULT".equals(deviceInfo.getStatus()))
                iconStr = deviceIcon.getFault();
            else // 正常
                iconStr = deviceIcon.getRunning();
        }

        // The extension is cut before the resource lookup, e.g. "smoke.png" becomes "smoke".
        if (!TextUtils.isEmpty(iconStr))
            ((ImageView) baseViewHolder.getView(R.id.ivMsgIcon)).setImageResource(ResIdUtil.drawable(getContext(), iconStr.substring(0, iconStr.lastIndexOf("."))));
    }
}
