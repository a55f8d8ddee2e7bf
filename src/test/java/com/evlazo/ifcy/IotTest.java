/*
 * Drives the IoT screens under Robolectric, starting from a home page that logs in as the pmanager
 * account and hosts BuildingFragment1 alone in MainActivity's ViewPager2. Each test then taps the
 * home's four-item function grid or its warning list, opens whatever activity that tap started by
 * taking the next started Intent, and checks the texts, dialogs and toasts shown. Camera previews
 * are checked through HCNetSDK's list of playing channels, which outlives a single test, so setup
 * records its length and playing() reads only what comes after. Tests that need a camera first add
 * one through the add form.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evlazo.ifcy.adapter.PatrolFragmentAdapter;
import com.evlazo.ifcy.ui.activity.LoginActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.activity.iot.AddCameraActivity;
import com.evlazo.ifcy.ui.activity.iot.EditCameraActivity;
import com.evlazo.ifcy.ui.activity.iot.IOTMainActivity;
import com.evlazo.ifcy.ui.activity.iot.IOTWarningDetailActivity;
import com.evlazo.ifcy.ui.activity.iot.IOTWarningHistoryActivity;
import com.evlazo.ifcy.ui.activity.iot.MultiMonitorActivity;
import com.evlazo.ifcy.ui.activity.iot.SuperviseActivity;
import com.evlazo.ifcy.ui.fragment.BuildingFragment1;
import com.evlazo.ifcy.ui.fragment.iot.OnePreviewFragment;
import com.evlazo.ifcy.ui.fragment.iot.TwoPreviewFragment;
import com.hikvision.netsdk.HCNetSDK;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 15: IoT warnings (J59, J60), warehouse devices and breakers (J61, J62), cameras (J63-J65). */
public class IotTest extends IFCYTestBase {

    /**
     * Kept as a controller, not just the activity, so a test can pause and resume MainActivity to
     * make the home reload.
     */
    private ActivityController<MainActivity> main;
    /**
     * The IoT home under test; grid() and the warning list are read from its view.
     */
    private BuildingFragment1 home;
    /** Previews the SDK stand-in ran before this test. */
    private int previewsBefore;

    @Before
    public void openIotHome() {
        // Read before this test logs in or opens anything, so every preview this test starts lies
        // after this index in the shared list.
        previewsBefore = HCNetSDK.getInstance().getPlayingChannels().size();
        // pmanager is on duty in the seed
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("pmanager");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        // A successful login starts MainActivity; nextStarted(login) below picks up that Intent,
        // so the main screen gets whatever the login put in it.
        login.findViewById(R.id.btnLogin).performClick();
        main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
        // the IoT (安防) edition's home, as MainActivity builds it when R.bool.iot_edition is true
        home = new BuildingFragment1();
        // Swapping in an adapter that holds only the IoT home makes it page 0 whatever
        // R.bool.iot_edition says in the test build.
        ViewPager2 pager = main.get().findViewById(R.id.viewPager2);
        pager.setAdapter(new PatrolFragmentAdapter(main.get().getSupportFragmentManager(), main.get().getLifecycle(),
                List.<Fragment>of(home)));
        // click() needs laid-out view holders, so setup waits until the view exists and all four
        // grid items used by tapGrid (positions 0 to 3) are children.
        waitFor(() -> home.getView() != null && grid().getChildCount() == 4);
    }

    @Test
    public void aWarningIsHandledOnDutyAndLeavesTheIotHome() {
        RecyclerView warnings = home.getView().findViewById(R.id.rvWarnings);
        // header, then one row per device: 3101 (two smoke warnings) and 3303
        waitFor(() -> warnings.getAdapter().getItemCount() == 3);
        String rows = texts(warnings);
        assertTrue(rows, rows.contains("1号仓库烟感1\n") && rows.contains("2号仓库温湿度传感器1"));
        // Position 0 is the header, so position 1 is the first device row, the 3101 row with its
        // two smoke warnings.
        click(warnings, 1);
        IOTWarningDetailActivity detail = open(IOTWarningDetailActivity.class, nextStarted(main.get()));
        RecyclerView log = detail.findViewById(R.id.rvWarningLogs);
        // Waits for the detail's warning text and for both of 3101's log entries, since they load
        // after the activity opens.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("烟雾报警") && log.getAdapter().getItemCount() == 2);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("1号仓库烟感1") && shown.contains("\n烟感\n") && shown.contains("3101"));

        // Handling first asks for confirmation; nothing is sent until the positive button is
        // pressed.
        detail.findViewById(R.id.btnDealWarning).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定处理该报警吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success toast is the sign that the server accepted it; the detail then finishes
        // itself.
        waitFor(() -> "处理报警成功！".equals(latestToast()));
        assertTrue(detail.isFinishing());

        // Pausing and resuming the host makes the home fetch its warnings again, now without the
        // handled device.
        main.pause().resume();
        // From 3 items (header, 3101, 3303) to 2: the handled device's row is gone and only 3303
        // stays.
        waitFor(() -> warnings.getAdapter().getItemCount() == 2);
        assertTrue(texts(warnings), !texts(warnings).contains("1号仓库烟感1"));
    }

