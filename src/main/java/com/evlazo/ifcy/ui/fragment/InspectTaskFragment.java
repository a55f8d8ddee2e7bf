/*
 * Shows inspect tasks as a pull-to-refresh list that loads further pages on scroll, asking
 * IFCYApi.inspectTasks for pages of 5 with a fixed third argument of 0. onCreateView builds the
 * views, starts the first load and then wires the listeners. The first load, a swipe and an OK
 * result from executing a task all reset page to 1 with isRefresh set, so the reply replaces the
 * list, while a load-more appends its reply. page, isRefresh and loads are shared between the
 * listeners and the reply callbacks, and only the latest load's reply updates the list or advances
 * page.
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
import com.evlazo.ifcy.adapter.InspectTaskRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.resp.InspectTaskPageResp;
import com.evlazo.ifcy.ui.activity.ExecuteInspectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description: 巡检任务
 **/

public class InspectTaskFragment extends Fragment {
    private View view;
    private SwipeRefreshLayout srlInspectTasks;
    private RecyclerView rvInspectTasks;
    /**
     * Number of the next page to request. It is 1-based, goes back to 1 for every reload, and
     * rises by one after each successful reply that is used.
     */
    private int page = 1;
    private int pageSize = 5;
    /**
     * Empty starting list handed to the adapter; setNewInstance later swaps the adapter onto the
     * reply's own list.
     */
    private List<InspectTaskPageResp.InspectTaskListResp> inspectTaskListResps;
    private InspectTaskRVAdapter inspectTaskRVAdapter;
    protected View emptyView;
    /**
     * Read when a reply arrives to choose replace or append, so it must be set before
     * loadInspectTasks is called.
     */
    private boolean isRefresh;
    /**
     * Counts the task loads started. Only the latest load's reply is used, so a reply to an
     * earlier refresh or page neither lands on the list nor moves the page on.
     */
    private int loads;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inspect_task, container, false);
        initView();
        initData();
        initAction();
        return view;
    }

    private void initAction() {
        srlInspectTasks.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // The swipe gesture has already turned the spinner on, so only the page and the
                // mode need resetting here.
                page = 1;
                loadInspectTasks();
            }
        });

        inspectTaskRVAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srlInspectTasks.isRefreshing()) return;
                isRefresh = false;
                loadInspectTasks();
            }
        });

        inspectTaskRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The task is taken from the adapter's current data at the tapped position, and
                // its taskId is passed to the execute screen.
                InspectTaskPageResp.InspectTaskListResp inspectTaskListResp =
                        inspectTaskRVAdapter.getData().get(position);
                Intent intent = new Intent(getActivity(), ExecuteInspectActivity.class);
                intent.putExtra("taskId", inspectTaskListResp.getTaskId());
                // REQUEST_CODE_EXECUTE_INSPECT is the only request code onActivityResult reloads for.
                startActivityForResult(intent, APPConstant.REQUEST_CODE_EXECUTE_INSPECT);
            }
        });
    }

    private void initData() {
        isRefresh = true;
        // The spinner is shown by hand because load-more is held back while isRefreshing is true,
        // and onSuccess only hides it when it is showing.
        srlInspectTasks.setRefreshing(true);
        loadInspectTasks();
    }

    private void loadInspectTasks() {
        // The number taken here is checked against loads in both callbacks. If a reload starts
        // load 5 while load 4 is still out, load 4's reply is ignored and cannot append rows or
        // raise page.
        final int load = ++loads;
        IFCYApiHelper.getIFCYApi().inspectTasks(page, pageSize, 0)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<InspectTaskPageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        if (load != loads) return;
                        if (srlInspectTasks.isRefreshing()) {
                            srlInspectTasks.setRefreshing(false);
                        }
                        // Marks the load-more as failed; page is left unchanged, so a retry
                        // requests the same page.
                        inspectTaskRVAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(InspectTaskPageResp data) {
                        if (load != loads) return;
                        if (srlInspectTasks.isRefreshing()) {
                            srlInspectTasks.setRefreshing(false);
                        }
                        // An empty page ends loading more. A non-empty page shorter than pageSize,
                        // such as 3 tasks, keeps it open until a following empty reply.
                        if(data.getContent().size() > 0) {
                            inspectTaskRVAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            inspectTaskRVAdapter.getLoadMoreModule().loadMoreEnd();
                        }

                        if(isRefresh) {
                            inspectTaskRVAdapter.setNewInstance(data.getContent());
                        } else {
                            inspectTaskRVAdapter.addData(data.getContent());
                        }
                        // For example, a refresh sends page 1, its reply sets page to 2, and the
                        // next load-more asks for page 2.
                        page++;
                    }
                });
    }

    private void initView() {
        srlInspectTasks = view.findViewById(R.id.srlInspectTasks);
        srlInspectTasks.setColorSchemeResources(R.color.red);
        srlInspectTasks.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        rvInspectTasks = view.findViewById(R.id.rvInspectTasks);
        rvInspectTasks.setLayoutManager(new LinearLayoutManager(getActivity()));

        inspectTaskListResps = new ArrayList<>();
        inspectTaskRVAdapter = new InspectTaskRVAdapter(R.layout.item_inspect_task_rv, inspectTaskListResps);
        // Inflated without a parent and handed to the adapter, which shows it when the list holds
        // no tasks.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        inspectTaskRVAdapter.setEmptyView(emptyView);
        // The next page is requested when the list is scrolled to its end, but not when the rows
        // don't fill the screen.
        inspectTaskRVAdapter.getLoadMoreModule().setAutoLoadMore(true);
        inspectTaskRVAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvInspectTasks.setAdapter(inspectTaskRVAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK from the execute screen leaves the list as it is.
        if(requestCode == APPConstant.REQUEST_CODE_EXECUTE_INSPECT) {
            if(resultCode == Activity.RESULT_OK) {
                isRefresh = true;
                page = 1;
                // Turning the spinner on holds back load-more until this reload answers, and lets
                // onSuccess hide it again.
                if(!srlInspectTasks.isRefreshing()) {
                    srlInspectTasks.setRefreshing(true);
                }
                loadInspectTasks();
            }
        }
    }
}
