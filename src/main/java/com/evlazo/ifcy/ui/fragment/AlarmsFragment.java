/*
 * Shows a paged list of fire alarm records with a side drawer that filters by floor, system,
 * device category and a date range. The floor, system and category choices come from
 * APPConstant.buildingFloors or local LitePal tables when those hold data, and otherwise from the
 * API, whose replies are kept for the next time. Drawer rows write pending filter fields, and
 * Apply copies them into the applied fields and reloads from page 1, while pull-to-refresh and
 * load-more reuse the applied ones. Every alarm load is numbered, so only the newest reply moves
 * the list, the spinner and the page counter. Choosing a system narrows the category choices
 * through the system-category table.
 */
package com.evlazo.ifcy.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.AlarmsHistoryRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.db.DeviceCategoryDBBean;
import com.evlazo.ifcy.entity.db.DeviceSystemCategoryDBBean;
import com.evlazo.ifcy.entity.db.DeviceSystemDBBean;
import com.evlazo.ifcy.entity.resp.BuildingFloor;
import com.evlazo.ifcy.entity.resp.DeviceCategory;
import com.evlazo.ifcy.entity.resp.DeviceSystem;
import com.evlazo.ifcy.entity.resp.FireAlarmPageResp;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.DateUtil;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

/**
 * Acts as the one click listener for the filter icon, the five drawer rows and both drawer
 * buttons, and onClick dispatches on the view id.
 */
