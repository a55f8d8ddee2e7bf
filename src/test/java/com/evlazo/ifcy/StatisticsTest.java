/*
 * Robolectric tests for the report centre and its six statistics screens, run against the app's
 * seeded data. Most tests log in, tap the first tile of the main function grid to reach the report
 * centre, then tap a tile and open the activity from the intent it started. They then check the
 * chart's first data set, the asynchronously filled list, the counters and the filter dialogs. The
 * last test changes data as a manager on duty and checks that three charts follow. Every wait goes
 * through waitFor, because charts, lists and dialogs fill after the activity has started.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.evlazo.ifcy.ui.activity.AlarmStatisticsActivity;
import com.evlazo.ifcy.ui.activity.DeclareStatisticsActivity;
import com.evlazo.ifcy.ui.activity.DeviceDetailActivity2;
import com.evlazo.ifcy.ui.activity.DeviceStatisticsActivity;
import com.evlazo.ifcy.ui.activity.FaultStatisticsActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.activity.MsgDetailActivity;
import com.evlazo.ifcy.ui.activity.OndutyStatisticsActivity;
import com.evlazo.ifcy.ui.activity.PatrolStatisticsActivity;
import com.evlazo.ifcy.ui.activity.ReportCenterActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue 13: the report centre (J50) and the statistics screens (J51-J56). */
public class StatisticsTest extends IFCYTestBase {

    /**
     * The order matches the tile positions in the report centre, so index i is both the adapter
     * position tapped and the activity expected; index 3 is the patrol screen that the first test
     * opens afterwards.
     */
    private static final Class<?>[] TILES = {AlarmStatisticsActivity.class, FaultStatisticsActivity.class,
            DeviceStatisticsActivity.class, PatrolStatisticsActivity.class, DeclareStatisticsActivity.class,
            OndutyStatisticsActivity.class};

    @Test
    public void reportCentreTilesOpenTheirScreensAndPatrolProgressShowsItsTitle() {
        ReportCenterActivity centre = openReportCentre();
        RecyclerView tiles = centre.findViewById(R.id.rvReportCenter);
        // The expected string fixes the label of each tile and also their order, one line per
        // tile.
        assertEquals("报警统计\n故障统计\n设备统计\n巡检任务进度\n申报统计\n值班统计\n", texts(tiles));
        Intent patrol = null;
        for (int i = 0; i < TILES.length; i++) {
            click(tiles, i);
            Intent started = nextStarted(centre);
            assertEquals(TILES[i].getName(), started.getComponent().getClassName());
            // Only the fourth tile's intent (index 3) is kept, so the patrol screen can be opened
            // after the loop; the other tiles are checked only by the class they start.
            patrol = i == 3 ? started : patrol;
        }
        // J56 sets its title only
        PatrolStatisticsActivity progress = open(PatrolStatisticsActivity.class, patrol);
        assertEquals("巡检任务进度", text(progress, R.id.tvTitle));
    }

    @Test
    public void alarmStatisticsStacksTrueFiresAndFalseAlarmsPerMonthAndListsTheFireAlarms() {
        AlarmStatisticsActivity screen = fromReportCentre(0, AlarmStatisticsActivity.class);
        // The cast to BarDataSet is needed to read stack values and labels, which a plain IDataSet
        // does not offer.
        BarDataSet set = (BarDataSet) chartData(screen.findViewById(R.id.bcAlarm));
        // the seed's determined fires: a true one and a false alarm in November, a false alarm in December
        assertEquals(12, set.getEntryCount());
        // The entries are the months 1 to 12 with x equal to the month, so index = month − 1;
        // index 10 has x 11, which is November.
        BarEntry november = set.getEntryForIndex(10);
        assertEquals(11f, november.getX(), 0f);
        assertArrayEquals(new float[]{1f, 1f}, november.getYVals(), 0f);
        assertArrayEquals(new float[]{0f, 1f}, set.getEntryForIndex(11).getYVals(), 0f);
        assertArrayEquals(new float[]{0f, 0f}, set.getEntryForIndex(6).getYVals(), 0f);
        assertArrayEquals(new String[]{"真火警", "误报"}, set.getStackLabels());
        // Checks that the x axis formatter turns the value 2 into the label "2月".
        assertEquals("2月", ((BarChart) screen.findViewById(R.id.bcAlarm)).getXAxis().getValueFormatter().getFormattedValue(2f));

        RecyclerView list = screen.findViewById(R.id.rvFireAlarms);
        // The list and its count load after the chart, so both are read only after the adapter
        // holds all 6 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("6", text(screen, R.id.tvAlarmCount));
        String rows = rows(list);
        // The last check expects a row with an empty result and an empty time, an alarm that
        // nobody has determined yet.
        assertTrue(rows, rows.contains("处理结果：真火警\n") && rows.contains("处理人：王业主") && rows.contains("处理结果：误报")
                && rows.contains("处理结果：\n处理时间：\n"));
    }

