/*
 * Lists the devices attached to one block notice page by page, and opens a device's detail screen
 * when a row is tapped. loadingBlockNotifies fetches the page named by page and pageSize for the
 * notice id read in setContentView, appends the result to the adapter and then advances page.
 * initData triggers the first load, and the adapter's load-more callback triggers every later one.
 * initView must create the adapter before initAction registers listeners on it.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.BlockDevicesNotifyDetailRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.BlockDeviceNotifyResp;

import java.util.ArrayList;
import java.util.List;

public class BlockNotifyDetailActivity extends IFCYActivity
{
    private RecyclerView rvBlockDevices;
    /**
     * Only the starting backing list for the adapter; later pages are appended through addData.
     */
    private List<BlockDeviceNotifyResp> blockDeviceResps;
    private BlockDevicesNotifyDetailRVAdapter blockDevicesNotifyDetailRVAdapter;
    //拉黑id
    private String noticeId;
    //确定
    private Button btnBack;
    @Override
    protected void ivBackPress()
    {
        finishCurrentActivity();
    }

    @Override
    protected void initAction()
    {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCurrentActivity();
            }
        });
        // Each load-more request asks for the current page; because page is not advanced on
        // failure, the next attempt asks for the same page again.
        blockDevicesNotifyDetailRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadingBlockNotifies();
            }
        });
        blockDevicesNotifyDetailRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(BlockNotifyDetailActivity.this,DeviceDetailActivity2.class);
                // The adapter's data holds every page appended so far, so the tapped position
                // indexes directly into it.
                intent.putExtra("deviceCode",blockDevicesNotifyDetailRVAdapter.getData().get(position).getCode());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData()
    {
        loadingBlockNotifies();
    }

    /**
     * page starts at 1 and is incremented after each successful response: the first call asks for
     * page 1, and the first load-more asks for page 2.
     */
    private int page = 1;
    private int pageSize = 10;
    //加载拉黑设备信息
    private void loadingBlockNotifies()
    {
        if (!TextUtils.isEmpty(noticeId))
        {
            IFCYApiHelper.getIFCYApi()
                    .getBlockNotifyDetail(noticeId, page, pageSize)
                    .compose(Transformer.switchSchedulers(loadingDialog))
                    .subscribe(new DataObserver<List<BlockDeviceNotifyResp>>() {
                        @Override
                        protected void onError(String msg)
                        {
                            blockDevicesNotifyDetailRVAdapter.getLoadMoreModule().loadMoreFail();
                        }

                        @Override
                        protected void onSuccess(List<BlockDeviceNotifyResp> blockDeviceNotifyResps)
                        {
                            // A non-empty page keeps load-more available, while an empty page ends
                            // it; page is advanced in both cases.
                            if (blockDeviceNotifyResps.size() > 0)
                                blockDevicesNotifyDetailRVAdapter.getLoadMoreModule().loadMoreComplete();
                            else
                                blockDevicesNotifyDetailRVAdapter.getLoadMoreModule().loadMoreEnd();
                            blockDevicesNotifyDetailRVAdapter.addData(blockDeviceNotifyResps);
                            page++;
                        }
                    });
        }
    }

    @Override
    protected void initView()
    {
        initBack();
        rvBlockDevices = findViewById(R.id.rvBlockDevices);
        rvBlockDevices.setLayoutManager(new LinearLayoutManager(this));
        blockDeviceResps = new ArrayList<>();
        blockDevicesNotifyDetailRVAdapter = new BlockDevicesNotifyDetailRVAdapter(R.layout.item_devices_sort_rv,blockDeviceResps);
        blockDevicesNotifyDetailRVAdapter.setEmptyView(emptyView);
        blockDevicesNotifyDetailRVAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // With this set to false, load-more does not fire while the loaded rows do not yet fill
        // the screen.
        blockDevicesNotifyDetailRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvBlockDevices.setAdapter(blockDevicesNotifyDetailRVAdapter);
        btnBack = findViewById(R.id.btnBack);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.activity_block_notify_detail);
        // noticeId stays null when the extra is absent, and then loadingBlockNotifies sends no
        // request.
        noticeId = getIntent().getStringExtra("noticeId");
    }
}
