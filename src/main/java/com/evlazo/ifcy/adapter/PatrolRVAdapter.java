/*
 * Supplies patrol list items to a RecyclerView with load-more paging through BaseQuickAdapter,
 * which inflates the given layout for each row.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.entity.resp.PatrolResp;

import java.util.List;

public class PatrolRVAdapter extends BaseQuickAdapter<PatrolResp.PatrolListResp, BaseViewHolder> implements LoadMoreModule {

    public PatrolRVAdapter(int layoutResId, List<PatrolResp.PatrolListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatrolResp.PatrolListResp item) {
    }

}
