/*
 * Hosts two tabs, plan and task, over a ViewPager2 whose pages are the two patrol fragments.
 * tabTitles and patrolFragments are parallel lists: pager position i shows fragment i, and tab i
 * shows title i. initData relies on the views found in initView.
 */
package com.evlazo.ifcy.ui.activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.PatrolFragmentAdapter;
import com.evlazo.ifcy.ui.fragment.PatrolPlanFragment;
import com.evlazo.ifcy.ui.fragment.PatrolTaskFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class PatrolActivity extends IFCYActivity {
    private TabLayout tlPatrol;
    private ViewPager2 vpPatrol;
    /**
     * Must keep the same order and length as patrolFragments.
     */
    private List<String> tabTitles;
    private List<Fragment> patrolFragments;
    private PatrolFragmentAdapter patrolFragmentAdapter;

    @Override
    protected void ivBackPress() {
        finishCurrentActivity();
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initData() {
        tabTitles = new ArrayList<>();
        tabTitles.add("计划");
        tabTitles.add("任务");
        patrolFragments = new ArrayList<>();
        patrolFragments.add(new PatrolPlanFragment());
        patrolFragments.add(new PatrolTaskFragment());
        patrolFragmentAdapter = new PatrolFragmentAdapter(getSupportFragmentManager(),getLifecycle(),patrolFragments);
        vpPatrol.setAdapter(patrolFragmentAdapter);
        //计划/任务的切换和Fragment进行联动
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tlPatrol, vpPatrol, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabTitles.get(position));
            }
        });
        // Without attach the tabs are not linked to the pager and get no titles.
        tabLayoutMediator.attach();
    }

    @Override
    protected void initView() {
        initAppBar();
        tlPatrol = findViewById(R.id.tlPatrol);
        vpPatrol = findViewById(R.id.vpPatrol);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patrol);
    }
}
