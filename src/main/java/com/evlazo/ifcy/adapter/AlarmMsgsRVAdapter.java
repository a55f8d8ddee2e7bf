package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.AlarmMessage;
import com.evlazo.ifcy.utils.DateUtil;

import java.util.List;

/**
 * Binds one home-page alarm row per device (fire, testing or fault): device name, time of its
 * alarm, number of alarms grouped into the row and position.
 */
public class AlarmMsgsRVAdapter extends BaseQuickAdapter<AlarmMessage, BaseViewHolder> {

    public AlarmMsgsRVAdapter(int layoutResId, List<AlarmMessage> data) {
        super(layoutResId, data);
    }

    /**
     * Every field is set on each bind, so a recycled row keeps nothing from its previous device.
     */
    @Override
    protected void convert(BaseViewHolder helper, AlarmMessage item) {
        helper.setText(R.id.tvMsgTitle, item.getDeviceName());
        // The send time is a millisecond string; DateUtil formats it and "发生报警" is appended.
        helper.setText(R.id.tvMsgTime, DateUtil.changeDate(item.getSendTime()) + "发生报警");
        // The count goes in as text, because setText with an int would be read as a resource id.
        helper.setText(R.id.tvAlarmNum, String.valueOf(item.getAlarmNum()));
        // position is the device's location text, not the row's position in the adapter.
        helper.setText(R.id.tvMsgLocation, item.getPosition());
    }
}
