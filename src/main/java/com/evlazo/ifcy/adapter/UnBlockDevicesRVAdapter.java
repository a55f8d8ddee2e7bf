/*
 * Lists blocked devices with a running-state icon, name plus id, address and a checkbox mirroring
 * each item's isChoose flag; LoadMoreModule lets the BaseQuickAdapter library add paging.
 */
package com.evlazo.ifcy.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.DeviceIcon;
import com.evlazo.ifcy.entity.resp.UnBlockDevicePageResp;
import com.evlazo.ifcy.utils.ResIdUtil;

import java.util.List;

/**
 * desc 解除屏蔽设备的RecyclerViewAdapter
 */
public class UnBlockDevicesRVAdapter extends BaseQuickAdapter<UnBlockDevicePageResp.DeviceListResp, BaseViewHolder> implements
        LoadMoreModule {

    public UnBlockDevicesRVAdapter(int layoutResId, List<UnBlockDevicePageResp.DeviceListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnBlockDevicePageResp.DeviceListResp item) {
        // Icons are looked up by device name in an application-wide map; with no entry or an empty
        // running name, the icon stays as the recycled view last had it.
        DeviceIcon deviceIcon = IFCYApplication.deviceIconHashMap.get(item.getName());
        if (deviceIcon != null) {
            String running = deviceIcon.getRunning();
            if (!TextUtils.isEmpty(running)) {
                // The extension is cut at the last dot, so a.b.png becomes a.b before ResIdUtil
                // resolves it as a drawable name; a name without a dot makes substring throw.
                helper.setImageResource(R.id.ivMsgIcon, ResIdUtil.drawable(getContext(), running.substring(0, running.lastIndexOf("."))));
            }
        }
        helper.setText(R.id.tvDeviceTitle, item.getName() + " " + item.getId());
        helper.setText(R.id.tvDeviceLocation, item.getAddress());
        CheckBox checkBox = helper.getView(R.id.cbItem);
        checkBox.setChecked(item.isChoose());
    }

}