    @Test
    public void faultStatisticsStacksProcessedAndOpenFaultsPerMonthAndListsTheFaults() {
        FaultStatisticsActivity screen = fromReportCentre(1, FaultStatisticsActivity.class);
        BarDataSet set = (BarDataSet) chartData(screen.findViewById(R.id.bcFault));
        assertEquals(12, set.getEntryCount());
        assertEquals(12f, set.getEntryForIndex(11).getX(), 0f);
        // The stacks are ordered processed, then open: December has 4 open faults and November has
        // 1 processed fault.
        assertArrayEquals(new float[]{0f, 4f}, set.getEntryForIndex(11).getYVals(), 0f);
        assertArrayEquals(new float[]{1f, 0f}, set.getEntryForIndex(10).getYVals(), 0f);

        RecyclerView list = screen.findViewById(R.id.rvFaults);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("5", text(screen, R.id.tvAlarmCount));
        String rows = rows(list);
        assertTrue(rows, rows.contains("处理结果：已处理\n") && rows.contains("处理人：赵维保") && rows.contains("处理结果：未处理\n处理时间：\n"));
    }

    @Test
    public void deviceStatisticsChartsTheStatesListsAndPagesTheDevicesAndARowOpensItsDetails() {
        DeviceStatisticsActivity screen = fromReportCentre(2, DeviceStatisticsActivity.class);
        IDataSet<?> set = chartData(screen.findViewById(R.id.bcDeclare));
        // RUNNING, FAULT, SHIELD, DEFECT at x 0..3
        assertEquals(4, set.getEntryCount());
        // The entries are placed by x rather than by index, so the check holds whatever order the
        // data set keeps them in.
        float[] counts = new float[4];
        for (int i = 0; i < 4; i++) {
            Entry e = set.getEntryForIndex(i);
            counts[(int) e.getX()] = e.getY();
        }
        assertArrayEquals(new float[]{17f, 3f, 2f, 2f}, counts, 0f);

        RecyclerView list = screen.findViewById(R.id.rvDevices);
        // A page holds 10 rows, so 24 devices give 3 pages of 10, 10 and 4 rows; that is where
        // "/3页" and the 4 rows after two taps come from.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("24", text(screen, R.id.tvDeviceCount));
        assertEquals("/3页", text(screen, R.id.tvTotalPage));
        screen.findViewById(R.id.btnNextPage).performClick();
        // The second tap waits until page 2 shows in the page counter.
        waitFor(() -> "2".equals(text(screen, R.id.tvCurrentPage)));
        screen.findViewById(R.id.btnNextPage).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // a row shows "name id"; the seed's device 1xx has the code D00xx
        String id = texts(list.getChildAt(0)).split("[ \n]")[1];
        click(list, 0);
        Intent details = nextStarted(screen);
        assertEquals(DeviceDetailActivity2.class.getName(), details.getComponent().getClassName());
        assertEquals("D00" + id.substring(1), details.getStringExtra("deviceCode"));
    }

    @Test
    public void deviceStatisticsFiltersByCategoryAndStatus() {
        DeviceStatisticsActivity screen = fromReportCentre(2, DeviceStatisticsActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvDevices);
        waitFor(() -> "24".equals(text(screen, R.id.tvDeviceCount)));

        // the category picker sends the id of the picked category, not of its neighbour
        pick(screen, R.id.llSearchByCategory, "感温探测器");
        waitFor(() -> "2".equals(text(screen, R.id.tvDeviceCount)));
        assertEquals("感温探测器", text(screen, R.id.tvSearchByCategory));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(rows(list), rows(list).contains("感温探测器 104") && rows(list).contains("感温探测器 105"));

        // 排烟风机控制箱 has no icon: its row drops the icon that the reused row showed
        pick(screen, R.id.llSearchByCategory, "排烟风机");
        // The old list also had 2 rows, so the count alone cannot show that the list changed; the
        // wait also needs the new first row.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && rows(list).startsWith("排烟风机控制箱 113"));
        assertNull(((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivMsgIcon)).getDrawable());

        // Picking "按类型" clears the category filter, and the count must return to 24 before the
        // status filter is applied.
        pick(screen, R.id.llSearchByCategory, "按类型");
        waitFor(() -> "24".equals(text(screen, R.id.tvDeviceCount)));
        pick(screen, R.id.llSearchByStatus, "故障");
        // 3 faulty devices, matching the FAULT bar of 3 in the device chart.
        waitFor(() -> "3".equals(text(screen, R.id.tvDeviceCount)));
        assertTrue(rows(list), rows(list).contains("感烟探测器 103"));
    }

