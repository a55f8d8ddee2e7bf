/*
 * Binds each notify function entry to a row showing its image and title, and shows the isClick
 * view only when the entry reports isClick.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.NotifyFunctionBean;

import java.util.List;

public class NotifyFunctionRVAdapter extends BaseQuickAdapter<NotifyFunctionBean, BaseViewHolder> {

    public NotifyFunctionRVAdapter(int layoutResId, List<NotifyFunctionBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, NotifyFunctionBean item) {
        helper.setImageResource(R.id.ivFunctionImg, item.getImageId());
        helper.setText(R.id.tvFunctionName, item.getTitle());
        // setVisible hides the view but keeps its space, unlike setGone.
        helper.setVisible(R.id.isClick, item.isClick());
    }
}
