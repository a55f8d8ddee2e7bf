package com.evlazo.ifcy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.DeviceIcon;
import com.evlazo.ifcy.entity.resp.DeviceSummaryInfo;
import com.evlazo.ifcy.utils.ResIdUtil;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Binds search results showing name, main engine code, position and the running icon.
 */
public class DevicesSearchDetailRVAdapter extends BaseQuickAdapter<DeviceSummaryInfo, BaseViewHolder> implements LoadMoreModule {

    public DevicesSearchDetailRVAdapter(int layoutResId, List<DeviceSummaryInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, DeviceSummaryInfo deviceInfo) {
        baseViewHolder.setText(R.id.tvDeviceTitle, deviceInfo.getName() + " " + deviceInfo.getMainEngineCode());
        baseViewHolder.setText(R.id.tvDeviceLocation, deviceInfo.getPosition());
        // A name with no icon entry clears the icon, so a recycled row shows no other device's.
        DeviceIcon deviceIcon = IFCYApplication.deviceIconHashMap.get(deviceInfo.getName());
        if (deviceIcon != null) {
            // ResIdUtil cuts off the extension, if any; an empty path gives 0, which clears the icon.
            String iconPath = deviceIcon.getRunning();
            ((ImageView) baseViewHolder.getView(R.id.ivMsgIcon)).setImageResource(ResIdUtil.drawable(getContext(), iconPath));
        } else {
            baseViewHolder.setImageResource(R.id.ivMsgIcon, 0);
        }
    }
}