    @Test
    public void declareStatisticsChartsTheTypesAndFiltersTheDeclarationsByType() {
        DeclareStatisticsActivity screen = fromReportCentre(4, DeclareStatisticsActivity.class);
        IDataSet<?> set = chartData(screen.findViewById(R.id.bcDeclare));
        // There are five types, but only the first three have a declaration; the fifth bar, at
        // index 4, is 0.
        assertEquals(5, set.getEntryCount());
        // FAULT, REPLACE, MAINTAIN at x 0, 1, 2 with one declaration each
        assertEquals(0f, set.getEntryForIndex(0).getX(), 0f);
        assertEquals(1f, set.getEntryForIndex(0).getY(), 0f);
        assertEquals(0f, set.getEntryForIndex(4).getY(), 0f);
        // The left axis tops out at 2 while the tallest bar is 1.
        assertEquals(2f, ((BarChart) screen.findViewById(R.id.bcDeclare)).getAxisLeft().getAxisMaximum(), 0f);

        RecyclerView list = screen.findViewById(R.id.rvDeclares);
        // Without a filter all three declarations are listed, one for each type that has data.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(rows(list), rows(list).contains("申报人：赵维保"));
        pick(screen, R.id.llSearchByType, "更换");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list), rows(list).contains("申报人：陈物业") && rows(list).contains("接收人：李经理"));
    }

    @Test
    public void dutyStatisticsDrawsALinePerDayAndListsTheDuties() {
        OndutyStatisticsActivity screen = fromReportCentre(5, OndutyStatisticsActivity.class);
        LineChart chart = screen.findViewById(R.id.lcOnduty);
        IDataSet<?> set = chartData(chart);
        // the seven days up to the last shift's start: two finished shifts on each of 12-10 and 12-11
        assertEquals(7, set.getEntryCount());
        assertEquals(2f, set.getEntryForIndex(4).getY(), 0f);
        assertEquals(0f, set.getEntryForIndex(6).getY(), 0f);
        assertEquals(5f, chart.getAxisLeft().getAxisMaximum(), 0f);
        assertEquals("12-10", chart.getXAxis().getValueFormatter().getFormattedValue(4f));

        RecyclerView list = screen.findViewById(R.id.rvOndutys);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        String rows = rows(list);
        assertTrue(rows, rows.contains("李经理") && rows.contains("结束值班时间：未结束值班"));

        // a page number too large for an int is refused like any page out of range
        ((EditText) screen.findViewById(R.id.etPageNum)).setText("99999999999");
        screen.findViewById(R.id.btnGoPage).performClick();
        assertTrue(latestDialogText(), latestDialogText().contains("请输入合理的页码！"));
    }

    @Test
    public void chartsFollowAFireDeterminedAFaultConfirmedAndADutyEnded() {
        // 李经理 is on duty since the seed's last shift
        MainActivity main = login("pmanager", "123456");
        // The manager must be on duty and the two fire messages must be loaded before the rows can
        // be tapped.
        waitFor(() -> "结束值班".equals(text(main, R.id.btnOnDuty)) && "2".equals(text(main, R.id.tvFireMsgNum)));
        RecyclerView fires = main.findViewById(R.id.rvFireMsg);
        ((BaseQuickAdapter<?, ?>) fires.getAdapter()).getFooterLayout().getChildAt(0).performClick();
        // Determines the first fire message as a true fire; December's stack then goes from {0, 1}
        // to {1, 1}.
        determine(main, fires, 0, R.id.btnTrueFire);
        RecyclerView faults = main.findViewById(R.id.rvFaultDevices);
        ((BaseQuickAdapter<?, ?>) faults.getAdapter()).getHeaderLayout().getChildAt(0).performClick();
        // Handles the fault in row 1; December's fault stack then goes from {0, 4} to {1, 3}.
        determine(main, faults, 1, R.id.btnDealFault);
        main.findViewById(R.id.btnOnDuty).performClick();
        // Ending a duty asks for confirmation, and the button label returns to "开始值班" only after
        // that.
        clickPositive();
        waitFor(() -> "开始值班".equals(text(main, R.id.btnOnDuty)));

        // The same logged-in main activity is reused, so the charts are read as the manager
        // without a new owner login.
        BarDataSet alarms = (BarDataSet) chartData(fromReportCentre(main, 0, AlarmStatisticsActivity.class).findViewById(R.id.bcAlarm));
        assertArrayEquals(new float[]{1f, 1f}, alarms.getEntryForIndex(11).getYVals(), 0f);
        BarDataSet faultSet = (BarDataSet) chartData(fromReportCentre(main, 1, FaultStatisticsActivity.class).findViewById(R.id.bcFault));
        assertArrayEquals(new float[]{1f, 3f}, faultSet.getEntryForIndex(11).getYVals(), 0f);
        IDataSet<?> duties = chartData(fromReportCentre(main, 5, OndutyStatisticsActivity.class).findViewById(R.id.lcOnduty));
        // The shift ended above is now finished on the last day, so that day goes from 0 to 1.
        assertEquals(1f, duties.getEntryForIndex(6).getY(), 0f);
    }

    // ---- steps ----

    /** Opens the alarm row, taps the determination button and confirms it with a remark. */
    private static void determine(MainActivity main, RecyclerView list, int row, int button) {
        // Waits, through click, until the row is bound, then opens the detail screen from the
        // intent that the tap started.
        click(list, row);
        MsgDetailActivity detail = open(MsgDetailActivity.class, nextStarted(main));
        detail.findViewById(button).performClick();
        confirmRemark("已处理");
        // The same toast text is expected for both fire and fault handling.
        waitFor(() -> "报警已处理".equals(latestToast()));
    }

    private static ReportCenterActivity openReportCentre() {
        // Uses the owner account, as every test here does except the one that changes data.
        return openReportCentre(login("owner", "123456"));
    }

    private static ReportCenterActivity openReportCentre(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.rvFunction);
        // The function grid fills asynchronously; its first tile must be the report centre.
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals("报表中心", texts(grid.getChildAt(0)).trim());
        click(grid, 0);
        return open(ReportCenterActivity.class, nextStarted(main));
    }

    private static <T extends Activity> T fromReportCentre(int tile, Class<T> type) {
        // Logs in as owner; the overload below takes an existing main activity instead.
        return fromReportCentre(login("owner", "123456"), tile, type);
    }

    private static <T extends Activity> T fromReportCentre(MainActivity main, int tile, Class<T> type) {
        ReportCenterActivity centre = openReportCentre(main);
        click(centre.findViewById(R.id.rvReportCenter), tile);
        return open(type, nextStarted(centre));
    }

    private static void click(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null until the row is laid out, so the tap waits
        // for it.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The texts of every row, each scrolled into view. */
    private static String rows(RecyclerView list) {
        // Rows outside the viewport have no view holder, so each position is scrolled into view
        // and waited for before its texts are appended.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            list.scrollToPosition(position);
            waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            out.append(texts(list.findViewHolderForAdapterPosition(position).itemView));
        }
        return out.toString();
    }

    /** Waits for the chart's first data set. */
    private static IDataSet<?> chartData(BarLineChartBase<?> chart) {
        // The chart gets its data after loading; index 0 is the only set these screens are checked
        // on.
        waitFor(() -> chart.getData() != null);
        return (IDataSet<?>) chart.getData().getDataSetByIndex(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a filter and picks the named entry of the list dialog it opens. */
    private static void pick(Activity activity, int filter, String label) {
        // after the loading dialog of the last request
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(filter).performClick();
        // The filter opens an AlertDialog with a list, which is now the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // The items are compared by String.valueOf, so any adapter item type works as long as
            // its text equals the label.
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                // performItemClick runs the dialog's item listener with a null view, as if that
                // entry had been tapped.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // A label that no entry matches fails the test rather than leaving the filter unchanged.
        throw new AssertionError("no " + label);
    }
}
