/*
 * Shows a paged, pull-to-refresh list of past IoT warnings with an expandable detail section per
 * row. Every load goes through loadHistoryIOTWarnings, which requests the current page and either
 * replaces or appends the adapter's data depending on isRefresh. The refresh gesture, the first
 * load in initData and the adapter's load-more callback each set isRefresh (and, for refresh,
 * reset page) before calling it. The adapter is created in initView, so initView must run before
 * initAction and initData use it.
 */
package com.evlazo.ifcy.ui.activity.iot;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.iot.HistoryIOTWarningsRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.iot.resp.IOTWarningHistoryPageResp;
import com.evlazo.ifcy.ui.activity.IFCYActivity;

import java.util.ArrayList;
import java.util.List;

public class IOTWarningHistoryActivity extends IFCYActivity {
    /**
     * Next 1-based page to request; it only advances after a successful response, so a failed
     * request retries the same page.
     */
    private long page = 1;
    private int pageSize = 10;
    /**
     * Decides whether the next successful response replaces the list (true) or is appended to it
     * (false).
     */
    private boolean isRefresh;
    private SwipeRefreshLayout srlHistoryIOTWarnings;
    private RecyclerView rvHistoryIOTWarnings;
    private List<IOTWarningHistoryPageResp.IOTWarningHistoryResp> iotWarningHistoryResps;
    private HistoryIOTWarningsRVAdapter historyIOTWarningsRVAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_i_o_t_warning_history);
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        srlHistoryIOTWarnings.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restart from page 1 and mark the response as a replacement so old rows are
                // dropped.
                isRefresh = true;
                page = 1;
                loadHistoryIOTWarnings();
            }
        });
        historyIOTWarningsRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Page is left unchanged here because it already points past the last loaded page.
                isRefresh = false;
                loadHistoryIOTWarnings();
            }
        });

        historyIOTWarningsRVAdapter.addChildClickViewIds(R.id.llOpenOrClose);
        historyIOTWarningsRVAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.llOpenOrClose) {
                    // Flips the expand flag of the tapped row's item, then redraws the whole list
                    // so the row shows or hides its details.
                    historyIOTWarningsRVAdapter.getItem(i).setExpand(!historyIOTWarningsRVAdapter.getItem(i).isExpand());
                    historyIOTWarningsRVAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initData() {
        isRefresh = true;
        // Shows the spinner by hand, because calling setRefreshing does not fire the refresh
        // listener.
        srlHistoryIOTWarnings.setRefreshing(true);
        loadHistoryIOTWarnings();
    }

    private void loadHistoryIOTWarnings() {
        IFCYApiHelper.getIFCYApi().getHistoryIOTWarnings(page, pageSize)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<IOTWarningHistoryPageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        // On failure the spinner stops and the footer shows a failed state, so the
                        // user can retry the same page.
                        if (srlHistoryIOTWarnings.isRefreshing()) {
                            srlHistoryIOTWarnings.setRefreshing(false);
                        }
                        historyIOTWarningsRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(IOTWarningHistoryPageResp iotWarningHistoryPageResp) {
                        if (srlHistoryIOTWarnings.isRefreshing()) {
                            srlHistoryIOTWarnings.setRefreshing(false);
                        }
                        // An empty page ends paging with loadMoreEnd; a page with any rows lets
                        // load-more fire again.
                        if (iotWarningHistoryPageResp.getContent().size() > 0) {
                            historyIOTWarningsRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            historyIOTWarningsRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                        if (isRefresh) {
                            historyIOTWarningsRVAdapter.setNewInstance(iotWarningHistoryPageResp.getContent());
                        } else {
                            historyIOTWarningsRVAdapter.addData(iotWarningHistoryPageResp.getContent());
                        }
                        // Example: the first load fetches page 1 and leaves page at 2, and the
                        // next load-more fetches page 2 and leaves 3. A refresh resets page to 1,
                        // fetches it and leaves 2 again.
                        page++;
                    }
                });
    }

    @Override
    protected void initView() {
        initAppBar();
        srlHistoryIOTWarnings = findViewById(R.id.srlHistoryIOTWarnings);
        srlHistoryIOTWarnings.setColorSchemeResources(R.color.red);
        srlHistoryIOTWarnings.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvHistoryIOTWarnings = findViewById(R.id.rvHistoryIOTWarnings);
        iotWarningHistoryResps = new ArrayList<>();
        historyIOTWarningsRVAdapter = new HistoryIOTWarningsRVAdapter(R.layout.item_iot_warning_history_rv, iotWarningHistoryResps);
        historyIOTWarningsRVAdapter.setEmptyView(emptyView);
        historyIOTWarningsRVAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Load-more is not triggered when the loaded rows don't fill the screen.
        historyIOTWarningsRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvHistoryIOTWarnings.setLayoutManager(new LinearLayoutManager(this));
        rvHistoryIOTWarnings.setAdapter(historyIOTWarningsRVAdapter);
    }


}
