/*
 * Binds patrol task rows in a paged, load-more list: task name, building, start and end times
 * formatted by DateUtil, and a comment line.
 */
package com.evlazo.ifcy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.PatrolTaskPageResp;
import com.evlazo.ifcy.utils.DateUtil;

import java.util.List;

public class PatrolTaskRVAdapter extends BaseQuickAdapter<PatrolTaskPageResp.PatrolTaskListResp, BaseViewHolder> implements LoadMoreModule {

    public PatrolTaskRVAdapter(int layoutResId, List<PatrolTaskPageResp.PatrolTaskListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatrolTaskPageResp.PatrolTaskListResp item) {
        helper.setText(R.id.tvPatrolTitle, item.getName());
        helper.setText(R.id.tvPatrolBuilding, "检查大厦：" + item.getBuildingName());
        // Start and end times use the same DateUtil.changeDate formatting as the other patrol
        // adapters.
        helper.setText(R.id.tvPatrolStartTime, "开始时间：" + DateUtil.changeDate(item.getStart_time()));
        helper.setText(R.id.tvPatrolEndTime, "结束时间：" + DateUtil.changeDate(item.getEnd_time()));
        // A null or empty comment shows a fixed placeholder, so the label is never left blank.
        helper.setText(R.id.tvPatrolDesc, "备注信息：" + (TextUtils.isEmpty(item.getComment()) ? "无" : item.getComment()));
    }
}
