/*
 * Lets the user pick devices to follow. It pages devices from the server, filtered by floor,
 * system and category, shows them with check boxes, and sends the checked device ids in one
 * request. initData fetches the filter choices and the first page; swipe refresh and each filter
 * pick reset page to 1 and replace the list, while load-more appends the next page. The fields
 * page, isRefresh and loads are shared by every load path, and loadDevices reads the filter ids
 * when it is called, so they must be set before the call. Picking a floor clears the system and
 * category filters, picking a system rebuilds the category choices, and a successful submit
 * returns RESULT_OK and finishes.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.FocusDevicesRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.db.DeviceSystemCategoryDBBean;
import com.evlazo.ifcy.entity.resp.DevicePageResp;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.IFCYUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Overrides the IFCYActivity hooks. initAction and initData use the views and adapter created in
 * initView, so initView must run before them. The filter arrays floorList, systemList,
 * allCategoryList, allCategoryIds and their id sources are used here but declared outside this
 * class.
 */
public class AddFocusDeviceActivity extends IFCYActivity {

    private LinearLayout llSearchByFloor;
    private LinearLayout llSearchBySys;
    private LinearLayout llSearchByType;
    /**筛选的楼层*/
    private TextView tvFloor;
    private TextView tvSys;
    private TextView tvType;
    private ImageView ivFloor;
    private ImageView ivSys;
    private ImageView ivType;

    /**
     * Filter ids sent with every device query, where null means no filter on that field;
     * categoryId holds the String form of an int taken from currentCategoryIds.
     */
    private String floorId;
    private String sysId;
    private String categoryId;
    /**
     * Labels shown on the three filter bars; each comes from index 0 of its choice list when that
     * filter is cleared.
     */
    private String floorName;
    private String systemName;
    private String categoryName;

    private TextView tvFocusAll;
    private Button btnFocus;
    private SwipeRefreshLayout srlFocusDevice;
    private RecyclerView rvDevices;

    /**
     * Next page to request, starting at 1. Every accepted reply moves it on by one, so after the
     * first page arrives it is 2 and load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Rows asked for per request.
     */
    private int pageSize = 10;

    /**
     * True when the next accepted reply should replace the rows instead of being appended; refresh
     * and filter picks set it, and load-more clears it.
     */
    private boolean isRefresh;
    /**
     * Counts the device loads started. Only the latest load's reply is used, so a reply to an
     * earlier filter or page neither lands on the list nor moves the page on.
     */
    private int loads;

