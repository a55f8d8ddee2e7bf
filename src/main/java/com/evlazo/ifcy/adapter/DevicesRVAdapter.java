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

/**
 * Binds one page of device rows, showing name plus id, address and an icon chosen by status;
 * supports paged loading.
 */
public class DevicesRVAdapter extends BaseQuickAdapter<DevicePageResp.DeviceListResp, BaseViewHolder> implements LoadMoreModule {

    public DevicesRVAdapter(int layoutResId, List<DevicePageResp.DeviceListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, DevicePageResp.DeviceListResp deviceInfo) {
        baseViewHolder.setText(R.id.tvDeviceTitle, deviceInfo.getName() + " " + deviceInfo.getId());
        baseViewHolder.setText(R.id.tvDeviceLocation, deviceInfo.getAddress());

        String iconStr = "";

        // The icon set is looked up by device name, so a name missing from the shared map leaves
        // iconStr empty.
        DeviceIcon deviceIcon = IFCYApplication.deviceIconHashMap.get(deviceInfo.getName());
        if (deviceIcon != null) {
            // SHIELD shares the fault icon; any status not listed here leaves iconStr empty.
            if ("RUNNING".equals(deviceInfo.getStatus()))
                iconStr = deviceIcon.getRunning();
            else if ("FAULT".equals(deviceInfo.getStatus()))
                iconStr = deviceIcon.getFault();
            else if ("SHIELD".equals(deviceInfo.getStatus()))
                iconStr = deviceIcon.getFault();
            else if ("DEFECT".equals(deviceInfo.getStatus()))
                iconStr = deviceIcon.getDefect();
        }

        // ResIdUtil cuts the extension off before the resource lookup, e.g. "smoke.png" becomes
        // "smoke". An empty iconStr clears the icon, so a recycled row shows no other device's.
        if (!TextUtils.isEmpty(iconStr))
            ((ImageView) baseViewHolder.getView(R.id.ivMsgIcon)).setImageResource(ResIdUtil.drawable(getContext(), iconStr));
        else
            baseViewHolder.setImageResource(R.id.ivMsgIcon, 0);
    }
}
