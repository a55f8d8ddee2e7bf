/*
 * Binds each warning log entry to its event type text from IOTUtils.WarningType, its send time,
 * and who handled it and when. An entry with an empty handler name, or with a null deal time,
 * shows "未处理" in that field instead.
 */
package com.evlazo.ifcy.adapter.iot;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.iot.resp.IOTWarningPageResp;
import com.evlazo.ifcy.utils.DateUtil;
import com.evlazo.ifcy.utils.iot.IOTUtils;

import java.util.List;

public class WarningLogsRVAdapter extends BaseQuickAdapter<IOTWarningPageResp.IOTWarningLogListResp, BaseViewHolder> {
    public WarningLogsRVAdapter(int layoutResId, @Nullable List<IOTWarningPageResp.IOTWarningLogListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IOTWarningPageResp.IOTWarningLogListResp item) {
        // Every row hides tvFaultAlarm and shows tvFireAlarm, since setGone with false makes a
        // view visible again; the event type text always goes to tvFireAlarm.
        helper.setGone(R.id.tvFaultAlarm,true);
        helper.setGone(R.id.tvFireAlarm,false);

        helper.setText(R.id.tvFireAlarm, IOTUtils.WarningType(item.getEvent_type()));
        helper.setText(R.id.tvAlarmTime,DateUtil.changeDate(String.valueOf(item.getSend_time())));
        helper.setText(R.id.tvAlarmHandler,TextUtils.isEmpty(item.getDeal_user_name())? "未处理":item.getDeal_user_name());
        // The null check runs before String.valueOf, which would otherwise turn a null deal time
        // into the text "null" before formatting.
        helper.setText(R.id.tvDealTime,item.getDeal_time() != null? DateUtil.changeDate(String.valueOf(item.getDeal_time())):"未处理");
    }
}
