/*
 * Shows a fixed notice-detail layout with a back button that closes the screen; it loads no data
 * and sets up no actions.
 */
package com.evlazo.ifcy.ui.activity;

import com.evlazo.ifcy.R;

public class NotifyDetailActivity extends IFCYActivity {
    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initView() {
        initBack();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notify_detail);
    }

    @Override
    protected void initAction() {

    }
}
