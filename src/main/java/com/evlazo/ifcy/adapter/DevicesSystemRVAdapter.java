/*
 * Binds each system entry to a row that shows an image and a title. The bean supplies the drawable
 * id itself, so unlike the device lists there is no name-keyed icon lookup here.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.DevicesSystemRVBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class DevicesSystemRVAdapter extends BaseQuickAdapter<DevicesSystemRVBean, BaseViewHolder> {

    public DevicesSystemRVAdapter(int layoutResId, List<DevicesSystemRVBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, DevicesSystemRVBean devicesSystemRVBean) {
        // getImage is passed straight to setImageResource as a resource id.
        baseViewHolder.setImageResource(R.id.ivDeviceImg, devicesSystemRVBean.getImage());
        baseViewHolder.setText(R.id.tvDeviceTitle, devicesSystemRVBean.getTitle());
    }
}
