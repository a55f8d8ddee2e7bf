/*
 * Shows a paged, pull-to-refresh list of the patrols the server returns for the two completed
 * statuses, 10 per page. onCreateView builds the views and adapter, starts the first load with the
 * spinner showing, and then attaches the refresh and load-more listeners. Each listener sets
 * isRefresh before calling loadingDonePatrols, and the refresh also resets page to 1. When the
 * reply arrives it reads those fields to decide whether to replace or append the list, and then
 * advances page. After each reply the adapter's load-more module is told whether more pages may
 * follow or the load failed.
 */
package com.evlazo.ifcy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.PatrolDoneRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.PatrolDonePageResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成巡查
 */
public class PatrolDoneFragment extends Fragment {

    /**
     * Root inflated in onCreateView; initView finds every child view through it.
     */
    private View view;
    private SwipeRefreshLayout srlDonePatrols;
    private RecyclerView rvDonePatrols;
    /**
     * Next 1-based page to request. It goes up by one after each successful reply and is put back
     * to 1 by a pull-to-refresh: the first load asks for page 1 and leaves 2, a load-more asks for
     * 2 and leaves 3, and a refresh asks for 1 again.
     */
    private int page = 1;
    private int pageSize = 10;
    private PatrolDoneRVAdapter patrolDoneRVAdapter;
    List<PatrolDonePageResp.PatrolDoneListResp> patrolDoneListResps;
    protected View emptyView;
    /**
     * Set by whatever starts a load and read when its reply arrives: true makes the reply replace
     * the list, false appends it.
     */
    private boolean isRefresh;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_patrol_done, container, false);
        // Has to run first, because initData and initAction both use the refresh layout and
        // adapter it creates.
        initView();
        initData();
        initAction();
        return view;
    }

    private void initAction() {
        srlDonePatrols.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Starts again from the first page; with isRefresh true the reply replaces
                // everything shown.
                page = 1;
                loadingDonePatrols();
            }
        });
        patrolDoneRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Keeps page as it is, so the request asks for the page after the last one
                // received.
                isRefresh = false;
                loadingDonePatrols();
            }
        });
    }

    private void initData() {
        isRefresh = true;
        // setRefreshing(true) only shows the spinner and does not call the refresh listener, which
        // is not attached yet anyway; the reply's callbacks hide it again.
        if (!srlDonePatrols.isRefreshing()) {
            srlDonePatrols.setRefreshing(true);
        }
        loadingDonePatrols();
    }

    private void loadingDonePatrols() {
        // Status filter sent with every request; the list is rebuilt on each call.
        List<String> statusList = new ArrayList<>();
        statusList.add("COMPLETED");
        statusList.add("OUT_TIME_COMPLETED");
        IFCYApiHelper.getIFCYApi().getDonePatrols(page, pageSize, statusList)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<PatrolDonePageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        if (srlDonePatrols.isRefreshing()) {
                            srlDonePatrols.setRefreshing(false);
                        }
                        // page is left unchanged, so a retry asks for the same page again.
                        patrolDoneRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(PatrolDonePageResp patrolDonePageResp) {
                        if (srlDonePatrols.isRefreshing()) {
                            srlDonePatrols.setRefreshing(false);
                        }
                        // A non-empty page lets the next scroll to the bottom load again, while an
                        // empty page marks the end so no further automatic load is triggered.
                        if (patrolDonePageResp.getContent().size() > 0) {
                            patrolDoneRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            patrolDoneRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                        if (isRefresh) {
                            // The reply's list becomes the adapter's data; if it is empty, the
                            // adapter shows emptyView.
                            patrolDoneRVAdapter.setNewInstance(patrolDonePageResp.getContent());
                        } else {
                            patrolDoneRVAdapter.addData(patrolDonePageResp.getContent());
                        }
                        // Advances even after an empty page, but loadMoreEnd above has already
                        // stopped further automatic loads.
                        page++;
                    }
                });
    }

    private void initView() {
        srlDonePatrols = view.findViewById(R.id.srlDonePatrols);
        srlDonePatrols.setColorSchemeResources(R.color.red);
        srlDonePatrols.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvDonePatrols = view.findViewById(R.id.rvDonePatrols);
        rvDonePatrols.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; the first successful reply replaces it through setNewInstance.
        patrolDoneListResps = new ArrayList<>();
        patrolDoneRVAdapter = new PatrolDoneRVAdapter(R.layout.item_patrol_done_rv, patrolDoneListResps);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        patrolDoneRVAdapter.setEmptyView(emptyView);
        patrolDoneRVAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // With this false, a first page too short to fill the screen does not trigger a load by
        // itself; with auto load on, scrolling to the last row does.
        patrolDoneRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvDonePatrols.setAdapter(patrolDoneRVAdapter);
    }


}
