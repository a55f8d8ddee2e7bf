package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.DeclarePageResp;
import com.evlazo.ifcy.utils.DeclareUtil;

import java.util.List;

/**
 * Binds the rows of the declare statistics list: declare type, sender, receiver and send time.
 */
public class DeclaresRVAdapter extends BaseQuickAdapter<DeclarePageResp.DeclareListResp, BaseViewHolder> {

    public DeclaresRVAdapter(int layoutResId, List<DeclarePageResp.DeclareListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeclarePageResp.DeclareListResp item) {
        // The type is a code such as "FAULT"; DeclareUtil turns it into its label.
        helper.setText(R.id.tvDeclareType, DeclareUtil.getDeclareStr(item.getType()));
        // Sender and receiver are shown as received, each after its label.
        helper.setText(R.id.tvSender, "申报人：" + item.getSend_user());
        helper.setText(R.id.tvReceiver, "接收人：" + item.getReceive_user());
        // send_time is shown as received. The home-page alarm rows, by contrast, format
        // millisecond text through DateUtil.
        helper.setText(R.id.tvSendTime, "申报时间：" + item.getSend_time());
    }
}
