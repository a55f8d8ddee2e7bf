/*
 * Binds alarm message log entries to rows through BaseQuickAdapter, which inflates the given
 * layout and calls convert for each row it shows. A row shows a fire or fault marker, the record
 * time, and placeholder text in place of an empty handler name or deal time.
 */
package com.evlazo.ifcy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.AlarmMessageLogPageResp;

import java.util.List;

public class MsgDetailRVAdapter extends BaseQuickAdapter<AlarmMessageLogPageResp.AlarmMessageLogListResp, BaseViewHolder> {

    public MsgDetailRVAdapter(int layoutResId, List<AlarmMessageLogPageResp.AlarmMessageLogListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmMessageLogPageResp.AlarmMessageLogListResp item) {
        // A warning type other than FIRE or FAULT, or null, changes neither marker's visibility.
        if ("FIRE".equals(item.getWarningType())) {
            helper.setGone(R.id.tvFaultAlarm, true);
            helper.setGone(R.id.tvFireAlarm, false);
        } else if ("FAULT".equals(item.getWarningType())) {
            helper.setGone(R.id.tvFaultAlarm, false);
            helper.setGone(R.id.tvFireAlarm, true);
        }
        helper.setText(R.id.tvAlarmTime, item.getRecordTime());
        // TextUtils.isEmpty treats null and "" alike, so a missing handler name also gets the
        // placeholder.
        helper.setText(R.id.tvAlarmHandler, TextUtils.isEmpty(item.getCheckUserName()) ? "未处理" : item.getCheckUserName());
        helper.setText(R.id.tvDealTime, !TextUtils.isEmpty(item.getDealTime()) ? item.getDealTime() : "未处理");

    }
}
