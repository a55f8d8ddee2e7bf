package com.evlazo.ifcy.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.evlazo.ifcy.R;
import com.evlazo.ifcy.adapter.PatrolFragmentAdapter;
import com.evlazo.ifcy.entity.SwitchPageEventMessage;
import com.evlazo.ifcy.ui.fragment.AlarmsFragment;
import com.evlazo.ifcy.ui.fragment.BuildingFragment;
import com.evlazo.ifcy.ui.fragment.BuildingFragment1;
import com.evlazo.ifcy.ui.fragment.DevicesFragment;
import com.evlazo.ifcy.ui.fragment.MyFragment;
import com.evlazo.ifcy.ui.fragment.StaffsFragment;
import com.evlazo.ifcy.utils.ActivityController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen after login: a ViewPager2 with five pages and a bottom RadioGroup of five tabs,
 * page 0 home, 1 device list, 2 fire alarm history, 3 contacts, 4 "my" page. Page 0 is
 * BuildingFragment, or BuildingFragment1 in the IoT (安防) edition (R.bool.iot_edition).
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The tab of each page, indexed by page number; rb_four is the contacts tab that
     * BuildingFragment checks itself.
     */
    private static final int[] TAB_IDS = new int[]{R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_four, R.id.rb_five};

    private ViewPager2 viewPager2;
    private RadioGroup radioGroup;
    /**
     * Indexed like TAB_IDS. A new page needs its tab id at the same index in TAB_IDS, or
     * onPageSelected reads past the end of the array.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each page has its own app bar.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        ActivityController.addActivity(this);
        // Registered for the whole life of the screen, not only while it is in front:
        // AllFunctionTabActivity posts SwitchPageEventMessage while it covers this screen and then
        // finishes.
        EventBus.getDefault().register(this);

        viewPager2 = findViewById(R.id.viewPager2);
        radioGroup = findViewById(R.id.radioGroup);

        fragments = new ArrayList<>();
        // The edition flag only swaps page 0. Pages 1 to 4 are the same in both editions.
        if (getResources().getBoolean(R.bool.iot_edition)) {
            fragments.add(new BuildingFragment1());
        } else {
            fragments.add(new BuildingFragment());
        }
        fragments.add(new DevicesFragment());
        fragments.add(new AlarmsFragment());
        fragments.add(new StaffsFragment());
        fragments.add(new MyFragment());
        viewPager2.setAdapter(new PatrolFragmentAdapter(getSupportFragmentManager(), getLifecycle(), fragments));
        // Every page stays alive, so a page keeps its lists and filters when another tab is shown.
        viewPager2.setOffscreenPageLimit(fragments.size() - 1);

        // Checked tab red, the others grey.
        ColorStateList tabTextColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{Color.parseColor("#D32F2F"), Color.parseColor("#757575")});
        // Every id in TAB_IDS must exist in activity_main. Otherwise findViewById gives null and
        // setTextColor throws.
        for (int tabId : TAB_IDS) {
            ((RadioButton) radioGroup.findViewById(tabId)).setTextColor(tabTextColors);
        }

        initAction();
    }

    private void initAction() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checkedId of -1 (a cleared group) matches no tab and leaves the page where it
                // is.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        // false turns the page without the scroll animation, so the tab and the
                        // page change together.
                        viewPager2.setCurrentItem(i, false);
                    }
                }
            }
        });
        // A page change from a swipe, a tab or an event checks that page's tab. Checking the tab
        // that is already checked, or selecting the page already shown, does nothing, so the two
        // listeners do not call each other in a loop.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                radioGroup.check(TAB_IDS[position]);
            }
        });
    }

    /**
     * Exposed so that a page can turn the pager or check a tab itself, as BuildingFragment does
     * with rb_four.
     */
    public ViewPager2 getViewPager2() {
        return viewPager2;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    /**
     * Turns to the page that AllFunctionTabActivity asks for (1 devices, 2 alarms, 3 contacts,
     * 4 my page); the page change callback checks its tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(SwitchPageEventMessage switchPageEventMessage) {
        // getWitchPage should be 0 to 4. ViewPager2 clamps any index outside that range to the
        // first or the last page.
        viewPager2.setCurrentItem(switchPageEventMessage.getWitchPage(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the bus stops holding this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        // Paired with addActivity in onCreate, so ActivityController.finishAll does not see a
        // destroyed screen.
        ActivityController.removeActivity(this);
    }
}