    @Test
    public void theHistoryListsHandledWarningsAndARowExpands() {
        // Grid position 3 is the warning history.
        IOTWarningHistoryActivity history = open(IOTWarningHistoryActivity.class, tapGrid(3));
        RecyclerView list = history.findViewById(R.id.rvHistoryIOTWarnings);
        // Waits for at least two laid-out rows as well as the text, because the next lines read
        // children 0 and 1 directly.
        waitFor(() -> list.getChildCount() >= 2 && texts(list).contains("2号仓库大门"));
        String first = texts(list.getChildAt(0));
        assertTrue(first, first.contains("2号仓库大门") && first.contains("仓库大门开启") && first.contains("展开"));
        String second = texts(list.getChildAt(1));
        assertTrue(second, second.contains("2号仓库烟感2") && second.contains("设备离线"));

        // Tapping the row's toggle expands it: its label switches to the collapse text and the
        // handler's name appears.
        list.getChildAt(0).findViewById(R.id.llOpenOrClose).performClick();
        waitFor(() -> texts(list.getChildAt(0)).contains("收起"));
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).contains("李经理"));
    }

    @Test
    public void warehousesShowTheirDevicesAndAMonitorWatchesItsChannel() {
        // with no camera stored the screen asks for one and leads to the add screen
        IOTMainActivity store = open(IOTMainActivity.class, tapGrid(0));
        // With no camera stored, opening the warehouses screen shows this dialog at once.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请添加摄像头信息！", shadowOf(ask).getMessage().toString());
        // The positive button leads to the add form, which the store activity starts.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        addCamera(open(AddCameraActivity.class, nextStarted(store)));

        // Reopened after the camera is stored, so the dialog is not shown and the list loads.
        store = open(IOTMainActivity.class, tapGrid(0));
        RecyclerView list = store.findViewById(R.id.rvIOT);
        // One row per warehouse: two in the seed.
        waitFor(() -> list.getChildCount() == 2);
        String first = texts(list.getChildAt(0));
        // Each label must be in the first warehouse's row: sensors, second webcam, temperature and
        // humidity readings, fan, door and breaker state.
        for (String shown : new String[]{"1号仓库", "1号仓库烟感2", "1号仓库监控2", "温度1：25.6℃", "湿度1：45.0%",
                "风机状态开", "仓库大门状态关", "通电状态"}) {
            assertTrue(shown + " in " + first, first.contains(shown));
        }
        String second = texts(list.getChildAt(1));
        assertTrue(second, second.contains("2号仓库") && second.contains("仓库大门状态开") && second.contains("断电状态"));
        // it has one webcam, and three smoke sensors but two temperature sensors, one with no humidity reading
        for (String shown : new String[]{"2号仓库监控1", "湿度1：52.0%", "温度2：30.4℃", "湿度2：--%"}) {
            assertTrue(shown + " in " + second, second.contains(shown));
        }
        // Only two temperature sensors give no third temperature line, and a single webcam leaves
        // the second monitor slot hidden.
        assertTrue(second, !second.contains("温度3") && list.getChildAt(1).findViewById(R.id.rlMonitor2).getVisibility() != View.VISIBLE);

        // The first warehouse's second monitor slot starts SuperviseActivity with that camera's
        // channel as an int extra.
        list.getChildAt(0).findViewById(R.id.rlMonitor2).performClick();
        Intent watch = nextStarted(store);
        // Channel 35 is the second channel; the split-view test below shows channels 1, 2, 3
        // played as 34, 35, 36.
        assertEquals(35, watch.getIntExtra("channel", -1));
        open(SuperviseActivity.class, watch);
        // Previews start after a delay, so the main looper is run forward a second before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one preview has started in this test, on the requested channel.
        assertEquals(List.of(35), playing());
    }

    @Test
    public void aBreakerTapAsksAndSwitchesIt() {
        // Breakers are switched from the warehouse list, on the second warehouse's row.
        IOTMainActivity store = open(IOTMainActivity.class, tapGrid(0));
        RecyclerView list = store.findViewById(R.id.rvIOT);
        waitFor(() -> list.getChildCount() == 2);
        // The second warehouse starts with its breaker off, so the first tap turns it on.
        assertTrue(texts(list.getChildAt(1)).contains("断电状态"));

        // the row shows the new state, and the next tap switches it back
        for (String state : new String[]{"通电状态", "断电状态"}) {
            // Both rounds show the same success toast; clearing it makes the second round wait for
            // its own toast and not pass on the first one.
            ShadowToast.reset();
            list.getChildAt(1).findViewById(R.id.ivController).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定要改变断路器开关状态吗？", shadowOf(ask).getMessage().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits for both the toast and the row's new state, since the row updates after the
            // server answers.
            waitFor(() -> "修改断路器状态成功！".equals(latestToast()) && texts(list.getChildAt(1)).contains(state));
        }
    }

    @Test
    public void theSplitViewPagesThroughTheCameraChannels() {
        // Position 2 opens the add form while no camera is stored.
        addCamera(open(AddCameraActivity.class, tapGrid(2)));
        // Position 1 is video monitoring; opening it logs in to the camera device, which shows the
        // login toast.
        MultiMonitorActivity monitor = open(MultiMonitorActivity.class, tapGrid(1));
        assertEquals("摄像头设备登录成功!", latestToast());
        // the stand-in's channels 1, 2, 3 are played as 34, 35, 36
        View one = fragment(monitor, OnePreviewFragment.class).getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The single view starts on the first channel, played as 34.
        assertEquals(List.of(34), playing());
        // Three next taps from 34 end on 36, and only 36 plays, so each step stops the previous
        // preview and the third tap does not wrap round past the last channel.
        one.findViewById(R.id.btnNext).performClick();
        one.findViewById(R.id.btnNext).performClick();
        one.findViewById(R.id.btnNext).performClick();
        assertEquals(List.of(36), playing());

        // radioButton2 shows the four-tile split, which plays every channel at once in its tiles.
        monitor.findViewById(R.id.radioButton2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The single view's preview is stopped and the three channels play in the tiles.
        assertEquals(List.of(34, 35, 36), playing());

        // a tile opens its channel in the single view
        fragment(monitor, TwoPreviewFragment.class).getView().findViewById(R.id.sfv1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping a tile takes the pager back to page 0, the single view.
        assertEquals(0, ((ViewPager2) monitor.findViewById(R.id.viewPager2)).getCurrentItem());
        // Only the tapped tile's channel plays there; the split's three previews are stopped.
        assertEquals(List.of(34), playing());
    }

    @Test
    public void previewsLeftWithinASecondStayStoppedAndStartAgainOnReturn() {
        addCamera(open(AddCameraActivity.class, tapGrid(2)));
        // Built as a controller so the screen can be paused and resumed.
        ActivityController<MultiMonitorActivity> monitor = Robolectric.buildActivity(MultiMonitorActivity.class, tapGrid(1)).setup();
        // each split is left before its previews start, and then the screen
        for (int split : new int[]{R.id.radioButton2, R.id.radioButton3, R.id.radioButton4, R.id.radioButton1}) {
            monitor.get().findViewById(split).performClick();
            // 100 ms is shorter than the delay before previews start, so each split is left before
            // anything plays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        monitor.pause();
        // A full second after pausing, nothing plays: the delayed starts left behind by the splits
        // and the paused single view were all dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(), playing());
        monitor.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Resuming starts the single view again on its first channel, since radioButton1 was the
        // last split chosen.
        assertEquals(List.of(34), playing());
    }

    @Test
    public void aReopenedSplitViewStartsOnTheLastTappedChannelAndATilePlaysOnlyThere() {
        addCamera(open(AddCameraActivity.class, tapGrid(2)));
        ActivityController<MultiMonitorActivity> first = Robolectric.buildActivity(MultiMonitorActivity.class, tapGrid(1)).setup();
        // Tapping the second tile makes the single view play 35.
        tapTile(first.get(), R.id.sfv2);
        assertEquals(List.of(35), playing());
        // Destroyed, so the next open is a new activity instance and can only know the last
        // channel from what it kept elsewhere.
        first.pause().stop().destroy();

        MultiMonitorActivity again = open(MultiMonitorActivity.class, tapGrid(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The new screen starts on 35, the tile tapped in the earlier instance.
        assertEquals(List.of(35), playing());
        tapTile(again, R.id.sfv3);
        // Tapping the third tile plays 36 alone, with 35 stopped.
        assertEquals(List.of(36), playing());
    }

    @Test
    public void theCameraFormChecksEachFieldAndAddsTheCamera() {
        AddCameraActivity form = open(AddCameraActivity.class, tapGrid(2));
        // Each row holds a field name, the value to type and the message shown while that field is
        // still empty; the rows follow the order in which the form checks its fields.
        String[][] steps = {{"etName", "仓库录像机", "请输入用户名！"}, {"etIP", "127.0.0.1", "请输入IP地址！"},
                {"etPort", "80a", "请输入端口号！"}, {"etUsername", "admin", "请输入账号！"}, {"etPassword", "hik12345", "请输入密码！"}};
        // Each round clicks add, expects the message for the first empty field, then fills that
        // field so the next round moves on.
        for (String[] step : steps) {
            form.findViewById(R.id.btnAdd).performClick();
            assertEquals(step[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // The port value 80a passes the empty check but is not a number, which the next add
            // has to catch.
            type(form, step[0], step[1]);
        }
        // a port that is not a number warns and stops the add before the login
        ShadowToast.reset();
        form.findViewById(R.id.btnAdd).performClick();
        assertEquals("请输入正确的端口号！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No toast at all shows that the add stopped at the port check before any camera login.
        assertEquals(null, latestToast());

        type(form, "etPort", "8000");
        form.findViewById(R.id.btnAdd).performClick();
        // With a numeric port the camera logs in and is stored.
        waitFor(() -> "添加摄像头成功！".equals(latestToast()));
        // with a camera stored, 摄像头配置 edits it
        EditCameraActivity edit = open(EditCameraActivity.class, tapGrid(2));
        assertEquals("仓库录像机", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
    }

    @Test
    public void theCameraIsEdited() {
        addCamera(open(AddCameraActivity.class, tapGrid(2)));
        EditCameraActivity edit = open(EditCameraActivity.class, tapGrid(2));
        // The edit form is filled from the stored camera.
        assertEquals("127.0.0.1", ((EditText) edit.findViewById(R.id.etIP)).getText().toString());
        type(edit, "etName", "大门录像机");
        edit.findViewById(R.id.btnEdit).performClick();
        waitFor(() -> "修改摄像头信息成功！".equals(latestToast()));

        // Reopened fresh, so the fields come from storage, not from the earlier screen.
        EditCameraActivity again = open(EditCameraActivity.class, tapGrid(2));
        assertEquals("大门录像机", ((EditText) again.findViewById(R.id.etName)).getText().toString());
        // Fields not typed keep their stored values.
        assertEquals("8000", ((EditText) again.findViewById(R.id.etPort)).getText().toString());
    }

    // ---- steps ----

    private RecyclerView grid() {
        // The home's function grid of four items.
        return home.getView().findViewById(R.id.rvFunction);
    }

    /** Taps the IoT grid (我的仓库, 视频监控, 摄像头配置, 报警历史) and returns what it starts. */
    private Intent tapGrid(int position) {
        // The grid item starts an activity from MainActivity; its Intent is returned for the
        // caller to open.
        click(grid(), position);
        return nextStarted(main.get());
    }

    private static void click(RecyclerView list, int position) {
        // A view holder exists only after the list has laid out that position, so it is waited for
        // before the click.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Fills the add form with the stand-in's camera and adds it. */
    private static void addCamera(AddCameraActivity form) {
        // Same camera values as the form test, which the HCNetSDK instance logs in with.
        type(form, "etName", "仓库录像机");
        type(form, "etIP", "127.0.0.1");
        type(form, "etPort", "8000");
        type(form, "etUsername", "admin");
        type(form, "etPassword", "hik12345");
        form.findViewById(R.id.btnAdd).performClick();
        // Waits for the success toast, so the camera is stored when this returns.
        waitFor(() -> "添加摄像头成功！".equals(latestToast()));
    }

    private static void type(Activity activity, String field, String text) {
        // Resolves the view id from its resource name so callers can name fields as strings.
        int id = activity.getResources().getIdentifier(field, "id", activity.getPackageName());
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Fragment fragment(MultiMonitorActivity monitor, Class<? extends Fragment> type) {
        // Returns the first attached fragment of that type, or fails the test if none is attached.
        for (Fragment f : monitor.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Shows the 4 split, lets it play and taps the tile, which the single view then plays. */
    private static void tapTile(MultiMonitorActivity monitor, int tile) {
        // The four-tile split, run a second so its previews start before the tap.
        monitor.findViewById(R.id.radioButton2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fragment(monitor, TwoPreviewFragment.class).getView().findViewById(tile).performClick();
        // A second more lets the single view's delayed preview start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The channels the SDK stand-in plays now that this test started. */
    private List<Integer> playing() {
        // Shared across tests; the sublist drops every entry that was there before this test's
        // setup.
        List<Integer> all = HCNetSDK.getInstance().getPlayingChannels();
        return all.subList(previewsBefore, all.size());
    }
}
