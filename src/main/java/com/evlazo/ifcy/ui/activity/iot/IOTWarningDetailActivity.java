/*
 * Shows one warning's details and a paged list of warning logs for its device, and lets an on-duty
 * user mark the warning handled. The warningId and deviceId extras drive two independent requests,
 * and each is skipped when its extra is empty. Paging state lives in page, currentPage, totalPage,
 * prePage and nextPage: the buttons set page and currentPage and reload, and initPageView
 * recomputes the rest from each response's total. Handling needs the detail to have loaded, asks
 * for confirmation and closes the screen on success.
 */
package com.evlazo.ifcy.ui.activity.iot;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.observer.StringObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.iot.WarningLogsRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.iot.resp.IOTWarningDetailResp;
import com.evlazo.ifcy.entity.iot.resp.IOTWarningPageResp;
import com.evlazo.ifcy.ui.activity.IFCYActivity;
import com.evlazo.ifcy.utils.DateUtil;
import com.evlazo.ifcy.utils.IFCYUtil;
import com.evlazo.ifcy.utils.iot.IOTUtils;

import java.util.ArrayList;
import java.util.List;

public class IOTWarningDetailActivity extends IFCYActivity implements View.OnClickListener {
    private TextView tvDeviceName;
    private TextView tvDeviceId;
    private TextView tvDeviceType;
    private TextView tvWarningType;
    private TextView tvWarningAddress;
    private TextView tvWaringTime;
    private Button btnDealWarning;
    private RecyclerView rvWarningLogs;

