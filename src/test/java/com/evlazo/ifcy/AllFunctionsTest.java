/*
 * Tests the all-functions screen that the home grid's last entry opens. Each main-grid label must
 * open its screen or turn MainActivity's pager to its page. Each device entry must open
 * DevicesSortActivity with the system name at the same index in APPConstant.deviceSystem. Each
 * statistic entry must open its own chart screen, and each notice entry must open NotifyActivity.
 * The main-grid test builds a fresh all-functions screen for every tap, since page entries close
 * the screen.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.ui.activity.AlarmStatisticsActivity;
import com.evlazo.ifcy.ui.activity.AllFunctionTabActivity;
import com.evlazo.ifcy.ui.activity.BuildingNFCActivity;
import com.evlazo.ifcy.ui.activity.DeclareStatisticsActivity;
import com.evlazo.ifcy.ui.activity.DeviceBlockActivity;
import com.evlazo.ifcy.ui.activity.DeviceStatisticsActivity;
import com.evlazo.ifcy.ui.activity.DevicesSortActivity;
import com.evlazo.ifcy.ui.activity.DoneAndUndoPatrolActivity;
import com.evlazo.ifcy.ui.activity.FaultDeclareActivity;
import com.evlazo.ifcy.ui.activity.FaultStatisticsActivity;
import com.evlazo.ifcy.ui.activity.InspectPlanAndInspectTaskActivity;
import com.evlazo.ifcy.ui.activity.LocateGraphicActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.activity.MyBuildingActivity;
import com.evlazo.ifcy.ui.activity.NotifyActivity;
import com.evlazo.ifcy.ui.activity.OndutyStatisticsActivity;
import com.evlazo.ifcy.ui.activity.PatrolActivity;
import com.evlazo.ifcy.ui.activity.PatrolStatisticsActivity;
import com.evlazo.ifcy.ui.activity.ReportCenterActivity;
import com.evlazo.ifcy.ui.activity.SettingActivity;
import com.evlazo.ifcy.ui.activity.SwitchBuildingActivity;
import com.evlazo.ifcy.ui.activity.iot.AddCameraActivity;
import com.evlazo.ifcy.ui.activity.iot.IOTMainActivity;
import com.evlazo.ifcy.ui.activity.iot.MultiMonitorActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * J66: the all-functions screen, opened from the home grid's last entry (全部).
 */
public class AllFunctionsTest extends IFCYTestBase {

    @Test
    public void mainGridLabelsOpenTheirScreensOrTurnTheMainPage() {
        // Where each label lands: a screen, or (Integer) the page of MainActivity.
        Map<String, Object> targets = new LinkedHashMap<>();
        // Targets are looked up by label, so the grid may list them in any order.
        targets.put("我的仓库", IOTMainActivity.class);
        targets.put("视频监控", MultiMonitorActivity.class);
        targets.put("摄像头配置", AddCameraActivity.class);
        targets.put("报表中心", ReportCenterActivity.class);
        targets.put("位置图示", LocateGraphicActivity.class);
        targets.put("巡检任务", PatrolActivity.class);
        targets.put("故障申报", FaultDeclareActivity.class);
        targets.put("提醒设置", SettingActivity.class);
        // Integers are page indices in MainActivity's ViewPager2: 1 is 设备列表, 2 is 历史火警, 3 is 通讯录,
        // 4 is 我的.
        targets.put("通讯录", 3);
        targets.put("屏蔽设备", DeviceBlockActivity.class);
        targets.put("设备列表", 1);
        targets.put("历史火警", 2);
        targets.put("我的", 4);
        targets.put("开始巡检", DoneAndUndoPatrolActivity.class);
        targets.put("扫一扫", CaptureActivity.class);
        targets.put("切换大厦", SwitchBuildingActivity.class);
        targets.put("大厦详情", MyBuildingActivity.class);
        targets.put("巡更", InspectPlanAndInspectTaskActivity.class);
        targets.put("NFC", BuildingNFCActivity.class);
        // The camera permission is granted up front because tapping 扫一扫 is expected to start
        // CaptureActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        MainActivity main = login("owner", "123456");
        Intent allFunctions = openAllFunctions(main);

        int count = open(AllFunctionTabActivity.class, allFunctions).<RecyclerView>findViewById(R.id.rvGirdMainFunc).getChildCount();
        // The grid must show exactly as many entries as there are labels here; together with the
        // containsKey check below, no unknown label slips through.
        assertEquals(targets.size(), count);
        for (int i = 0; i < count; i++) {
            // A fresh screen is needed for each entry, because a page entry finishes the screen
            // and nextStarted consumes the intent it reads.
            AllFunctionTabActivity screen = open(AllFunctionTabActivity.class, allFunctions);
            RecyclerView grid = screen.findViewById(R.id.rvGirdMainFunc);
            String label = ((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvName)).getText().toString();
            assertTrue(label, targets.containsKey(label));
            Object target = targets.get(label);
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // A page entry only turns the pager and closes this screen; it must start nothing.
            if (target instanceof Integer) {
                assertEquals(label, target, main.getViewPager2().getCurrentItem());
                assertTrue(label, screen.isFinishing());
                assertNull(label, shadowOf(screen).getNextStartedActivity());
            } else {
                // Screens are compared by class name, taken from the component of the started
                // intent.
                assertEquals(label, ((Class<?>) target).getName(), nextStarted(screen).getComponent().getClassName());
            }
        }
    }

