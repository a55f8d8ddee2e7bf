/*
 * Shows a paged, pull-to-refresh list of patrol plans, 10 per page, with each row stamped with the
 * logged-in user's building name before it is shown. onCreateView builds the views and adapter,
 * starts the first load with the spinner on, and then attaches the refresh and load-more
 * listeners. A listener sets isRefresh, and for a refresh also resets page to 1, before calling
 * loadPatrolPlans, which tags the request with a new value of loads. A reply is used only if its
 * tag still equals loads; it then replaces or appends the list according to isRefresh and advances
 * page.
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
import com.evlazo.ifcy.adapter.PatrolPlanRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.entity.resp.PatrolPlanPageResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡查计划
 */
public class PatrolPlanFragment extends Fragment {

    private View view;
    private SwipeRefreshLayout srlPatrolPlans;
    private RecyclerView rvPatrolPlans;
    /**
     * Next 1-based page to request. The first load asks for 1 and leaves 2, a load-more asks for 2
     * and leaves 3, and a refresh sets it back to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    private PatrolPlanRVAdapter patrolPlanRVAdapter;
    List<PatrolPlanPageResp.PatrolPlanListResp> patrolPlanResps;
    protected View emptyView;
    /**
     * Set before each load and read when its reply arrives; since only the latest load's reply is
     * applied, the value it reads is the one set for that load.
     */
    private boolean isRefresh;
    /**
     * Counts the plan loads started. Only the latest load's reply is used, so a reply to an
     * earlier refresh or page neither lands on the list nor moves the page on.
     */
    private int loads;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_patrol_plan, container, false);
        // Must come first, because initData and initAction use the refresh layout and adapter
        // created here.
        initView();
        initData();
        initAction();
        return view;
    }

    private void initAction() {
        srlPatrolPlans.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Restart from the first page; the reply will replace the whole list.
                page = 1;
                loadPatrolPlans();
            }
        });
        patrolPlanRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srlPatrolPlans.isRefreshing()) return;
                // page is not touched, so this asks for the page after the last one received.
                isRefresh = false;
                loadPatrolPlans();
            }
        });
    }

    private void initData() {
        isRefresh = true;
        // Shows the spinner without calling the refresh listener; because the load-more guard
        // checks this state, no page load can start during the first load either.
        srlPatrolPlans.setRefreshing(true);
        loadPatrolPlans();
    }

    private void loadPatrolPlans() {
        // Tag for this request. For example, a load-more takes tag 2, and a refresh started before
        // it answers takes tag 3, so the reply to 2 finds loads at 3 and is dropped.
        final int load = ++loads;
        IFCYApiHelper.getIFCYApi().patrolPlans(page, pageSize)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<PatrolPlanPageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        if (load != loads) return;
                        if (srlPatrolPlans.isRefreshing()) {
                            srlPatrolPlans.setRefreshing(false);
                        }
                        // page stays where it is, so tapping to retry asks for the same page.
                        patrolPlanRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(PatrolPlanPageResp patrolPlanPageResp) {
                        if (load != loads) return;
                        if (srlPatrolPlans.isRefreshing()) {
                            srlPatrolPlans.setRefreshing(false);
                        }
                        // Any rows mean more pages may follow; an empty page marks the end and
                        // stops further automatic loads.
                        if (patrolPlanPageResp.getContent().size() > 0) {
                            patrolPlanRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            patrolPlanRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                        // Read through the fragment's view, which keeps its context, so a response
                        // that arrives after the fragment has been detached still finds it.
                        IFCYApplication ifcyApplication = (IFCYApplication) view.getContext().getApplicationContext();
                        // Every row of this page gets the same building name, from the logged-in
                        // user, before it reaches the adapter, so the name is there when the rows
                        // bind.
                        for (PatrolPlanPageResp.PatrolPlanListResp patrolPlanListResp : patrolPlanPageResp.getContent()) {
                            patrolPlanListResp.setBuildingName(ifcyApplication.getLoginUserInfo().getBuildingName());
                        }
                        if (isRefresh) {
                            // The reply's list becomes the adapter's data, and emptyView shows if
                            // it has no rows.
                            patrolPlanRVAdapter.setNewInstance(patrolPlanPageResp.getContent());
                        } else {
                            patrolPlanRVAdapter.addData(patrolPlanPageResp.getContent());
                        }
                        // Advances only after a reply that was used, so a dropped or failed load
                        // never skips a page.
                        page++;
                    }
                });
    }

    private void initView() {
        srlPatrolPlans = view.findViewById(R.id.srlPatrolPlans);
        srlPatrolPlans.setColorSchemeResources(R.color.red);
        srlPatrolPlans.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvPatrolPlans = view.findViewById(R.id.rvPatrolPlans);
        rvPatrolPlans.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; the first successful reply replaces it.
        patrolPlanResps = new ArrayList<>();
        patrolPlanRVAdapter = new PatrolPlanRVAdapter(R.layout.item_patrol_plan_rv, patrolPlanResps);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        patrolPlanRVAdapter.setEmptyView(emptyView);
        patrolPlanRVAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // With this false, a first page that does not fill the screen does not start a load by
        // itself.
        patrolPlanRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvPatrolPlans.setAdapter(patrolPlanRVAdapter);
    }


}
