/*
 * Shows each report-center entry as a tile with an icon drawable resource and a title taken from
 * the bean; the adapter holds no state beyond the list passed to the constructor.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.ReportCenterRVBean;

import java.util.List;

/**
 * desc 报表中心的RecyclerViewAdapter
 */
public class ReportCenterRVAdapter extends BaseQuickAdapter<ReportCenterRVBean, BaseViewHolder> {

    public ReportCenterRVAdapter(int layoutResId, List<ReportCenterRVBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportCenterRVBean item) {
        helper.setImageResource(R.id.ivStatistic, item.getIconImg());
        helper.setText(R.id.tvStatistic, item.getTitle());
    }

}
