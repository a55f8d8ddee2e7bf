package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;

import java.util.List;

/**
 * desc 申报对话框（申报类型、接收人）的RecyclerViewAdapter
 */
public class DeclareDialogRVAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Binds the choices of a declare dialog, one text per row.
     */
    public DeclareDialogRVAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Rows hold nothing but text, so a recycled row only needs its text reset.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The row shows the item string itself; list order is display order.
        helper.setText(R.id.tvName, item);
    }

}
