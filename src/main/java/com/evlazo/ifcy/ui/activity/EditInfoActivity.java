/*
 * Shows the edit info layout; every other screen hook, including back press, is left empty.
 */
package com.evlazo.ifcy.ui.activity;

import com.evlazo.ifcy.R;

public class EditInfoActivity extends IFCYActivity {

    @Override
    protected void ivBackPress() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_edit_info);
    }

    @Override
    protected void initAction() {

    }
}
