/*
 * Binds fault records to rows of a statistics list. Each row shows the device name with its main
 * engine code, then position, handler, handling result, handling time and record time, each behind
 * a fixed label. The record's type field chooses the result text.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.FaultPageResp;
import com.evlazo.ifcy.utils.StringUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class FaultStatisticRVAdapter extends BaseQuickAdapter<FaultPageResp.FaultListResp, BaseViewHolder> {

    public FaultStatisticRVAdapter(int layoutResId, List<FaultPageResp.FaultListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, FaultPageResp.FaultListResp deviceInfo) {
        // StringUtils.getStr wraps the optional fields; the device name and the record time are
        // concatenated raw.
        baseViewHolder.setText(R.id.tvDeviceInfo, deviceInfo.getDevice_name() + " " + StringUtils.getStr(deviceInfo.getMain_engine_code()));
        baseViewHolder.setText(R.id.tvDeviceAddress, "位置：" + StringUtils.getStr(deviceInfo.getPosition()));
        baseViewHolder.setText(R.id.tvDealer, "处理人：" + StringUtils.getStr(deviceInfo.getCheck_user_name()));
        // Only PROCESSED and UNPROCESSED write tvDealResult; any other type leaves that view as it
        // was.
        if ("PROCESSED".equals(deviceInfo.getType())) {
            baseViewHolder.setText(R.id.tvDealResult, "处理结果：已处理");
        } else if ("UNPROCESSED".equals(deviceInfo.getType())) {
            baseViewHolder.setText(R.id.tvDealResult, "处理结果：未处理");
        }

        baseViewHolder.setText(R.id.tvDealTime, "处理时间：" + StringUtils.getStr(deviceInfo.getDeal_time()));

        // The record time has no getStr wrapper, so a null value prints as "null" after the label,
        // as Java string concatenation renders it.
        baseViewHolder.setText(R.id.tvRecordTime, "报警时间：" + deviceInfo.getRecord_time());
    }
}
