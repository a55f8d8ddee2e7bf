/*
 * Shows duty statistics as a line chart of counts per day, above a paged list of duty records that
 * can be filtered. initData starts three separate requests: the chart data, the staff list that
 * fills the user filter dialog, and the first page of records. The filters (start date, end date,
 * user) and the page controls all write shared fields and then call loadOndutys, which sends page,
 * pageSize, userId and the two converted dates. Each reply replaces the adapter data, and
 * initPageView then recomputes the pager. Views are looked up in initView, so initView must run
 * before initAction and initData use them.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.OndutysRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.BuildingRelateUser;
import com.evlazo.ifcy.entity.resp.OndutyPageResp;
import com.evlazo.ifcy.entity.resp.OndutyStatisticResp;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.DateUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class OndutyStatisticsActivity extends IFCYActivity implements View.OnClickListener{
    private TextView tvTitle;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvUser;
    private LineChart lcOnduty;
    private LinearLayout llStartTime;
    private LinearLayout llEndTime;
    private LinearLayout llUser;
    private RecyclerView rvOndutys;
    private OndutysRVAdapter ondutysRVAdapter;
    /**
     * Backing list for the adapter; each successful page reply replaces it with that reply's
     * content.
     */
    private List<OndutyPageResp.OndutyListResp> ondutyListResps;
    /**
     * Chart points, rebuilt on each successful statistics reply; x is the position in the reply
     * and y is the count.
     */
    private List<Entry> values;
    /**
     * Staff list from the server; entry i here matches label i+1 in buildingUsers.
     */
    private List<BuildingRelateUser> buildingRelateUsers;
    /**
     * Labels for the user picker: slot 0 is the no-filter placeholder and slots 1..n hold the
     * staff real names. It stays null until the staff list loads.
     */
    private String[] buildingUsers;
    private LinearLayout llPageView;
    private Button btnPrePage;
    private Button btnNextPage;
    private Button btnGoPage;
    private EditText etPageNum;
    private TextView tvTotalPage;
    private TextView tvCurrentPage;
    /**
     * Page number sent to the server; every handler sets it equal to currentPage before it loads.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Total record count from the last page reply, used to derive totalPage.
     */
    private int totalCount;
    private int currentPage = 1;
    /**
     * Targets for the previous and next buttons, clamped to 1..totalPage by initPageView.
     */
    private int prePage;
    private int nextPage;
    private int totalPage;
    /**
     * Filter values, where null means no filter. userId is the staff id as a string. The two times
     * hold the display text from the date dialogs and are converted by DateUtil when the request
     * is built.
     */
    private String userId;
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
        llUser.setOnClickListener(this);
        btnPrePage.setOnClickListener(this);
        btnNextPage.setOnClickListener(this);
        btnGoPage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The three loads are independent, so their replies can arrive in any order.
        loadOndutyStatistics();
        loadUsers();
        loadOndutys();
    }

    /**
     * Fetches building staff and builds the picker labels; an empty or failed reply leaves the
     * previous labels and filter as they were.
     */
    private void loadUsers() {
        IFCYApiHelper.getIFCYApi()
                .getBuildingStaffs()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<BuildingRelateUser>>() {
                    @Override
                    protected void onSuccess(List<BuildingRelateUser> data) {
                        if(!BeanUtil.isListEmpty(data)) {
                            buildingRelateUsers = data;
                            // One extra slot is needed for the placeholder, so 3 staff give a
                            // 4-element array.
                            buildingUsers = new String[buildingRelateUsers.size() + 1];
                            buildingUsers[0] = "人员";
                            for (int i = 0; i < buildingRelateUsers.size(); i++) {
                                buildingUsers[(i + 1)] = buildingRelateUsers.get(i).getRealName();
                            }
                            //默认不指定用户
                            userId = null;
                            // Resets the shown filter to the placeholder so the label matches the
                            // cleared userId.
                            tvUser.setText(buildingUsers[0]);
                        }
                    }

                    @Override
                    protected void onError(String errMsg) {
                    }
                });
    }

    /**
     * Requests one page with the current filters. The start and end texts go through separate
     * DateUtil conversions, changeLong and changeLongEnd.
     */
    private void loadOndutys() {
        // This list request passes loadingDialog to the scheduler transformer; the chart and staff
        // requests pass null.
        IFCYApiHelper.getIFCYApi().ondutysByCondition(page,pageSize,userId,DateUtil.changeLong(startTime),DateUtil.changeLongEnd(endTime))
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new DataObserver<OndutyPageResp>() {
                    @Override
                    protected void onSuccess(OndutyPageResp data) {
                        if(data != null) {
                            totalCount = data.getTotal();
                            ondutyListResps = data.getContent();
                            // setNewInstance replaces the adapter data with the new page instead
                            // of appending to it.
                            ondutysRVAdapter.setNewInstance(ondutyListResps);
                            //初始化分页视图
                            initPageView();
                        }
                    }

                    @Override
                    protected void onError(String errMsg) {
                    }
                });
    }

    /**
     * Recomputes pager visibility, labels and button state from totalCount, pageSize and
     * currentPage. It runs after every page reply because currentPage may have changed.
     */
    private void initPageView() {
        // With at most pageSize records everything fits on one page, so the pager is hidden; for
        // example 10 records at pageSize 10.
        if(totalCount <= pageSize) {
            llPageView.setVisibility(View.GONE);
        }else {
            //显示分页
            llPageView.setVisibility(View.VISIBLE);
            //显示总页数
            if(totalCount%pageSize == 0) {
                totalPage = totalCount/pageSize;
            }else {
                totalPage = totalCount / pageSize + 1;
            }
            tvTotalPage.setText("/" + totalPage +"页");
            //展示当前页
            tvCurrentPage.setText(String.valueOf(currentPage));
            //清空输入框
            etPageNum.setText("");
            //配置下一页数目
            nextPage = currentPage + 1;
            //配置上一页数目
            prePage = currentPage - 1;
            //恢复分页按钮可用状态
            btnPrePage.setEnabled(true);
            btnPrePage.setClickable(true);

            btnNextPage.setEnabled(true);
            btnNextPage.setClickable(true);

            //已经到第一页了，无需上一页
            if(prePage < 1) {
                prePage = 1;
                btnPrePage.setEnabled(false);
                btnPrePage.setClickable(false);
            }
            //已经视为最后一页了，无需下一页
            if(nextPage>totalPage) {
                nextPage = totalPage;
                btnNextPage.setEnabled(false);
                btnNextPage.setClickable(false);
            }
        }
    }

    /**
     * Builds the line chart from the statistics reply; nothing is drawn when the reply or its
     * chart list is empty.
     */
    private void loadOndutyStatistics() {
        IFCYApiHelper.getIFCYApi()
                .ondutyStatistics()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<OndutyStatisticResp>() {
                    @Override
                    protected void onSuccess(OndutyStatisticResp data) {
                        if(data != null && !BeanUtil.isListEmpty(data.getChart())) {
                            values = new ArrayList<>();
                            List<String> days = new ArrayList<>();
                            for (int i = 0; i < data.getChart().size(); i++) {
                                OndutyStatisticResp.Chart chartElement = data.getChart().get(i);
                                // x is the element index, not a date, so the x-axis formatter maps
                                // it back through days.
                                Entry entry = new Entry(i,chartElement.getCount());
                                days.add(chartElement.getTime());
                                values.add(entry);
                            }
                            LineDataSet lineDataSet = new LineDataSet(values,"值班统计");
                            LineData lineData = new LineData(lineDataSet);
                            // Point labels drop everything from the decimal point on, so a count
                            // of 3.0 shows as 3.
                            lineDataSet.setValueFormatter(new ValueFormatter() {
                                @Override
                                public String getFormattedValue(float value) {
                                    String format = super.getFormattedValue(value);
                                    //去掉之后的小数数目
                                    int index = format.indexOf(".");
                                    return format.substring(0,index);
                                }
                            });

                            // The left axis runs from 0, set in initLineChart, up to one above the
                            // reply's user count.
                            lcOnduty.getAxisLeft().setAxisMaximum(data.getUserCount()+1);
                            lcOnduty.getXAxis().setValueFormatter(new ValueFormatter() {
                                @Override
                                public String getFormattedValue(float value) {
                                    // The label is the part of the time string after its first
                                    // hyphen, so "a-b-c" shows as "b-c".
                                    String fullDay = days.get((int) value);
                                    int index = fullDay.indexOf("-");
                                    return fullDay.substring(index+1,fullDay.length());
                                }
                            });
                            lcOnduty.setData(lineData);
                            // invalidate redraws the chart with the new data.
                            lcOnduty.invalidate();
                        }
                    }

                    @Override
                    protected void onError(String errMsg) {
                    }
                });
    }

    @Override
    protected void initView() {
        initBack();
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("值班统计");
        initLineChart();
        llStartTime = findViewById(R.id.llSearchByStartTime);
        llEndTime = findViewById(R.id.llSearchByEndTime);
        llUser = findViewById(R.id.llSearchByUser);
        tvStartTime = findViewById(R.id.tvSearchByStartTime);
        tvEndTime = findViewById(R.id.tvSearchByEndTime);
        tvUser = findViewById(R.id.tvSearchByUser);
        rvOndutys = findViewById(R.id.rvOndutys);
        rvOndutys.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list and shows smallEmptyView until a page arrives.
        ondutyListResps = new ArrayList<>();
        ondutysRVAdapter = new OndutysRVAdapter(R.layout.item_onduty_rv,ondutyListResps);
        ondutysRVAdapter.setEmptyView(smallEmptyView);
        rvOndutys.setAdapter(ondutysRVAdapter);
        //页控制
        llPageView = findViewById(R.id.llPageView);
        btnPrePage = findViewById(R.id.btnPrePage);
        btnNextPage = findViewById(R.id.btnNextPage);
        btnGoPage = findViewById(R.id.btnGoPage);
        etPageNum = findViewById(R.id.etPageNum);
        tvTotalPage = findViewById(R.id.tvTotalPage);
        tvCurrentPage = findViewById(R.id.tvCurrentPage);
    }

    /**
     * One-time chart styling: no description, no grid background, x labels at the bottom without
     * grid lines, a left axis starting at 0 with about five labels, the right axis hidden and the
     * legend shown. Data is attached later by loadOndutyStatistics.
     */
    private void initLineChart() {
        lcOnduty = findViewById(R.id.lcOnduty);
        Description description = lcOnduty.getDescription();
        description.setEnabled(false);
        lcOnduty.setDrawGridBackground(false);
        XAxis xAxis = lcOnduty.getXAxis();
        //设置X轴的位置为底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis axisLeft = lcOnduty.getAxisLeft();
        // Passing false lets the chart choose label positions near five instead of forcing exactly
        // five.
        axisLeft.setLabelCount(5,false);
        axisLeft.setAxisMinimum(0);
        //右侧Y轴不显示
        lcOnduty.getAxisRight().setEnabled(false);
        // Animates the x axis over 1000 ms.
        lcOnduty.animateX(1000);
        Legend legend = lcOnduty.getLegend();
        legend.setEnabled(true);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_onduty_statistics);
    }

    @Override
    public void onClick(View v) {
        // Every branch that changes a filter or the page sets currentPage and page together and
        // then reloads; initPageView refreshes the pager when the reply arrives.
        switch (v.getId()) {
            case R.id.btnGoPage:
                //输入页码
                String textPage = etPageNum.getText().toString().trim();
                if(TextUtils.isEmpty(textPage)) {
                    new AlertDialog.Builder(this)
                            .setMessage("请输入页码！")
                            .setPositiveButton("确定",null)
                            .create()
                            .show();
                }else if(!textPage.matches("\\d{1,9}") || Integer.parseInt(textPage)<1 || Integer.parseInt(textPage)>totalPage) {
                    new AlertDialog.Builder(this)
                            .setMessage("请输入合理的页码！")
                            .setPositiveButton("确定",null)
                            .create()
                            .show();
                }else {
                    currentPage = Integer.parseInt(textPage);
                    page = currentPage;
                    //加载页面
                    loadOndutys();
                }
                break;
            // prePage and nextPage were already clamped by initPageView, and the buttons are
            // disabled at the two ends.
            case R.id.btnPrePage:
                //点击上一页
                currentPage = prePage;
                page = currentPage;
                loadOndutys();
                break;
            case R.id.btnNextPage:
                //点击下一页
                currentPage = nextPage;
                page = currentPage;
                loadOndutys();
                break;
            case R.id.llSearchByStartTime:
                AlertDialog.Builder dateDialog = new AlertDialog.Builder(this);
                // The dialog view is inflated fresh on each click, and only the spinners show
                // because the calendar view is hidden.
                LinearLayout datePickView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog,null);
                DatePicker datePicker = datePickView.findViewById(R.id.date_picker);
                datePicker.setCalendarViewShown(false);
                dateDialog.setView(datePickView);
                dateDialog.setTitle("开始时间");
                dateDialog.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int year = datePicker.getYear();
                        // DatePicker months are zero-based, hence the +1.
                        int month = datePicker.getMonth()+1;
                        int day = datePicker.getDayOfMonth();
                        // Stored as display text; DateUtil.changeLong converts it when the list is
                        // requested.
                        startTime = year + "年" + (month) + "月" + day + "日";
                        tvStartTime.setText(startTime);
                        //设置当前页页码为1
                        currentPage = 1;
                        // A filter change restarts at page 1, since the old page may not exist
                        // under the new filter.
                        page = currentPage;
                        loadOndutys();
                    }
                });
                dateDialog.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel clears the start filter rather than just closing the dialog, then
                        // reloads.
                        startTime = null;
                        tvStartTime.setText("开始时间");
                        //设置当前页页码为1
                        currentPage = 1;
                        page = currentPage;
                        loadOndutys();
                    }
                });
                dateDialog.create().show();
                break;
            case R.id.llSearchByEndTime:
                AlertDialog.Builder dateDialog2 = new AlertDialog.Builder(this);
                LinearLayout datePickView2 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog,null);
                DatePicker datePicker2 = datePickView2.findViewById(R.id.date_picker);
                datePicker2.setCalendarViewShown(false);
                dateDialog2.setView(datePickView2);
                dateDialog2.setTitle("结束时间");
                dateDialog2.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int year = datePicker2.getYear();
                        int month = datePicker2.getMonth()+1;
                        int day = datePicker2.getDayOfMonth();
                        // Uses the same text format as the start date, but is converted with
                        // changeLongEnd.
                        endTime = year + "年" + (month) + "月" + day + "日";
                        tvEndTime.setText(endTime);
                        //设置当前页页码为1
                        currentPage = 1;
                        page = currentPage;
                        loadOndutys();
                    }
                });
                dateDialog2.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel clears the end filter and reloads.
                        endTime = null;
                        tvEndTime.setText("结束时间");
                        //设置当前页页码为1
                        currentPage = 1;
                        page = currentPage;
                        loadOndutys();
                    }
                });
                dateDialog2.create().show();
                break;
            case R.id.llSearchByUser:
                // Item 0 is the placeholder meaning all users. Any other index maps to staff entry
                // which-1, so which 2 picks the second staff member.
                new AlertDialog.Builder(this)
                        .setItems(buildingUsers, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvUser.setText(buildingUsers[which]);
                                if(which == 0) {
                                    //不指定用户
                                    userId = null;
                                }else {
                                    // Concatenating with "" turns the id into the string held in
                                    // userId.
                                    userId = buildingRelateUsers.get(which-1).getId() + "";
                                }
                                //设置当前页为第一页
                                currentPage = 1;
                                page = currentPage;
                                loadOndutys();
                            }
                        })
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }
}
