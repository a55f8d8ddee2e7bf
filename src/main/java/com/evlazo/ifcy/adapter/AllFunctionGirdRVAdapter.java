package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.FunctionBean;

import java.util.List;

/**
 * Binds the cells of the all-functions grids; a cell shows only the function name.
 */
public class AllFunctionGirdRVAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> {

    public AllFunctionGirdRVAdapter(int layoutResId, List<FunctionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionBean item) {
        helper.setText(R.id.tvName, item.getName());
    }
}