    private String warningId;
    private String deviceId;
    private IOTWarningDetailResp warningDetailInfo;
    private List<IOTWarningPageResp.IOTWarningLogListResp> iotWarningLogListResps;
    private WarningLogsRVAdapter warningLogsRVAdapter;
    private LinearLayout llPageView;
    private Button btnPrePage;
    private Button btnNextPage;
    private Button btnGoPage;
    private EditText etPageNum;
    private TextView tvTotalPage;
    private TextView tvCurrentPage;
    /**
     * page is what the next request asks for and currentPage is what the pager shows; both start
     * at 1 and every click handler assigns them together.
     */
    private long page = 1;
    /**
     * Ten logs per request; initPageView divides by the same value to count pages.
     */
    private int pageSize = 10;
    /**
     * Total number of logs reported by the last successful page response.
     */
    private long totalCount;
    private long currentPage = 1;
    private long totalPage;
    /**
     * Neighbours of currentPage, clamped to 1..totalPage by initPageView and used as targets by
     * the Prev and Next buttons.
     */
    private long nextPage;
    private long prePage;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_i_o_t_warning_detail);
        // Extras are read here, before initData runs; a missing extra gives null, which
        // TextUtils.isEmpty treats as empty, so the matching load is skipped.
        this.warningId = getIntent().getStringExtra("warningId");
        this.deviceId = getIntent().getStringExtra("deviceId");
    }

    @Override
    protected void initView() {
        initAppBar();
        this.tvDeviceName = findViewById(R.id.tvDeviceName);
        this.tvDeviceId = findViewById(R.id.tvDeviceID);
        this.tvDeviceType = findViewById(R.id.tvDeviceType);
        this.tvWarningType = findViewById(R.id.tvWarningType);
        this.tvWarningAddress = findViewById(R.id.tvWarningAddress);
        this.tvWaringTime = findViewById(R.id.tvWaringTime);
        this.btnDealWarning = findViewById(R.id.btnDealWarning);
        this.rvWarningLogs = findViewById(R.id.rvWarningLogs);
        this.iotWarningLogListResps = new ArrayList<>();
        this.warningLogsRVAdapter = new WarningLogsRVAdapter(R.layout.item_msg_detail_rv, this.iotWarningLogListResps);
        this.warningLogsRVAdapter.setEmptyView(smallEmptyView);
        this.rvWarningLogs.setLayoutManager(new LinearLayoutManager(this));
        this.rvWarningLogs.setAdapter(this.warningLogsRVAdapter);

        this.llPageView = findViewById(R.id.llPageView);
        this.btnPrePage = findViewById(R.id.btnPrePage);
        this.btnNextPage = findViewById(R.id.btnNextPage);
        this.btnGoPage = findViewById(R.id.btnGoPage);
        this.etPageNum = findViewById(R.id.etPageNum);
        this.tvTotalPage = findViewById(R.id.tvTotalPage);
        this.tvCurrentPage = findViewById(R.id.tvCurrentPage);
    }

    @Override
    protected void initData() {
        loadWarningDetail();
        loadWarningPageList();
    }

    private void loadWarningDetail() {
        if (!TextUtils.isEmpty(this.warningId)) {
            IFCYApiHelper.getIFCYApi().loadWarningDetail(this.warningId)
                    .compose(Transformer.switchSchedulers(this.loadingDialog))
                    .subscribe(new DataObserver<IOTWarningDetailResp>() {
                        @Override
                        protected void onSuccess(IOTWarningDetailResp iotWarningDetailResp) {
                            // A null body is ignored; warningDetailInfo is assigned only here, and
                            // the deal button does nothing until it is.
                            if (iotWarningDetailResp != null) {
                                warningDetailInfo = iotWarningDetailResp;
                                tvDeviceName.setText(warningDetailInfo.getDevice_name());
                                tvDeviceId.setText(warningDetailInfo.getDevice_id());
                                tvDeviceType.setText(IOTUtils.getDeviceType(warningDetailInfo.getDevice_type()));
                                tvWarningAddress.setText(warningDetailInfo.getAddress());
                                tvWarningType.setText(IOTUtils.WarningType(warningDetailInfo.getEvent_type()));
                                // Formatted send time followed by a fixed suffix.
                                tvWaringTime.setText(DateUtil.changeDate(warningDetailInfo.getSend_time()) + "发生报警");
                            }
                        }

                        @Override
                        protected void onError(String errorMsg) {
                            Toast.makeText(IOTWarningDetailActivity.this, "获取报警详情失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Requests page number page of pageSize logs for deviceId without a loading dialog; on success
     * the rows are replaced and the pager rebuilt, while an error leaves both as they were.
     */
    private void loadWarningPageList() {
        if (!TextUtils.isEmpty(this.deviceId)) {
            IFCYApiHelper.getIFCYApi().loadWarningsPage(this.deviceId, this.page, this.pageSize)
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<IOTWarningPageResp>() {
                        @Override
                        protected void onSuccess(IOTWarningPageResp iotWarningPageResp) {
                            if (iotWarningPageResp != null) {
                                totalCount = iotWarningPageResp.getTotal();
                                iotWarningLogListResps = iotWarningPageResp.getContent();
                                warningLogsRVAdapter.setNewInstance(iotWarningLogListResps);
                                initPageView();

                            }
                        }

                        @Override
                        protected void onError(String errorMsg) {

                        }
                    });
        }
    }

    private void initPageView() {
        // The pager is hidden when everything fits on one page, zero logs included. Otherwise
        // totalPage rounds up: 25 logs give 25 / 10 + 1 = 3 pages, while 20 give exactly 2.
        if (this.totalCount <= pageSize) {
            this.llPageView.setVisibility(View.GONE);
        } else {
            this.llPageView.setVisibility(View.VISIBLE);
            if (this.totalCount % pageSize == 0) {
                this.totalPage = this.totalCount / pageSize;
            } else {
                this.totalPage = this.totalCount / pageSize + 1;
            }

            this.tvTotalPage.setText("/" + this.totalPage + "页");
            this.tvCurrentPage.setText(String.valueOf(this.currentPage));
            // The go-to field is cleared after every page load.
            this.etPageNum.setText("");
            this.nextPage = this.currentPage + 1;
            this.prePage = this.currentPage - 1;

            // Both buttons are re-enabled first because an earlier call may have disabled one; the
            // checks below disable them again at the edges.
            this.btnPrePage.setEnabled(true);
            this.btnPrePage.setClickable(true);

            this.btnNextPage.setEnabled(true);
            this.btnNextPage.setClickable(true);

            // On page 1 prePage computes to 0, is clamped to 1 and Prev is disabled; on page 3 of
            // 3 nextPage computes to 4, is clamped to 3 and Next is disabled.
            if (this.prePage < 1) {
                this.prePage = 1;
                this.btnPrePage.setEnabled(false);
                this.btnPrePage.setClickable(false);
            }

            if (this.nextPage > this.totalPage) {
                this.nextPage = this.totalPage;
                this.btnNextPage.setEnabled(false);
                this.btnNextPage.setClickable(false);
            }
        }
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        this.btnPrePage.setOnClickListener(this);
        this.btnNextPage.setOnClickListener(this);
        this.btnGoPage.setOnClickListener(this);
        this.btnDealWarning.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrePage:
                // Prev and Next move both counters to the neighbour computed by initPageView
                // before reloading.
                this.page = this.currentPage = this.prePage;
                loadWarningPageList();
                break;
            case R.id.btnNextPage:
                this.page = this.currentPage = this.nextPage;
                loadWarningPageList();
                break;
            case R.id.btnGoPage:
                String pageNum = this.etPageNum.getText().toString().trim();
                if (TextUtils.isEmpty(pageNum)) {
                    new AlertDialog.Builder(IOTWarningDetailActivity.this)
                            .setMessage("请输入页码！")
                            .setPositiveButton("确定", null)
                            .create()
                            .show();
                } else {
                    // Text that is not a number of at most nine digits counts as page -1, since
                    // Integer.parseInt would throw on it.
                    int num = pageNum.matches("\\d{1,9}") ? Integer.parseInt(pageNum) : -1;
                    // Accepts 1..totalPage: with 3 pages, 2 loads page 2, while 4, 0 or abc shows
                    // the invalid-page dialog.
                    if (num < 1 || num > totalPage) {
                        new AlertDialog.Builder(IOTWarningDetailActivity.this)
                                .setMessage("请输入合理的页码！")
                                .setPositiveButton("确定", null)
                                .create()
                                .show();
                    } else {
                        this.page = this.currentPage = num;
                        loadWarningPageList();
                    }
                }
                break;
            case R.id.btnDealWarning:
                // Ignored until the detail request has succeeded.
                if (this.warningDetailInfo != null) {
                    dealWarning();
                }
                break;
        }
    }

    private void dealWarning() {
        // Only an on-duty user, as IFCYUtil.isOnDuty reports, gets the confirmation; others are
        // told to start duty first.
        if (IFCYUtil.isOnDuty()) {
            new android.app.AlertDialog.Builder(IOTWarningDetailActivity.this)
                    .setMessage("确定处理该报警吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doDealWarning();
                        }
                    })
                    .create()
                    .show();
        } else {
            new AlertDialog.Builder(IOTWarningDetailActivity.this)
                    .setMessage("开始值班后才能执行相关操作！")
                    .setPositiveButton("确定", null)
                    .create()
                    .show();
        }

    }

    /**
     * Sends the detail's device_id, not warningId; success closes the screen, while failure only
     * shows a toast and keeps it open.
     */
    private void doDealWarning() {
        IFCYApiHelper.getIFCYApi().dealIOTWarning(this.warningDetailInfo.getDevice_id())
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new StringObserver() {
                    @Override
                    protected void onSuccess(String s) {
                        Toast.makeText(IOTWarningDetailActivity.this, "处理报警成功！", Toast.LENGTH_SHORT).show();
                        finishCurrentActivity();
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        Toast.makeText(IOTWarningDetailActivity.this, "处理报警失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
