/*
 * Binds stored function entries to grid cells, each with an image taken from the bean's resource
 * id and the function name under it.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.db.FunctionDBBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class FunctionRVAdapter extends BaseQuickAdapter<FunctionDBBean, BaseViewHolder> {

    public FunctionRVAdapter(int layoutResId, List<FunctionDBBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, FunctionDBBean userBaseFunctionInfo) {
        // getImageId is used directly as a drawable resource id, with no lookup by name.
        baseViewHolder.setImageResource(R.id.iv_gridView_item, userBaseFunctionInfo.getImageId());
        baseViewHolder.setText(R.id.tv_gridView_item, userBaseFunctionInfo.getFunctionName());
    }
}
