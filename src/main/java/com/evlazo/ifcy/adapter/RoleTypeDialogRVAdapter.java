/*
 * Lists user roles for a selection dialog, binding only each role's name into the row's text view;
 * the row layout and the data list come from the caller.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.UserRoleBean;

import java.util.List;

/**
 * desc 选择角色类型的RecyclerViewAdapter
 */
public class RoleTypeDialogRVAdapter extends BaseQuickAdapter<UserRoleBean, BaseViewHolder> {

    public RoleTypeDialogRVAdapter(int layoutResId, List<UserRoleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserRoleBean item) {
        helper.setText(R.id.tvName, item.getRoleName());
    }

}
