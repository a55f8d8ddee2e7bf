/*
 * Shows a paged, pull-to-refresh list of the patrols the server returns for three unfinished
 * statuses, 10 per page. onCreateView builds the views and adapter, starts the first load with the
 * spinner showing, and then attaches the refresh and load-more listeners. Each listener sets
 * isRefresh, and a refresh also resets page to 1, before calling loadingUndoPatrols, which tags
 * the request with a new value of loads. A reply whose tag no longer equals loads is dropped;
 * otherwise it clears the spinner, updates the load-more state, replaces or appends the list
 * according to isRefresh, and advances page.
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
import com.evlazo.ifcy.adapter.PatrolUndoRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.PatrolUndoPageResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 未完成巡查
 */
public class PatrolUndoFragment extends Fragment {

    private View view;
    private SwipeRefreshLayout srlUndoPatrols;
    private RecyclerView rvUndoPatrols;
    /**
     * Next 1-based page to request: the first load asks for 1 and leaves 2, a load-more asks for 2
     * and leaves 3, and a refresh sets it back to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    private PatrolUndoRVAdapter patrolUndoRVAdapter;
    List<PatrolUndoPageResp.PatrolUndoListResp> patrolUndoListResps;
    protected View emptyView;
    /**
     * Set before each load and read in its reply; because only the latest reply is applied, it is
     * the value set for that load.
     */
    private boolean isRefresh;
    /**
     * Counts the patrol loads started. Only the latest load's reply is used, so a reply to an
     * earlier refresh or page neither lands on the list nor moves the page on.
     */
    private int loads;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_patrol_undo, container, false);
        // Runs first, because initData and initAction need the views and adapter created here.
        initView();
        initData();
        initAction();
        return view;
    }

    private void initAction() {
        srlUndoPatrols.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Restart from the first page; the reply will replace the list.
                page = 1;
                loadingUndoPatrols();
            }
        });
        patrolUndoRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srlUndoPatrols.isRefreshing()) return;
                // page is kept, so this asks for the page after the last one received.
                isRefresh = false;
                loadingUndoPatrols();
            }
        });
    }

    private void loadingUndoPatrols() {
        // Tag for this request. For example, a page load holds tag 2 and a refresh then takes tag
        // 3, so the reply to 2 finds loads at 3 and is ignored.
        final int load = ++loads;
        // Status filter for unfinished patrols, rebuilt on every call.
        List<String> statusList = new ArrayList<>();
        statusList.add("UNCOMPLETED");
        statusList.add("UNREACHED");
        statusList.add("RUNNING");
        IFCYApiHelper.getIFCYApi().getUndoPatrols(page, pageSize, statusList)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<PatrolUndoPageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        if (load != loads) return;
                        if (srlUndoPatrols.isRefreshing()) {
                            srlUndoPatrols.setRefreshing(false);
                        }
                        // Leaves page unchanged, so a retry asks for the same page.
                        patrolUndoRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(PatrolUndoPageResp patrolUndoPageResp) {
                        if (load != loads) return;
                        if (srlUndoPatrols.isRefreshing()) {
                            srlUndoPatrols.setRefreshing(false);
                        }
                        // A non-empty page allows the next automatic load; an empty one marks the
                        // end.
                        if (patrolUndoPageResp.getContent().size() > 0) {
                            patrolUndoRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            patrolUndoRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                        if (isRefresh) {
                            // The reply's list becomes the adapter's data; emptyView shows when it
                            // has no rows.
                            patrolUndoRVAdapter.setNewInstance(patrolUndoPageResp.getContent());
                        } else {
                            patrolUndoRVAdapter.addData(patrolUndoPageResp.getContent());
                        }
                        // Only a reply that was used advances page, so a dropped or failed load
                        // never skips one.
                        page++;
                    }
                });
    }

    private void initData() {
        isRefresh = true;
        // Shows the spinner without calling the refresh listener; the load-more guard then waits
        // on this first reply.
        if (!srlUndoPatrols.isRefreshing()) {
            srlUndoPatrols.setRefreshing(true);
        }
        loadingUndoPatrols();
    }

    private void initView() {
        srlUndoPatrols = view.findViewById(R.id.srlUndoPatrols);
        srlUndoPatrols.setColorSchemeResources(R.color.red);
        srlUndoPatrols.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvUndoPatrols = view.findViewById(R.id.rvUndoPatrols);
        rvUndoPatrols.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; the first successful reply replaces it through setNewInstance.
        patrolUndoListResps = new ArrayList<>();
        patrolUndoRVAdapter = new PatrolUndoRVAdapter(R.layout.item_patrol_undo_rv, patrolUndoListResps);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        patrolUndoRVAdapter.setEmptyView(emptyView);
        patrolUndoRVAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // With this false, a first page that does not fill the screen does not start a load by
        // itself; with auto load on, reaching the last row does.
        patrolUndoRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvUndoPatrols.setAdapter(patrolUndoRVAdapter);
    }


}
