/*
 * Lists search-history device names, one row per entry, with a divider between rows.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.db.SearchHistoryDBBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HistorySearchRVAdapter extends BaseQuickAdapter<SearchHistoryDBBean, BaseViewHolder> {

    public HistorySearchRVAdapter(int layoutResId, List<SearchHistoryDBBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, SearchHistoryDBBean searchHistoryDBBean) {
        baseViewHolder.setText(R.id.tvDeviceName, searchHistoryDBBean.getDeviceName());
        // Only the last row hides its divider: with 3 items, positions 0 and 1 show it and
        // position 2 does not.
        baseViewHolder.setVisible(R.id.vDivider, baseViewHolder.getLayoutPosition() == getItemCount() - 1 ?
                false : true);
    }
}
