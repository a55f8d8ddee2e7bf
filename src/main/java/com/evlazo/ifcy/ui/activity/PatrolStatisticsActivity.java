/*
 * Screen with a back button and a fixed title; it loads no data, and back finishes it.
 */
package com.evlazo.ifcy.ui.activity;

import android.widget.TextView;

import com.evlazo.ifcy.R;

public class PatrolStatisticsActivity extends IFCYActivity {
    private TextView tvTitle;
    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        initBack();
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("巡检任务进度");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patrol_statistics);
    }
}
