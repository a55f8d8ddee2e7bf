/*
 * Lists stored login accounts in a popup, one row per user.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.db.LoginUserDBBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class LoginUserPopupRVAdapter extends BaseQuickAdapter<LoginUserDBBean, BaseViewHolder> {

    public LoginUserPopupRVAdapter(int layoutResId, List<LoginUserDBBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, LoginUserDBBean loginUserDBBean) {
        // Only the username is bound; no other field of the bean reaches the row.
        baseViewHolder.setText(R.id.tvAccunt, loginUserDBBean.getUsername());
    }
}