public class AlarmsFragment extends IFCYFragment implements View.OnClickListener {
    private static final String TAG = "IFCY";
    private RecyclerView rvAlarms;
    private LinearLayout llFloor, llSys, llType, llFrom, llTo;
    private TextView tvFloor, tvSys, tvType, tvFrom, tvTo;
    private ImageView ivFilter, ivFloor, ivSys, ivType, ivFrom, ivTo;
    private DrawerLayout drawerLayout;
    private NavigationView nvPage;
    private SwipeRefreshLayout srlAlarms;
    private AlarmsHistoryRVAdapter alarmsHistoryRVAdapter;
    private List<FireAlarmPageResp.FireAlarmListResp> alarms;
    private Button btnReset, btnApply;
    private List<DeviceSystem> deviceSystems;
    private List<BuildingFloor> buildingFloors;
    private List<DeviceCategory> deviceCategorys;
    /**
     * Next page to request, counted from 1; it advances only when the newest load succeeds, and
     * refresh and Apply set it back to 1.
     */
    private int page = 1;
    /**
     * Rows asked for per request; a reply with fewer rows still lets load-more continue until an
     * empty page arrives.
     */
    private int pageSize = 10;
    /**
     * Chooses what the next successful reply does: true replaces the whole list, false appends to
     * it.
     */
    private boolean isRefresh;
    /**
     * Counts the alarm loads started. Only the latest load's reply is used, so a reply to an
     * earlier filter or page neither lands on the list nor moves the page on.
     */
    private int loads;
    /**
     * Pending filters written by the drawer dialogs, where null means that condition is not
     * filtered; the two times hold the date text shown in the row.
     */
    private String startTime, endTime, floorId, systemId, categoryId;
    // The filters of the list shown. Only Apply copies the drawer's values here, so a load-more or
    // a refresh never asks with a row that was changed but not applied.
    private String appliedStartTime, appliedEndTime, appliedFloorId, appliedSystemId, appliedCategoryId;
    /**
     * Display arrays for the choice dialogs with a placeholder label at index 0, so a dialog index
     * maps to list entry index minus one; for example, 3 systems give a length of 4, and index 2
     * means deviceSystems.get(1).
     */
    private String[] systemList, categoryList, currentCategoryNames;
    private String[] floorList;
    /**
     * allCategoryIds runs parallel to categoryList with -1 in slot 0; the current pair is a copy
     * that the system dialog may narrow, and it is what the type dialog offers.
     */
    private int[] allCategoryIds, currentCategoryIds;
    protected View emptyView;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_alarms, container, false);
        initAppBar();
        drawerLayout = view.findViewById(R.id.drawerLayout);
        // The inherited rbSwitchBuilding view set up by initAppBar is hidden on this page.
        rbSwitchBuilding.setVisibility(View.GONE);
        ivFilter = view.findViewById(R.id.ivFilter);
        ivFilter.setVisibility(View.VISIBLE);
        srlAlarms = view.findViewById(R.id.srlAlarms);
        // 设置下拉进度的主题颜色
        srlAlarms.setColorSchemeResources(R.color.red);
        srlAlarms.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvAlarms = view.findViewById(R.id.rvAlarms);
        alarms = new ArrayList<>();
        alarmsHistoryRVAdapter = new AlarmsHistoryRVAdapter(R.layout.item_alarms_history_rv, alarms);
        // The empty view is inflated without a parent and handed to the adapter, which shows it
        // while the list has no rows.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        alarmsHistoryRVAdapter.setEmptyView(emptyView);
        // Load-more fires by itself when the last row scrolls into view, but not while the first
        // page does not fill the screen.
        alarmsHistoryRVAdapter.getLoadMoreModule().setAutoLoadMore(true);
        alarmsHistoryRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvAlarms.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAlarms.setAdapter(alarmsHistoryRVAdapter);
        nvPage = view.findViewById(R.id.nvPage);
        // The filter rows and buttons live inside the navigation view that serves as the drawer,
        // so they are looked up from nvPage.
        llFloor = nvPage.findViewById(R.id.llFloor);
        llSys = nvPage.findViewById(R.id.llSys);
        llType = nvPage.findViewById(R.id.llType);
        llFrom = nvPage.findViewById(R.id.llFrom);
        llTo = nvPage.findViewById(R.id.llTo);
        tvFloor = nvPage.findViewById(R.id.tvFloor);
        tvSys = nvPage.findViewById(R.id.tvSys);
        tvType = nvPage.findViewById(R.id.tvType);
        tvFrom = nvPage.findViewById(R.id.tvFrom);
        tvTo = nvPage.findViewById(R.id.tvTo);
        ivFloor = nvPage.findViewById(R.id.ivFloor);
        ivSys = nvPage.findViewById(R.id.ivSys);
        ivType = nvPage.findViewById(R.id.ivType);
        ivFrom = nvPage.findViewById(R.id.ivFrom);
        ivTo = nvPage.findViewById(R.id.ivTo);
        btnReset = nvPage.findViewById(R.id.btnReSet);
        btnApply = nvPage.findViewById(R.id.btnApply);
    }

    @Override
    protected void initData() {
        // The three choice loads may finish asynchronously; each dialog uses whatever array exists
        // when its row is tapped.
        loadFloorData();
        loadSystemData();
        loadCategoryData();
        // Brings every activated drawer row back to its placeholder state before the first load.
        initDrawLayout();
        // The first load is marked as a refresh so its reply replaces the list, and the spinner it
        // shows also holds back load-more until the reply arrives.
        isRefresh = true;
        srlAlarms.setRefreshing(true);
        loadFireAlarms();
    }

    /**
     * Resets only rows marked activated, restoring their placeholder label, black text and arrow
     * and clearing their pending value. It leaves the applied fields alone, so the list keeps its
     * filters until Apply is pressed.
     */
    private void initDrawLayout() {
        if (llFloor.isActivated()) {
            tvFloor.setText("按楼层");
            tvFloor.setTextColor(Color.BLACK);
            ivFloor.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
            llFloor.setActivated(false);
            floorId = null;
        }
        if (llSys.isActivated()) {
            tvSys.setText("按系统");
            tvSys.setTextColor(Color.BLACK);
            ivSys.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
            llSys.setActivated(false);
            systemId = null;
        }
        if (llType.isActivated()) {
            tvType.setText("按类型");
            tvType.setTextColor(Color.BLACK);
            ivType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
            llType.setActivated(false);
            categoryId = null;
        }
        if (llFrom.isActivated()) {
            tvFrom.setText("报警时间起");
            tvFrom.setTextColor(Color.BLACK);
            ivFrom.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
            llFrom.setActivated(false);
            startTime = null;
        }
        if (llTo.isActivated()) {
            tvTo.setText("报警时间止");
            tvTo.setTextColor(Color.BLACK);
            ivTo.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
            llTo.setActivated(false);
            endTime = null;
        }
    }

    /**
     * Cache first: when the LitePal system table has rows, deviceSystems and systemList are built
     * from it and the method returns without a request. Otherwise the list is fetched and each
     * system is saved as a row for later. Ids are ints in the table and strings in DeviceSystem.
     */
    protected void loadSystemData() {
        List<DeviceSystemDBBean> dbBeans = LitePal.findAll(DeviceSystemDBBean.class);
        if (!BeanUtil.isListEmpty(dbBeans)){
            deviceSystems = new ArrayList<>();
            systemList = new String[dbBeans.size()+1] ;
            systemList[0] = "按系统";
            for (int i = 0 ;i < dbBeans.size();i++) {
                DeviceSystem deviceSystem = new DeviceSystem();
                DeviceSystemDBBean dbBean = dbBeans.get(i);
                deviceSystem.setName(dbBean.getSystemName());
                deviceSystem.setId(String.valueOf(dbBean.getSystemId()));
                deviceSystems.add(deviceSystem);
                systemList[i+1] = dbBean.getSystemName();
            }
            return ;
        }
        IFCYApiHelper.getIFCYApi().getDeviceSystemList().compose(Transformer.switchSchedulers(null)).subscribe(new DataObserver<List<DeviceSystem>>() {
            @Override
            protected void onSuccess(List<DeviceSystem> data) {
                // An empty or missing reply leaves deviceSystems and systemList as they were.
                if (!BeanUtil.isListEmpty(data)) {
                    deviceSystems = data;
                    systemList = new String[deviceSystems.size()+1] ;
                    systemList[0] = "按系统";
                    for (int i = 0 ;i < deviceSystems.size();i++) {
                        DeviceSystem deviceSystem = deviceSystems.get(i);
                        systemList[i+1] = deviceSystem.getName();
                        // Each system is saved with its id parsed to an int, which is the form the
                        // cache branch reads back with String.valueOf.
                        DeviceSystemDBBean dbBean = new DeviceSystemDBBean();
                        dbBean.setSystemName(deviceSystem.getName());
                        dbBean.setSystemId(Integer.parseInt(deviceSystem.getId()));
                        dbBean.save();
                    }
                }
            }

            @Override
            protected void onError(String msg) {
            }
        });
    }

    /**
     * Works like loadSystemData but also fills allCategoryIds in parallel with the names and
     * starts the current pair as copies of the full lists. The cache branch reads only the
     * category table; the system-category rows that the system dialog queries come from the
     * network branch.
     */
    protected void loadCategoryData() {
        List<DeviceCategoryDBBean> dbBeans = LitePal.findAll(DeviceCategoryDBBean.class);
        if (!BeanUtil.isListEmpty(dbBeans)){
            deviceCategorys = new ArrayList<>();
            categoryList = new String[dbBeans.size()+1] ;
            categoryList[0] = "按类型";
            allCategoryIds = new int[dbBeans.size()+1];
            allCategoryIds[0] = -1;
            for (int i = 0 ;i < dbBeans.size();i++) {
                DeviceCategoryDBBean dbBean = dbBeans.get(i);
                DeviceCategory deviceCategory = new DeviceCategory();
                deviceCategory.setId(String.valueOf(dbBean.getCategoryId()));
                deviceCategory.setName(dbBean.getDeviceName());
                deviceCategory.setSystemIds(dbBean.getSystemIds());
                deviceCategorys.add(deviceCategory);
                categoryList[i+1] = dbBean.getDeviceName();
                allCategoryIds[i+1] = dbBean.getCategoryId();
            }
            // Copies, not the same arrays, so narrowing by system never overwrites the full lists.
            currentCategoryNames = Arrays.copyOf(categoryList, categoryList.length);
            currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
            return ;
        }
        IFCYApiHelper.getIFCYApi().getDeviceCategoryList().compose(Transformer.switchSchedulers(null)).subscribe(new DataObserver<List<DeviceCategory>>() {
            @Override
            protected void onSuccess(List<DeviceCategory> data) {
                if (!BeanUtil.isListEmpty(data)) {
                    deviceCategorys = data;
                    categoryList = new String[deviceCategorys.size()+1] ;
                    categoryList[0] = "按类型";
                    allCategoryIds = new int[deviceCategorys.size()+1];
                    allCategoryIds[0] = -1;
                    for (int i = 0 ;i < deviceCategorys.size();i++) {
                        DeviceCategory deviceCategory = deviceCategorys.get(i);
                        categoryList[i+1] = deviceCategory.getName();
                        allCategoryIds[i+1] = Integer.parseInt(deviceCategory.getId());
                        DeviceCategoryDBBean dbBean = new DeviceCategoryDBBean();
                        dbBean.setCategoryId(Integer.parseInt(deviceCategory.getId()));
                        dbBean.setDeviceName(deviceCategory.getName());
                        dbBean.setSystemIds(deviceCategory.getSystemIds());
                        dbBean.save();
                        // A category's systemIds field is a semicolon-separated list, and one link
                        // row is saved per system id; for example, category 12 with "3;7" gives
                        // the rows (3, 12) and (7, 12).
                        if (!TextUtils.isEmpty(deviceCategory.getSystemIds())) {
                            String[] systemIds = deviceCategory.getSystemIds().split(";");
                            for (String systemId : systemIds) {
                                DeviceSystemCategoryDBBean categoryDBBean = new DeviceSystemCategoryDBBean();
                                categoryDBBean.setSystemId(Integer.parseInt(systemId));
                                categoryDBBean.setCategoryId(Integer.parseInt(deviceCategory.getId()));
                                categoryDBBean.setDeviceName(deviceCategory.getName());
                                categoryDBBean.save();
                            }
                        }
                    }
                    currentCategoryNames = Arrays.copyOf(categoryList, categoryList.length);
                    currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
                }
            }

            @Override
            protected void onError(String msg) {
            }
        });
    }

    /**
     * Floors come from the shared in-memory APPConstant.buildingFloors rather than a database
     * table, with each entry copied into a new BuildingFloor for this fragment.
     */
    protected void loadFloorData() {
        if (!BeanUtil.isListEmpty(APPConstant.buildingFloors)){
            buildingFloors = new ArrayList<>();
            floorList = new String[APPConstant.buildingFloors.size()+1] ;
            floorList[0] = "按楼层";
            for (int i = 0 ;i<APPConstant.buildingFloors.size();i++) {
                BuildingFloor buildingFloor = new BuildingFloor();
                buildingFloor.setId(APPConstant.buildingFloors.get(i).getId());
                buildingFloor.setName(APPConstant.buildingFloors.get(i).getName());
                buildingFloors.add(buildingFloor);
                floorList[i+1] = APPConstant.buildingFloors.get(i).getName();
            }
            return;
        }
        IFCYApiHelper.getIFCYApi().getBuildFloorList().compose(Transformer.switchSchedulers(null)).subscribe(new DataObserver<List<BuildingFloor>>() {
            @Override
            protected void onSuccess(List<BuildingFloor> data) {
                if (!BeanUtil.isListEmpty(data)) {
                    // The fetched list becomes buildingFloors, while copies are appended to
                    // APPConstant.buildingFloors so that the next call takes the first branch.
                    buildingFloors = data;
                    floorList = new String[buildingFloors.size()+1] ;
                    floorList[0] = "按楼层";
                    for (int i = 0 ;i<buildingFloors.size();i++) {
                        BuildingFloor buildingFloor = new BuildingFloor();
                        buildingFloor.setId(buildingFloors.get(i).getId());
                        buildingFloor.setName(buildingFloors.get(i).getName());
                        APPConstant.buildingFloors.add(buildingFloor);
                        floorList[i+1] = buildingFloors.get(i).getName();
                    }
                }
            }

            @Override
            protected void onError(String msg) {
            }
        });
    }

    /**
     * The page, the page size and every filter last applied go into one request. A null filter
     * leaves that condition out. The dates are the "年月日" strings built by the date dialogs, and
     * they are converted by DateUtil.changeLong for the start and changeLongEnd for the end.
     */
    private void loadFireAlarms() {
        // The number is taken before the request is sent, so any load started later makes this
        // reply stale.
        final int load = ++loads;
        IFCYApiHelper.getIFCYApi().fireAlarmsByCondition(page, pageSize, appliedFloorId, appliedSystemId, DateUtil.changeLong(appliedStartTime), DateUtil.changeLongEnd(appliedEndTime), appliedCategoryId)
                .compose(Transformer.switchSchedulers(null)).subscribe(new DataObserver<FireAlarmPageResp>() {

            @Override
            protected void onError(String msg) {
                if (load != loads) return;
                // The spinner is stopped only when it is showing, which covers a refresh, Apply
                // and the first load.
                if (srlAlarms.isRefreshing()) {
                    srlAlarms.setRefreshing(false);
                }
                // Marks the load-more footer as failed so the user can tap it to try the same page
                // again.
                alarmsHistoryRVAdapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            protected void onSuccess(FireAlarmPageResp fireAlarmPageResp) {
                if (load != loads) return;
                if (srlAlarms.isRefreshing()) {
                    srlAlarms.setRefreshing(false);
                }
                // A non-empty page keeps load-more open and an empty one ends it; for example,
                // with 10 per page and 23 alarms, pages 1 to 3 bring 10, 10 and 3 rows, and page 4
                // comes back empty and ends paging.
                if (fireAlarmPageResp.getContent().size() > 0) {
                    alarmsHistoryRVAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    alarmsHistoryRVAdapter.getLoadMoreModule().loadMoreEnd();
                }
                // A refresh reply replaces the adapter's data, while a load-more reply is appended
                // below the rows already shown.
                if (isRefresh) {
                    alarmsHistoryRVAdapter.setNewInstance(fireAlarmPageResp.getContent());
                } else {
                    alarmsHistoryRVAdapter.addData(fireAlarmPageResp.getContent());
                }
                // Advanced only here, after a reply is used; a refresh of page 1 leaves page at 2,
                // ready for the next load-more.
                page++;
            }
        });

    }

    @Override
    protected void initAction() {
        // Every drawer row, both buttons and the filter icon go through onClick.
        llFloor.setOnClickListener(this);
        llSys.setOnClickListener(this);
        llType.setOnClickListener(this);
        llFrom.setOnClickListener(this);
        llTo.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        srlAlarms.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // A refresh starts again from page 1 and keeps the applied filters. Load-more
                // below leaves page as the last success set it.
                page = 1;
                loadFireAlarms();
            }
        });

        alarmsHistoryRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srlAlarms.isRefreshing()) return;
                isRefresh = false;
                loadFireAlarms();
            }
        });

        alarmsHistoryRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            }
        });

        // Registers the expand toggle inside each row as a child click view, which is what makes
        // onItemChildClick fire for it.
        alarmsHistoryRVAdapter.addChildClickViewIds(R.id.llOpenOrClose);
        alarmsHistoryRVAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.llOpenOrClose) {
                    // Flips the record's expand flag, and the full redraw makes the adapter bind
                    // the row again with its new state.
                    alarmsHistoryRVAdapter.getItem(position).setExpand(!alarmsHistoryRVAdapter.getItem(position).isExpand());
                    alarmsHistoryRVAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivFilter:
                // Opens the filter drawer; its rows still show the pending values from the last
                // time it was used.
                drawerLayout.openDrawer(nvPage);
                break;
            case R.id.btnApply:
                drawerLayout.closeDrawer(nvPage);
                page = 1;
                isRefresh = true;
                // The pending values stay as they are, so the drawer keeps showing them after
                // Apply.
                appliedFloorId = floorId;
                appliedSystemId = systemId;
                appliedCategoryId = categoryId;
                appliedStartTime = startTime;
                appliedEndTime = endTime;
                // The spinner shows, as on a refresh, so no page of the old list is asked for
                // before the applied list answers.
                srlAlarms.setRefreshing(true);
                loadFireAlarms();
                break;
            case R.id.btnReSet:
                // Clears only the pending values; the shown list keeps the applied filters until
                // Apply is pressed again.
                initDrawLayout();
                break;
            case R.id.llFloor:
                AlertDialog.Builder builderFloor = new AlertDialog.Builder(getActivity());
                // Tapping an entry sets the floor row; index 0 is the placeholder and turns the
                // floor filter off.
                builderFloor.setItems(floorList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvFloor.setText(floorList[which]);
                        // An activated row shows white text and a white arrow, and it is the
                        // activated flag that initDrawLayout checks.
                        if (which == 0) {
                            tvFloor.setTextColor(Color.BLACK);
                            ivFloor.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                            llFloor.setActivated(false);
                        } else {
                            tvFloor.setTextColor(Color.WHITE);
                            ivFloor.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                            llFloor.setActivated(true);
                        }

                        // Any floor choice, the placeholder included, also resets the system and
                        // category rows and clears their pending ids.
                        tvSys.setText("按系统");
                        tvSys.setTextColor(Color.BLACK);
                        ivSys.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                        llSys.setActivated(false);

                        // The full category list is restored here too, because clearing the system
                        // also removes any narrowing it applied. It is null while no category
                        // load has succeeded.
                        if (categoryList != null) {
                            currentCategoryNames = Arrays.copyOf(categoryList, categoryList.length);
                            currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
                        }

                        tvType.setText("按类型");
                        tvType.setTextColor(Color.BLACK);
                        ivType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                        llType.setActivated(false);

                        // The dialog index is shifted by one past the placeholder; for example,
                        // choosing index 1 takes buildingFloors.get(0).
                        floorId = which == 0 ? null : buildingFloors.get(which - 1).getId();
                        systemId = null;
                        categoryId = null;
                    }
                });
                builderFloor.create().show();
                break;
            case R.id.llSys:
                AlertDialog.Builder builderSys = new AlertDialog.Builder(getActivity());
                // Picking a system may narrow the categories that the type dialog offers next.
                builderSys.setItems(systemList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvSys.setText(systemList[which]);
                        if (which == 0) {
                            tvSys.setTextColor(Color.BLACK);
                            ivSys.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                            llSys.setActivated(false);

                            // Choosing "all systems" restores the full category list. It is a
                            // copy, so a later narrowing never overwrites categoryList or
                            // allCategoryIds, which stay null while no category load has
                            // succeeded.
                            if (categoryList != null) {
                                currentCategoryNames = Arrays.copyOf(categoryList, categoryList.length);
                                currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
                            }
                        } else {
                            tvSys.setTextColor(Color.WHITE);
                            ivSys.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                            llSys.setActivated(true);

                            // Reads the saved system-category link rows for the chosen system; for
                            // example, system 3 linked to categories 12 and 15 gives names of
                            // placeholder, 12's name and 15's name, with ids -1, 12 and 15. With
                            // no matching rows, only the placeholder remains.
                            List<DeviceSystemCategoryDBBean> dbBeans=LitePal.where("systemId = ?", deviceSystems.get(which-1).getId()).find(DeviceSystemCategoryDBBean.class);
                            if (dbBeans!=null){
                                currentCategoryNames = new String[dbBeans.size()+1];
                                currentCategoryNames[0] = "按类型";
                                currentCategoryIds = new int[dbBeans.size()+1];
                                currentCategoryIds[0] = -1;
                                for (int i=0;i<dbBeans.size();i++){
                                    currentCategoryNames[i+1] = dbBeans.get(i).getDeviceName();
                                    currentCategoryIds[i+1] = dbBeans.get(i).getCategoryId();
                                }
                            }
                        }

                        // The category row is cleared on every system choice, so categoryId never
                        // points into a list other than the one the type dialog now shows.
                        tvType.setText("按类型");
                        tvType.setTextColor(Color.BLACK);
                        ivType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                        llType.setActivated(false);

                        // Same shift as for floors: index which maps to deviceSystems.get(which -
                        // 1).
                        systemId = which == 0 ? null : deviceSystems.get(which - 1).getId();
                        categoryId = null;
                    }
                });
                builderSys.create().show();
                break;
            case R.id.llType:
                AlertDialog.Builder builderType = new AlertDialog.Builder(getActivity());
                // Offers the current, possibly narrowed category names rather than the full list.
                builderType.setItems(currentCategoryNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvType.setText(currentCategoryNames[which]);
                        if (which == 0) {
                            tvType.setTextColor(Color.BLACK);
                            ivType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                            llType.setActivated(false);
                        } else {
                            tvType.setTextColor(Color.WHITE);
                            ivType.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                            llType.setActivated(true);
                        }

                        // names and ids share the same index, slot 0 being the "all" placeholder
                        categoryId = which == 0 ? null : String.valueOf(currentCategoryIds[which]);
                    }
                });
                builderType.create().show();
                break;
            case R.id.llFrom:
                // The date dialog inflates a fresh picker layout each time, with the calendar view
                // hidden so that only the spinner fields show.
                LinearLayout timeFrom = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog, null);
                DatePicker datePickerFrom = timeFrom.findViewById(R.id.date_picker);
                datePickerFrom.setCalendarViewShown(false);
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(timeFrom)
                        .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                int year = datePickerFrom.getYear();
                                // DatePicker months run from 0 to 11, so 1 is added; picking March
                                // gives getMonth() of 2 and the text 3 followed by the month
                                // character.
                                int month = datePickerFrom.getMonth() + 1;
                                int day = datePickerFrom.getDayOfMonth();
                                startTime = year + "年" + month + "月" + day + "日";
                                tvFrom.setText(startTime);
                                tvFrom.setTextColor(Color.WHITE);
                                ivFrom.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                                llFrom.setActivated(true);
                            }
                        })
                        .setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                            // Cancel does more than close the dialog: it clears the start date and
                            // puts the row back to its placeholder.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                tvFrom.setText("报警时间起");
                                tvFrom.setTextColor(Color.BLACK);
                                ivFrom.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                llFrom.setActivated(false);
                                startTime = null;
                            }
                        })
                        .create();
                dialog.show();
                // The dialog buttons are only available once the dialog has been shown, so their
                // colors are set after show().
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(Color.RED);
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(Color.RED);
                break;
            case R.id.llTo:
                // Mirrors the start-date row for the end date, which loadFireAlarms converts with
                // changeLongEnd instead of changeLong.
                LinearLayout timeTo = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog, null);
                DatePicker datePickerTo = timeTo.findViewById(R.id.date_picker);
                datePickerTo.setCalendarViewShown(false);
                final AlertDialog dialog1 = new AlertDialog.Builder(getActivity())
                        .setView(timeTo)
                        .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                int year = datePickerTo.getYear();
                                int month = datePickerTo.getMonth() + 1;
                                int day = datePickerTo.getDayOfMonth();
                                // Same text form as the start date, with the month already shifted
                                // from 0-based to 1-based.
                                endTime = year + "年" + month + "月" + day + "日";
                                tvTo.setText(endTime);
                                tvTo.setTextColor(Color.WHITE);
                                ivTo.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                                llTo.setActivated(true);
                            }
                        })
                        .setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                            // Cancel clears the pending end date and deactivates the row, just as
                            // it does for the start date.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                tvTo.setText("报警时间止");
                                tvTo.setTextColor(Color.BLACK);
                                ivTo.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                llTo.setActivated(false);
                                endTime = null;
                            }
                        })
                        .create();
                dialog1.show();
                // Colored after show(), for the same reason as the start-date dialog's buttons.
                Button positiveButton1 = dialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton1.setTextColor(Color.RED);
                Button negativeButton1 = dialog1.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton1.setTextColor(Color.RED);
                break;
        }
    }
}
