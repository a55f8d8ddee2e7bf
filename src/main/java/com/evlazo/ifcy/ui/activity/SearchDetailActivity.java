/*
 * Shows the devices whose names match the "deviceName" extra as a paged list with pull-to-refresh.
 * initData starts the first load as a refresh, a swipe starts again from page 1, and load-more
 * appends the next page. isRefresh decides whether a reply replaces the list or is added to it.
 * The loads counter ties each reply to the load that sent it. Tapping a row opens
 * DeviceDetailActivity2 with that device's code.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.DevicesSearchDetailRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.DeviceSummaryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备搜索详情
 */
public class SearchDetailActivity extends IFCYActivity {
    private String deviceName;

    private SwipeRefreshLayout srlDeviceSort;
    private RecyclerView rvDevices;
    /**
     * The reply reads this when it arrives, not when its request was sent. Every load sets it just
     * before calling loadDevices, and only the latest load's reply is used, so the value read
     * always belongs to that load.
     */
    private boolean isRefresh;
    /**
     * Counts the search loads started. Only the latest load's reply is used, so a reply to an
     * earlier refresh or page neither lands on the list nor moves the page on.
     */
    private int loads;

    private List<DeviceSummaryInfo> devices;

    private DevicesSearchDetailRVAdapter devicesSearchDetailRVAdapter;

    /**
     * One-based number of the next page. A refresh puts it back to 1, and every successful reply
     * moves it on by one.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        //下拉刷新
        srlDeviceSort.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // The refresh asks for page 1. Its reply replaces the list and moves page to 2, so
                // the next load-more continues from there.
                page = 1;
                loadDevices();
            }
        });
        devicesSearchDetailRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srlDeviceSort.isRefreshing()) return;
                isRefresh = false;
                loadDevices();
            }
        });

        //点击条目进入设备详情
        devicesSearchDetailRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(SearchDetailActivity.this, DeviceDetailActivity2.class);
                intent.putExtra("deviceCode", devicesSearchDetailRVAdapter.getData().get(position).getDeviceCode());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        isRefresh = true;
        // Shows the spinner for the first load. This makes the load-more guard wait for this load,
        // and it lets the reply handler turn the spinner off.
        srlDeviceSort.setRefreshing(true);
        loadDevices();
    }

    //加载设备搜索详情
    private void loadDevices() {
        // Example: if load 2 for a page is still pending when a refresh starts load 3, the reply
        // to load 2 finds 2 != 3 and is dropped.
        final int load = ++loads;
        IFCYApiHelper.getIFCYApi()
                .getDevicesByDeviceName(page,
                        pageSize,
                        deviceName)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<DeviceSummaryInfo>>() {
                    @Override
                    protected void onError(String errorMessage) {
                        if (load != loads) return;
                        // The spinner is turned off after either outcome, which also frees the
                        // load-more guard.
                        if (srlDeviceSort.isRefreshing()) {
                            srlDeviceSort.setRefreshing(false);
                        }
                        // page does not move, so a retry asks for the same page.
                        devicesSearchDetailRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(List<DeviceSummaryInfo> data) {
                        if (load != loads) return;
                        if (srlDeviceSort.isRefreshing()) {
                            srlDeviceSort.setRefreshing(false);
                        }
                        // An empty page ends load-more. Any page with at least one row, full or
                        // not, lets one more request follow.
                        if (data.size() > 0) {
                            devicesSearchDetailRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            devicesSearchDetailRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                        // A refresh replaces every row with page 1. A page load appends to the
                        // rows already shown.
                        if(isRefresh) {
                            devicesSearchDetailRVAdapter.setNewInstance(data);
                        } else {
                            devicesSearchDetailRVAdapter.addData(data);
                        }

                        page ++;
                    }
                });
    }

    @Override
    protected void initView() {
        initAppBar();
        srlDeviceSort = findViewById(R.id.srlDeviceSort);
        //刷新箭头颜色
        srlDeviceSort.setColorSchemeResources(R.color.red);
        //箭头背景色
        srlDeviceSort.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);

        //设备
        rvDevices = findViewById(R.id.rvDevices);
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        devices = new ArrayList<>();
        // This empty list is the adapter's starting data until the first reply arrives.
        devicesSearchDetailRVAdapter = new DevicesSearchDetailRVAdapter(R.layout.item_devices_sort_rv, devices);
        devicesSearchDetailRVAdapter.setEmptyView(emptyView);
        devicesSearchDetailRVAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // A first page too short to fill the screen does not set off a load-more by itself.
        devicesSearchDetailRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvDevices.setAdapter(devicesSearchDetailRVAdapter);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search_detail);
        // The name is read here, before initData sends the first search with it.
        deviceName = getIntent().getStringExtra("deviceName");
    }
}
