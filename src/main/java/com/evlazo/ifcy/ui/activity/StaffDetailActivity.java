/*
 * Shows one staff member's profile and a paged list of their duty records, filtered by optional
 * start and end dates. setContentView reads the userId extra, which both loaders need. initData
 * fires two requests: loadStaffDetail fills the profile views, and loadOndutys fetches one page of
 * records. On success loadOndutys replaces the adapter's data and calls initPageView to rebuild
 * the pager. Every page button, page jump and date change writes currentPage and page, then calls
 * loadOndutys again.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.StaffDetailOndutyRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.OndutyPageResp;
import com.evlazo.ifcy.entity.resp.StaffDetailResp;
import com.evlazo.ifcy.utils.DateUtil;
import com.evlazo.ifcy.utils.RoleUtil;

import java.util.ArrayList;
import java.util.List;

public class StaffDetailActivity extends IFCYActivity implements View.OnClickListener {

    private ImageView ivUserHeadImg;
    private TextView tvUsername;
    private TextView tvUserAccount;
    private TextView tvUserRole;
    private TextView tvUserMobile;
    private TextView tvUserAddress;
    private ImageView ivMobile;
    private LinearLayout llStartTime;
    private LinearLayout llEndTime;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private RecyclerView rvOndutyLogs;
    /**
     * Created in initView around an empty list, so the RecyclerView has an adapter before any
     * request returns.
     */
    private StaffDetailOndutyRVAdapter ondutysRVAdapter;

    /**
     * Read from the Intent extra "userId"; when it is null or empty, both loaders send nothing.
     */
    private String userId;//用户ID

    private LinearLayout llPageView;
    private Button btnPrePage;
    private Button btnNextPage;
    private Button btnGoPage;
    private EditText etPageNum;
    private TextView tvTotalPage;
    private TextView tvCurrentPage;

    private List<OndutyPageResp.OndutyListResp> ondutyListResps;

    /**
     * Page number shown in the pager; onClick always sets it together with page.
     */
    private int currentPage = 1;//当前页

    /**
     * Derived in initPageView from totalCount and pageSize; the jump check in onClick uses it as
     * its upper bound.
     */
    private int totalPage;//总页数
    /**
     * Kept within 1..totalPage by initPageView, so the next and previous buttons never ask for a
     * page outside that range.
     */
    private int nextPage;//下一页
    private int prePage;//上一页
    private int totalCount;//总记录数

    /**
     * The page number sent to the server; it always matches currentPage when a request is made.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Date text from the pickers in the form year年month月day日, or null after the user cancels.
     */
    private String startTime;
    private String endTime;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        ivMobile.setOnClickListener(this);
        btnPrePage.setOnClickListener(this);
        btnNextPage.setOnClickListener(this);
        btnGoPage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadStaffDetail();
        loadOndutys();
    }

    /**
     * 请求值班记录
     */
    private void loadOndutys() {
        // Record count, adapter contents and pager change only in onSuccess; onError leaves the
        // list and pager as they were.
        if (!TextUtils.isEmpty(userId)) {
            IFCYApiHelper.getIFCYApi().ondutysByCondition(page, pageSize, userId,
                    DateUtil.changeLong(startTime), DateUtil.changeLongEnd(endTime))
                    .compose(Transformer.switchSchedulers(loadingDialog))
                    .subscribe(new DataObserver<OndutyPageResp>() {
                        @Override
                        protected void onSuccess(OndutyPageResp ondutyResp) {
                            if (ondutyResp != null) {
                                totalCount = ondutyResp.getTotal();
                                ondutyListResps = ondutyResp.getContent();
                                // Replaces the adapter's data with this page's records rather than
                                // appending, so the list holds one page at a time.
                                ondutysRVAdapter.setNewInstance(ondutyListResps);
                                // Runs after totalCount is set, because the page count is derived
                                // from it.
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
        // A result that fits on one page hides the pager and leaves totalPage and the button
        // states unchanged.
        if (totalCount <= pageSize)
            llPageView.setVisibility(View.GONE);
        else {
            llPageView.setVisibility(View.VISIBLE);
            //初始化分页数据
            if (totalCount % pageSize == 0 ? true : false) {
                //整除
                totalPage = totalCount / pageSize;
            } else {
                // A partial last page adds one page, e.g. totalCount 25 with pageSize 10 gives 25
                // / 10 + 1 = 3 pages.
                totalPage = totalCount / pageSize + 1;
            }
            tvTotalPage.setText("/" + totalPage + "页");
            tvCurrentPage.setText(String.valueOf(currentPage));
            // Clears the jump field after every multi-page result.
            etPageNum.setText("");
            nextPage = currentPage + 1;
            prePage = currentPage - 1;
            // Both buttons are first re-enabled so a state from an earlier page does not carry
            // over; the checks below then disable what does not apply.
            btnPrePage.setEnabled(true);
            btnPrePage.setClickable(true);
            btnNextPage.setEnabled(true);
            btnNextPage.setClickable(true);
            //判断前一页
            if (prePage < 1) {
                // On page 1 prePage would be 0; it is clamped to 1 and the button disabled, e.g.
                // currentPage 1 gives prePage 0, then 1.
                prePage = 1;
                btnPrePage.setEnabled(false);
                btnPrePage.setClickable(false);
            }
            //判断后一页
            if (nextPage > totalPage) {
                // On the last page, e.g. currentPage 3 of 3, nextPage would be 4; it is clamped to
                // 3 and the button disabled.
                nextPage = totalPage;
                btnNextPage.setEnabled(false);
                btnNextPage.setClickable(false);
            }

        }
    }

    /**
     * 请求人员详情
     */
    private void loadStaffDetail() {
        if (!TextUtils.isEmpty(userId)) {
            // Integer.parseInt throws NumberFormatException on non-numeric text, so userId must
            // hold digits only.
            IFCYApiHelper.getIFCYApi().loadStaffDetail(Integer.parseInt(userId))
                    .compose(Transformer.switchSchedulers(null))
                    .subscribe(new DataObserver<StaffDetailResp>() {
                        @Override
                        protected void onSuccess(StaffDetailResp staffDetailResp) {
                            if (staffDetailResp != null) {
                                tvUsername.setText(staffDetailResp.getRealName());
                                tvUserAccount.setText(staffDetailResp.getAccount());
                                tvUserMobile.setText(staffDetailResp.getMobile());
                                tvUserAddress.setText(staffDetailResp.getBuildingName());
                                String roleStr = RoleUtil.getRoleStr(staffDetailResp.getRoleType());
                                // When RoleUtil returns no text, tvUserRole keeps whatever text it
                                // already had.
                                if (!TextUtils.isEmpty(roleStr))
                                    tvUserRole.setText(roleStr);
                                // Only gender 1 picks the male image; any other value, including
                                // unknown codes, picks the female one.
                                ivUserHeadImg.setImageResource(staffDetailResp.getGender() == 1 ?
                                        R.drawable.staff_male : R.drawable.staff_female);
                            }
                        }

                        @Override
                        protected void onError(String errorMsg) {

                        }
                    });
        }
    }

    @Override
    protected void initView() {
        initAppBar();
        ivUserHeadImg = findViewById(R.id.ivUserHeadImg);
        tvUsername = findViewById(R.id.tvUsername);
        tvUserAccount = findViewById(R.id.tvUserAccount);
        tvUserRole = findViewById(R.id.tvUserRole);
        tvUserMobile = findViewById(R.id.tvUserMobile);
        tvUserAddress = findViewById(R.id.tvUserAddress);
        ivMobile = findViewById(R.id.ivMobile);
        llStartTime = findViewById(R.id.llSearchByStartTime);
        llEndTime = findViewById(R.id.llSearchByEndTime);
        tvStartTime = findViewById(R.id.tvSearchByStartTime);
        tvEndTime = findViewById(R.id.tvSearchByEndTime);

        rvOndutyLogs = findViewById(R.id.rvOndutyLogs);
        this.ondutyListResps = new ArrayList<>();
        ondutysRVAdapter = new StaffDetailOndutyRVAdapter(R.layout.item_staff_detail_onduty_rv, ondutyListResps);
        // smallEmptyView comes from the base class and shows while the adapter holds no records.
        ondutysRVAdapter.setEmptyView(smallEmptyView);
        rvOndutyLogs.setLayoutManager(new LinearLayoutManager(this));
        rvOndutyLogs.setAdapter(ondutysRVAdapter);
        llPageView = findViewById(R.id.llPageView);
        btnPrePage = findViewById(R.id.btnPrePage);
        btnNextPage = findViewById(R.id.btnNextPage);
        btnGoPage = findViewById(R.id.btnGoPage);
        etPageNum = findViewById(R.id.etPageNum);
        tvTotalPage = findViewById(R.id.tvTotalPage);
        tvCurrentPage = findViewById(R.id.tvCurrentPage);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_staff_detail);
        // userId is read here, so this must run before initData triggers the two loaders.
        this.userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGoPage://到达页
                String pageNumStr = etPageNum.getText().toString().trim();
                if (TextUtils.isEmpty(pageNumStr)) {
                    new AlertDialog.Builder(StaffDetailActivity.this).setMessage("请输入页码！").setPositiveButton("确定", null).create().show();
                } else {
                    // The one-to-nine-digit regex caps the value at 999999999, below
                    // Integer.MAX_VALUE, so parseInt cannot overflow here.
                    int goPage = pageNumStr.matches("\\d{1,9}") ? Integer.parseInt(pageNumStr) : -1;
                    // Accepts only 1..totalPage; text that is no int counts as -1. totalPage comes
                    // from the most recent multi-page result.
                    if (goPage < 1 || goPage > totalPage) {
                        new AlertDialog.Builder(StaffDetailActivity.this).setMessage("请输入合理的页码！").setPositiveButton("确定", null).create().show();
                    } else {
                        currentPage = goPage;
                        page = currentPage;
                        loadOndutys();
                    }
                }
                break;
            case R.id.btnNextPage://下一页
                // Relies on nextPage from the last initPageView; the button is disabled when no
                // next page exists.
                currentPage = nextPage;
                page = currentPage;
                loadOndutys();
                break;
            case R.id.btnPrePage://上一页
                currentPage = prePage;
                page = currentPage;
                loadOndutys();
                break;
            case R.id.ivMobile:
                String mobile = tvUserMobile.getText().toString().trim();
                if (!TextUtils.isEmpty(mobile)) {
                    //用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    startActivity(intent);
                }
                break;
            case R.id.llSearchByEndTime:
                AlertDialog.Builder builderEndTime = new AlertDialog.Builder(this);
                LinearLayout layoutEndTime = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog, null);
                final DatePicker endDatePicker = layoutEndTime.findViewById(R.id.date_picker);
                // Hides the calendar so the picker shows only its year, month and day fields.
                endDatePicker.setCalendarViewShown(false);
                builderEndTime.setView(layoutEndTime);
                builderEndTime.setTitle("结束时间");
                builderEndTime.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int year = endDatePicker.getYear();
                        // DatePicker months are zero-based, so January comes back as 0 and is
                        // stored as 1.
                        int month = endDatePicker.getMonth() + 1;
                        int day = endDatePicker.getDayOfMonth();
                        endTime = year + "年" + month + "月" + day + "日";
                        tvEndTime.setText(endTime);
                        // A new date range changes the result set, so paging restarts at page 1
                        // before the reload.
                        currentPage = 1;
                        page = currentPage;
                        loadOndutys();
                    }
                });
                builderEndTime.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel removes the end-date filter and restores the placeholder label,
                        // then reloads from page 1.
                        endTime = null;
                        tvEndTime.setText("结束时间");
                        currentPage = 1;
                        page = currentPage;
                        loadOndutys();
                    }
                });
                builderEndTime.create().show();
                break;
            case R.id.llSearchByStartTime:
                AlertDialog.Builder builderStartTime = new AlertDialog.Builder(this);
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog, null);
                final DatePicker datePicker = layout.findViewById(R.id.date_picker);
                datePicker.setCalendarViewShown(false);
                builderStartTime.setView(layout);
                builderStartTime.setTitle("开始时间");
                builderStartTime.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int year = datePicker.getYear();
                        int month = datePicker.getMonth() + 1;
                        int day = datePicker.getDayOfMonth();
                        startTime = year + "年" + month + "月" + day + "日";
                        tvStartTime.setText(startTime);
                        currentPage = 1;
                        page = currentPage;
                        loadOndutys();
                    }
                });
                builderStartTime.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startTime = null;
                        tvStartTime.setText("开始时间");
                        currentPage = 1;
                        page = currentPage;
                        loadOndutys();
                    }
                });
                builderStartTime.create().show();
                break;
        }
    }
}
