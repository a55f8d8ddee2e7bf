/*
 * Lists a staff member's duty shifts, showing the start time and either the end time or a
 * not-yet-ended label.
 */
package com.evlazo.ifcy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.OndutyPageResp;

import java.util.List;

/**
 * desc 人员详情值班列表的RecyclerViewAdapter
 */
public class StaffDetailOndutyRVAdapter extends BaseQuickAdapter<OndutyPageResp.OndutyListResp, BaseViewHolder> {

    public StaffDetailOndutyRVAdapter(int layoutResId, List<OndutyPageResp.OndutyListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OndutyPageResp.OndutyListResp item) {
        helper.setText(R.id.tvStartTime,"开始值班时间："+item.getStartTime());
        // An empty or null end time means the shift is still running, so the fixed label replaces
        // it; both branches set the text so recycled rows never keep an older value.
        if (TextUtils.isEmpty(item.getEndTime())){
            helper.setText(R.id.tvEndTime,"结束值班时间："+"未结束值班");
        }else {
            helper.setText(R.id.tvEndTime,"结束值班时间："+item.getEndTime());
        }
    }

}
