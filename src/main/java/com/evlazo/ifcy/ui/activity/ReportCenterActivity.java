/*
 * Shows six report tiles in a three-column grid and opens the matching statistics screen when one
 * is tapped. The tile list is built in initData, and the listener in initAction maps tile position
 * to a target activity, so the two orders must stay aligned. initAction uses the adapter created
 * in initData, so initData must run first.
 */
package com.evlazo.ifcy.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.ReportCenterRVAdapter;
import com.evlazo.ifcy.entity.ReportCenterRVBean;

import java.util.ArrayList;
import java.util.List;

public class ReportCenterActivity extends IFCYActivity {
    private RecyclerView rvReportCenter;
    private List<ReportCenterRVBean> reportCenters;
    private ReportCenterRVAdapter reportCenterRVAdapter;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_report_center);
    }

    @Override
    protected void initView() {
        initAppBar();
        rvReportCenter = findViewById(R.id.rvReportCenter);
    }

    @Override
    protected void initData() {
        // The order here sets the positions tested in initAction: 0 alarm, 1 fault, 2 device, 3
        // patrol progress, 4 declaration, 5 duty.
        reportCenters = new ArrayList<>();
        reportCenters.add(new ReportCenterRVBean("报警统计",R.drawable.statistic_alarm));
        reportCenters.add(new ReportCenterRVBean("故障统计",R.drawable.statistic_fault));
        reportCenters.add(new ReportCenterRVBean("设备统计",R.drawable.statistic_device));
        reportCenters.add(new ReportCenterRVBean("巡检任务进度",R.drawable.statistic_check_duty));
        reportCenters.add(new ReportCenterRVBean("申报统计",R.drawable.statistic_declare));
        reportCenters.add(new ReportCenterRVBean("值班统计",R.drawable.statistic_oncall));
        // Three columns, so the six tiles form two rows.
        rvReportCenter.setLayoutManager(new GridLayoutManager(this,3));
        reportCenterRVAdapter = new ReportCenterRVAdapter(R.layout.item_report_center_rv,reportCenters);
        rvReportCenter.setAdapter(reportCenterRVAdapter);
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
        // position is the index into reportCenters; a position with no branch opens nothing.
        reportCenterRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                //报警统计
                if(position == 0) {
                    Intent intent = new Intent(ReportCenterActivity.this,AlarmStatisticsActivity.class);
                    startActivity(intent);
                }
                //故障统计
                else if(position == 1) {
                    Intent intent = new Intent(ReportCenterActivity.this,FaultStatisticsActivity.class);
                    startActivity(intent);
                }
                //设备统计
                else if(position == 2) {
                    Intent intent = new Intent(ReportCenterActivity.this,DeviceStatisticsActivity.class);
                    startActivity(intent);
                }
                //巡检任务进度
                else if(position == 3) {
                    Intent intent = new Intent(ReportCenterActivity.this,PatrolStatisticsActivity.class);
                    startActivity(intent);
                }
                //申报统计
                else if(position == 4) {
                    Intent intent = new Intent(ReportCenterActivity.this,DeclareStatisticsActivity.class);
                    startActivity(intent);
                }
                //值班统计
                else if(position == 5) {
                    Intent intent = new Intent(ReportCenterActivity.this,OndutyStatisticsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
}
