/*
 * Binds completed patrol records to rows of a paged, load-more list. Each row shows the name, the
 * comment, start and end times formatted by DateUtil, and a status from PatrolUtil with planned
 * and checked device counts. It also shows a percentage and a matching progress bar.
 */
package com.evlazo.ifcy.adapter;

import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.PatrolDonePageResp;
import com.evlazo.ifcy.utils.DateUtil;
import com.evlazo.ifcy.utils.PatrolUtil;

import java.util.List;

public class PatrolDoneRVAdapter extends BaseQuickAdapter<PatrolDonePageResp.PatrolDoneListResp, BaseViewHolder> implements LoadMoreModule {

    public PatrolDoneRVAdapter(int layoutResId, List<PatrolDonePageResp.PatrolDoneListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatrolDonePageResp.PatrolDoneListResp item) {
        helper.setText(R.id.tvPatrolTitle, item.getName());
        helper.setText(R.id.tvPatrolDesc,"备注：" + item.getComment());
        helper.setText(R.id.tvPatrolStartTime,"开始时间：" + DateUtil.changeDate(item.getStart_time()));
        helper.setText(R.id.tvPatrolEndTime,"结束时间：" + DateUtil.changeDate(item.getEnd_time()));
        helper.setText(R.id.tvPatrolDetail,"巡检情况：" + PatrolUtil.getPatrolStatusStr(item.getTask_status()) + "(" + "应检查设备数：" + item.getDevice_num() + "已检查设备数：" + item.getChecked_device_num() + ")");
        // A zero planned count skips the division, so percent stays 0.
        int device_num = Integer.valueOf(item.getDevice_num());
        double percent = 0;
        if (device_num == 0) {
            percent = 0;
        }else{
            // Both counts are converted to double, so the fraction is kept; for example, 3 checked
            // of 4 gives 0.75.
            percent = Double.valueOf(item.getChecked_device_num()) / Double.valueOf(item.getDevice_num());
        }
        // The label prints the double as it is, e.g. 0.75 gives 75.0%, while the bar gets the
        // value cast to int, 75.
        helper.setText(R.id.tvPatrolProgress,"进度：" + (percent * 100) + "%");
        ProgressBar pbPercent = helper.getView(R.id.pbPercent);
        pbPercent.setProgress((int)(percent * 100));
    }
}
