package com.evlazo.ifcy.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.WeiXinUser;

import java.util.List;

/**
 * desc 选择协查微信用户的RecyclerViewAdapter
 */
public class ChooseWXUserRVAdapter extends BaseQuickAdapter<WeiXinUser, BaseViewHolder> {

    /**
     * Binds WeChat users with a checkbox; ticking it sets the user's choose flag, which the screen
     * reads when the choice is completed.
     */
    public ChooseWXUserRVAdapter(int layoutResId, List<WeiXinUser> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeiXinUser item) {
        // true selects the male placeholder, false the female one.
        helper.setImageResource(R.id.ivStaffHeadImg, item.isGender() ? R.drawable.staff_male : R.drawable.staff_female);
        helper.setText(R.id.tvStaffName, item.getUsername());
        helper.setText(R.id.tvStaffMobile, item.getMobile());
        CheckBox cbItem = helper.getView(R.id.cbItem);
        // The old listener is removed first, so showing a recycled row's state does not write it
        // into the previous row's user.
        cbItem.setOnCheckedChangeListener(null);
        cbItem.setChecked(item.isChoose());
        // A new listener is made on each bind and captures this row's item. A click updates the
        // user now shown, not the one the view was first bound to.
        cbItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the bean's flag changes here; the row is not re-bound.
                item.setChoose(isChecked);
            }
        });
    }

}
