/*
 * Shows a paged, pull-to-refresh list of patrol tasks, five per page, with each row given the
 * logged-in user's building name before display. onCreateView creates the views and adapter,
 * starts the first load with the spinner showing, and then attaches the refresh and load-more
 * listeners. Each listener sets isRefresh, and a refresh also resets page to 1, before
 * loadPatrolTasks tags the request with a fresh value of loads. Only a reply whose tag still
 * equals loads touches the spinner, the load-more state, the list or page; a successful one
 * replaces or appends rows according to isRefresh and then advances page.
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
import com.evlazo.ifcy.adapter.PatrolTaskRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.resp.PatrolTaskPageResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡查任务
 */
public class PatrolTaskFragment extends Fragment {

    private View view;
    private SwipeRefreshLayout srlPatrolTasks;
    private RecyclerView rvPatrolTasks;
    /**
     * Next 1-based page to ask for. With five rows per page, after pages 1 and 2 have loaded it
     * holds 3; a refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Rows per request; an empty reply is what marks the end of the list.
     */
    private int pageSize = 5;
    private PatrolTaskRVAdapter patrolTaskRVAdapter;
    private List<PatrolTaskPageResp.PatrolTaskListResp> patrolTaskResps;
    protected View emptyView;
    /**
     * Written before each load and read in its reply; since stale replies are dropped, it matches
     * the load being answered.
     */
    private boolean isRefresh;
    /**
     * Counts the task loads started. Only the latest load's reply is used, so a reply to an
     * earlier refresh or page neither lands on the list nor moves the page on.
     */
    private int loads;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_patrol_task, container, false);
        // Runs before initData and initAction, which both need the views and adapter it sets up.
        initView();
        initData();
        initAction();
        return view;
    }

    private void initAction() {
        srlPatrolTasks.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Back to the first page, and the reply replaces the list.
                page = 1;
                loadPatrolTasks();
            }
        });
        patrolTaskRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srlPatrolTasks.isRefreshing()) return;
                // Keeps page, so the next page after the last received is requested.
                isRefresh = false;
                loadPatrolTasks();
            }
        });
    }

    private void initData() {
        isRefresh = true;
        // Turns the spinner on without firing the refresh listener; the load-more guard above then
        // keeps page loads out until this first reply arrives.
        srlPatrolTasks.setRefreshing(true);
        loadPatrolTasks();
    }

    private void loadPatrolTasks() {
        // Tag for this request. If a refresh takes tag 4 while a page load holding tag 3 is still
        // out, the reply to 3 sees loads at 4 and is ignored.
        final int load = ++loads;
        IFCYApiHelper.getIFCYApi().patrolTasks(page, pageSize)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<PatrolTaskPageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        if (load != loads) return;
                        if (srlPatrolTasks.isRefreshing()) {
                            srlPatrolTasks.setRefreshing(false);
                        }
                        // page is unchanged, so a retry requests the same page.
                        patrolTaskRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(PatrolTaskPageResp patrolTaskPageResp) {
                        if (load != loads) return;
                        if (srlPatrolTasks.isRefreshing()) {
                            srlPatrolTasks.setRefreshing(false);
                        }
                        // Rows present means more may follow; no rows marks the end and stops
                        // automatic loading.
                        if (patrolTaskPageResp.getContent().size() > 0) {
                            patrolTaskRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            patrolTaskRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                        // Read through the fragment's view, which keeps its context, so a response
                        // that arrives after the fragment has been detached still finds it.
                        IFCYApplication ifcyApplication = (IFCYApplication) view.getContext().getApplicationContext();
                        // Each row of this page gets the logged-in user's building name before
                        // being handed to the adapter.
                        for (PatrolTaskPageResp.PatrolTaskListResp patrolTaskListResp : patrolTaskPageResp.getContent()) {
                            patrolTaskListResp.setBuildingName(ifcyApplication.getLoginUserInfo().getBuildingName());
                        }
                        if (isRefresh) {
                            // The reply's list becomes the adapter's data; with no rows, emptyView
                            // is shown.
                            patrolTaskRVAdapter.setNewInstance(patrolTaskPageResp.getContent());
                        } else {
                            patrolTaskRVAdapter.addData(patrolTaskPageResp.getContent());
                        }
                        // Only a used reply advances page, so a failed or dropped load does not
                        // skip a page.
                        page++;
                    }
                });
    }

    private void initView() {
        srlPatrolTasks = view.findViewById(R.id.srlPatrolTasks);
        srlPatrolTasks.setColorSchemeResources(R.color.red);
        srlPatrolTasks.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvPatrolTasks = view.findViewById(R.id.rvPatrolTasks);
        rvPatrolTasks.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; the first successful reply replaces it.
        patrolTaskResps = new ArrayList<>();
        patrolTaskRVAdapter = new PatrolTaskRVAdapter(R.layout.item_patrol_task_rv, patrolTaskResps);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        patrolTaskRVAdapter.setEmptyView(emptyView);
        patrolTaskRVAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // A first page shorter than the screen does not start a load by itself; scrolling to the
        // last row does.
        patrolTaskRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvPatrolTasks.setAdapter(patrolTaskRVAdapter);
    }


}
