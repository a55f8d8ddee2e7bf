/*
 * Holds a list of strings for a BaseQuickAdapter but binds nothing, because convert is empty, so
 * each row shows its layout exactly as inflated.
 */
package com.evlazo.ifcy.adapter.iot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SurfaceViewRVAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SurfaceViewRVAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {

    }


}
