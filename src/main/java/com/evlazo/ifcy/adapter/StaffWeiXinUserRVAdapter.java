/*
 * Lists users with name, mobile and an avatar chosen by a boolean gender flag, hiding the divider
 * under the final row.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.WeiXinUser;

import java.util.List;

/**
 * desc 微信用户的RecyclerViewAdapter
 */
public class StaffWeiXinUserRVAdapter extends BaseQuickAdapter<WeiXinUser, BaseViewHolder> {

    public StaffWeiXinUserRVAdapter(int layoutResId, List<WeiXinUser> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeiXinUser item) {
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.vItemDivider, false);
        } else {
            helper.setVisible(R.id.vItemDivider, true);
        }
        // The avatar is set on every bind, true giving the male drawable and false the female one;
        // unlike StaffRvAdapter, no image URL is consulted.
        helper.setImageResource(R.id.ivStaffHeadImg, item.isGender() ? R.drawable.staff_male : R.drawable.staff_female);
        helper.setText(R.id.tvStaffName, item.getUsername());
        helper.setText(R.id.tvStaffMobile, item.getMobile());
    }

}
