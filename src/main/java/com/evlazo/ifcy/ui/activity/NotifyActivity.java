/*
 * Shows the user's notices as a paged list, filtered by a category picked from a grid and by a
 * read or unread tab. Every category pick, tab switch, swipe refresh and onResume resets to page 1
 * with isRefresh set. Load-more keeps page and appends instead. All of these go through
 * loadingNotifiesByType, which sends page, pageSize, notifyType and isRead. A successful reply
 * then either replaces or extends the list and moves page on by one. Tapping a notice first marks
 * duty or alarm notices through an API call and then opens a detail screen chosen by the notice
 * type.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.NotifiesRvAdapter;
import com.evlazo.ifcy.adapter.NotifyFunctionRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.NotifyFunctionBean;
import com.evlazo.ifcy.entity.resp.NotifyPageResp;
import com.evlazo.ifcy.utils.DateUtil;
import com.evlazo.ifcy.utils.NotifyUtil;

import java.util.ArrayList;
import java.util.List;

public class NotifyActivity extends IFCYActivity implements View.OnClickListener {

    private TextView tvHasRead;
    private TextView tvUnRead;

    private SwipeRefreshLayout srlNotifies;

    private RecyclerView rvNotifyFunctions;//消息功能
    private NotifyFunctionRVAdapter notifyFunctionRVAdapter;
    private List<NotifyFunctionBean> notifyFunctionBeans;

    //通知
    private RecyclerView rvNotifies;
    private List<NotifyPageResp.NotifyListResp> notifyListResps;
    private NotifiesRvAdapter notifiesRvAdapter;

    /**
     * The next page to request, counting from 1. It goes up only after the latest load succeeds,
     * so a failed load asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 10;
    private String notifyType;
    /**
     * Read filter sent to the server: 0 means unread, 1 means read. It starts at 0 to match the
     * unread tab, which initView marks active.
     */
    private int isRead;

    /**
     * Picks how the next successful reply is used: true replaces the whole list, false appends to
     * it.
     */
    private boolean isRefresh;
    /**
     * Counts the notice loads started. Only the latest load's reply is used, so a reply to an
     * earlier category, tab or page neither lands on the list nor moves the page on.
     */
    private int loads;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        tvHasRead.setOnClickListener(this);
        tvUnRead.setOnClickListener(this);

        notifyFunctionRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Tapping the category that is already selected does nothing. Otherwise exactly
                // one grid item is left marked as clicked.
                if (!notifyFunctionBeans.get(position).isClick()) {
                    for (int i = 0; i < notifyFunctionBeans.size(); i++) {
                        notifyFunctionBeans.get(i).setClick(i == position);
                    }
                    notifyFunctionRVAdapter.notifyDataSetChanged();

                    page = 1;
                    // Cleared first, so position 0 and any position without a case both mean no
                    // type filter.
                    notifyType = null;
                    switch (position) {
                        case 0:
                            notifyType = null;
                            break;
                        case 1:
                            notifyType = "MAINTAIN";
                            break;
                        case 2:
                            notifyType = "PATROL";
                            break;
                        case 3:
                            notifyType = "DANGER";
                            break;
                        case 4:
                            notifyType = "BINDING";
                            break;
                        case 5:
                            notifyType = "DEVICE";
                            break;
                        case 6:
                            notifyType = "DUTY";
                            break;
                        case 7:
                            notifyType = "SYS";
                            break;
                        case 8:
                            notifyType = "DECLARE";
                            break;
                        case 9:
                            notifyType = "OTHER";
                            break;
                    }
                    // The spinner is started by hand here because the load is not started by a
                    // swipe. In onSuccess and onError, the spinner state then tells whether a
                    // refresh is still pending.
                    isRefresh = true;
                    if (!srlNotifies.isRefreshing()) {
                        srlNotifies.setRefreshing(true);
                    }
                    loadingNotifiesByType();
                }
            }
        });

        notifiesRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                NotifyPageResp.NotifyListResp notifyListResp = notifiesRvAdapter.getData().get(position);

                String type = notifyListResp.getType();

                // Duty and alarm notices are marked on the server before their detail screen
                // opens. Any other type is routed by the chain in the else branch.
                if ("START_DUTY".equals(type) ||
                        "END_DUTY".equals(type)) { //上班和下班
                    updateDutyNotifyStatus(notifyListResp);

                } else if ("FAULT".equals(type) ||
                        "FIRE".equals(type)) {//故障和火警

                    updateAlarmNotifyStatus(notifyListResp);

                } else {
                    // Types not listed here, such as MAINTAIN or OTHER, leave intent null, so
                    // tapping them does nothing.
                    Intent intent = null;
                    if ("DECLARE".equals(type)) {
                        intent = new Intent(NotifyActivity.this, DeclareNotifyDetailActivity.class);
                    } else if ("BINDING".equals(type)) {
                        intent = new Intent(NotifyActivity.this, BindingNotifyDetailActivity.class);
                    } else if ("SHIELD".equals(type)) {
                        intent = new Intent(NotifyActivity.this, BlockNotifyDetailActivity.class);
                    } else if ("DANGER".equals(type)) {//威胁
                        intent = new Intent(NotifyActivity.this, ThreatNotifyDetailActivity.class);
                    } else if ("RESET".equals(type)) {
                        intent = new Intent(NotifyActivity.this, ResetNotifyDetailActivity.class);
                    }

                    if (intent != null) {
                        intent.putExtra("noticeId", notifyListResp.getNoticeId());
                        startActivity(intent);
                    }
                }
            }
        });

        srlNotifies.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                loadingNotifiesByType();
            }
        });

        notifiesRvAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh still on its way replaces the list and starts the pages again, so no
                // page is asked for before it answers.
                if (srlNotifies.isRefreshing()) return;
                isRefresh = false;
                loadingNotifiesByType();
            }
        });
    }

    /**
     * 上下班通知状态变更
     *
     * @param notifyListResp 上下班通知
     */
    private void updateDutyNotifyStatus(NotifyPageResp.NotifyListResp notifyListResp) {
        // The staff page opens whether the status call succeeds or fails. The notice therefore
        // always opens, even when it could not be marked.
        IFCYApiHelper.getIFCYApi().updateDutyNotifyStatus(notifyListResp.getNoticeId())
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String errorMsg) {
                        toStaffDetailPage(notifyListResp);

                    }

                    @Override
                    protected void onSuccess(String result) {
                        toStaffDetailPage(notifyListResp);
                    }
                });
    }

    /**
     * Passes only the notice's userId. StaffDetailActivity has to read the extra under the key
     * "userId".
     */
    private void toStaffDetailPage(NotifyPageResp.NotifyListResp notifyListResp) {
        Intent intent = new Intent(NotifyActivity.this, StaffDetailActivity.class);
        intent.putExtra("userId", notifyListResp.getUserId());
        startActivity(intent);
    }


    /**
     * 变更警情状态
     *
     * @param notifyListResp 警情数据
     */
    private void updateAlarmNotifyStatus(NotifyPageResp.NotifyListResp notifyListResp) {
        IFCYApiHelper.getIFCYApi().updateAlarmNotifyStatus(notifyListResp.getNoticeId())
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String errorMsg) {
                        toMsgDetailPage(notifyListResp);

                    }

                    @Override
                    protected void onSuccess(String result) {
                        toMsgDetailPage(notifyListResp);

                    }
                });
    }

    private void toMsgDetailPage(NotifyPageResp.NotifyListResp notifyListResp) {
        Intent intent = new Intent(NotifyActivity.this, MsgDetailActivity.class);
        // Any type other than FIRE is passed as APPConstant.FAULT. Only FIRE and FAULT notices
        // reach this method.
        intent.putExtra("alarmType", "FIRE".equals(notifyListResp.getType()) ? APPConstant.FIRE : APPConstant.FAULT);
        intent.putExtra("deviceId", notifyListResp.getDeviceId());
        intent.putExtra("deviceName", notifyListResp.getDeviceName());
        intent.putExtra("deviceCode", notifyListResp.getDeviceCode());
        intent.putExtra("deviceMainEngineCode", notifyListResp.getMainEngineCode());
        intent.putExtra("position", notifyListResp.getAddress());
        // The notice time string is converted to a long and passed as its text, so the receiver
        // reads it with getStringExtra and gets a numeric timestamp.
        intent.putExtra("alarmTime", String.valueOf(DateUtil.parseStr2Long(notifyListResp.getNoticeTime())));
        intent.putExtra("floorId", notifyListResp.getFloorId());
        startActivity(intent);
    }

    private void loadingNotifiesByType() {
        // Takes a new sequence number before the request goes out. For example, tapping category A
        // starts load 3 and tapping B starts load 4. When load 3's reply arrives, loads is 4, so
        // that reply is dropped and the spinner keeps running until load 4 answers.
        final int load = ++loads;
        IFCYApiHelper.getIFCYApi().notifiesByType(page, pageSize, notifyType, isRead)
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<NotifyPageResp>() {
                    @Override
                    protected void onError(String errorMsg) {
                        // A stale failure must not stop the spinner of the load that is still
                        // running, and must not mark load-more as failed.
                        if (load != loads) return;
                        if (srlNotifies.isRefreshing()) {
                            srlNotifies.setRefreshing(false);
                        }
                        notifiesRvAdapter.getLoadMoreModule().loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(NotifyPageResp notifyPageResp) {
                        if (load != loads) return;
                        if (srlNotifies.isRefreshing()) {
                            srlNotifies.setRefreshing(false);
                        }

                        // An empty page ends load-more, so the adapter stops asking for further
                        // pages. A non-empty page only finishes the current load-more.
                        if (notifyPageResp.getContent().size() > 0) {
                            notifiesRvAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            notifiesRvAdapter.getLoadMoreModule().loadMoreEnd();
                        }

                        // The request was filtered by isRead, so every returned notice gets the
                        // current tab's read state.
                        for (NotifyPageResp.NotifyListResp notifyListResp : notifyPageResp.getContent()) {
                            notifyListResp.setRead(isRead == 1);
                        }

                        // Refresh, tab and category loads replace the list, which also drops rows
                        // from the previous filter. Load-more appends to it.
                        if (isRefresh) {
                            notifiesRvAdapter.setNewInstance(notifyPageResp.getContent());
                        } else {
                            notifiesRvAdapter.addData(notifyPageResp.getContent());
                        }

                        tvHasRead.setText("已读" + "(" + notifyPageResp.getHasRead() + ")");
                        tvUnRead.setText("未读" + "(" + notifyPageResp.getUnRead() + ")");
                        // After a refresh reply, page goes from 1 to 2, so the next load-more asks
                        // for the second page.
                        page++;
                    }
                });
    }

    @Override
    protected void initView() {
        initAppBar();

        srlNotifies = findViewById(R.id.srlNotifies);
        srlNotifies.setColorSchemeResources(R.color.red);
        srlNotifies.setProgressBackgroundColorSchemeResource(R.color.color_srl_bg);
        tvHasRead = findViewById(R.id.tvHasRead);
        tvUnRead = findViewById(R.id.tvUnRead);
        // Marks the unread tab as the starting one, matching isRead's initial value of 0.
        tvUnRead.setActivated(true);

        rvNotifyFunctions = findViewById(R.id.rvNotifyFunctions);
        rvNotifyFunctions.setLayoutManager(new GridLayoutManager(this, 5));
        notifyFunctionBeans = new ArrayList<>();
        for (int i = 0; i < APPConstant.notifyFunctions.length; i++) {
            NotifyFunctionBean notifyFunctionBean = new NotifyFunctionBean();

            notifyFunctionBean.setImageId(APPConstant.notifyImageIds[i]);
            notifyFunctionBean.setTitle(APPConstant.notifyFunctions[i]);
            // A grid item starts selected only when its title matches the title for notifyType.
            // This only works if setContentView has already read notifyType from the intent.
            notifyFunctionBean.setClick(notifyFunctionBean.getTitle().equals(NotifyUtil.getNotifyTitleByNotifyType(notifyType)));
            notifyFunctionBeans.add(notifyFunctionBean);
        }
        notifyFunctionRVAdapter = new NotifyFunctionRVAdapter(R.layout.item_notify_rv, notifyFunctionBeans);
        rvNotifyFunctions.setAdapter(notifyFunctionRVAdapter);


        rvNotifies = findViewById(R.id.rvNotifies);
        rvNotifies.setLayoutManager(new LinearLayoutManager(this));

        notifyListResps = new ArrayList<>();
        notifiesRvAdapter = new NotifiesRvAdapter(notifyListResps);
        notifiesRvAdapter.setEmptyView(emptyView);
        notifiesRvAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Load-more is enabled, but is not started automatically when the first page does not fill
        // the screen.
        notifiesRvAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        rvNotifies.setAdapter(notifiesRvAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notify);

        // notifyType is taken from the intent, where it may be absent (null means no type filter).
        // It is read here so that initView can preselect the matching grid item.
        notifyType = getIntent().getStringExtra("notifyType");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvHasRead://已读
                // Tapping the tab that is already active does nothing. Switching tabs reloads from
                // page 1 with the other read filter.
                if (!tvHasRead.isActivated()) {
                    tvHasRead.setActivated(true);
                    tvUnRead.setActivated(false);
                    page = 1;
                    isRefresh = true;
                    isRead = 1;
                    if (!srlNotifies.isRefreshing()) {
                        srlNotifies.setRefreshing(true);
                    }
                    loadingNotifiesByType();
                }
                break;
            case R.id.tvUnRead://未读
                if (!tvUnRead.isActivated()) {
                    tvUnRead.setActivated(true);
                    tvHasRead.setActivated(false);
                    page = 1;
                    isRefresh = true;
                    isRead = 0;
                    if (!srlNotifies.isRefreshing()) {
                        srlNotifies.setRefreshing(true);
                    }
                    loadingNotifiesByType();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page every time the screen comes back into view, for example after
        // returning from a detail screen. This refreshes the list and the read and unread counts.
        page = 1;
        isRefresh = true;
        if (!srlNotifies.isRefreshing()) {
            srlNotifies.setRefreshing(true);
        }
        loadingNotifiesByType();
    }
}
