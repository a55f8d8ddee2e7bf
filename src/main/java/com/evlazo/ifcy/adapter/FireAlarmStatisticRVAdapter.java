/*
 * Binds fire alarm records to rows of a statistics list. Each row shows the device name with its
 * main engine code, position, handler, result, handling time and alarm record time. Optional
 * fields pass through StringUtils.getStr, and the type decides the result text.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.FireAlarmPageResp;
import com.evlazo.ifcy.utils.StringUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class FireAlarmStatisticRVAdapter extends BaseQuickAdapter<FireAlarmPageResp.FireAlarmListResp, BaseViewHolder> {

    public FireAlarmStatisticRVAdapter(int layoutResId, List<FireAlarmPageResp.FireAlarmListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, FireAlarmPageResp.FireAlarmListResp deviceInfo) {
        baseViewHolder.setText(R.id.tvDeviceInfo, deviceInfo.getDevice_name() + " " + StringUtils.getStr(deviceInfo.getMain_engine_code()));
        baseViewHolder.setText(R.id.tvDeviceAddress, "位置：" + StringUtils.getStr(deviceInfo.getPosition()));
        baseViewHolder.setText(R.id.tvDealer, "处理人：" + StringUtils.getStr(deviceInfo.getCheck_user_name()));
        // An alarm not yet determined has an empty result.
        if ("TRULY_ALARM".equals(deviceInfo.getType())) {
            // TRULY_ALARM and FALSE_ALARM each get their own result label.
            baseViewHolder.setText(R.id.tvDealResult, "处理结果：真火警");
        } else if ("FALSE_ALARM".equals(deviceInfo.getType())) {
            baseViewHolder.setText(R.id.tvDealResult, "处理结果：误报");
        } else {
            // This branch writes the bare label, so every bind overwrites tvDealResult and a
            // recycled row keeps no earlier alarm's result.
            baseViewHolder.setText(R.id.tvDealResult, "处理结果：");
        }

        baseViewHolder.setText(R.id.tvDealTime, "处理时间：" + StringUtils.getStr(deviceInfo.getDeal_time()));

        // Unlike the fields above, the record time is concatenated without getStr.
        baseViewHolder.setText(R.id.tvRecordTime, "报警时间：" + deviceInfo.getRecord_time());
    }
}
