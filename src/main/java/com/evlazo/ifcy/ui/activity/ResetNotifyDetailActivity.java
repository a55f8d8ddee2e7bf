/*
 * Shows a paged list of the devices tied to one reset notice, whose id arrives in the launching
 * intent's "noticeId" extra. setContentView reads that id, initView builds the list and its
 * adapter with load-more turned on, and initData asks for the first page. After that, the
 * load-more listener asks for each later page. Every successful reply appends its rows and moves
 * the page counter on, and an empty reply marks the end of the list. Tapping a row opens
 * DeviceDetailActivity2 with that row's code.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.ResetDevicesNotifyDetailRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.ResetDeviceNotifyResp;

import java.util.ArrayList;
import java.util.List;

public class ResetNotifyDetailActivity extends IFCYActivity {
    /**
     * Read in setContentView. When it is null or empty, loadingResetNotifies sends no request, so
     * the list never fills and load-more never finishes.
     */
    private String noticeId;

    private RecyclerView rvResetDevices;

    private List<ResetDeviceNotifyResp> resetDeviceNotifyResps;

    private ResetDevicesNotifyDetailRVAdapter resetDevicesNotifyDetailRVAdapter;

    /**
     * One-based number of the next page to ask for. It rises only after a successful reply, so
     * after a failure the next load-more asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        // initAction uses the adapter created in initView, so initView has to run before it. Each
        // load-more asks for the page currently held in page.
        resetDevicesNotifyDetailRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadingResetNotifies();
            }
        });

        //点击条目进入设备详情
        resetDevicesNotifyDetailRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(ResetNotifyDetailActivity.this, DeviceDetailActivity2.class);
                // position indexes the adapter's own data list, the one the rows are drawn from,
                // so the code sent as "deviceCode" is the code of the tapped row.
                intent.putExtra("deviceCode", resetDevicesNotifyDetailRVAdapter.getData().get(position).getCode());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // First request, sent while page is still 1.
        loadingResetNotifies();
    }

    //加载数据
    private void loadingResetNotifies() {
        if (!TextUtils.isEmpty(noticeId )){
            IFCYApiHelper.getIFCYApi()
                    .getResetNotifyDetail(noticeId,page,pageSize)
                    .compose(Transformer.switchSchedulers(loadingDialog))
                    .subscribe(new DataObserver<List<ResetDeviceNotifyResp>>() {
                        @Override
                        protected void onError(String errorMessage) {
                            // page is left as it is, so a retry of the failed load-more asks for
                            // the same rows.
                            resetDevicesNotifyDetailRVAdapter.getLoadMoreModule().loadMoreFail();
                        }

                        @Override
                        protected void onSuccess(List<ResetDeviceNotifyResp> data) {
                            // With pageSize 10, a reply of 10 rows or of 4 rows calls
                            // loadMoreComplete, and the next scroll to the bottom asks for the
                            // following page. A reply of 0 rows calls loadMoreEnd and stops
                            // further loads.
                            if (data.size() > 0) {
                                resetDevicesNotifyDetailRVAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                            else {
                                resetDevicesNotifyDetailRVAdapter.getLoadMoreModule().loadMoreEnd();
                            }
                            // Rows are only ever appended. This screen has no path that clears or
                            // replaces the list.
                            resetDevicesNotifyDetailRVAdapter.addData(data);
                            page++;
                        }
                    });
        }
    }

    @Override
    protected void initView() {
        initBack();

        rvResetDevices = findViewById(R.id.rvResetDevices);
        rvResetDevices.setLayoutManager(new LinearLayoutManager(this));
        // This empty list becomes the adapter's backing data, and each later reply is added to it.
        resetDeviceNotifyResps = new ArrayList<>();
        resetDevicesNotifyDetailRVAdapter = new ResetDevicesNotifyDetailRVAdapter(R.layout.item_devices_sort_rv, resetDeviceNotifyResps);
        // emptyView comes from the base activity and stands in for the list while it has no rows.
        resetDevicesNotifyDetailRVAdapter.setEmptyView(emptyView);
        resetDevicesNotifyDetailRVAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // A first page too short to fill the screen does not set off a load-more by itself.
        resetDevicesNotifyDetailRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvResetDevices.setAdapter(resetDevicesNotifyDetailRVAdapter);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_reset_notify_detail);
        // The notice id has to be set here, before initData sends the first request.
        noticeId = getIntent().getStringExtra("noticeId");
    }
}
