package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.DeviceIcon;
import com.evlazo.ifcy.entity.ResetDeviceNotifyResp;
import com.evlazo.ifcy.utils.ResIdUtil;

import java.util.List;

/**
 * desc 复位设备通知详情的RecyclerViewAdapter
 */
public class ResetDevicesNotifyDetailRVAdapter extends BaseQuickAdapter<ResetDeviceNotifyResp, BaseViewHolder> implements
        LoadMoreModule {

    /**
     * Binds reset-device notifications; supports load-more paging.
     */
    public ResetDevicesNotifyDetailRVAdapter(int layoutResId, List<ResetDeviceNotifyResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResetDeviceNotifyResp item) {
        helper.setText(R.id.tvDeviceTitle, item.getName() + " " + item.getId());
        helper.setText(R.id.tvDeviceLocation, item.getAddress());
        // Only FIRE and FAULT types set an icon; other types keep whatever icon the recycled view
        // last had.
        // The icon map is keyed by device name; a name with no entry leaves the icon unset.
        DeviceIcon deviceIcon = IFCYApplication.deviceIconHashMap.get(item.getName());
        if (deviceIcon == null) {
            return;
        }
        if ("FIRE".equals(item.getType())) {
            String defect = deviceIcon.getDefect();
            // The file extension after the last dot is stripped to get the drawable name; a name
            // without a dot makes lastIndexOf return -1 and substring throw.
            helper.setImageResource(R.id.ivMsgIcon, ResIdUtil.drawable(getContext(), defect.substring(0, defect.lastIndexOf("."))));
        } else if ("FAULT".equals(item.getType())) {
            String fault = deviceIcon.getFault();
            helper.setImageResource(R.id.ivMsgIcon, ResIdUtil.drawable(getContext(), fault.substring(0, fault.lastIndexOf("."))));
        }
    }

}
