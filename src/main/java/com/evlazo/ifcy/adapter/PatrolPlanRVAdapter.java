/*
 * Binds patrol plan rows in a paged, load-more list, showing the plan name, the building, the
 * first start time and a duration in days.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.PatrolPlanPageResp;
import com.evlazo.ifcy.utils.DateUtil;

import java.util.List;

public class PatrolPlanRVAdapter extends BaseQuickAdapter<PatrolPlanPageResp.PatrolPlanListResp, BaseViewHolder> implements LoadMoreModule {

    public PatrolPlanRVAdapter(int layoutResId, List<PatrolPlanPageResp.PatrolPlanListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatrolPlanPageResp.PatrolPlanListResp item) {
        helper.setText(R.id.tvPatrolTitle, item.getName());
        helper.setText(R.id.tvPatrolBuilding, "检查大厦：" + item.getBuildingName());
        helper.setText(R.id.tvPatrolTime, "第一次开始时间：" + DateUtil.changeDate(item.getStart_deploy_time()));
        // DateUtil.parseDate2Day supplies the number placed before the day unit, from the task's
        // execute time.
        helper.setText(R.id.tvPatrolDurationTime, "持续时间：" + DateUtil.parseDate2Day(item.getTask_execute_time()) + "天");
    }
}
