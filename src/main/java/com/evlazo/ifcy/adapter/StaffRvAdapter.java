/*
 * Lists staff linked to a building with name, mobile and a gender-based default avatar, hiding the
 * divider under the last row.
 */
package com.evlazo.ifcy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.BuildingRelateUser;

import java.util.List;

/**
 * desc 员工的RecyclerViewAdapter
 */
public class StaffRvAdapter extends BaseQuickAdapter<BuildingRelateUser, BaseViewHolder> {

    public StaffRvAdapter(int layoutResId, List<BuildingRelateUser> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BuildingRelateUser item) {
        // Both branches set visibility because row views are recycled; a row that was once last
        // would otherwise keep its divider hidden.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.vItemDivider, false);
        } else {
            helper.setVisible(R.id.vItemDivider, true);
        }
        // Gender 0 picks the male drawable and any other value the female one; when a head image
        // URL is present this method leaves the image view untouched.
        if (TextUtils.isEmpty(item.getHeadImgUrl())) {
            helper.setImageResource(R.id.ivStaffHeadImg, item.getGender() == 0 ? R.drawable.staff_male : R.drawable.staff_female);
        }
        helper.setText(R.id.tvStaffName, item.getRealName());
        helper.setText(R.id.tvStaffMobile, item.getMobile());
    }

}
