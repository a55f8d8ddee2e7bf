/*
 * Binds inspect plans to list rows showing the title, start time, end time, cycle and description.
 * Every field but the title sits behind a fixed label. The adapter takes part in paged loading
 * through LoadMoreModule.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.InspectPlanPageResp;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class InspectPlanRVAdapter extends BaseQuickAdapter<InspectPlanPageResp.InspectPlanListResp, BaseViewHolder> implements LoadMoreModule {

    public InspectPlanRVAdapter(int layoutResId, List<InspectPlanPageResp.InspectPlanListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, InspectPlanPageResp.InspectPlanListResp inspectPlanResp) {
        // Values are concatenated raw after their labels, so a null prints as "null".
        baseViewHolder.setText(R.id.tvInspectTitle, inspectPlanResp.getTitle());
        baseViewHolder.setText(R.id.tvInspectStartTime, "开始时间：" + inspectPlanResp.getStartTime());
        baseViewHolder.setText(R.id.tvInspectEndTime, "结束时间：" + inspectPlanResp.getEndTime());
        // The cycle value is shown as it comes, with no unit added.
        baseViewHolder.setText(R.id.tvInspectDurationTime, "巡更周期：" + inspectPlanResp.getCycle());
        baseViewHolder.setText(R.id.tvInspectDesc, "巡更描述：" + inspectPlanResp.getComment());
    }
}
