/*
 * Shows patrol tasks in two swipeable tabs, unfinished first and finished second, each backed by
 * its own fragment. initData builds the titles and fragments in matching order, hands the
 * fragments to the pager adapter and links the tab strip to the pager, so each tab's label is
 * taken from tabTitles by position. It relies on the views that initView has already found.
 */
package com.evlazo.ifcy.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.PatrolFragmentAdapter;
import com.evlazo.ifcy.ui.fragment.PatrolDoneFragment;
import com.evlazo.ifcy.ui.fragment.PatrolUndoFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class DoneAndUndoPatrolActivity extends IFCYActivity {

    private TabLayout tlPatrol;
    private ViewPager2 vpPatrol;
    private PatrolFragmentAdapter patrolFragmentAdapter;
    private List<String> tabTitles;
    private List<Fragment> patrolFragments;


    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initData() {
        // Titles are indexed by page position, so their order must match the fragment list below.
        tabTitles = new ArrayList<>();
        tabTitles.add("未完成");
        tabTitles.add("完成");
        patrolFragments = new ArrayList<>();
        patrolFragments.add(new PatrolUndoFragment());
        patrolFragments.add(new PatrolDoneFragment());
        patrolFragmentAdapter = new PatrolFragmentAdapter(getSupportFragmentManager(),getLifecycle(),patrolFragments);
        vpPatrol.setAdapter(patrolFragmentAdapter);
        // attach keeps tab selection and swiping in step and labels each tab from tabTitles by
        // position.
        new TabLayoutMediator(tlPatrol,vpPatrol,new TabLayoutMediator.TabConfigurationStrategy(){
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(tabTitles.get(position));
            }
        }).attach();
    }

    @Override
    protected void initView() {
        initAppBar();
        tlPatrol = findViewById(R.id.tlPatrol);
        vpPatrol = findViewById(R.id.vpPatrol);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_done_and_undo_patrol);
    }

    @Override
    protected void initAction() {
    }
}
