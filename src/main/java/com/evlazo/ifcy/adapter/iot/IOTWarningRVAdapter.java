/*
 * Binds each IOTWarning row to its device name, its send time formatted by DateUtil.changeDate
 * with "发生报警" appended, its warning count and its address.
 */
package com.evlazo.ifcy.adapter.iot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.iot.IOTWarning;
import com.evlazo.ifcy.utils.DateUtil;

import java.util.List;

public class IOTWarningRVAdapter extends BaseQuickAdapter<IOTWarning, BaseViewHolder> {
    public IOTWarningRVAdapter(int layoutResId, @Nullable List<IOTWarning> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IOTWarning item) {
        helper.setText(R.id.tvMsgTitle,item.getDevice_name());
        helper.setText(R.id.tvMsgTime, DateUtil.changeDate(item.getSend_time())+"发生报警");
        // String.valueOf turns the count into text; an int passed straight to setText would pick
        // BaseViewHolder's string resource overload instead.
        helper.setText(R.id.tvAlarmNum, String.valueOf(item.getWarningNum()));
        helper.setText(R.id.tvMsgLocation,item.getAddress());
    }
}
