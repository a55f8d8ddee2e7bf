/*
 * Shows a floor-plan web page for the logged-in user and lets them filter it by floor, device
 * system and device category. Floors come from the shared APPConstant.buildingFloors cache or,
 * when that is empty, from the API, which also fills the cache. The first floor is then selected
 * and the page is built. The page is created only when a saved login row matches the current user,
 * so mAgentWeb can stay null and each later use checks for that. The three pickers only change
 * fId, sId and cId. The search button rebuilds the URL from those values and reloads the page.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.db.DeviceSystemCategoryDBBean;
import com.evlazo.ifcy.entity.db.LoginUserDBBean;
import com.evlazo.ifcy.entity.resp.BuildingFloor;
import com.evlazo.ifcy.entity.resp.UserInfo;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.IFCYUtil;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.IAgentWebSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

public class LocateGraphicActivity extends IFCYActivity implements View.OnClickListener{

    private LinearLayout rlFloor,rlSys,rlType;
    private TextView tvFloor,tvSys,tvType;
    private LinearLayout llWebView;

    private EditText etSearch;
    private ImageButton ibSearch;
    private Button btnSearch;

    private AgentWeb mAgentWeb;
    private String username;
    private String password;
    /**
     * These are the selected category, floor and system ids. A null or empty value means no
     * filter, and setRefreshUrl then leaves that parameter out of the URL.
     */
    private String cId,fId,sId;
    private String url;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_locate_graphic);
    }

    @Override
    protected void initView() {
        initBack();

        rlFloor = findViewById(R.id.rlFloor);
        rlSys = findViewById(R.id.rlSys);
        rlType = findViewById(R.id.rlType);
        tvFloor = findViewById(R.id.tvFloor);
        tvSys = findViewById(R.id.tvSys);
        tvType = findViewById(R.id.tvType);
        ibSearch = findViewById(R.id.ibSearch);
        llWebView = findViewById(R.id.llWebView);
        btnSearch = findViewById(R.id.btnSearch);
    }

    @Override
    protected void initData() {
        loadFloorData();
        loadSystemData();
        loadCategoryData();
    }

    @Override
    protected void loadFloorData() {
        // Cached floors are copied into new BuildingFloor objects in a new list, so this
        // activity's list is separate from the shared cache.
        if(!BeanUtil.isListEmpty(APPConstant.buildingFloors)){
            buildingFloors = new ArrayList<>();
            floorList = new String[APPConstant.buildingFloors.size()];
            for (int i = 0; i < APPConstant.buildingFloors.size(); i++) {
                BuildingFloor buildingFloor = new BuildingFloor();
                buildingFloor.setId(APPConstant.buildingFloors.get(i).getId());
                buildingFloor.setName(APPConstant.buildingFloors.get(i).getName());
                buildingFloors.add(buildingFloor);
                floorList[i] = APPConstant.buildingFloors.get(i).getName();
            }
            // The first floor becomes the default selection. The page is built only after floors
            // are known, because the first URL needs fId.
            tvFloor.setText(floorList[0]);
            fId = buildingFloors.get(0).getId();
            loadPlatformView();
        }else {
            IFCYApiHelper.getIFCYApi().getBuildFloorList()
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<List<BuildingFloor>>() {
                        @Override
                        protected void onSuccess(List<BuildingFloor> data) {
                            if (data != null) {
                                // The response list itself is kept for the floor picker. Copies
                                // are appended to APPConstant.buildingFloors so that later
                                // openings of this screen take the cached branch.
                                buildingFloors = data;
                                floorList = new String[buildingFloors.size()];
                                for (int i = 0; i < buildingFloors.size(); i++) {
                                    BuildingFloor buildingFloor = new BuildingFloor();
                                    buildingFloor.setId(buildingFloors.get(i).getId());
                                    buildingFloor.setName(buildingFloors.get(i).getName());
                                    APPConstant.buildingFloors.add(buildingFloor);
                                    floorList[i] = buildingFloors.get(i).getName();
                                }
                                tvFloor.setText(floorList[0]);
                                fId = buildingFloors.get(0).getId();
                                loadPlatformView();
                            }
                        }

                        // If the request fails, no floor is selected and no page is built.
                        @Override
                        protected void onError(String msg) {

                        }
                    });
        }
    }

    private void loadPlatformView() {
        // Finds the saved password for the current user by matching usernames against the
        // application's login user; the first matching row wins.
        List<LoginUserDBBean> loginUserDBBeans = LitePal.findAll(LoginUserDBBean.class);
        if (!BeanUtil.isListEmpty(loginUserDBBeans)) {
            UserInfo loginUserInfo = ((IFCYApplication)getApplication()).getLoginUserInfo();
            if(loginUserDBBeans != null){
                for(int i = 0; i < loginUserDBBeans.size(); i++){
                    if(loginUserInfo.getUsername().equals(loginUserDBBeans.get(i).getUsername())){
                        username = loginUserDBBeans.get(i).getUsername();
                        password = loginUserDBBeans.get(i).getPassword();
                        break;
                    }
                }
            }
            // The web view is built only when both credentials were found; otherwise mAgentWeb
            // stays null.
            if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
                mAgentWeb = AgentWeb.with(this)
                        .setAgentWebParent(llWebView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                        .useDefaultIndicator()
                        .setAgentWebWebSettings(new AbsAgentWebSettings() {
                            @Override
                            protected void bindAgentWebSupport(AgentWeb agentWeb) {

                            }

                            // Starts from the library's default settings and only switches the
                            // cache mode to LOAD_NO_CACHE, so each load goes to the server.
                            @Override
                            public IAgentWebSettings toSetting(WebView webView) {
                                IAgentWebSettings iAgentWebSettings = super.toSetting(webView);
                                iAgentWebSettings.getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                                return iAgentWebSettings;
                            }
                        })
                        .setMainFrameErrorView(R.layout.layout_empty_data,-1)
                        .createAgentWeb()
                        .ready()
                        .go(getFirstUrl());

            }
        }
    }

    private String getFirstUrl() {
        url = APPConstant.deviceFloorPlatformURL + "?username="+username+"&password="+ IFCYUtil.random()+password+ IFCYUtil.random()+"&fId="+fId;
        // The password text is replaced by asterisks before logging. Here password is never empty,
        // because loadPlatformView checks it before the first URL is built.
        Log.e("IFCY","第一次请求："+url.replace(password, "***"));
        return url;
    }

    /**
     * Rebuilds the URL from the current filters and appends each one only when it is set. For
     * example, fId "3", sId null and cId "12" end the URL with "&fId=3&cId=12".
     */
    private void setRefreshUrl() {
        url = APPConstant.deviceFloorPlatformURL + "?username="+username+"&password="+ IFCYUtil.random()+password+ IFCYUtil.random();
        if(!TextUtils.isEmpty(fId))
            url = url + "&fId=" + fId;
        if(!TextUtils.isEmpty(sId))
            url = url + "&sId=" + sId;
        if(!TextUtils.isEmpty(cId))
            url = url + "&cId=" + cId;
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        rlFloor.setOnClickListener(this);
        rlSys.setOnClickListener(this);
        rlType.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSearch:
                // No plan page yet: the floors did not load, or no saved login matches the user.
                if(mAgentWeb == null) break;
                setRefreshUrl();
                // An empty password is not passed to replace, because replacing an empty string
                // would insert the mask between every character of the URL.
                Log.e("IFCY","请求链接："+(TextUtils.isEmpty(password) ? url : url.replace(password, "***")));
                // Both the disk cache and the web cache are cleared before loading, so the
                // filtered result is fetched again rather than reused.
                AgentWebConfig.clearDiskCache(LocateGraphicActivity.this);
                mAgentWeb.clearWebCache();
                mAgentWeb.getWebCreator()
                        .getWebView()
                        .loadUrl(url);
                break;
            case R.id.rlFloor:
                // Picking a floor only updates the label and fId; the page changes on the next
                // search.
                new AlertDialog.Builder(this)
                        .setItems(floorList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvFloor.setText(floorList[which]);
                                fId = buildingFloors.get(which).getId();
                            }
                        }).create().show();
                break;
            case R.id.rlSys:
                new AlertDialog.Builder(this)
                        .setItems(systemList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvSys.setText(systemList[which]);
                                // Index 0 of systemList is the no-filter entry, so real systems
                                // are shifted by one: which = 2 picks deviceSystems.get(1).
                                // Changing the system clears cId, since the earlier category may
                                // not belong to the new system.
                                sId = (which == 0) ? null:deviceSystems.get(which - 1).getId();
                                cId = null;
                                if(which == 0){
                                    // Restores the full category lists as fresh array copies and
                                    // shows their first entry as the label.
                                    currentCategoryNames = Arrays.copyOf(allCategoryList,allCategoryList.length);
                                    currentCategoryIds = Arrays.copyOf(allCategoryIds,allCategoryIds.length);
                                    tvType.setText(currentCategoryNames[0]);
                                }else{
                                    // The categories for the chosen system are read from the local
                                    // database by systemId.
                                    List<DeviceSystemCategoryDBBean> deviceSystemCategoryDBBeans = LitePal.where("systemId = ?", deviceSystems.get(which - 1).getId())
                                            .find(DeviceSystemCategoryDBBean.class);
                                    // If the query returns null, the previous category arrays stay
                                    // in place and their first entry is shown.
                                    if(deviceSystemCategoryDBBeans != null){
                                        // The arrays are one longer than the query result because
                                        // slot 0 holds a placeholder label with id -1. With two
                                        // rows, the names become {placeholder, a, b} and the ids
                                        // become {-1, idA, idB}.
                                        currentCategoryNames = new String[deviceSystemCategoryDBBeans.size() + 1];
                                        currentCategoryNames[0] = "按类型";
                                        currentCategoryIds = new int[deviceSystemCategoryDBBeans.size() + 1];
                                        currentCategoryIds[0] = -1;
                                        for(int i = 0; i < deviceSystemCategoryDBBeans.size(); i++){
                                            currentCategoryNames[i + 1] = deviceSystemCategoryDBBeans.get(i).getDeviceName();
                                            currentCategoryIds[i + 1] = deviceSystemCategoryDBBeans.get(i).getCategoryId();
                                        }
                                    }
                                    tvType.setText(currentCategoryNames[0]);
                                }
                            }
                        }).create().show();
                break;
            case R.id.rlType:
                new AlertDialog.Builder(this)
                        .setItems(currentCategoryNames, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvType.setText(currentCategoryNames[which]);
                                // Slot 0 clears the category filter; any other slot sends its id
                                // as text. For example, ids {-1, 7, 9} with which = 2 give cId
                                // "9".
                                cId = (which == 0) ? null : String.valueOf(currentCategoryIds[which]);
                            }
                        }).create().show();
                break;
        }
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity itself. The null check covers the case where
        // no page was built.
        if(mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The web view resumes before the activity's own onResume.
        if(mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down only after the activity's own onDestroy has run.
        super.onDestroy();
        if(mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onDestroy();
    }
}
