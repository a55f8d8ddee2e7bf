/*
 * Shows fault statistics as a stacked monthly bar chart and a paged, filterable list of fault
 * records. The chart is filled once from the statistics request. The list is reloaded by
 * loadFaults whenever a filter or page control changes the shared fields page, currentPage,
 * floorId, categoryId, startTime and endTime. Each list response stores the total count and
 * replaces the adapter's data. Then initPageView recomputes totalPage, prePage and nextPage, which
 * the previous, next and go-to buttons read on their next click. Floor and category choices are
 * read from inherited lists and arrays.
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
import com.evlazo.ifcy.adapter.FaultStatisticRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.resp.FaultPageResp;
import com.evlazo.ifcy.entity.resp.FaultStatisticResp;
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

public class FaultStatisticsActivity extends IFCYActivity implements View.OnClickListener {

    private TextView tvTitle;
    private BarChart bcFault;
    private LinearLayout llFloor,llStartTime,llEndTime,llDealType,llPageView;
    private TextView tvFloor,tvStartTime,tvEndTime,tvDealType,tvAlarmCount,tvCurrentPage,tvTotalPage;
    private RecyclerView rvFaults;
    /**
     * The list the adapter was built with; loadFaults replaces it with each response's content and
     * hands that to the adapter.
     */
    private List<FaultPageResp.FaultListResp> faultListResps;
    private FaultStatisticRVAdapter faultStatisticRVAdapter;
    private List<BarEntry> barEntries;
    private String startTime,endTime;
    /**
     * page is the number sent in requests and currentPage the one displayed; every handler sets
     * both to the same value. prePage and nextPage are derived by initPageView from currentPage
     * and totalPage.
     */
    private int page=1,pageSize=10,totalCount,totalPage,prePage,nextPage,currentPage=1;
    private Button btnPrePage,btnNextPage,btnGoPage;
    /**
     * Null when the first entry of the floor picker is chosen, so no floor is sent.
     */
    private String floorId;
    private String categoryId;
    private EditText etPageNum;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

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

    @Override
    protected void initData() {
        loadFloorData();
        loadCategoryData();
        loadFaultStatistics();
        loadFaults();
    }

    private void loadFaults() {
        // Sends the current page, page size, floor, category and both date strings converted by
        // DateUtil, the end date through changeLongEnd rather than changeLong. loadingDialog is
        // handed to the scheduler transformer here, whereas the statistics request passes null.
        IFCYApiHelper.getIFCYApi().faultsByCondition(page,pageSize,floorId, DateUtil.changeLong(startTime),DateUtil.changeLongEnd(endTime),categoryId).compose(Transformer.switchSchedulers(loadingDialog)).subscribe(new DataObserver<FaultPageResp>() {
            @Override
            protected void onSuccess(FaultPageResp faultPageResp) {
                // A null body leaves the list, the count and the page controls as they were.
                if (faultPageResp!=null){
                    totalCount = faultPageResp.getTotal();

                    faultListResps = faultPageResp.getContent();
                    // The adapter gets the new list first; initPageView only updates the counters
                    // and the page controls.
                    faultStatisticRVAdapter.setNewInstance(faultListResps);
                    initPageView();
                }
            }

            @Override
            protected void onError(String errorMsg) {

            }
        });
    }

    private void initPageView(){
        tvAlarmCount.setText(String.valueOf(totalCount));
        // One page or less hides the controls, and totalPage, prePage and nextPage are not
        // recomputed.
        if (totalCount<=pageSize){
            llPageView.setVisibility(View.GONE);
        }else {
            llPageView.setVisibility(View.VISIBLE);

            // Ceiling division: 25 records at 10 per page gives 25/10 = 2 plus 1 for the
            // remainder, so totalPage is 3, while 30 records gives exactly 3.
            if (totalCount%pageSize==0){
                totalPage = totalCount/pageSize;
            }else {
                totalPage = totalCount/pageSize+1;
            }


            tvTotalPage.setText("/" + totalPage+ "页");
            tvCurrentPage.setText(String.valueOf(currentPage));
            etPageNum.setText("");
            nextPage = currentPage+1;
            prePage=currentPage-1;
            // Both buttons are re-enabled first, so a button disabled on an earlier edge page
            // comes back; the checks below then disable whichever one sits at an edge.
            btnPrePage.setEnabled(true);
            btnPrePage.setClickable(true);
            btnNextPage.setEnabled(true);
            btnNextPage.setClickable(true);
            // Example with totalPage 3: on page 3, prePage is 2 and nextPage 4 is clamped to 3
            // with the next button disabled. On page 1, prePage 0 becomes 1 and the previous
            // button is disabled.
            if (prePage<1){
                prePage=1;
                btnPrePage.setEnabled(false);
                btnPrePage.setClickable(false);
            }
            if (nextPage>totalPage){
                nextPage=totalPage;
                btnNextPage.setEnabled(false);
                btnNextPage.setClickable(false);
            }
        }
    }

    private void loadFaultStatistics() {
        // Does not depend on any filter, so it runs only from initData and passes no loading
        // dialog.
        IFCYApiHelper.getIFCYApi().faultStatistics().compose(Transformer.switchSchedulers(null)).subscribe(new DataObserver<List<FaultStatisticResp>>() {
            @Override
            protected void onSuccess(List<FaultStatisticResp> faultStatisticResps) {
                // When BeanUtil reports the list empty, the chart is left untouched.
                if (!BeanUtil.isListEmpty(faultStatisticResps)){
                    barEntries = new ArrayList<>();
                    for (FaultStatisticResp faultStatisticResp : faultStatisticResps) {
                        // Each month becomes one stacked bar at x = month, with the processed
                        // count as the first segment and the unprocessed count as the second. This
                        // order must match the stack labels and the two colors from getColors.
                        barEntries.add(new BarEntry(faultStatisticResp.getMonth(),new float[]{faultStatisticResp.getProcessedNumber(),faultStatisticResp.getUnProcessedNumber()}));
                    }

                    BarDataSet set = new BarDataSet(barEntries, "故障统计");
                    set.setDrawIcons(false);

                    set.setColors(getColors());


                    set.setStackLabels(new String[]{"已处理", "未处理"});

                    List<IBarDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set);

                    BarData data = new BarData(dataSets);
                    // Bar values are shown as whole numbers by truncating the float, so 3.0 is
                    // shown as 3.
                    data.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value) {
                            return String.valueOf((int)value);
                        }
                    });
                    data.setValueTextColor(Color.BLACK);

                    // setFitBars pads the x range by half a bar width so the first and last bars
                    // are drawn in full; invalidate then redraws with the new data.
                    bcFault.setFitBars(true);
                    bcFault.setData(data);
                    bcFault.invalidate();

                }
            }

            @Override
            protected void onError(String errorMsg) {

            }
        });
    }

    /**
     * Index 0 colors the processed segment and index 1 the unprocessed one, following the order of
     * values inside each BarEntry.
     */
    private int[] getColors() {

        // have as many colors as stack-values per entry


        int[] colors = new int[2];
        colors[0] = Color.GREEN;
        colors[1] = Color.YELLOW;

        return colors;
    }

    @Override
    protected void initView() {
        initBack();
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("故障统计");
        initBarChart();
        llFloor = findViewById(R.id.llSearchByFloor);
        llStartTime = findViewById(R.id.llSearchByStartTime);
        llEndTime = findViewById(R.id.llSearchByEndTime);
        llDealType = findViewById(R.id.llSearchByType);
        tvFloor = findViewById(R.id.tvSearchByFloor);
        tvStartTime = findViewById(R.id.tvSearchByStartTime);
        tvEndTime = findViewById(R.id.tvSearchByEndTime);
        tvDealType = findViewById(R.id.tvSearchByType);
        tvAlarmCount = findViewById(R.id.tvAlarmCount);
        rvFaults = findViewById(R.id.rvFaults);
        rvFaults.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built around this empty list so that loadFaults can later swap data in.
        faultListResps = new ArrayList<>();

        faultStatisticRVAdapter = new FaultStatisticRVAdapter(R.layout.item_fire_fault_statistic_alarm_rv,faultListResps);
        // smallEmptyView is inherited and appears while the adapter holds no items.
        faultStatisticRVAdapter.setEmptyView(smallEmptyView);
        rvFaults.setAdapter(faultStatisticRVAdapter);

        llPageView = findViewById(R.id.llPageView);
        btnPrePage = findViewById(R.id.btnPrePage);
        btnNextPage = findViewById(R.id.btnNextPage);
        btnGoPage = findViewById(R.id.btnGoPage);
        etPageNum = findViewById(R.id.etPageNum);
        tvTotalPage = findViewById(R.id.tvTotalPage);
        tvCurrentPage = findViewById(R.id.tvCurrentPage);
    }

    /**
     * Sets up the chart: no description, values drawn inside the bars, only the left axis, and
     * month numbers on the x axis. setMaxVisibleValueCount(40) draws value labels only while fewer
     * than 40 entries are visible.
     */
    private void initBarChart() {
        bcFault = findViewById(R.id.bcFault);
        Description description = bcFault.getDescription();
        description.setEnabled(false);

        bcFault.setMaxVisibleValueCount(40);
        // scaling can now only be done on x- and y-axis separately
        bcFault.setPinchZoom(false);
        bcFault.setDrawGridBackground(false);

        bcFault.setDrawBarShadow(false);
        bcFault.setDrawValueAboveBar(false);
        // With full-bar highlighting off, a tap highlights only the touched stack segment instead
        // of the whole bar.
        bcFault.setHighlightFullBarEnabled(false);

        YAxis leftAxis = bcFault.getAxisLeft();
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The default label is cut at its first decimal point so only the whole part
                // shows; a label such as 12.5 becomes 12.
                String s = super.getFormattedValue(value);

                return  s.substring(0, s.indexOf("."));
            }


        });
        // Anchors the count axis at zero so stacked bars start from the baseline.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = bcFault.getAxisRight();
        rightAxis.setEnabled(false);


        XAxis xAxis = bcFault.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // X values are the month numbers from the statistics response, so the float is
                // truncated and a month suffix is appended.
                return (int)value+"月";
            }
        });
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        Legend l = bcFault.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_fault_statistics);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.llSearchByFloor:
                // Entry 0 of floorList stands for no floor filter, and later entries are offset by
                // one into buildingFloors, so which 2 selects buildingFloors.get(1).
                new AlertDialog.Builder(this).setItems(floorList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every filter change returns to page 1, because the old page number may
                        // not exist under the new filter.
                        currentPage=1;
                        page = currentPage;
                        floorId = which==0?null:buildingFloors.get(which-1).getId();
                        tvFloor.setText(floorList[which]);
                        // Changing the floor also clears the category filter and shows the first
                        // category entry again.
                        categoryId=null;
                        tvDealType.setText(allCategoryList[0]);
                        loadFaults();
                    }
                }).create().show();
                break;

            case R.id.llSearchByStartTime:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog, null);
                DatePicker datePicker = linearLayout.findViewById(R.id.date_picker);

                datePicker.setCalendarViewShown(false);
                builder.setView(linearLayout);
                builder.setTitle("开始时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentPage=1;
                        page = currentPage;
                        int year = datePicker.getYear();
                        // DatePicker months are zero-based, so January gives 0 + 1 = 1. The text
                        // is built in the year-month-day form that loadFaults passes to DateUtil.
                        int month = datePicker.getMonth() + 1;
                        int day = datePicker.getDayOfMonth();

                        startTime = year + "年" + month + "月" + day + "日";

                        tvStartTime.setText(startTime);
                        loadFaults();
                    }
                });
                builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel clears the start date filter, restores the placeholder label and
                        // reloads from page 1; the end date dialog below does the same for
                        // endTime.
                        currentPage=1;
                        page = currentPage;
                        startTime=null;
                        tvStartTime.setText("开始时间");
                        loadFaults();
                    }
                });
                builder.create().show();
                break;

            case R.id.llSearchByEndTime:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                LinearLayout linearLayout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog, null);
                DatePicker datePicker1 = linearLayout1.findViewById(R.id.date_picker);

                datePicker1.setCalendarViewShown(false);
                builder1.setView(linearLayout1);
                builder1.setTitle("结束时间");
                builder1.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentPage=1;
                        page = currentPage;
                        int year = datePicker1.getYear();
                        int month = datePicker1.getMonth() + 1;
                        int day = datePicker1.getDayOfMonth();

                        endTime = year + "年" + month + "月" + day + "日";

                        tvEndTime.setText(endTime);
                        loadFaults();
                    }
                });
                builder1.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentPage=1;
                        page = currentPage;
                        endTime=null;
                        tvEndTime.setText("结束时间");
                        loadFaults();
                    }
                });
                builder1.create().show();
                break;

            case R.id.llSearchByType:
                new AlertDialog.Builder(this).setItems(allCategoryList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentPage=1;
                        page = currentPage;
                        // Unlike the floor picker, allCategoryIds is indexed directly by which,
                        // and entry 0 is never sent because it means no category filter.
                        categoryId = which==0?null:String.valueOf(allCategoryIds[which]);
                        tvDealType.setText(allCategoryList[which]);
                        loadFaults();
                    }
                }).create().show();
                break;

            case  R.id.btnPrePage:
                // prePage and nextPage come from the last initPageView, so this requests the
                // neighbour of the current page within 1..totalPage.
                page=currentPage=prePage;
                loadFaults();
                break;

            case R.id.btnNextPage:
                page=currentPage=nextPage;
                loadFaults();
                break;

            case R.id.btnGoPage:
                String toPage = etPageNum.getText().toString().trim();
                if (TextUtils.isEmpty(toPage)){
                    new AlertDialog.Builder(this).setMessage("请输入页码！").setPositiveButton("确定", null).create().show();
                    return;
                }
                // Text that is not a number of up to nine digits (one that could overflow an int)
                // counts as page -1, which the check below refuses.
                int intToPage = toPage.matches("\\d{1,9}") ? Integer.parseInt(toPage) : -1;

                // Checks against the totalPage from the last load that showed the page controls.
                if (intToPage<1|| intToPage>totalPage){
                    new AlertDialog.Builder(this).setMessage("请输入合理的页码！").setPositiveButton("确定", null).create().show();
                    return;
                }

                currentPage=intToPage;
                page = currentPage;
                loadFaults();
                break;


        }
    }
}
