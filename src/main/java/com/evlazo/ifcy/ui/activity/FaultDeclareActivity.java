/*
 * Shows a paged list of devices narrowed by floor, system and category filters, lets the user tick
 * devices, and opens a declare screen with the ticked device codes and a chosen declaration type.
 * A filter pick or pull-to-refresh sets the filter fields, resets page to 1, sets isRefresh and
 * calls loadDevices. loadDevices reads those fields when it sends the request, and its reply
 * either replaces or extends the adapter's rows. The fields page, isRefresh and loads, together
 * with the refresh spinner's state, are shared by every load path. Each caller must set them
 * before it calls loadDevices. The spinner also blocks paging while a replacing load is still in
 * flight.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.FaultDeclareRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.db.DeviceSystemCategoryDBBean;
import com.evlazo.ifcy.entity.resp.DevicePageResp;
import com.evlazo.ifcy.ui.widget.MyLinearLayoutManager;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.IFCYUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

public class FaultDeclareActivity extends IFCYActivity implements View.OnClickListener {
    /**
     * The 1-based page that the next device load asks for. Every filter change and pull-to-refresh
     * set it back to 1, and only a successful reply to the latest load moves it on by one.
     */
    private int page = 1;
    /**
     * Rows asked for per page. With 23 matching devices, pages 1 to 3 bring 10, 10 and 3 rows.
     * Page 4 comes back empty, and only that empty reply ends paging.
     */
    private int pageSize = 10;
    private LinearLayout llDeclareByFloor;
    private TextView tvDeclareByFloor;
    private ImageView ivDeclareByFloor;
    private LinearLayout llDeclareBySys;
    private TextView tvDeclareBySys;
    private ImageView ivDeclareBySys;
    private LinearLayout llDeclareByType;
    private TextView tvDeclareByType;
    private ImageView ivDeclareByType;
    private TextView tvDeclareByAll;
    private SwipeRefreshLayout srfFaultDeclare;
    private RecyclerView rvFaultDevices;
    /**
     * The adapter is built on this list, but later replies reach the adapter through
     * setNewInstance or addData. The rest of the code reads rows back through
     * faultDeclareRVAdapter.getData().
     */
    private List<DevicePageResp.DeviceListResp> devicesList;
    private FaultDeclareRVAdapter faultDeclareRVAdapter;
    /**
     * Filter ids sent with each load. Null means no filter on that field, which is what picking
     * entry 0 of the matching dialog sets.
     */
    private String floorId;
    private String sysId;
    private String categoryId;
    /**
     * Labels of the chosen filter entries, shown on the three filter buttons.
     */
    private String floorName;
    private String systemName;
    private String categoryName;
    /**
     * When true, the next accepted reply replaces the list (first load, pull-to-refresh or a
     * filter change). When false, the reply is appended as the next page.
     */
    private boolean isRefresh;
    /**
     * Counts the device loads started. Only the latest load's reply is used, so a reply to an
     * earlier filter or page neither lands on the list nor moves the page on.
     */
    private int loads;
    private RadioGroup rgDeclare;
    private Button btnDeclare;
    /**
     * Declaration kind passed to the declare screen. It stays "FAULT" until a radio button in
     * rgDeclare changes it.
     */
    private String declareType = "FAULT";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_fault_declare);
    }

    @Override
    protected void initView() {
        initAppBar();
        llDeclareByFloor = findViewById(R.id.llDeclareByFloor);
        tvDeclareByFloor = findViewById(R.id.tvDeclareByFloor);
        ivDeclareByFloor = findViewById(R.id.ivDeclareByFloor);

        llDeclareBySys = findViewById(R.id.llDeclareBySys);
        tvDeclareBySys = findViewById(R.id.tvDeclareBySys);
        ivDeclareBySys = findViewById(R.id.ivDeclareBySys);

        llDeclareByType = findViewById(R.id.llDeclareByType);
        tvDeclareByType = findViewById(R.id.tvDeclareByType);
        ivDeclareByType = findViewById(R.id.ivDeclareByType);

        tvDeclareByAll = findViewById(R.id.tvDeclareByAll);
        srfFaultDeclare = findViewById(R.id.srfFaultDeclare);
        srfFaultDeclare.setColorSchemeResources(R.color.red);
        srfFaultDeclare.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvFaultDevices = findViewById(R.id.rvFaultDevices);
        devicesList = new ArrayList<>();
        rvFaultDevices.setLayoutManager(new MyLinearLayoutManager(this));
        faultDeclareRVAdapter = new FaultDeclareRVAdapter(R.layout.item_fault_declare_rv, devicesList);
        faultDeclareRVAdapter.setEmptyView(emptyView);
        faultDeclareRVAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Paging is on, but a first page too short to fill the screen does not by itself ask for
        // the next page.
        faultDeclareRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvFaultDevices.setAdapter(faultDeclareRVAdapter);
        rgDeclare = findViewById(R.id.rgDeclare);
        btnDeclare = findViewById(R.id.btnDeclare);
    }

    @Override
    protected void initData() {
        // Set before the first load so that its reply replaces the list. Turning the spinner on
        // also makes onLoadMore wait until this first page has answered.
        isRefresh = true;
        srfFaultDeclare.setRefreshing(true);
        loadFloorData();
        loadSystemData();
        loadCategoryData();
        loadDevices();
    }

    private void loadDevices() {
        // The callbacks compare this tag with loads. For example, a reply to a floor filter that
        // arrives after the user has already picked a system is dropped.
        final int load = ++loads;
        IFCYApiHelper.getIFCYApi().getDevicesByCondition(page, pageSize, floorId, sysId, categoryId, null, 0)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<DevicePageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        // A stale reply is ignored entirely, so it can neither stop the spinner of
                        // a newer load nor mark its footer failed.
                        if (load != loads) return;
                        if (srfFaultDeclare.isRefreshing()) {
                            srfFaultDeclare.setRefreshing(false);
                        }
                        // The page number is not advanced on failure, so the next load-more
                        // attempt asks for the same page again.
                        faultDeclareRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(DevicePageResp devicePageResp) {
                        if (load != loads) return;
                        if (srfFaultDeclare.isRefreshing()) {
                            srfFaultDeclare.setRefreshing(false);
                        }
                        // A non-empty page can bring rows that are not ticked, so select-all is
                        // switched off. Paging is ended only by an empty reply, never by a short
                        // one.
                        if (devicePageResp.getContent().size() > 0) {
                            tvDeclareByAll.setActivated(false);
                            faultDeclareRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            faultDeclareRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                        // The choice between replacing and appending is made from isRefresh as it
                        // stands when the reply arrives, not when the request was sent.
                        if (isRefresh) {
                            faultDeclareRVAdapter.setNewInstance(devicePageResp.getContent());
                        } else {
                            faultDeclareRVAdapter.addData(devicePageResp.getContent());
                        }
                        // Advanced after every accepted reply, including the final empty one.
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
        // The filter views, the select-all text and btnDeclare all go to onClick below, which
        // switches on the view id.
        llDeclareByFloor.setOnClickListener(this);
        llDeclareBySys.setOnClickListener(this);
        llDeclareByType.setOnClickListener(this);
        tvDeclareByAll.setOnClickListener(this);
        srfFaultDeclare.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh keeps the current filters and reloads from page 1, replacing the
                // list.
                isRefresh = true;
                page = 1;
                loadDevices();
            }
        });
        rgDeclare.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to the type code sent to the declare screen. An id not listed
                // leaves declareType as it was.
                switch (checkedId) {
                    case R.id.rbFault:
                        declareType = "FAULT";
                        break;
                    case R.id.rbMiss:
                        declareType = "LOST";
                        break;
                    case R.id.rbRepair:
                        declareType = "REPAIR";
                        break;
                    case R.id.rbMaintain:
                        declareType = "MAINTAIN";
                        break;
                    case R.id.rbChange:
                        declareType = "REPLACE";
                        break;
                }
            }
        });
        btnDeclare.setOnClickListener(this);
        // Taps on a row's checkbox come through the adapter's child-click listener.
        faultDeclareRVAdapter.addChildClickViewIds(R.id.cbItem);
        faultDeclareRVAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cbItem) {
                    CheckBox cbItem = (CheckBox) view;
                    DevicePageResp.DeviceListResp item = faultDeclareRVAdapter.getItem(position);
                    // The row's flag follows the checkbox, and declareDevice later counts these
                    // flags.
                    item.setDeclare(cbItem.isChecked());
                    // Ticking a box turns select-all on only when every loaded row is now ticked.
                    // With 10 rows and 9 ticked it stays off until the tenth is ticked. Unticking
                    // any box turns it off.
                    if (cbItem.isChecked()) {
                        boolean isAll = true;
                        for (DevicePageResp.DeviceListResp resp : faultDeclareRVAdapter.getData()) {
                            if (!resp.isDeclare()) {
                                isAll = false;
                                break;
                            }
                        }
                        tvDeclareByAll.setActivated(isAll);
                    } else {
                        tvDeclareByAll.setActivated(false);
                    }
                }
            }
        });
        faultDeclareRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srfFaultDeclare.isRefreshing()) return;
                // The reply to this request is appended after the rows already shown.
                isRefresh = false;
                loadDevices();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDeclareByFloor:
                // In the floor dialog, entry 0 is the no-filter choice, so buildingFloors is read
                // one index lower. Picking entry 3 uses buildingFloors.get(2).
                new AlertDialog.Builder(this)
                        .setItems(floorList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                page = 1;
                                floorId = which == 0 ? null : buildingFloors.get(which - 1).getId();
                                floorName = floorList[which];
                                tvDeclareByFloor.setText(floorName);
                                // White text, a white arrow and the activated state mark a filter
                                // in use. Black text, a black arrow and the normal state mark a
                                // cleared filter.
                                if (which == 0) {
                                    tvDeclareByFloor.setTextColor(Color.BLACK);
                                    ivDeclareByFloor.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                    llDeclareByFloor.setActivated(false);
                                } else {
                                    tvDeclareByFloor.setTextColor(Color.WHITE);
                                    ivDeclareByFloor.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                                    llDeclareByFloor.setActivated(true);
                                }
                                // A new floor clears the system and category filters and restores
                                // the full category list, so a category picked under another
                                // system is not kept.
                                sysId = null;
                                systemName = systemList[0];
                                tvDeclareBySys.setText(systemName);
                                tvDeclareBySys.setTextColor(Color.BLACK);
                                ivDeclareBySys.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                llDeclareBySys.setActivated(false);
                                currentCategoryNames = Arrays.copyOf(allCategoryList, allCategoryList.length);
                                currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
                                categoryId = null;
                                categoryName = currentCategoryNames[0];
                                tvDeclareByType.setText(categoryName);
                                tvDeclareByType.setTextColor(Color.BLACK);
                                ivDeclareByType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                llDeclareByType.setActivated(false);
                                // Starts a replacing load from page 1 with the spinner showing,
                                // which also holds back paging until the load answers.
                                isRefresh = true;
                                if (!srfFaultDeclare.isRefreshing()) {
                                    srfFaultDeclare.setRefreshing(true);
                                }
                                loadDevices();
                            }
                        }).create().show();
                break;
            case R.id.llDeclareBySys:
                // The system dialog uses the same offset as the floor dialog: entry 0 means no
                // filter and deviceSystems is read at which minus 1. Picking a system also narrows
                // what the category dialog offers.
                new AlertDialog.Builder(this)
                        .setItems(systemList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                page = 1;
                                sysId = which == 0 ? null : deviceSystems.get(which - 1).getId();
                                systemName = systemList[which];
                                tvDeclareBySys.setText(systemName);
                                if (which == 0) {
                                    tvDeclareBySys.setTextColor(Color.BLACK);
                                    ivDeclareBySys.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                    llDeclareBySys.setActivated(false);
                                    // With no system chosen, the category dialog offers every
                                    // category again, as copies of the full lists.
                                    currentCategoryNames = Arrays.copyOf(allCategoryList, allCategoryList.length);
                                    currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
                                } else {
                                    tvDeclareBySys.setTextColor(Color.WHITE);
                                    ivDeclareBySys.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                                    llDeclareBySys.setActivated(true);
                                    // Reads the categories stored locally for the chosen system.
                                    List<DeviceSystemCategoryDBBean> dsCategories = LitePal
                                            .where("systemId = ?", deviceSystems.get(which - 1).getId())
                                            .find(DeviceSystemCategoryDBBean.class);
                                    if (dsCategories != null) {
                                        // Both arrays are one longer than the query result, with
                                        // the placeholder at index 0 and id -1, so names and ids
                                        // share indexes. Two categories give names [placeholder,
                                        // first, second] and ids [-1, firstId, secondId].
                                        currentCategoryNames = new String[dsCategories.size() + 1];
                                        currentCategoryNames[0] = "按类型";
                                        currentCategoryIds = new int[dsCategories.size() + 1];
                                        currentCategoryIds[0] = -1;
                                        for (int i = 0; i < dsCategories.size(); i++) {
                                            currentCategoryNames[i + 1] = dsCategories.get(i).getDeviceName();
                                            currentCategoryIds[i + 1] = dsCategories.get(i).getCategoryId();
                                        }
                                    }
                                }
                                // Any system change clears the category filter, because the
                                // earlier category may not belong to the new system's list.
                                categoryId = null;
                                categoryName = currentCategoryNames[0];
                                tvDeclareByType.setText(categoryName);
                                tvDeclareByType.setTextColor(Color.BLACK);
                                ivDeclareByType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                llDeclareByType.setActivated(false);
                                isRefresh = true;
                                if (!srfFaultDeclare.isRefreshing()) {
                                    srfFaultDeclare.setRefreshing(true);
                                }
                                loadDevices();
                            }
                        }).create().show();
                break;
            case R.id.llDeclareByType:
                // The dialog lists whatever currentCategoryNames holds when the button is pressed,
                // so it follows the last floor or system choice.
                new AlertDialog.Builder(this)
                        .setItems(currentCategoryNames, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                page = 1;
                                // ids are aligned with names, index 0 being the placeholder entry
                                categoryId = which == 0 ? null : String.valueOf(currentCategoryIds[which]);
                                categoryName = currentCategoryNames[which];
                                tvDeclareByType.setText(categoryName);
                                // Same styling rule as the other filters: entry 0 clears the
                                // filter and any other entry marks it active.
                                if (which == 0) {
                                    tvDeclareByType.setTextColor(Color.BLACK);
                                    ivDeclareByType.setImageResource(R.drawable.ic_baseline_black_arrow_drop_down_24);
                                    llDeclareByType.setActivated(false);
                                } else {
                                    tvDeclareByType.setTextColor(Color.WHITE);
                                    ivDeclareByType.setImageResource(R.drawable.ic_baseline_write_arrow_drop_down_24);
                                    llDeclareByType.setActivated(true);
                                }
                                isRefresh = true;
                                if (!srfFaultDeclare.isRefreshing()) {
                                    srfFaultDeclare.setRefreshing(true);
                                }
                                loadDevices();
                            }
                        }).create().show();
                break;
            case R.id.tvDeclareByAll:
                // Flips select-all and copies the new state to every loaded row.
                // notifyDataSetChanged then redraws all rows, since any checkbox may have changed.
                tvDeclareByAll.setActivated(!tvDeclareByAll.isActivated());
                for (DevicePageResp.DeviceListResp resp : faultDeclareRVAdapter.getData()) {
                    resp.setDeclare(tvDeclareByAll.isActivated());
                }
                faultDeclareRVAdapter.notifyDataSetChanged();
                break;
            case R.id.btnDeclare:
                // Declaring goes ahead only when IFCYUtil.isOnDuty() is true. Otherwise the
                // on-duty prompt is shown and nothing is sent.
                if (IFCYUtil.isOnDuty()) {
                    declareDevice();
                } else {
                    showPleaseOnDutyDialog();
                }
                break;

        }
    }

    /**
     * Counts the ticked rows across all loaded pages and picks the next step by that count. None
     * shows a prompt, one opens the single-device screen, and two or more open the multi-device
     * screen. Each screen gets declareType.
     */
    private void declareDevice() {
        List<DevicePageResp.DeviceListResp> data = faultDeclareRVAdapter.getData();
        if (!BeanUtil.isListEmpty(data)) {
            // Each ticked code is followed by a ';'. Codes A1 and B2 give "A1;B2;".
            String selectedDevices = "";
            int selectedCount = 0;
            for (DevicePageResp.DeviceListResp resp : faultDeclareRVAdapter.getData()) {
                if (resp.isDeclare()) {
                    selectedCount++;
                    selectedDevices += resp.getCode() + ";";
                }
            }
            if (selectedCount == 0) {
                new AlertDialog.Builder(this).setMessage("请选择要申报的设备！")
                        .setPositiveButton("确定", null).create().show();
            } else if (selectedCount == 1) {
                Intent intent = new Intent(this, SingleDeviceDeclareActivity.class);
                // The trailing ';' is cut, so a single code A1 is sent as "A1".
                intent.putExtra("deviceCode", selectedDevices.substring(0, selectedDevices.length() - 1));
                intent.putExtra("declareType", declareType);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MultiDeviceDeclareActivity.class);
                // The multi-device screen gets the joined string with its trailing ';' kept, for
                // example "A1;B2;".
                intent.putExtra("deviceCodes", selectedDevices);
                intent.putExtra("declareType", declareType);
                startActivity(intent);
            }
        } else {
            // Reached when no rows are loaded at all, for instance after an empty first page, so
            // the user sees a no-devices message instead.
            new AlertDialog.Builder(this).setMessage("当前无设备！")
                    .setPositiveButton("确定", null).create().show();
        }
    }
}
