/*
 * Shows device counts per status in a bar chart above a paged device list that can be filtered by
 * floor, system, category and status. initView finds the views and builds the chart and adapter.
 * initAction attaches the click handlers, so it relies on initView having run first. initData
 * requests the status counts, calls loadFloorData, loadSystemData and loadCategoryData, then loads
 * the first device page. Each filter dialog and paging button updates the shared filter fields and
 * page, then calls loadingDevices, whose success handler refreshes the list and, through
 * initPageView, the count and paging controls.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.DevicesRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.db.DeviceSystemCategoryDBBean;
import com.evlazo.ifcy.entity.resp.DevicePageResp;
import com.evlazo.ifcy.entity.resp.DeviceStatisticResp;
import com.evlazo.ifcy.entity.statistic.MyDeviceXAxisFormatter;
import com.evlazo.ifcy.utils.BeanUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

/**
 * One onClick handles the four filter rows and the three paging buttons, switching on the view id.
 */
public class DeviceStatisticsActivity extends IFCYActivity implements View.OnClickListener {

    private LinearLayout llFloor, llSystem, llCategory, llStatus;

    private TextView tvDeviceCount, tvTotalPage, tvCurrentPage;

    private TextView tvFloor, tvSystem, tvCategory, tvStatus;

    /**
     * Rebuilt from scratch on each successful statistics response, one entry per item in the
     * response.
     */
    private List<BarEntry> barEntries;

    private BarChart bcDeclare;

    private EditText etPageNum;

    private Button btnPrePage, btnNextPage, btnGoPage;

    private RecyclerView rvDevices;

    private DevicesRVAdapter devicesSortRVAdapter;

    private LinearLayout llPageView;

    /**
     * The index order matters: onClick maps positions 1 to 4 to the status codes RUNNING, FAULT,
     * SHIELD and DEFECT, and position 0, the header label, clears the filter.
     */
    private String[] deviceStatus = {"按状态", "正常", "故障", "屏蔽", "损坏"};

    private TextView tvTitle;

    /**
     * The filters sent to devicesByCondition; null means that filter is not applied.
     */
    private String floorId, sysId, categoryId, status;

    private String floorName, systemName, categoryName;

    /**
     * page is the value sent in the request and is always set equal to currentPage before a load.
     * totalPage, nextPage and prePage are only recomputed by initPageView when the result spans
     * more than one page.
     */
    private int page = 1, pageSize = 10, totalCount, totalPage, nextPage, prePage;

    private int currentPage = 1;

    /**
     * Replaced by each page response and handed to the adapter, so a row position indexes this
     * list directly.
     */
    private List<DevicePageResp.DeviceListResp> deviceInfos;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {

        llFloor.setOnClickListener(this);
        llSystem.setOnClickListener(this);
        llCategory.setOnClickListener(this);
        llStatus.setOnClickListener(this);
        btnPrePage.setOnClickListener(this);
        btnNextPage.setOnClickListener(this);
        btnGoPage.setOnClickListener(this);

        // position is the row index in the current page, which matches deviceInfos because the
        // adapter was given that same list in loadingDevices.
        devicesSortRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(DeviceStatisticsActivity.this, DeviceDetailActivity2.class);
                intent.putExtra("deviceCode", deviceInfos.get(position).getCode());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

        loadDeviceStatistic();

        loadFloorData();

        loadSystemData();

        loadCategoryData();

        loadingDevices();
    }

