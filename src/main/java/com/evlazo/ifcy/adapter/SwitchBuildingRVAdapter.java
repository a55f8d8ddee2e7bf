/*
 * Lists the buildings stored for the logged-in user, with name and address, for switching between
 * them.
 */
package com.evlazo.ifcy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.db.LoginUserOwnBuildingDBBean;

import java.util.List;

/**
 * desc 切换楼宇的RecyclerViewAdapter
 */
public class SwitchBuildingRVAdapter extends BaseQuickAdapter<LoginUserOwnBuildingDBBean, BaseViewHolder> {

    public SwitchBuildingRVAdapter(int layoutResId, List<LoginUserOwnBuildingDBBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoginUserOwnBuildingDBBean item) {
        helper.setText(R.id.tvBuildingName, item.getBuildingName());
        helper.setText(R.id.tvBuildingAddress, item.getBuildingAddress());
        // The current-building marker is gone unless isLoginUser is true; setting it on every bind
        // keeps recycled rows from showing a stale marker.
        helper.setGone(R.id.tvIsCurrentBuilding, item.isLoginUser() ? false : true);
    }

}
