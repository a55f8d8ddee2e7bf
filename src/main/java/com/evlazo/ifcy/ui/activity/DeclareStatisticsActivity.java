/*
 * Shows a bar chart of report counts by type above a filtered, paged list of reports, each loaded
 * from the IFCY API. Three requests run from initData: chart counts, the staff list that feeds the
 * person filter, and the first page of reports. Every filter dialog and pager button writes shared
 * fields (startTime, endTime, declareType, userId, page) and then calls loadingDeclares with a
 * request built from those fields by getDeclareReq. Each reply from loadingDeclares replaces the
 * adapter list and recomputes the pager through initPageView. The views are found in initView, and
 * the listeners set in initAction use them, so initView has to run first.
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
import com.evlazo.ifcy.adapter.DeclaresRVAdapter;
import com.evlazo.ifcy.api.IFCYApiHelper;
import com.evlazo.ifcy.entity.req.DeclareReq;
import com.evlazo.ifcy.entity.resp.BuildingRelateUser;
import com.evlazo.ifcy.entity.resp.DeclarePageResp;
import com.evlazo.ifcy.entity.resp.DeclareStatisticResp;
import com.evlazo.ifcy.entity.statistic.MyDeclareXAxisFormatter;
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
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public class DeclareStatisticsActivity extends IFCYActivity implements View.OnClickListener{
    private String startTime;
    private String endTime;
    /**
     * Index 0 is the no-filter entry, and the type dialog maps it to a null declareType. Indexes 1
     * to 5 map, in order, to FAULT, REPLACE, MAINTAIN, REPAIR and LOST.
     */
    private String[] declareTypes = {"类型","故障","更换","维护","维修","遗失"};
    private String declareType;
    /**
     * Bar entries are rebuilt from scratch on each successful statistics reply.
     */
    private List<BarEntry> values;
    private LinearLayout llStartTime;
    private LinearLayout llEndTime;
    private LinearLayout llUser;
    private LinearLayout llType;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvUser;
    private TextView tvType;
    /**
     * Staff list from the server, kept so a row chosen in the person dialog can be turned back
     * into a user id.
     */
    private List<BuildingRelateUser> buildingRelateUsers;
    /**
     * Dialog labels for the person filter: slot 0 is the no-filter label and slot i+1 is the name
     * of buildingRelateUsers entry i.
     */
    private String[] buildingUsers;
    /**
     * Held as a String and parsed to Long only when the request is built; null means no person
     * filter.
     */
    private String userId;
    private List<DeclarePageResp.DeclareListResp> declareListResps;
    private RecyclerView rvDeclares;
    private DeclaresRVAdapter declaresRVAdapter;
    /**
     * One-based page number sent to the server. Every handler that changes currentPage also sets
     * page to the same value before loading.
     */
    private int page = 1;
    private int pageSize = 10;
    private LinearLayout llPageView;
    private Button btnPrePage;
    private Button btnNextPage;
    private Button btnGoPage;
    private TextView tvTotalPage;
    private TextView tvCurrentPage;
    private EditText etPageNum;
    /**
     * Computed only in the branch of initPageView that shows the pager.
     */
    private int totalPage;
    /**
     * Neighbouring pages are clamped to 1..totalPage in initPageView, so the pager buttons never
     * send a page outside that range.
     */
    private int prePage,currentPage=1,nextPage;
    private int totalCount;
    private BarChart bcDeclare;
    private TextView tvTitle;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        // All seven views share this activity as their listener, and onClick tells them apart by
        // view id.
        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        llType.setOnClickListener(this);
        llUser.setOnClickListener(this);
        btnPrePage.setOnClickListener(this);
        btnNextPage.setOnClickListener(this);
        btnGoPage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The three requests are independent, and their replies may arrive in any order.
        loadDeclareStatistics();
        loadingUsers();
        loadingDeclares(getDeclareReq());
    }

    private void loadingDeclares(DeclareReq declareReq){
        // Only this request passes loadingDialog to the scheduler transformer; the chart and staff
        // requests pass null.
        IFCYApiHelper.getIFCYApi().declaresByCondition(declareReq).compose(Transformer.switchSchedulers(loadingDialog)).subscribe(new DataObserver<DeclarePageResp>() {


            @Override
            protected void onSuccess(DeclarePageResp declarePageResp) {
                // A null reply leaves the current list and pager exactly as they were.
                if(declarePageResp!=null){
                    totalCount = declarePageResp.getTotal();
                    declareListResps = declarePageResp.getContent();
                    // Replaces the whole adapter list with the returned page, so results are never
                    // appended across pages.
                    declaresRVAdapter.setNewInstance(declareListResps);
                    // Must come after totalCount is updated, because the page count is derived
                    // from it.
                    initPageView();
                }
            }
            @Override
            protected void onError(String msg) {
            }
        });
    }
    private void initPageView(){
        // Ten or fewer results fit on one page, so the pager is hidden and totalPage keeps its old
        // value.
        if(totalCount<=pageSize){
            llPageView.setVisibility(View.GONE);
        }else{
            llPageView.setVisibility(View.VISIBLE);
            // Ceiling division. For example, totalCount 23 with pageSize 10 gives 23/10 = 2 plus
            // one, so totalPage is 3; totalCount 30 gives exactly 3.
            if(totalCount%pageSize==0){
                totalPage = totalCount/pageSize;
            }else{
                totalPage = totalCount/pageSize+1;
            }
            //总页数
            tvTotalPage.setText("/"+totalPage+"页");
            //当前页
            tvCurrentPage.setText(String.valueOf(currentPage));
            //清空页码
            etPageNum.setText("");
            // Both buttons are enabled first and then disabled only when their neighbour falls out
            // of range, so a state left over from an earlier page never sticks.
            nextPage=currentPage+1;
            prePage = currentPage-1;
            btnPrePage.setEnabled(true);
            btnPrePage.setClickable(true);
            btnNextPage.setEnabled(true);
            btnNextPage.setClickable(true);
            // On page 1, prePage becomes 0, so it is clamped to 1 and the previous button is
            // disabled.
            if(prePage<1){
                prePage=1;
                btnPrePage.setEnabled(false);
                btnPrePage.setClickable(false);
            }
            // On the last page, for example currentPage 3 with totalPage 3, nextPage is 4, so it
            // is clamped to 3 and the next button is disabled.
            if(nextPage>totalPage){
                nextPage=totalPage;
                btnNextPage.setEnabled(false);
                btnNextPage.setClickable(false);
            }
        }
    }
    private void loadingUsers() {

        // Passing null to the transformer means no loading dialog is shown for this call.
        IFCYApiHelper.getIFCYApi().getBuildingStaffs().compose(Transformer.switchSchedulers(null)).subscribe(new DataObserver<List<BuildingRelateUser>>() {


            @Override
            protected void onSuccess(List<BuildingRelateUser> buildingRelateUserList) {
                if(!BeanUtil.isListEmpty(buildingRelateUserList)){
                    buildingRelateUsers = buildingRelateUserList;
                    // One extra slot is added so a no-filter entry can sit ahead of the names;
                    // three staff give an array of length 4.
                    buildingUsers = new String[buildingRelateUsers.size()+1];
                    buildingUsers[0]="人员";

                    // Shifting each name by one keeps dialog row i+1 matched to list entry i,
                    // which the person dialog depends on.
                    for(int i=0;i<buildingRelateUsers.size();i++){
                        buildingUsers[i+1]=buildingRelateUsers.get(i).getRealName();
                    }
                    // A fresh staff list resets the person filter and its label to the no-filter
                    // entry.
                    userId= null;
                    tvUser.setText(buildingUsers[0]);
                }
            }

            @Override
            protected void onError(String msg) {

            }
        });
    }

    private void loadDeclareStatistics(){
        IFCYApiHelper.getIFCYApi().declareStatistics().compose(Transformer.switchSchedulers(null)).subscribe(new DataObserver<List<DeclareStatisticResp>>() {


            @Override
            protected void onSuccess(List<DeclareStatisticResp> declareStatisticRespList) {

                if(!BeanUtil.isListEmpty(declareStatisticRespList)){
                    // A new list is built for each reply, so bars from an earlier reply never
                    // remain.
                    values = new ArrayList<>();
                    int maxValue = 0;
                    for(int i=0;i<declareStatisticRespList.size();i++){
                        DeclareStatisticResp declareStatisticResp = declareStatisticRespList.get(i);
                        // The highest count is tracked to set the top of the Y axis.
                        if(declareStatisticResp.getCount()>maxValue){
                            maxValue = declareStatisticResp.getCount();
                        }
                        // Report type names are mapped to bar positions 0 to 4, the same order as
                        // entries 1 to 5 of declareTypes. A name that matches none of them keeps
                        // -1.
                        int x = -1;
                        String declareName = declareStatisticResp.getDeclareName();
                        if("FAULT".equals(declareName)){
                            x =0;
                        }else if("REPLACE".equals(declareName)){
                            x = 1;
                        }else if("MAINTAIN".equals(declareName)){
                            x =2;
                        }else if("REPAIR".equals(declareName)){
                            x =3;
                        }else if("LOST".equals(declareName)){
                            x =4;
                        }
                        // The count is the bar height at position x.
                        values.add(new BarEntry(x,declareStatisticResp.getCount()));

                    }
                    BarDataSet barDataSet = new BarDataSet(values, "申报统计");
                    barDataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
                    barDataSet.setDrawValues(false);
                    List<IBarDataSet> barDataSets = new ArrayList<>();
                    barDataSets.add(barDataSet);
                    BarData barData = new BarData(barDataSets);
                    YAxis yAxisLeft = bcDeclare.getAxisLeft();
                    // Adds one above the tallest bar. For example, counts of 4 and 7 give an axis
                    // top of 8.
                    yAxisLeft.setAxisMaximum(maxValue+1);
                    // Fitting the bars keeps the outer bars whole at the edges of the X range.
                    bcDeclare.setFitBars(true);
                    bcDeclare.setData(barData);
                    bcDeclare.invalidate();
                }
            }

            @Override
            protected void onError(String msg) {

            }
        });

    }

    @Override
    protected void initView() {
        initBack();
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("申报统计");
        initBarChart();
        llStartTime = findViewById(R.id.llSearchByStartTime);
        llEndTime = findViewById(R.id.llSearchByEndTime);
        llUser = findViewById(R.id.llSearchByUser);
        llType = findViewById(R.id.llSearchByType);
        tvStartTime = findViewById(R.id.tvSearchByStartTime);
        tvEndTime = findViewById(R.id.tvSearchByEndTime);
        tvUser = findViewById(R.id.tvSearchByUser);
        tvType = findViewById(R.id.tvSearchByType);
        rvDeclares = findViewById(R.id.rvDeclares);
        rvDeclares.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets an empty list at first and is filled once the first page arrives.
        declareListResps = new ArrayList<>();
        declaresRVAdapter = new DeclaresRVAdapter(R.layout.item_declare_rv,declareListResps);
        // The empty view is shown while the adapter has no items, for example after a filter
        // returns nothing.
        declaresRVAdapter.setEmptyView(smallEmptyView);
        rvDeclares.setAdapter(declaresRVAdapter);
        llPageView = findViewById(R.id.llPageView);
        btnPrePage = findViewById(R.id.btnPrePage);
        btnNextPage = findViewById(R.id.btnNextPage);
        btnGoPage = findViewById(R.id.btnGoPage);
        etPageNum = findViewById(R.id.etPageNum);
        tvTotalPage = findViewById(R.id.tvTotalPage);
        tvCurrentPage = findViewById(R.id.tvCurrentPage);
    }
    private void initBarChart(){
        bcDeclare = findViewById(R.id.bcDeclare);
        Description description = bcDeclare.getDescription();
        description.setEnabled(false);
        bcDeclare.setPinchZoom(false);
        bcDeclare.setDrawBarShadow(false);
        bcDeclare.setDrawGridBackground(false);
        XAxis xAxis = bcDeclare.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new MyDeclareXAxisFormatter());
        xAxis.setDrawGridLines(false);
        YAxis yAxisLeft = bcDeclare.getAxisLeft();
        yAxisLeft.setDrawGridLines(true);
        // Labels only whole-number ticks on the left axis, so fractional ticks from the automatic
        // spacing show no text.
        yAxisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if(value==0){
                    return "0";
                }else{
                    // A whole value keeps the base formatter's text up to the decimal point, so a
                    // tick at 3 shows as 3. A value such as 2.5 returns an empty label.
                    if((value-(int)value)==0){
                        String s = super.getFormattedValue(value);
                        return s.substring(0,s.indexOf("."));
                    }else{
                        return "";
                    }
                }


            }
        });
        // Starting at zero keeps bar heights in proportion to the counts.
        yAxisLeft.setAxisMinimum(0f);
        YAxis yAxisRight = bcDeclare.getAxisRight();
        yAxisRight.setEnabled(false);
        // Bars rise from the axis over one second when data is drawn.
        bcDeclare.animateY(1000);
        Legend legend = bcDeclare.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);


    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_declare_statistics);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llSearchByStartTime:
                AlertDialog.Builder startDialog = new AlertDialog.Builder(DeclareStatisticsActivity.this);
                LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog,null);
                DatePicker startDatePicker = linearLayout.findViewById(R.id.date_picker);
                // Only the spinner-style picker is shown inside the dialog.
                startDatePicker.setCalendarViewShown(false);
                startDialog.setView(linearLayout);
                startDialog.setTitle("开始时间");
                startDialog.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int year = startDatePicker.getYear();
                        // DatePicker months count from zero, so one is added; January comes back
                        // as 0 and is stored as 1.
                        int month = startDatePicker.getMonth()+1;
                        int dayOfMonth = startDatePicker.getDayOfMonth();
                        startTime = year+"年"+month+"月"+dayOfMonth+"日";
                        tvStartTime.setText(startTime);
                        // A filter change resets to page 1, because the old page number may not
                        // exist under the new filter.
                        currentPage=1;
                        page=currentPage;
                        loadingDeclares(getDeclareReq());
                    }
                });
                startDialog.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel clears the start-date filter and restores the placeholder label,
                        // and it also reloads.
                        startTime = null;
                        tvStartTime.setText("开始时间");
                        currentPage=1;
                        page=currentPage;
                        loadingDeclares(getDeclareReq());
                    }
                });
                startDialog.create().show();
                break;
            case R.id.llSearchByEndTime:
                AlertDialog.Builder endDialog = new AlertDialog.Builder(DeclareStatisticsActivity.this);
                LinearLayout endLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_date_picker_dialog,null);
                DatePicker endDatePicker = endLinearLayout.findViewById(R.id.date_picker);
                endDatePicker.setCalendarViewShown(false);
                endDialog.setView(endLinearLayout);
                endDialog.setTitle("结束时间");
                endDialog.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int year = endDatePicker.getYear();
                        int month = endDatePicker.getMonth()+1;
                        int dayOfMonth = endDatePicker.getDayOfMonth();
                        endTime = year+"年"+month+"月"+dayOfMonth+"日";
                        tvEndTime.setText(endTime);
                        currentPage=1;
                        page=currentPage;
                        loadingDeclares(getDeclareReq());

                    }
                });
                endDialog.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endTime =null ;
                        tvEndTime.setText("结束时间");
                        currentPage=1;
                        page=currentPage;
                        loadingDeclares(getDeclareReq());
                    }
                });
                endDialog.create().show();
                break;
            case R.id.llSearchByUser:
                AlertDialog.Builder userDialog = new AlertDialog.Builder(DeclareStatisticsActivity.this);
                // The items are the staff labels built in loadingUsers; row 0 is the no-filter
                // entry.
                userDialog.setItems(buildingUsers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvUser.setText(buildingUsers[which]);
                        // Row 0 removes the person filter. Any other row indexes
                        // buildingRelateUsers one lower, so row 1 is the first staff member.
                        if(which ==0 ){
                            userId =null;
                        }else{
                            // The numeric id is stored as text and parsed back to Long in
                            // getDeclareReq.
                            userId = String.valueOf(buildingRelateUsers.get(which-1).getId());
                        }
                        currentPage=1;
                        page=currentPage;
                        loadingDeclares(getDeclareReq());
                    }
                });
                userDialog.create().show();
                break;
            case R.id.llSearchByType:
                AlertDialog.Builder typeDialog = new AlertDialog.Builder(DeclareStatisticsActivity.this);
                typeDialog.setItems(declareTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows 1 to 5 give the same type names used by the statistics chart; row 0
                        // removes the type filter.
                        switch (which){
                            case 0:
                                declareType = null;
                                break;
                            case 1:
                                declareType = "FAULT";
                                break;
                            case 2:
                                declareType = "REPLACE";
                                break;
                            case 3:
                                declareType = "MAINTAIN";
                                break;
                            case 4:
                                declareType = "REPAIR";
                                break;
                            case 5:
                                declareType = "LOST";
                                break;
                        }
                        // The label shows the chosen row's text, including the no-filter label for
                        // row 0.
                        tvType.setText(declareTypes[which]);
                        currentPage=1;
                        page=currentPage;
                        loadingDeclares(getDeclareReq());
                    }
                });
                typeDialog.create().show();
                break;
            case R.id.btnPrePage:
                // prePage was clamped in initPageView and this button is disabled on page 1, so
                // the result stays at 1 or above.
                currentPage = prePage;
                page = currentPage;
                loadingDeclares(getDeclareReq());
                break;
            case R.id.btnNextPage:
                currentPage = nextPage;
                page = currentPage;
                loadingDeclares(getDeclareReq());
                break;
            case R.id.btnGoPage:
                // Whitespace is trimmed first, so input made only of spaces counts as empty.
                String pageNum = etPageNum.getText().toString().trim();
                AlertDialog.Builder builder = new AlertDialog.Builder(DeclareStatisticsActivity.this);
                builder.setPositiveButton("确定",null);
                AlertDialog alertDialog = null;
                // Empty input shows a prompt, and nothing is loaded.
                if(TextUtils.isEmpty(pageNum)){
                    builder.setMessage("请输入页码！");
                    alertDialog = builder.create();
                    alertDialog.show();
                }else{
                    // Only a value within 1..totalPage triggers a load. Anything else shows a
                    // message instead, as does text that is not a number of up to nine digits.
                    // totalPage is set only while the pager is visible.
                    int pageNumInt = pageNum.matches("\\d{1,9}") ? Integer.parseInt(pageNum) : -1;
                    if(pageNumInt>=1&&pageNumInt<=totalPage){
                        currentPage = pageNumInt;
                        page = pageNumInt;
                        loadingDeclares(getDeclareReq());
                    }else{
                        builder.setMessage("请输入合理的页码！");
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
                break;
        }
    }
    private DeclareReq getDeclareReq(){
        DeclareReq declareReq = new DeclareReq();
        // page and currentPage are set together by each handler, so the request always asks for
        // the page the pager shows.
        declareReq.setPage(page);
        declareReq.setPage_size(pageSize);
        declareReq.setType(declareType);
        // The dates are held as the text built by the date dialogs, and DateUtil turns them into
        // the values sent as the start and end of the range.
        declareReq.setStart_time(DateUtil.changeLong(startTime));
        declareReq.setEnd_time(DateUtil.changeLongEnd(endTime));
        // The sender filter is added only when a staff member has been chosen, so it is never set
        // from an empty or null id.
        if(!TextUtils.isEmpty(userId)){
            declareReq.setSend_user_id(Long.valueOf(userId));
        }
        return declareReq;
    }

}
