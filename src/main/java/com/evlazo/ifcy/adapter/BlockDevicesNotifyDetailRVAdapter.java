package com.evlazo.ifcy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.DeviceIcon;
import com.evlazo.ifcy.entity.resp.BlockDeviceNotifyResp;
import com.evlazo.ifcy.utils.ResIdUtil;

import java.util.List;

/**
 * desc 屏蔽设备通知详情的RecyclerViewAdapter
 */
public class BlockDevicesNotifyDetailRVAdapter extends BaseQuickAdapter<BlockDeviceNotifyResp, BaseViewHolder> implements
        LoadMoreModule {

    /**
     * Binds the devices of a block notification; supports load-more paging.
     */
    public BlockDevicesNotifyDetailRVAdapter(int layoutResId, List<BlockDeviceNotifyResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlockDeviceNotifyResp item) {
        // The title joins name and id with one space: name "A" and id "12" give "A 12".
        helper.setText(R.id.tvDeviceTitle, item.getName() + " " + item.getId());
        helper.setText(R.id.tvDeviceLocation, item.getAddress());
        // Blocked devices show their running icon, as the unblock list does. A name with no icon
        // entry, or an empty icon path, leaves the icon unset.
        DeviceIcon deviceIcon = IFCYApplication.deviceIconHashMap.get(item.getName());
        // The map is keyed by the device's name, so every device with the same name gets the same
        // icon.
        if (deviceIcon != null) {
            String running = deviceIcon.getRunning();
            // running must contain a dot. Without one, lastIndexOf gives -1 and substring throws.
            // "a.b.png" gives "a.b", because only the last extension is cut.
            if (!TextUtils.isEmpty(running)) {
                // The extension after the last dot is cut off to get the drawable name.
                helper.setImageResource(R.id.ivMsgIcon, ResIdUtil.drawable(getContext(), running.substring(0, running.lastIndexOf("."))));
            }
        }
    }

}
