/*
 * Shows a screen with two swipeable pages: the inspection plan list and the inspection task list,
 * each with a titled tab. initData builds a title list and a fragment list in the same order. It
 * hands the fragments to a ViewPager2 adapter and then links a TabLayout to the pager so that each
 * tab takes the title at its page's position.
 */
package com.evlazo.ifcy.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.PatrolFragmentAdapter;
import com.evlazo.ifcy.ui.fragment.InspectPlanFragment;
import com.evlazo.ifcy.ui.fragment.InspectTaskFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class InspectPlanAndInspectTaskActivity extends IFCYActivity {

    private TabLayout tlPatrol;
    private ViewPager2 vpPatrol;

    private List<Fragment> patrolFragments;
    private PatrolFragmentAdapter patrolFragmentAdapter;
    private List<String> tabTitles;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_inspect_plan_and_inspect_task);
    }

    @Override
    protected void initView() {
        initAppBar();
        tlPatrol = findViewById(R.id.tlPatrol);
        vpPatrol = findViewById(R.id.vpPatrol);
    }

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initData() {
        // Titles are looked up by page position, so their order must match the fragment order
        // below: index 0 labels InspectPlanFragment and index 1 labels InspectTaskFragment.
        tabTitles = new ArrayList<>();
        tabTitles.add("巡更计划");
        tabTitles.add("巡更任务");

        patrolFragments = new ArrayList<>();
        patrolFragments.add(new InspectPlanFragment());
        patrolFragments.add(new InspectTaskFragment());
        patrolFragmentAdapter = new PatrolFragmentAdapter(getSupportFragmentManager(),getLifecycle(),patrolFragments);
        vpPatrol.setAdapter(patrolFragmentAdapter);
        TabLayoutMediator mediator = new TabLayoutMediator(tlPatrol, vpPatrol, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(tabTitles.get(position));
            }
        });
        // The mediator reads the pager's adapter when it is attached, so setAdapter has to run
        // first. After attaching, tab clicks and swipes stay in step with each other.
        mediator.attach();
    }

    @Override
    protected void initAction() {

    }
}
