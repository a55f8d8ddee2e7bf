/*
 * Binds on-duty records to rows showing the user name, a labelled start time and a labelled end
 * time.
 */
package com.evlazo.ifcy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.OndutyPageResp;

import java.util.List;

public class OndutysRVAdapter extends BaseQuickAdapter<OndutyPageResp.OndutyListResp, BaseViewHolder> {

    public OndutysRVAdapter(int layoutResId, List<OndutyPageResp.OndutyListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OndutyPageResp.OndutyListResp item) {
        helper.setText(R.id.tvUsername, item.getUsername());
        helper.setText(R.id.tvStartTime, "开始值班时间：" + item.getStartTime());
        // A null or empty end time gets a fixed phrase instead of a time, under the same end-time
        // label.
        if (TextUtils.isEmpty(item.getEndTime())) {
            helper.setText(R.id.tvEndTime,"结束值班时间：未结束值班");
        } else {
            helper.setText(R.id.tvEndTime,"结束值班时间：" + item.getEndTime());
        }
    }
}
