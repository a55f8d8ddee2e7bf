/*
 * Binds inspect tasks to list rows showing the title, start time, end time and description. Unlike
 * the plan list, it sets no cycle text, and it takes part in paged loading through LoadMoreModule.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.InspectTaskPageResp;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class InspectTaskRVAdapter extends BaseQuickAdapter<InspectTaskPageResp.InspectTaskListResp, BaseViewHolder> implements LoadMoreModule {

    public InspectTaskRVAdapter(int layoutResId, List<InspectTaskPageResp.InspectTaskListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, InspectTaskPageResp.InspectTaskListResp inspectTaskResp) {
        baseViewHolder.setText(R.id.tvInspectTitle, inspectTaskResp.getTitle());
        baseViewHolder.setText(R.id.tvInspectStartTime, "开始时间：" + inspectTaskResp.getStartTime());
        baseViewHolder.setText(R.id.tvInspectEndTime, "结束时间：" + inspectTaskResp.getEndTime());
        // Values are concatenated raw after their labels, so a null prints as "null".
        baseViewHolder.setText(R.id.tvInspectDesc, "巡更描述：" + inspectTaskResp.getComment());
    }
}