    /**
     * Fetches per-status counts and draws them as one bar data set; an empty or null list, or an
     * error, leaves the chart as it was.
     */
    private void loadDeviceStatistic() {

        IFCYApiHelper.getIFCYApi()
                .deviceStatistics()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<DeviceStatisticResp>>() {

                    @Override
                    protected void onSuccess(List<DeviceStatisticResp> deviceStatisticInfos) {
                        if (!BeanUtil.isListEmpty(deviceStatisticInfos)) {
                            int i;
                            barEntries = new ArrayList<>();
                            for (DeviceStatisticResp deviceStatisticInfo : deviceStatisticInfos) {
                                // Each status name picks a fixed x slot, which
                                // MyDeviceXAxisFormatter turns into a label. For example, {name
                                // FAULT, count 7} becomes BarEntry(1, 7). An unrecognised name
                                // stays at -1 and is still added.
                                i = -1;
                                if ("RUNNING".equals(deviceStatisticInfo.getName())) {
                                    i = 0;
                                } else if ("FAULT".equals(deviceStatisticInfo.getName())) {
                                    i = 1;
                                } else if ("SHIELD".equals(deviceStatisticInfo.getName())) {
                                    i = 2;
                                } else if ("DEFECT".equals(deviceStatisticInfo.getName())) {
                                    i = 3;
                                }
                                barEntries.add(new BarEntry(
                                        i,
                                        deviceStatisticInfo.getCount()));
                            }

                            BarDataSet barDataSet = new BarDataSet(barEntries, "设备统计");
                            // MPAndroidChart applies these colors by entry index and cycles
                            // through them, so each bar's color follows its position in the
                            // response list rather than its x slot.
                            barDataSet.setColors(getColors());
                            barDataSet.setDrawValues(false);

                            List<IBarDataSet> barDataSets = new ArrayList<>();
                            barDataSets.add(barDataSet);

                            BarData barData = new BarData(barDataSets);

                            // 整个bar的宽度为X轴内的范围
                            bcDeclare.setFitBars(true);
                            bcDeclare.setData(barData);
                            bcDeclare.invalidate();
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    /**
     * Four colors, one per status slot: green, red, dark gray, yellow.
     */
    private int[] getColors() {

        int[] ret = new int[4];
        ret[0] = Color.GREEN; // 绿
        ret[1] = Color.RED; // 红
        ret[2] = Color.DKGRAY; // 灰
        ret[3] = Color.YELLOW; // 黄

        return ret;
    }

    /**
     * Requests one page using the current page, pageSize and the four filter fields. Unlike the
     * statistics call, it passes loadingDialog to the scheduler transformer. Errors are ignored,
     * so the previous list and paging state remain.
     */
    private void loadingDevices() {

        IFCYApiHelper.getIFCYApi()
                .devicesByCondition(page, pageSize, floorId, sysId, categoryId, status)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new DataObserver<DevicePageResp>() {

                    @Override
                    protected void onSuccess(DevicePageResp devicePageResp) {
                        if (devicePageResp != null) {
                            totalCount = devicePageResp.getTotal();
                            deviceInfos = devicePageResp.getContent();
                            // Replaces the adapter's data with the new page; the empty view set in
                            // initView is shown when the page has no rows.
                            devicesSortRVAdapter.setNewInstance(deviceInfos);

                            initPageView();
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    /**
     * Updates the total, the page count and the prev/next state from totalCount and currentPage.
     * Example: totalCount 25, pageSize 10 gives 25 % 10 = 5, so totalPage = 2 + 1 = 3.
     */
    private void initPageView() {

        tvDeviceCount.setText(String.valueOf(totalCount));

        // A single page or none needs no paging bar, so it is hidden and totalPage keeps whatever
        // it last held.
        if (totalCount <= pageSize) {
            llPageView.setVisibility(View.GONE);
        } else {
            llPageView.setVisibility(View.VISIBLE);

            if (totalCount % pageSize == 0) {
                totalPage = totalCount / pageSize;
            } else {
                totalPage = (totalCount / pageSize) + 1;
            }

            tvTotalPage.setText("/" + totalPage + "页");
            tvCurrentPage.setText(String.valueOf(currentPage));
            // Clears the jump field after each load so an old entry is not reused.
            etPageNum.setText("");

            // Both buttons are re-enabled first and then disabled only at a bound. With
            // currentPage 1 and totalPage 3, prePage becomes 0 and is clamped to 1 with Prev
            // disabled, while nextPage is 2.
            nextPage = currentPage + 1;
            prePage = currentPage - 1;
            btnPrePage.setEnabled(true);
            btnPrePage.setClickable(true);
            btnNextPage.setEnabled(true);
            btnNextPage.setClickable(true);

            if (prePage < 1) {
                prePage = 1;
                btnPrePage.setEnabled(false);
                btnPrePage.setClickable(false);
            }

            if (nextPage > totalPage) {
                nextPage = totalPage;
                btnNextPage.setEnabled(false);
                btnNextPage.setClickable(false);
            }
        }
    }

    /**
     * Sets up the chart's look once, before any data arrives; loadDeviceStatistic later only
     * supplies data and redraws.
     */
    private void initBarChart() {

        bcDeclare = findViewById(R.id.bcDeclare);
        Description description = bcDeclare.getDescription();
        description.setEnabled(false);

        bcDeclare.setPinchZoom(false);
        bcDeclare.setDrawBarShadow(false);
        bcDeclare.setDrawGridBackground(false);

        XAxis xAxis = bcDeclare.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Turns the x slots 0 to 3 chosen in loadDeviceStatistic into axis labels.
        xAxis.setValueFormatter(new MyDeviceXAxisFormatter());
        xAxis.setDrawGridLines(false);

        YAxis yl = bcDeclare.getAxisLeft();
        yl.setDrawGridLines(true);
        // Pins the value axis at zero so counts are drawn from a zero baseline.
        yl.setAxisMinimum(0f);

        YAxis yr = bcDeclare.getAxisRight();
        yr.setEnabled(false);

        // The bars grow in over one second.
        bcDeclare.animateY(1000);

        Legend l = bcDeclare.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
    }

    @Override
    protected void initView() {

        initBack();

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("设备统计");

        initBarChart();

        llFloor = findViewById(R.id.llSearchByFloor);
        llSystem = findViewById(R.id.llSearchBySystem);
        llCategory = findViewById(R.id.llSearchByCategory);
        llStatus = findViewById(R.id.llSearchByStatus);

        tvFloor = findViewById(R.id.tvSearchByFloor);
        tvSystem = findViewById(R.id.tvSearchBySystem);
        tvCategory = findViewById(R.id.tvSearchByCategory);
        tvStatus = findViewById(R.id.tvSearchByStatus);

        tvDeviceCount = findViewById(R.id.tvDeviceCount);

        // deviceInfos starts as an empty list, so the adapter has a list before the first response
        // replaces it.
        rvDevices = findViewById(R.id.rvDevices);
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        deviceInfos = new ArrayList<>();
        devicesSortRVAdapter = new DevicesRVAdapter(R.layout.item_devices_sort_rv, deviceInfos);
        devicesSortRVAdapter.setEmptyView(smallEmptyView);
        rvDevices.setAdapter(devicesSortRVAdapter);

        llPageView = findViewById(R.id.llPageView);

        btnPrePage = findViewById(R.id.btnPrePage);
        btnNextPage = findViewById(R.id.btnNextPage);
        btnGoPage = findViewById(R.id.btnGoPage);

        etPageNum = findViewById(R.id.etPageNum);

        tvTotalPage = findViewById(R.id.tvTotalPage);
        tvCurrentPage = findViewById(R.id.tvCurrentPage);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_statistics);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearchByFloor:
                new AlertDialog.Builder(this)
                        .setItems(floorList, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                currentPage = 1;
                                page = currentPage;
                                // The floor dialog lists an "all" entry at 0 ahead of the floors,
                                // hence which - 1 to reach the matching element of buildingFloors.
                                floorId = which == 0 ? null : buildingFloors.get(which - 1).getId();
                                floorName = floorList[which];
                                tvFloor.setText(floorName);

                                // A new floor resets the system and category filters to their
                                // header entries, so every choice made before it is dropped.
                                sysId = null;
                                systemName = systemList[0];
                                tvSystem.setText(systemName);

                                // Restores the full category choices, giving currentCategoryNames
                                // and currentCategoryIds their own copies of the complete lists.
                                currentCategoryNames = Arrays.copyOf(allCategoryList, allCategoryList.length);
                                currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);

                                categoryId = null;
                                categoryName = currentCategoryNames[0];
                                tvCategory.setText(categoryName);

                                loadingDevices();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.llSearchBySystem:
                new AlertDialog.Builder(this)
                        .setItems(systemList, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                currentPage = 1;
                                page = currentPage;
                                // Same offset as the floor dialog: entry 0 clears the system
                                // filter, and which - 1 indexes deviceSystems.
                                sysId = which == 0 ? null : deviceSystems.get(which - 1).getId();
                                systemName = systemList[which];
                                tvSystem.setText(systemName);

                                if (which == 0) {
                                    currentCategoryNames = Arrays.copyOf(allCategoryList, allCategoryList.length);
                                    currentCategoryIds = Arrays.copyOf(allCategoryIds, allCategoryIds.length);
                                } else {
                                    // Reads the categories for the chosen system from the local
                                    // LitePal database rather than the server. If the query
                                    // returns null, the previous category arrays stay in place.
                                    List<DeviceSystemCategoryDBBean> systemCategoryInfos = LitePal.where("systemId = ?", deviceSystems.get(which - 1).getId()).find(DeviceSystemCategoryDBBean.class);
                                    if (systemCategoryInfos != null) {
                                        // Both arrays get one extra leading slot for the header
                                        // entry. For example, a system with 2 categories gives
                                        // names ["按类型", a, b] and ids [-1, idA, idB], keeping
                                        // names and ids aligned by index.
                                        currentCategoryNames = new String[systemCategoryInfos.size() + 1];
                                        currentCategoryNames[0] = "按类型";

                                        currentCategoryIds = new int[systemCategoryInfos.size() + 1];
                                        currentCategoryIds[0] = -1;

                                        for (int i = 0; i < systemCategoryInfos.size(); i++) {
                                            currentCategoryNames[i + 1] = systemCategoryInfos.get(i).getDeviceName();

                                            currentCategoryIds[i + 1] = systemCategoryInfos.get(i).getCategoryId();
                                        }
                                    }
                                }

                                // Choosing a system always clears the category filter, because the
                                // old category may not belong to the new system.
                                categoryId = null;
                                categoryName = currentCategoryNames[0];
                                tvCategory.setText(categoryName);

                                loadingDevices();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.llSearchByCategory:
                new AlertDialog.Builder(this)
                        .setItems(currentCategoryNames, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Every filter change restarts at page 1 so the request never asks
                                // for a page past the new result's end.
                                currentPage = 1;
                                page = currentPage;
                                // which 0 is the "all" entry, so it clears the category filter and
                                // sends no categoryId. Otherwise the value is read from
                                // currentCategoryIds at which.
                                categoryId = which == 0 ? null : String.valueOf(currentCategoryIds[which]);
                                categoryName = currentCategoryNames[which];
                                tvCategory.setText(categoryName);

                                loadingDevices();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.llSearchByStatus:
                new AlertDialog.Builder(this)
                        .setItems(deviceStatus, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                currentPage = 1;
                                page = currentPage;
                                // The label is set from the same array the dialog shows, so the
                                // visible text always matches the chosen entry.
                                tvStatus.setText(deviceStatus[which]);
                                switch (which) {
                                    case 0:
                                        status = null;
                                        break;
                                    case 1:
                                        status = "RUNNING";
                                        break;
                                    case 2:
                                        status = "FAULT";
                                        break;
                                    case 3:
                                        status = "SHIELD";
                                        break;
                                    case 4:
                                        status = "DEFECT";
                                        break;
                                }

                                loadingDevices();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.btnGoPage:

                // An empty entry only shows a prompt and does not load.
                String strPageNum = etPageNum.getText().toString().trim();
                if (TextUtils.isEmpty(strPageNum)) {
                    new AlertDialog.Builder(this).setMessage("请输入页码！")
                            .setPositiveButton("确定", null)
                            .create()
                            .show();
                } else {
                    // The text is parsed as an int, and text that is no int counts as -1. Only the
                    // range 1..totalPage is accepted, and anything outside it shows a prompt
                    // instead of loading.
                    int pageNum = strPageNum.matches("\\d{1,9}") ? Integer.parseInt(strPageNum) : -1;
                    if (pageNum < 1 || pageNum > totalPage) {
                        new AlertDialog.Builder(this)
                                .setMessage("请输入合理的页码！")
                                .setPositiveButton("确定", null)
                                .create()
                                .show();
                    } else {
                        currentPage = pageNum;
                        page = currentPage;
                        loadingDevices();
                    }
                }

                break;
            case R.id.btnNextPage:
                // nextPage was clamped to totalPage by initPageView, and the button is disabled on
                // the last page, so this moves forward at most to the last page.
                currentPage = nextPage;
                page = currentPage;
                loadingDevices();
                break;
            case R.id.btnPrePage:
                // prePage was clamped to 1 by initPageView, and the button is disabled on page 1,
                // so this moves back at most to the first page.
                currentPage = prePage;
                page = currentPage;
                loadingDevices();
                break;
            default:
                break;
        }
    }
}
