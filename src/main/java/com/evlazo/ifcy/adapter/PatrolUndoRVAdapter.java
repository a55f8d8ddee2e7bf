/*
 * Binds one patrol task per row: name, remark, start and end times formatted by DateUtil, a status
 * line with device counts, and a completion percentage shown both as text and on a progress bar.
 * Implementing LoadMoreModule lets the BaseQuickAdapter library attach its load-more paging to
 * this list.
 */
package com.evlazo.ifcy.adapter;

import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.PatrolUndoPageResp;
import com.evlazo.ifcy.utils.DateUtil;
import com.evlazo.ifcy.utils.PatrolUtil;

import java.util.List;

/**
 * desc 巡检任务的RecyclerViewAdapter
 */
public class PatrolUndoRVAdapter extends BaseQuickAdapter<PatrolUndoPageResp.PatrolUndoListResp, BaseViewHolder> implements
        LoadMoreModule {

    public PatrolUndoRVAdapter(int layoutResId, List<PatrolUndoPageResp.PatrolUndoListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatrolUndoPageResp.PatrolUndoListResp item) {
        helper.setText(R.id.tvPatrolTitle, item.getName());
        helper.setText(R.id.tvPatrolDesc, "备注：" + item.getComment());
        helper.setText(R.id.tvPatrolStartTime, "开始时间：" + DateUtil.changeDate(item.getStart_time()));
        helper.setText(R.id.tvPatrolEndTime, "结束时间：" + DateUtil.changeDate(item.getEnd_time()));
        helper.setText(R.id.tvPatrolDetail, "巡检情况："
                + PatrolUtil.getPatrolStatusStr(item.getTask_status())
                + "(因检查设备数：" + item.getDevice_num() + "已检查设备数：" + item.getChecked_device_num() + ")");
        //进度
        double percent;
        // A task with zero devices shows 0; without this branch the double division 0.0/0.0 would
        // yield NaN and the text would read NaN%.
        if (Integer.valueOf(item.getDevice_num()) == 0) {
            percent = 0;
        } else {
            percent = Double.valueOf(item.getChecked_device_num()) / Double.valueOf(item.getDevice_num());
        }
        // The text keeps the raw double while the bar gets it truncated by the int cast: 2 of 3
        // checked shows 66.666…% with many digits but bar progress 66.
        helper.setText(R.id.tvPatrolProgress, "进度：" + (percent * 100) + "%");
        ((ProgressBar) helper.getView(R.id.pbPercent)).setProgress((int) (percent * 100));
    }

}
