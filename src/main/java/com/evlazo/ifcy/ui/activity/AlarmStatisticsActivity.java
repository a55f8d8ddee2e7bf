/*
 * Shows alarm statistics as a stacked monthly bar chart of real and false fire counts, above a
 * paged fire-alarm list that can be filtered by floor, start date, end date and category. initView
 * looks up the views, builds the list adapter and styles the chart. initAction attaches click
 * listeners to those views, so it needs the fields initView assigns. initData starts the loads.
 * Every filter and paging handler in onClick writes the shared fields (floorId, startTime,
 * endTime, categoryId, page, currentPage) and then calls loadFireAlarms. A successful response
 * stores totalCount and reruns initPageView, which recomputes the page count and the previous and
 * next targets. The chart comes from a separate request that takes none of the filters.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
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
import com.evlazo.ifcy.adapter.FireAlarmStatisticRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.FireAlarmPageResp;
import com.evlazo.ifcy.entity.resp.FireAlarmStatisticResp;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.DateUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class AlarmStatisticsActivity extends IFCYActivity implements View.OnClickListener {

    private TextView tvTitle, tvFloor, tvStartTime, tvEndTime, tvDealType, tvAlarmCount,
            tvCurrentPage, tvTotalPage;
    private LinearLayout llFloor, llStartTime, llEndTime, llDealType, llPageView;
    private BarChart bcAlarm;
    private RecyclerView rvFireAlarms;
    private Button btnPrePage, btnNextPage, btnGoPage;
    private EditText etPageNum;

    /**
     * Null sends no floor id to the list request; the floor dialog sets it to null when its first
     * entry is picked.
     */
    private String floorId;
    private List<BarEntry> barEntries;
    private String startTime, endTime;
    private List<FireAlarmPageResp.FireAlarmListResp> fireAlarmListResps;
    private FireAlarmStatisticRVAdapter fireAlarmStatisticRVAdapter;
    /**
     * Page number sent to the list request, 1-based. Every handler sets it equal to currentPage
     * just before loading.
     */
    private int page = 1;
    private int pageSize = 10;
    private String categoryId;
    private String categoryName;
    private int totalCount;
    private int totalPage;
    /**
     * Target pages for the previous and next buttons. initPageView recomputes them after each
     * successful load and clamps them to the range 1 to totalPage.
     */
    private int prePage;
    private int nextPage;
    private int currentPage = 1;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    /**
     * Registers this activity as the click listener. The layouts and buttons must already be
     * assigned by initView, otherwise these calls hit null fields.
     */
    @Override
    protected void initAction() {
        llFloor.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        llDealType.setOnClickListener(this);
        btnPrePage.setOnClickListener(this);
        btnNextPage.setOnClickListener(this);
        btnGoPage.setOnClickListener(this);
    }

    /**
     * Starts the four loads in sequence; the two statistics and list requests are asynchronous, so
     * their results can arrive in any order.
     */
    @Override
    protected void initData() {
        loadFloorData();
        loadCategoryData();
        loadAlarmStatistics();
        loadFireAlarms();
    }

    /**
     * Requests one page of alarms using the current page, the page size of 10, the floor, the two
     * date strings converted by DateUtil and the category. The second filter argument is always
     * null here. Only a non-null success response changes the screen.
     */
    private void loadFireAlarms() {
        IFCYApiHelper.getIFCYApi()
                .fireAlarmsByCondition(page, pageSize, floorId, null,
                        DateUtil.changeLong(startTime), DateUtil.changeLongEnd(endTime), categoryId)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new DataObserver<FireAlarmPageResp>() {
                    @Override
                    protected void onSuccess(FireAlarmPageResp data) {
                        // On a null response nothing is touched, so the previous list, count and
                        // page controls stay as they were.
                        if (data != null) {
                            totalCount = data.getTotal();
                            fireAlarmListResps = data.getContent();
                            // Replaces the adapter's list with the new page's content rather than
                            // appending, so each load shows exactly one page.
                            fireAlarmStatisticRVAdapter.setNewInstance(fireAlarmListResps);
                            initPageView();
                        }
                    }

                    // Errors are ignored, leaving page, currentPage and the shown list unchanged.
                    @Override
                    protected void onError(String errorMsg) {
                    }
                });
    }

    /**
     * Updates the total label and works out the paging controls from totalCount, pageSize and
     * currentPage. When the results fit on one page, the controls are hidden and totalPage,
     * prePage and nextPage keep their old values.
     */
    private void initPageView() {
        tvAlarmCount.setText(String.valueOf(totalCount));
        if (totalCount <= pageSize) {
            llPageView.setVisibility(View.GONE);
        } else {
            llPageView.setVisibility(View.VISIBLE);
            // Ceiling division: for example, 23 alarms at 10 per page gives 23 / 10 = 2 plus one
            // for the remainder of 3, so there are 3 pages; 20 alarms gives exactly 2.
            if (totalCount % pageSize == 0) {
                totalPage = totalCount / pageSize;
            } else {
                totalPage = totalCount / pageSize + 1;
            }
            tvTotalPage.setText("/" + totalPage + "页");
            tvCurrentPage.setText(String.valueOf(currentPage));
            etPageNum.setText("");
            // Both buttons are enabled first and then disabled at the edges. On page 1 of 3,
            // prePage becomes 0, is clamped to 1, and the previous button turns off. On page 3,
            // nextPage becomes 4, is clamped to 3, and the next button turns off.
            nextPage = currentPage + 1;
            prePage = currentPage - 1;
            btnPrePage.setEnabled(true);
            btnPrePage.setClickable(true);
            btnNextPage.setEnabled(true);
            btnNextPage.setClickable(true);
            if (prePage < 1) {
                prePage = 1;
                btnPrePage.setEnabled(false);
                btnPrePage.setClickable(false);
            }
            if (nextPage > totalPage) {
                nextPage = totalPage;
                btnNextPage.setEnabled(false);
                btnNextPage.setClickable(false);
            }
        }
    }

    /**
     * Loads the chart data once, with no filter arguments. An empty or null list leaves the chart
     * without data.
     */
    private void loadAlarmStatistics() {
        IFCYApiHelper.getIFCYApi()
                .alarmStatistics()
                .compose(Transformer.switchSchedulers(null))
                .subscribe(new DataObserver<List<FireAlarmStatisticResp>>() {
                    @Override
                    protected void onSuccess(List<FireAlarmStatisticResp> data) {
                        if (!BeanUtil.isListEmpty(data)) {
                            barEntries = new ArrayList<>();
                            for (FireAlarmStatisticResp f : data) {
                                // Each entry is one stacked bar: x is the month, and the two
                                // stacked values are the real-fire count and then the false-alarm
                                // count.
                                barEntries.add(new BarEntry(f.getMonth(),
                                        new float[]{f.getRealFireNumber(), f.getFalseFireNumber()}));
                            }

                            BarDataSet barDataset = new BarDataSet(barEntries, "报警统计");
                            barDataset.setDrawIcons(false);
                            // The colour order matches the stack order, so red is the real-fire
                            // segment and yellow the false-alarm segment. The stack labels on the
                            // next lines follow the same order for the legend.
                            barDataset.setColors(getColors());
                            barDataset.setStackLabels(new String[]{"真火警", "误报"});
                            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                            dataSets.add(barDataset);

                            BarData barData = new BarData(dataSets);
                            // Draws the value labels as whole numbers, so a count of 3.0 shows as
                            // 3.
                            barData.setValueFormatter(new ValueFormatter() {
                                @Override
                                public String getFormattedValue(float value) {
                                    return String.valueOf((int) value);
                                }
                            });
                            barData.setValueTextColor(Color.BLACK);
                            // Pads the x range by half a bar width, so the first and last months
                            // are not cut off at the chart edges.
                            bcAlarm.setFitBars(true);
                            bcAlarm.setData(barData);
                            bcAlarm.invalidate();
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }
                });
    }

    /**
     * Returns two colours, one for each stack segment built in loadAlarmStatistics.
     */
    private int[] getColors() {
        int[] colors;
        colors = new int[2];
        colors[0] = Color.RED;
        colors[1] = Color.YELLOW;
        return colors;
    }

    @Override
    protected void initView() {
        initBack();
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("报警统计");

        initBarChart();
        llPageView = findViewById(R.id.llPageView);
        llFloor = findViewById(R.id.llSearchByFloor);
        llStartTime = findViewById(R.id.llSearchByStartTime);
        llEndTime = findViewById(R.id.llSearchByEndTime);
        llDealType = findViewById(R.id.llSearchByType);
        tvFloor = findViewById(R.id.tvSearchByFloor);
        tvStartTime = findViewById(R.id.tvSearchByStartTime);
        tvEndTime = findViewById(R.id.tvSearchByEndTime);
        tvDealType = findViewById(R.id.tvSearchByType);
        tvAlarmCount = findViewById(R.id.tvAlarmCount);
        rvFireAlarms = findViewById(R.id.rvFireAlarms);
        // The adapter wraps the list created on the next line; loadFireAlarms later swaps that
        // list out through setNewInstance.
        rvFireAlarms.setLayoutManager(new LinearLayoutManager(this));
        fireAlarmListResps = new ArrayList<>();
        fireAlarmStatisticRVAdapter = new FireAlarmStatisticRVAdapter(R.layout.item_fire_fault_statistic_alarm_rv, fireAlarmListResps);
        fireAlarmStatisticRVAdapter.setEmptyView(smallEmptyView);
        rvFireAlarms.setAdapter(fireAlarmStatisticRVAdapter);

        btnPrePage = findViewById(R.id.btnPrePage);
        tvCurrentPage = findViewById(R.id.tvCurrentPage);
        btnNextPage = findViewById(R.id.btnNextPage);
        etPageNum = findViewById(R.id.etPageNum);
        tvTotalPage = findViewById(R.id.tvTotalPage);
        btnGoPage = findViewById(R.id.btnGoPage);
    }

    /**
     * Configures chart appearance only. Data is attached later by loadAlarmStatistics.
     */
    private void initBarChart() {
        bcAlarm = findViewById(R.id.bcAlarm);

        Description description = bcAlarm.getDescription();
        description.setEnabled(false);

        // MPAndroidChart draws value labels only while fewer than this many entries are visible.
        bcAlarm.setMaxVisibleValueCount(40);

        bcAlarm.setPinchZoom(false);

        bcAlarm.setDrawGridBackground(false);
        bcAlarm.setDrawBarShadow(false);
        // Value labels are drawn inside the bars. Tapping highlights a single stack segment
        // instead of the whole bar.
        bcAlarm.setDrawValueAboveBar(false);
        bcAlarm.setHighlightFullBarEnabled(false);

        YAxis leftAxis = bcAlarm.getAxisLeft();
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Keeps only the part of the default label before its first dot, so a tick of 2.0
                // is shown as 2.
                String s = super.getFormattedValue(value);
                int i = s.indexOf(".");
                return s.substring(0, i);
            }
        });
        // Fixes the axis at zero, since counts cannot be negative.
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = bcAlarm.getAxisRight();
        rightAxis.setEnabled(false);
        XAxis xAxis = bcAlarm.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Turns the month number used as x into a label by truncating it to an int and
                // appending a suffix.
                return (int) value + "月";
            }
        });
        xAxis.setDrawGridLines(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        Legend legend = bcAlarm.getLegend();

        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setFormSize(8f);
        legend.setFormToTextSpace(4f);
        legend.setXEntrySpace(6f);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_alarm_statistics);
    }

    @Override
    public void onClick(View v) {
        // Each branch that changes a filter resets currentPage and page to 1 before loading, so a
        // new filter always starts from its first page.
        switch (v.getId()) {
            case R.id.llSearchByFloor:
                new AlertDialog.Builder(AlarmStatisticsActivity.this)
                        .setItems(floorList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                currentPage = 1;
                                page = currentPage;
                                // Index 0 of floorList means no floor filter; later indexes are
                                // shifted down by one into buildingFloors, so choice 2 reads
                                // buildingFloors.get(1).
                                floorId = which == 0 ? null : buildingFloors.get(which - 1).getId();
                                tvFloor.setText(floorList[which]);
                                categoryId = null;
                                // Changing the floor also clears the category filter and resets
                                // its label to the first category entry.
                                tvDealType.setText(allCategoryList[0]);
                                loadFireAlarms();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.llSearchByStartTime:
                AlertDialog.Builder firstDialog = new AlertDialog.Builder(AlarmStatisticsActivity.this);
                // Inflated with no parent and then handed to the dialog with setView.
                LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog, null);
                final DatePicker firstDatePicker = linearLayout.findViewById(R.id.date_picker);
                firstDatePicker.setCalendarViewShown(false);
                firstDialog.setView(linearLayout);
                firstDialog.setTitle("开始时间");
                firstDialog.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentPage = 1;
                        page = currentPage;
                        int dayPick = firstDatePicker.getDayOfMonth();
                        // DatePicker months start at 0, so one is added; the picker's first month
                        // becomes 1 in the stored text.
                        int monthPick = firstDatePicker.getMonth() + 1;
                        int yearPick = firstDatePicker.getYear();
                        // The date is kept only as display text; loadFireAlarms hands this text to
                        // DateUtil for conversion on each request.
                        startTime = yearPick + "年" + monthPick + "月" + dayPick + "日";
                        tvStartTime.setText(startTime);
                        loadFireAlarms();
                    }
                });
                firstDialog.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentPage = 1;
                        page = currentPage;
                        // Cancel clears the start bound, restores the placeholder label and
                        // reloads from page 1, instead of only closing the dialog.
                        startTime = null;
                        tvStartTime.setText("开始时间");
                        loadFireAlarms();
                    }
                });
                firstDialog.create().show();
                break;
            case R.id.llSearchByEndTime:
                AlertDialog.Builder endDialog = new AlertDialog.Builder(AlarmStatisticsActivity.this);
                LinearLayout linearLayout2 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog, null);
                final DatePicker endDatePicker = linearLayout2.findViewById(R.id.date_picker);
                endDatePicker.setCalendarViewShown(false);
                endDialog.setView(linearLayout2);
                endDialog.setTitle("结束时间");
                endDialog.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentPage = 1;
                        page = currentPage;
                        int dayPick = endDatePicker.getDayOfMonth();
                        int monthPick = endDatePicker.getMonth() + 1;
                        int yearPick = endDatePicker.getYear();
                        // Built the same way as the start date; DateUtil.changeLongEnd, not
                        // changeLong, converts this value when loading.
                        endTime = yearPick + "年" + monthPick + "月" + dayPick + "日";
                        tvEndTime.setText(endTime);
                        loadFireAlarms();
                    }
                });
                endDialog.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentPage = 1;
                        page = currentPage;
                        endTime = null;
                        tvEndTime.setText("结束时间");
                        loadFireAlarms();
                    }
                });
                endDialog.create().show();
                break;
            case R.id.llSearchByType:
                new AlertDialog.Builder(AlarmStatisticsActivity.this)
                        .setItems(allCategoryList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                currentPage = 1;
                                page = currentPage;
                                // Unlike the floor dialog, no index shift is applied: choice n
                                // reads allCategoryIds[n], and choice 0 sends no category.
                                categoryId = which == 0 ? null : String.valueOf(allCategoryIds[which]);
                                categoryName = allCategoryList[which];
                                tvDealType.setText(categoryName);
                                loadFireAlarms();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.btnGoPage:
                String pageNumText = etPageNum.getText().toString().trim();
                // Empty input shows a prompt and stops before any request.
                if (TextUtils.isEmpty(pageNumText)) {
                    new AlertDialog.Builder(AlarmStatisticsActivity.this)
                            .setMessage("请输入页码！")
                            .setPositiveButton("确定", null)
                            .create()
                            .show();
                    return;
                }
                // Only a trimmed, non-empty string reaches this point; a value that is not an int,
                // for example one too large, counts as -1.
                int pageNum = pageNumText.matches("\\d{1,9}") ? Integer.parseInt(pageNumText) : -1;
                // Rejects anything outside 1 to totalPage, including the -1 produced for
                // non-numeric input. totalPage is the value from the last time initPageView
                // computed it.
                if (pageNum < 1 || pageNum > totalPage) {
                    new AlertDialog.Builder(AlarmStatisticsActivity.this)
                            .setMessage("请输入合理的页码！")
                            .setPositiveButton("确定", null)
                            .create()
                            .show();
                    return;
                }
                currentPage = pageNum;
                page = currentPage;
                loadFireAlarms();
                break;
            case R.id.btnNextPage:
                // Uses the target precomputed by initPageView; on the last page it equals
                // currentPage, so a click would only reload the same page.
                currentPage = nextPage;
                page = currentPage;
                loadFireAlarms();
                break;
            case R.id.btnPrePage:
                // Uses the clamped target, which never goes below page 1.
                currentPage = prePage;
                page = currentPage;
                loadFireAlarms();
                break;
            default:
                break;
        }
    }
}
