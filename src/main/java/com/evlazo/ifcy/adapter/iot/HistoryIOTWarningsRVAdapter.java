/*
 * Binds one warning history record per row of a paged list, showing the device, alarm and handling
 * details, with a detail section that opens or closes from the record's expand flag. The adapter
 * implements LoadMoreModule, so BaseQuickAdapter's load-more support is available for paging in
 * further records. The expand flag is read only in convert, so whatever changes it must rebind the
 * row for the change to show.
 */
package com.evlazo.ifcy.adapter.iot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.iot.resp.IOTWarningHistoryPageResp;
import com.evlazo.ifcy.utils.DateUtil;
import com.evlazo.ifcy.utils.iot.IOTUtils;

import java.util.List;

public class HistoryIOTWarningsRVAdapter extends BaseQuickAdapter<IOTWarningHistoryPageResp.IOTWarningHistoryResp, BaseViewHolder> implements LoadMoreModule {
    public HistoryIOTWarningsRVAdapter(int layoutResId, @Nullable List<IOTWarningHistoryPageResp.IOTWarningHistoryResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IOTWarningHistoryPageResp.IOTWarningHistoryResp item) {
        // Both branches set the section, the arrow and the label, because a reused row view would
        // otherwise keep the state of the record bound to it before; setGone hides the section so
        // it takes no space.
        if(item.isExpand()){
            helper.setVisible(R.id.llShowMoreOrLess,true);
            helper.setImageResource(R.id.ivOpenOrClose,R.drawable.msg_up_arrow);
            helper.setText(R.id.tvOpenOrClose,"收起");
        }else {
            helper.setGone(R.id.llShowMoreOrLess,true);
            helper.setImageResource(R.id.ivOpenOrClose,R.drawable.msg_down_arrow);
            helper.setText(R.id.tvOpenOrClose,"展开");
        }
        helper.setText(R.id.tvDeviceName,item.getDevice_name());
        helper.setText(R.id.tvAlarmTime, DateUtil.changeDate(String.valueOf(item.getSend_time())));
        helper.setText(R.id.tvConfirmTime,DateUtil.changeDate(String.valueOf(item.getDeal_time())));
        helper.setText(R.id.tvConfirmMan,item.getDeal_user_name());
        helper.setText(R.id.tvDeviceID,item.getDevice_id());
        helper.setText(R.id.tvDeviceLocation,item.getAddress());
        helper.setText(R.id.tvDeviceCode, IOTUtils.getDeviceType(item.getDevice_type()));
        helper.setText(R.id.tvAlarmResult, IOTUtils.WarningType(item.getEvent_type()));
    }
}
