/*
 * Shows a paged list of patrols that supports pull-to-refresh and load-more. Both paths call
 * loadingPatrols, which requests page number page of size pageSize. Each caller must set isRefresh
 * first, because the response handler reads it to choose between replacing the list and appending
 * to it. page only moves forward after a successful response. Tapping a row opens
 * ExecuteInspectActivity.
 */
package com.evlazo.ifcy.ui.activity;

import android.os.Bundle;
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
import com.evlazo.ifcy.adapter.PatrolRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.PatrolResp;

import java.util.ArrayList;
import java.util.List;

public class ExecutePatrolActivity extends IFCYActivity {
    /**
     * The 1-based number of the next page to request.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * True when the next response should replace the list, false when it should be appended.
     */
    private boolean isRefresh;
    private SwipeRefreshLayout srlPatrols;
    private List<PatrolResp.PatrolListResp> patrolListResps;
    private PatrolRVAdapter patrolRVAdapter;
    private RecyclerView rvPatrols;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        srlPatrols.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Refresh restarts from page 1, and a successful response advances page to 2.
                page = 1;
                loadingPatrols();
            }
        });
        patrolRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the current page, which the last success already advanced.
                isRefresh = false;
                loadingPatrols();
            }
        });
        patrolRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                startActivity(ExecuteInspectActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // The first load counts as a refresh, and the spinner is shown by hand because no pull
        // started it.
        isRefresh = true;
        srlPatrols.setRefreshing(true);
        loadingPatrols();
    }

    private void loadingPatrols() {
        IFCYApiHelper.getIFCYApi().loadPatrols(page, pageSize).compose(Transformer.<PatrolResp>switchSchedulers(null))
                .subscribe(new DataObserver<PatrolResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        // On failure the spinner stops, the load-more footer is marked failed, and
                        // page stays the same, so a retry asks for the same page again.
                        if (srlPatrols.isRefreshing()) {
                            srlPatrols.setRefreshing(false);
                        }
                        patrolRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(PatrolResp patrolResp) {
                        if (srlPatrols.isRefreshing()) {
                            srlPatrols.setRefreshing(false);
                        }
                        // Only an empty page ends load-more. A short page, such as 3 of 10, still
                        // counts as complete, so the end shows after one more empty request.
                        if (patrolResp.getContent().size() > 0) {
                            patrolRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            patrolRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                        if (isRefresh) {
                            patrolRVAdapter.setNewInstance(patrolResp.getContent());
                        } else {
                            patrolRVAdapter.addData(patrolResp.getContent());
                        }
                        // Incremented after either kind of load, so refresh and load-more share
                        // one counter.
                        page++;
                    }
                });
    }

    @Override
    protected void initView() {
        initAppBar();
        srlPatrols = findViewById(R.id.srlPatrols);
        srlPatrols.setColorSchemeResources(R.color.red);
        srlPatrols.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvPatrols = findViewById(R.id.rvPatrols);
        rvPatrols.setLayoutManager(new LinearLayoutManager(this));
        patrolListResps = new ArrayList<>();
        patrolRVAdapter = new PatrolRVAdapter(-1, patrolListResps);
        patrolRVAdapter.setEmptyView(emptyView);
        patrolRVAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Load-more does not start on its own when the first page does not fill the screen.
        patrolRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvPatrols.setAdapter(patrolRVAdapter);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_execute_patrol);
    }
}
