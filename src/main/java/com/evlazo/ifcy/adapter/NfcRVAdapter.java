/*
 * Fills each NFC tag row with the tag's code, description and floor name, one text view per field,
 * as BaseQuickAdapter binds rows from the given list.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.NFCResp;

import java.util.List;

public class NfcRVAdapter extends BaseQuickAdapter<NFCResp, BaseViewHolder> {

    public NfcRVAdapter(int layoutResId, List<NFCResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NFCResp item) {
        helper.setText(R.id.tvNFCCode, item.getNfc_code());
        helper.setText(R.id.tvNFCDesc, item.getDescription());
        helper.setText(R.id.tvFloorName, item.getFloor_name());
    }

}