    private FocusDevicesRVAdapter focusDevicesRVAdapter;
    /**
     * Backing list given to the adapter at creation; filter picks clear it before reloading.
     */
    private List<DevicePageResp.DeviceListResp> devicesList;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_focus_device);
    }

    @Override
    protected void initView() {
        initAppBar();

        llSearchByFloor = findViewById(R.id.llSearchByFloor);
        llSearchBySys = findViewById(R.id.llSearchBySys);
        llSearchByType = findViewById(R.id.llSearchByType);

        tvFloor = findViewById(R.id.tvFloor);
        tvSys = findViewById(R.id.tvSys);
        tvType = findViewById(R.id.tvType);

        ivFloor = findViewById(R.id.ivFloor);
        ivSys = findViewById(R.id.ivSys);
        ivType = findViewById(R.id.ivType);

        tvFocusAll = findViewById(R.id.tvFocusAll);
        btnFocus = findViewById(R.id.btnFocus);

        srlFocusDevice = findViewById(R.id.srlFocusDevice);
        srlFocusDevice.setColorSchemeResources(R.color.red);
        srlFocusDevice.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvDevices = findViewById(R.id.rvDevices);
        devicesList = new ArrayList<>();
        //设置布局管理者
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty over devicesList; emptyView shows while there are no rows.
        focusDevicesRVAdapter = new FocusDevicesRVAdapter(R.layout.item_fault_declare_rv, devicesList);
        focusDevicesRVAdapter.setEmptyView(emptyView);
        focusDevicesRVAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Load-more is on, but it does not fire when the first page does not fill the screen.
        focusDevicesRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvDevices.setAdapter(focusDevicesRVAdapter);
    }

    @Override
    protected void initSwitchBuildingPopup() {
        // The inherited building-switch button gets a new label here and opens
        // UnFocusDeviceActivity instead.
        rbSwitchBuilding = findViewById(R.id.rbSwitchBuilding);
        rbSwitchBuilding.setText("关注列表");

        rbSwitchBuilding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UnFocusDeviceActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // Set before the first load so the first page replaces the empty list and the spinner is
        // hidden when it answers.
        isRefresh = true;
        srlFocusDevice.setRefreshing(true);
        loadFloorData();
        loadSystemData();
        loadCategoryData();
        loadDevices();
    }

    private void loadDevices(){
        // Each call takes a new number. If a filter pick starts load 3 while load 2 is pending,
        // load 2's reply sees 2 != 3 and returns early, so it neither adds rows nor moves page
        // past what load 3 expects.
        final int load = ++loads;
        // Passes the current page and the three filter ids; the trailing null and 0 are always the
        // same.
        IFCYApiHelper.getIFCYApi().getDevicesByCondition(page, pageSize, floorId, sysId, categoryId, null, 0)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<DevicePageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        if (load != loads) return;
                        // Hides the spinner only when it is showing; loadMoreFail leaves the
                        // load-more footer ready for a retry.
                        if (srlFocusDevice.isRefreshing()) srlFocusDevice.setRefreshing(false);
                        focusDevicesRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(DevicePageResp devicePageResp) {
                        if (load != loads) return;
                        if (srlFocusDevice.isRefreshing()) srlFocusDevice.setRefreshing(false);
                        // A non-empty page leaves load-more open; an empty one ends it, so
                        // scrolling to the bottom asks for nothing further.
                        if (devicePageResp.getContent().size() > 0) {
                            tvFocusAll.setActivated(false);//防止列表中不全是被选项，但之前已全选的情况
                            focusDevicesRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else focusDevicesRVAdapter.getLoadMoreModule().loadMoreEnd();

                        // Refresh and filter loads swap in the new rows; load-more appends them.
                        // page moves on in both cases, so after a refresh the next request is page
                        // 2.
                        if (isRefresh) focusDevicesRVAdapter.setNewInstance(devicePageResp.getContent());
                        else focusDevicesRVAdapter.addData(devicePageResp.getContent());
                        page++;
                    }
                });
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {

        srlFocusDevice.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts again from page 1 and replaces the rows; the loads counter drops any
                // load-more reply still in flight.
                isRefresh = true;
                page = 1;
                loadDevices();
            }
        });

        focusDevicesRVAdapter.addChildClickViewIds(R.id.cbItem);
        focusDevicesRVAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Copies the box state into the row item. Checking a box rescans every loaded row,
                // so with three rows of which two are checked, checking the third turns the
                // select-all indicator on. Unchecking can only turn it off, so no scan is needed.
                if (view.getId() == R.id.cbItem) {
                    CheckBox cb = (CheckBox) view;
                    DevicePageResp.DeviceListResp deviceListResp = focusDevicesRVAdapter.getItem(position);
                    deviceListResp.setFocus(cb.isChecked());
                    if (cb.isChecked()) {//判断全选状态
                        boolean isFocusAll = true;
                        for (DevicePageResp.DeviceListResp item : focusDevicesRVAdapter.getData()) {
                            if (!item.isFocus()) {
                                isFocusAll = false;
                                break;
                            }
                        }
                        tvFocusAll.setActivated(isFocusAll);
                    } else tvFocusAll.setActivated(false);
                }
            }
        });

        focusDevicesRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srlFocusDevice.isRefreshing()) return;
                // The reply is appended, and it uses the page already advanced by the previous
                // reply.
                isRefresh = false;
                loadDevices();
            }
        });

        llSearchByFloor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AddFocusDeviceActivity.this)
                        .setItems(floorList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                page = 1;
                                // Index 0 is the no-filter entry, and the other entries sit one
                                // place after their floor in buildingFloors, so which = 2 takes
                                // the id of buildingFloors.get(1).
                                floorId = which == 0 ? null : buildingFloors.get(which - 1).getId();
                                floorName = floorList[which];
                                tvFloor.setText(floorName);
                                if (which == 0) {
                                    tvFloor.setTextColor(Color.BLACK);
                                    ivFloor.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                    llSearchByFloor.setActivated(false);
                                } else {
                                    tvFloor.setTextColor(Color.WHITE);
                                    ivFloor.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                                    llSearchByFloor.setActivated(true);
                                }

                                // The system and category filters are cleared whenever the floor
                                // changes, and both bars go back to their unselected look.
                                sysId = null;
                                systemName = systemList[0];
                                tvSys.setText(systemName);
                                tvSys.setTextColor(Color.BLACK);
                                ivSys.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                llSearchBySys.setActivated(false);

                                // Restores the full category choices as fresh copies, so
                                // currentCategoryNames and currentCategoryIds are separate array
                                // objects from allCategoryList and allCategoryIds.
                                currentCategoryNames = Arrays.copyOf(allCategoryList, allCategoryList.length);
                                currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
                                categoryId = null;
                                categoryName = currentCategoryNames[0];
                                tvType.setText(categoryName);
                                tvType.setTextColor(Color.BLACK);
                                ivType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                llSearchByType.setActivated(false);

                                // Same reload sequence as a swipe refresh: show the spinner if it
                                // is not already showing, drop the old rows and load page 1.
                                isRefresh = true;
                                if (!srlFocusDevice.isRefreshing()) srlFocusDevice.setRefreshing(true);
                                devicesList.clear();
                                loadDevices();
                            }
                        }).create().show();
            }
        });

        llSearchBySys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AddFocusDeviceActivity.this)
                        .setItems(systemList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                page = 1;
                                // Same one-place offset as the floor list: which - 1 indexes
                                // deviceSystems.
                                sysId = which == 0 ? null : deviceSystems.get(which - 1).getId();
                                systemName = systemList[which];
                                tvSys.setText(systemName);
                                if (which == 0) {
                                    tvSys.setTextColor(Color.BLACK);
                                    ivSys.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                    llSearchBySys.setActivated(false);
                                    currentCategoryNames = Arrays.copyOf(allCategoryList, allCategoryList.length);
                                    currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
                                } else {
                                    tvSys.setTextColor(Color.WHITE);
                                    ivSys.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                                    llSearchBySys.setActivated(true);
                                    // Reads the chosen system's categories from the local LitePal
                                    // table and builds arrays one longer than the result, with
                                    // slot 0 as the no-filter entry and id -1. For example, two
                                    // categories give arrays of length 3. If the result is null,
                                    // the previous choices stay in place.
                                    List<DeviceSystemCategoryDBBean> allCategoryBySys = LitePal.where("systemId = ?", deviceSystems.get(which - 1).getId())
                                            .find(DeviceSystemCategoryDBBean.class);
                                    if (allCategoryBySys != null) {
                                        currentCategoryNames = new String[allCategoryBySys.size() + 1];
                                        currentCategoryNames[0] = "按类型";
                                        currentCategoryIds = new int[allCategoryBySys.size() + 1];
                                        currentCategoryIds[0] = -1;
                                        for (int i = 0; i < allCategoryBySys.size(); i++) {
                                            currentCategoryNames[i + 1] = allCategoryBySys.get(i).getDeviceName();
                                            currentCategoryIds[i + 1] = allCategoryBySys.get(i).getCategoryId();
                                        }
                                    }
                                }

                                // The category filter is always cleared when the system changes,
                                // because the old category may not be among the new choices.
                                categoryId = null;
                                categoryName = currentCategoryNames[0];
                                tvType.setText(categoryName);
                                tvType.setTextColor(Color.BLACK);
                                ivType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                llSearchByType.setActivated(false);

                                isRefresh = true;
                                if (!srlFocusDevice.isRefreshing()) srlFocusDevice.setRefreshing(true);
                                devicesList.clear();
                                loadDevices();
                            }
                        }).create().show();
            }
        });

        llSearchByType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AddFocusDeviceActivity.this)
                        .setItems(currentCategoryNames, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                page = 1;
                                // 类型 id 与名称下标对齐，下标 0 为“按类型”
                                categoryId = which == 0 ? null : String.valueOf(currentCategoryIds[which]);
                                categoryName = currentCategoryNames[which];
                                tvType.setText(categoryName);
                                if (which == 0) {
                                    tvType.setTextColor(Color.BLACK);
                                    ivType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                    llSearchByType.setActivated(false);
                                } else {
                                    tvType.setTextColor(Color.WHITE);
                                    ivType.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                                    llSearchByType.setActivated(true);
                                }

                                isRefresh = true;
                                if (!srlFocusDevice.isRefreshing()) srlFocusDevice.setRefreshing(true);
                                devicesList.clear();
                                loadDevices();
                            }
                        }).create().show();
            }
        });

        tvFocusAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the indicator and applies it to every row loaded so far; rows from pages
                // not yet loaded are not affected. notifyDataSetChanged redraws the boxes.
                tvFocusAll.setActivated(!tvFocusAll.isActivated());
                for (DevicePageResp.DeviceListResp deviceListResp : focusDevicesRVAdapter.getData()) {
                    deviceListResp.setFocus(tvFocusAll.isActivated());
                }
                focusDevicesRVAdapter.notifyDataSetChanged();
            }
        });

        btnFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is only allowed while on duty; otherwise the user is prompted
                // instead.
                if (IFCYUtil.isOnDuty()) focusDevice();
                else showPleaseOnDutyDialog();
            }
        });

    }

    /**
     * 关注设备
     */
    private void focusDevice(){
        // Uses the adapter's current rows, so only devices on pages already loaded can be sent.
        List<DevicePageResp.DeviceListResp> listResps = focusDevicesRVAdapter.getData();
        if (BeanUtil.isListEmpty(listResps)) {
            new AlertDialog.Builder(AddFocusDeviceActivity.this).setMessage("当前无设备！")
                    .setPositiveButton("确定", null)
                    .create().show();
        } else {
            String deviceIds = "";
            // Joins the checked ids with a trailing ";" after each one, so ids 5 and 9 give
            // "5;9;".
            for (int i = 0; i < listResps.size(); i++) if (listResps.get(i).isFocus()) {
                deviceIds += listResps.get(i).getDevice_id() + ";";
            }
            // An empty string means no row is checked, so nothing is sent.
            if (TextUtils.isEmpty(deviceIds)) {
                new AlertDialog.Builder(AddFocusDeviceActivity.this).setMessage("请选择要关注的设备")
                        .setPositiveButton("确定", null)
                        .create().show();
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("deviceIds", deviceIds);
            IFCYApiHelper.getIFCYApi().addMyFocusDevices(map)
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new CommonObserver<String>() {
                        @Override
                        protected void onError(String errorMsg) {
                            // On failure the screen stays open with the checks kept, so the user
                            // can submit again.
                            Toast.makeText(AddFocusDeviceActivity.this, "添加关注设备失败！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onSuccess(String s) {
                            // Reports RESULT_OK to the caller before closing this screen.
                            Intent intent = new Intent(AddFocusDeviceActivity.this, MainActivity.class);
                            setResult(RESULT_OK, intent);
                            finishCurrentActivity();
                        }
                    });
        }
    }

}
