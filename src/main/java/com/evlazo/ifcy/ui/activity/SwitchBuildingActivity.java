/*
 * Lists the buildings stored in the local LitePal database for the logged-in user's mobile number
 * and lets the user switch between them. initView finds the RecyclerView, initData queries the
 * rows and creates the adapter, and initAction then attaches the click listener, so initData must
 * run before initAction. Tapping a building other than the current one clears the cached floor
 * data and opens LoginActivity with that building's stored account and password. It then calls
 * ActivityController.finishAll.
 */
package com.evlazo.ifcy.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.SwitchBuildingRVAdapter;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.db.LoginUserOwnBuildingDBBean;
import com.evlazo.ifcy.utils.ActivityController;

import java.util.List;

import org.litepal.LitePal;

public class SwitchBuildingActivity extends IFCYActivity {

    private SwitchBuildingRVAdapter switchBuildingRVAdapter;
    private RecyclerView rvBuildings;
    /**
     * Holds the same rows given to the adapter, so a click position indexes straight into this
     * list.
     */
    private List<LoginUserOwnBuildingDBBean> buildingBeanList;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        switchBuildingRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                LoginUserOwnBuildingDBBean loginUserOwnBuildingDBBean = buildingBeanList.get(position);
                // A row marked as the login user is the building already in use, so it only shows
                // a notice and does not log in again.
                if (!loginUserOwnBuildingDBBean.isLoginUser()) {
                    String username = loginUserOwnBuildingDBBean.getAuthUserName();
                    String password = loginUserOwnBuildingDBBean.getPassword();
                    toLoginActivity(username, password);
                } else {
                    new AlertDialog.Builder(SwitchBuildingActivity.this).setMessage("已是当前大厦！").setPositiveButton("确定", null).create().show();

                }
            }
        });
    }

    private void toLoginActivity(String username, String password) {
        //先清除原有缓存
        APPConstant.buildingFloors.clear();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        startActivity(intent);
        ActivityController.finishAll();
    }

    @Override
    protected void initData() {
        rvBuildings.setLayoutManager(new LinearLayoutManager(this));
        // Matches rows on the current user's mobile number, so getLoginUserInfo must already be
        // set on the application.
        buildingBeanList = LitePal.where("mobile = ?",
                ((IFCYApplication) getApplication()).getLoginUserInfo().getMobile()).find(LoginUserOwnBuildingDBBean.class);
        switchBuildingRVAdapter = new SwitchBuildingRVAdapter(R.layout.item_switch_building_rv, buildingBeanList);
        rvBuildings.setAdapter(switchBuildingRVAdapter);
    }

    @Override
    protected void initView() {
        initAppBar();
        rbSwitchBuilding.setVisibility(View.INVISIBLE);
        rvBuildings = findViewById(R.id.rvBuildings);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_switch_building);
    }
}