    @Test
    public void deviceStatisticAndNoticeGridsOpenTheirScreens() {
        Map<String, Class<?>> statistics = new LinkedHashMap<>();
        statistics.put("报警统计", AlarmStatisticsActivity.class);
        statistics.put("故障统计", FaultStatisticsActivity.class);
        statistics.put("设备统计", DeviceStatisticsActivity.class);
        statistics.put("巡检任务统计", PatrolStatisticsActivity.class);
        statistics.put("申报统计", DeclareStatisticsActivity.class);
        statistics.put("值班统计", OndutyStatisticsActivity.class);
        AllFunctionTabActivity screen = open(AllFunctionTabActivity.class, openAllFunctions(login("owner", "123456")));

        RecyclerView devices = screen.findViewById(R.id.rvGirdDeviceFunc);
        // The count equals the array length only when every entry is attached, so getChildAt(i) is
        // the i-th entry. deviceFunctions and deviceSystem must stay aligned by index, as the
        // extra check below requires.
        assertEquals(APPConstant.deviceFunctions.length, devices.getChildCount());
        for (int i = 0; i < devices.getChildCount(); i++) {
            devices.getChildAt(i).performClick();
            Intent started = nextStarted(screen);
            assertEquals(DevicesSortActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(APPConstant.deviceSystem[i], started.getStringExtra("systemName"));
        }
        RecyclerView charts = screen.findViewById(R.id.rvGirdStatisticFunc);
        assertEquals(statistics.size(), charts.getChildCount());
        for (int i = 0; i < charts.getChildCount(); i++) {
            // The label is trimmed so it matches the map keys exactly.
            String label = texts(charts.getChildAt(i)).trim();
            charts.getChildAt(i).performClick();
            assertEquals(label, statistics.get(label).getName(), nextStarted(screen).getComponent().getClassName());
        }
        RecyclerView notices = screen.findViewById(R.id.rvGirdNotifyFunc);
        assertEquals(APPConstant.notifyFunctions.length, notices.getChildCount());
        for (int i = 0; i < notices.getChildCount(); i++) {
            notices.getChildAt(i).performClick();
            // Only the target screen is checked here, not which notice category it preselects.
            assertEquals(NotifyActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        }
    }

    /** Taps the home grid's last entry (全部) and returns the intent it starts. */
    private static Intent openAllFunctions(MainActivity main) {
        RecyclerView home = main.findViewById(R.id.rvFunction);
        // Position 7 is the home grid's last entry, 全部; the wait lasts until that row has been
        // laid out.
        waitFor(() -> home.findViewHolderForAdapterPosition(7) != null);
        home.findViewHolderForAdapterPosition(7).itemView.performClick();
        return nextStarted(main);
    }
}
