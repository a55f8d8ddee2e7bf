/*
 * Binds each floor NFC checkpoint of an inspect task to a row showing the card code, the floor
 * name and the patrol state. Two flags control visibility: status picks the patrol label and
 * whether the remark is shown, and open shows or hides the llPatrolRemark block.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.InspectTaskResp;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class FloorNFCRVAdapter extends BaseQuickAdapter<InspectTaskResp.FloorNFCListResp, BaseViewHolder> {

    public FloorNFCRVAdapter(int layoutResId, List<InspectTaskResp.FloorNFCListResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, InspectTaskResp.FloorNFCListResp floorNFCInfo) {
        baseViewHolder.setText(R.id.tvNFCId, "NFC卡：" + floorNFCInfo.getNfc_code());

        baseViewHolder.setText(R.id.tvFloor, "楼层：" + floorNFCInfo.getFloor_name());

        // Both branches set the remark's visibility, so a recycled row is always overwritten. The
        // description is shown only for a patrolled checkpoint.
        if (floorNFCInfo.isStatus()) {
            baseViewHolder.setText(R.id.tvPatrolStatus, "已巡更");
            baseViewHolder.setGone(R.id.tvRemark, false);
            baseViewHolder.setText(R.id.tvRemark, floorNFCInfo.getDescription());
        } else {
            baseViewHolder.setText(R.id.tvPatrolStatus, "未巡更");
            baseViewHolder.setGone(R.id.tvRemark, true);
        }

        // This check is separate from status, so an open entry shows llPatrolRemark even when it
        // is not yet patrolled.
        if (floorNFCInfo.isOpen()) {
            baseViewHolder.setGone(R.id.llPatrolRemark, false);
        } else {
            baseViewHolder.setGone(R.id.llPatrolRemark, true);
        }

    }
}
