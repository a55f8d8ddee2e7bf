package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.DeviceIcon;
import com.evlazo.ifcy.entity.resp.DeviceSummaryInfo;
import com.evlazo.ifcy.utils.ResIdUtil;

import java.util.List;

public class MyFocusDevicesRVAdapter extends BaseQuickAdapter<DeviceSummaryInfo, BaseViewHolder> {

    public MyFocusDevicesRVAdapter(int layoutResId, List<DeviceSummaryInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceSummaryInfo item) {
        helper.setText(R.id.tvMsgTitle, item.getName() + " " + item.getMainEngineCode());
        helper.setText(R.id.tvMsgLocation, item.getPosition());
        DeviceIcon deviceIcon = IFCYApplication.deviceIconHashMap.get(item.getName());
        if (deviceIcon != null) {
            String runningIcon = deviceIcon.getRunning();
            // ResIdUtil strips the file extension to get a drawable resource name, e.g. "smoke.png"
            // becomes "smoke"; an empty path gives 0, which clears the icon.
            helper.setImageResource(R.id.ivMsgIcon, ResIdUtil.drawable(getContext(), runningIcon));
        } else {
            // A name with no icon entry clears the icon, so a recycled row shows no other device's.
            helper.setImageResource(R.id.ivMsgIcon, 0);
        }
        // Each counter badge is shown only for a count above zero and hidden otherwise, so
        // recycled rows never keep a stale count.
        if (item.getFireAlarmNum() > 0) {
            helper.setGone(R.id.tvFireAlarmNum, false);
            helper.setText(R.id.tvFireAlarmNum, item.getFireAlarmNum()+"");
        }else{
            helper.setGone(R.id.tvFireAlarmNum, true);
        }
        if(item.getFaultAlarmNum() > 0){
            helper.setGone(R.id.tvFaultAlarmNum, false);
            helper.setText(R.id.tvFaultAlarmNum, item.getFaultAlarmNum()+"");
        }else{
            helper.setGone(R.id.tvFaultAlarmNum, true);
        }
    }
}
