/*
 * Shows inspect plans as a pull-to-refresh list that loads further pages on scroll, asking
 * IFCYApi.inspectPlans for pages of 10 with a fixed third argument of 1. onCreateView builds the
 * views, starts the first load and then wires the listeners. The first load, a swipe and an OK
 * result from adding or editing a plan all reset page to 1 with isRefresh set, so the reply
 * replaces the list. A load-more clears isRefresh, so its reply is appended. page, isRefresh and
 * loads are shared between the listeners and the reply callbacks, and page only moves on after the
 * latest load succeeds.
 */
package com.evlazo.ifcy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.InspectPlanRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.resp.InspectPlanPageResp;
import com.evlazo.ifcy.ui.activity.AddInspectActivity;
import com.evlazo.ifcy.ui.activity.EditInspectActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description: 巡检计划
 **/

public class InspectPlanFragment extends Fragment{
    private View view;
    private SwipeRefreshLayout srlInspectPlans;
    private RecyclerView rvInspectPlans;
    /**
     * Number of the next page to request. It is 1-based, goes back to 1 for every reload, and
     * rises by one after each successful reply that is used.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Empty starting list handed to the adapter; setNewInstance later swaps the adapter onto the
     * reply's own list.
     */
    private List<InspectPlanPageResp.InspectPlanListResp> inspectPlanListResps;
    private InspectPlanRVAdapter inspectPlanRVAdapter;
    protected View emptyView;
    /**
     * Read when a reply arrives, not when its request is sent, to choose between replacing and
     * appending the list.
     */
    private boolean isRefresh;
    /**
     * Counts the plan loads started. Only the latest load's reply is used, so a reply to an
     * earlier refresh or page neither lands on the list nor moves the page on.
     */
    private int loads;
    private FloatingActionButton fabAddInspect;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inspect_plan, container, false);
        initView();
        initData();
        initAction();
        return view;
    }

    private void initAction() {
        srlInspectPlans.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // The swipe gesture has already turned the spinner on, so only the page and the
                // mode need resetting here.
                page = 1;
                loadInspectPlans();
            }
        });

        inspectPlanRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srlInspectPlans.isRefreshing()) return;
                isRefresh = false;
                loadInspectPlans();
            }
        });

        inspectPlanRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), EditInspectActivity.class);
                // The planId comes from the adapter's current data at the tapped position, so it
                // matches what is on screen.
                intent.putExtra("planId", inspectPlanRVAdapter.getData().get(position).getPlanId());
                // REQUEST_CODE_EDIT_INSPECT and REQUEST_CODE_ADD_INSPECT are the request codes onActivityResult checks for
                // to reload the list.
                startActivityForResult(intent, APPConstant.REQUEST_CODE_EDIT_INSPECT);
            }
        });

        fabAddInspect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddInspectActivity.class);
                startActivityForResult(intent, APPConstant.REQUEST_CODE_ADD_INSPECT);
            }
        });
    }

    private void initData() {
        isRefresh = true;
        // The spinner is shown by hand because load-more is held back while isRefreshing is true,
        // and onSuccess only hides it when it is showing.
        srlInspectPlans.setRefreshing(true);
        loadInspectPlans();
    }

    private void loadInspectPlans() {
        // The number taken here is checked against loads in both callbacks. For example, a swipe
        // starts load 3 and then an edit returns OK and starts load 4; load 3's reply sees 3 != 4
        // and is dropped without touching the list or page.
        final int load = ++loads;
        IFCYApiHelper.getIFCYApi().inspectPlans(page, pageSize, 1)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<InspectPlanPageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        if (load != loads) return;
                        if (srlInspectPlans.isRefreshing()) {
                            srlInspectPlans.setRefreshing(false);
                        }
                        // Marks the load-more as failed; page is left as it was, so a retry asks
                        // for the same page again.
                        inspectPlanRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(InspectPlanPageResp data) {
                        if (load != loads) return;
                        if (srlInspectPlans.isRefreshing()) {
                            srlInspectPlans.setRefreshing(false);
                        }
                        // An empty page ends loading more. A non-empty page, even one shorter than
                        // pageSize, leaves it open, so one more request follows and its empty
                        // reply is what ends it.
                        if(data.getContent().size() > 0) {
                            inspectPlanRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            inspectPlanRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }

                        if(isRefresh) {
                            inspectPlanRVAdapter.setNewInstance(data.getContent());
                        } else {
                            inspectPlanRVAdapter.addData(data.getContent());
                        }
                        // For example, a refresh sends page 1, its reply sets page to 2, and the
                        // next load-more asks for page 2.
                        page++;
                    }
                });
    }

    private void initView() {
        srlInspectPlans = view.findViewById(R.id.srlInspectPlans);
        srlInspectPlans.setColorSchemeResources(R.color.red);
        srlInspectPlans.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvInspectPlans = view.findViewById(R.id.rvInspectPlans);
        rvInspectPlans.setLayoutManager(new LinearLayoutManager(getActivity()));

        inspectPlanListResps = new ArrayList<>();
        inspectPlanRVAdapter = new InspectPlanRVAdapter(R.layout.item_inspect_plan_rv, inspectPlanListResps);
        // Inflated without a parent and handed to the adapter, which shows it in place of rows
        // when the list holds no items.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        inspectPlanRVAdapter.setEmptyView(emptyView);
        // Auto load-more asks for the next page when the list is scrolled to its end. With
        // load-more off for lists that don't fill the screen, a short first page brings no extra
        // request.
        inspectPlanRVAdapter.getLoadMoreModule().setAutoLoadMore(true);
        inspectPlanRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvInspectPlans.setAdapter(inspectPlanRVAdapter);

        fabAddInspect = view.findViewById(R.id.fabAddInspect);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the add or edit screens reload. Any other result leaves the list
        // and page as they were.
        if(requestCode == APPConstant.REQUEST_CODE_ADD_INSPECT || requestCode == APPConstant.REQUEST_CODE_EDIT_INSPECT) {
            if(resultCode == Activity.RESULT_OK) {
                page = 1;
                isRefresh = true;
                // Turning the spinner on holds back load-more until this reload answers and lets
                // onSuccess hide it again.
                if(!srlInspectPlans.isRefreshing()) {
                    srlInspectPlans.setRefreshing(true);
                }
                loadInspectPlans();
            }
        }
    }
}
