package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.FireAlarmPageResp;
import com.evlazo.ifcy.utils.StringUtils;

import java.util.List;

/**
 * Binds fire alarm history rows. Each row shows the device and the alarm time; the location and
 * the handling details are in a panel that llOpenOrClose opens and closes (the caller flips the
 * item's expand flag). Implements LoadMoreModule so further pages append at the end.
 */
public class AlarmsHistoryRVAdapter extends BaseQuickAdapter<FireAlarmPageResp.FireAlarmListResp, BaseViewHolder> implements LoadMoreModule {

    public AlarmsHistoryRVAdapter(int layoutResId, List<FireAlarmPageResp.FireAlarmListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FireAlarmPageResp.FireAlarmListResp item) {
        // Rows are recycled, so both branches set the panel, the arrow and the label.
        if (item.isExpand()) {
            // Opening uses VISIBLE and closing uses GONE, so a closed row takes no space for the
            // panel.
            helper.setVisible(R.id.llShowMoreOrLess, true);
            helper.setImageResource(R.id.ivOpenOrClose, R.drawable.msg_up_arrow);
            // The label names what the next click does: close while open, open while closed.
            helper.setText(R.id.tvOpenOrClose, "收起");
        } else {
            helper.setGone(R.id.llShowMoreOrLess, true);
            helper.setImageResource(R.id.ivOpenOrClose, R.drawable.msg_down_arrow);
            helper.setText(R.id.tvOpenOrClose, "展开");
        }
        // Device name and engine code are joined by one space.
        helper.setText(R.id.tvDeviceInfo, item.getDevice_name() + " " + StringUtils.getStr(item.getMain_engine_code()));
        helper.setText(R.id.tvRecordTime, "报警时间：" + item.getRecord_time());
        helper.setText(R.id.tvDeviceAddress, "位置：" + StringUtils.getStr(item.getPosition()));
        helper.setText(R.id.tvDealer, "处理人：" + StringUtils.getStr(item.getCheck_user_name()));
        // Any type besides TRULY_ALARM and FALSE_ALARM shows the label with no result.
        if ("TRULY_ALARM".equals(item.getType())) {
            // The type is compared as "TRULY_ALARM".equals(type), so a null type takes the
            // empty-result branch instead of throwing.
            helper.setText(R.id.tvDealResult, "处理结果：真火警");
        } else if ("FALSE_ALARM".equals(item.getType())) {
            helper.setText(R.id.tvDealResult, "处理结果：误报");
        } else {
            helper.setText(R.id.tvDealResult, "处理结果：");
        }
        // Deal time goes through StringUtils.getStr like the other handling fields.
        helper.setText(R.id.tvDealTime, "处理时间：" + StringUtils.getStr(item.getDeal_time()));
    }
}
