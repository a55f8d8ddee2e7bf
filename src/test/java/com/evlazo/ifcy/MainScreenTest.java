/*
 * Covers the main screen after login and the IoT home, logging in through IFCYTestBase helpers and
 * reading MainActivity's pages by fragment type. Tests wait on counters and row counts that load
 * from IFCYServer, then compare the joined texts of list rows with the seeded data. Failures are
 * set up with IFCYServer.fail before the login, so the screens' first loads already fail. Duty,
 * reset, password and logout tests go through confirm dialogs, which clickDialogButton presses
 * whether they are appcompat or framework AlertDialogs. The IoT home is hosted alone in a plain
 * FragmentActivity because the edition flag cannot be switched in a test.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.db.DeviceCategoryDBBean;
import com.evlazo.ifcy.entity.db.DeviceSystemDBBean;
import com.evlazo.ifcy.ui.activity.LoginActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.fragment.AlarmsFragment;
import com.evlazo.ifcy.ui.fragment.BuildingFragment;
import com.evlazo.ifcy.ui.fragment.BuildingFragment1;
import com.evlazo.ifcy.ui.fragment.MyFragment;
import com.evlazo.ifcy.ui.fragment.StaffsFragment;

import ifcyserver.IFCYServer;

import java.util.Arrays;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 4: the main screen after login (J1, J4-J9, J24, J31) and the IoT edition's home (J57, J58).
 */
public class MainScreenTest extends IFCYTestBase {

    @Test
    public void accountLoginOpensHomeWithAlarmsAndFocusDevices() {
        // The base-class login returns the started MainActivity.
        MainActivity main = login("owner", "123456");
        View home = page(main, BuildingFragment.class).getView();
        // grouped per device: fires of D0001 (twice) and D0006, a test of D0005, three faulty devices
        waitFor(() -> "2".equals(text(home, R.id.tvFireMsgNum)) && "1".equals(text(home, R.id.tvTestingMsgNum)));
        RecyclerView faults = home.findViewById(R.id.rvFaultDevices);
        RecyclerView focus = home.findViewById(R.id.rvMyFocusDevices);
        // The fault and focus counters sit in their lists' header views, so they are looked up
        // inside the RecyclerViews.
        waitFor(() -> "3".equals(text(faults, R.id.tvFaultMsgNum)) && "2".equals(text(focus, R.id.tvFocusMsgNum)));

        RecyclerView fires = home.findViewById(R.id.rvFireMsg);
        ((View) fires.findViewById(R.id.tvOpenOrClose).getParent()).performClick();
        String fireRows = shown(fires);
        // The manual alarm button's row comes first, before the smoke detector.
        assertTrue(fireRows, fireRows.startsWith("手动报警按钮\n1F 东侧楼梯口\n") && fireRows.contains("感烟探测器\n1F 大堂东侧\n"));
        home.findViewById(R.id.llTestingMsg).performClick();
        // The condition is already true, so the wait only gives queued work a pass before the next
        // lookup.
        waitFor(() -> true);
        ((View) home.findViewById(R.id.rvTestingMsg).findViewById(R.id.tvOpenOrClose).getParent()).performClick();
        assertTrue(shown(home.findViewById(R.id.rvTestingMsg)).startsWith("感温探测器\n2F 茶水间\n"));
        ((View) faults.findViewById(R.id.tvFaultMsgNum).getParent()).performClick();
        String faultRows = shown(faults);
        assertTrue(faultRows, faultRows.contains("气体灭火控制器\nB1 配电房\n") && faultRows.contains("防火门监控器\n2F 防火门B\n"));
        // a reload keeps the open fault section open, with its rows
        home.findViewById(R.id.llQuiet).performClick();
        String reloaded = shown(faults);
        assertTrue(reloaded, reloaded.contains("气体灭火控制器\nB1 配电房\n"));
        ((View) focus.findViewById(R.id.tvFocusMsgNum).getParent()).performClick();
        String focusRows = shown(focus);
        assertTrue(focusRows, focusRows.contains("感烟探测器 1-1-1\n1F 大堂东侧\n") && focusRows.contains("排烟风机控制箱 1-3-3\n3F 屋顶风机房\n"));
    }

    @Test
    public void wrongPasswordFailsAndAPhoneLoginCanBeTriedAgain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("13800000000");
        ((EditText) login.findViewById(R.id.etPassword)).setText("654321");
        // The wrong password is refused with a toast, and the login screen stays open.
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "登录失败！".equals(latestToast()));

        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        // A second try on the same activity succeeds, so a failed attempt leaves the form usable.
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity main = open(MainActivity.class, nextStarted(login));
        View my = page(main, MyFragment.class).getView();
        // A phone-number login is matched to the seeded user, whose name the my page shows.
        assertEquals("王业主", text(my, R.id.tvUsername));
    }

    @Test
    public void smsCodeLogin() {
        MainActivity main = loginByCode("13800000000");
        // The code login shows the number it logged in with.
        assertEquals("13800000000", text(page(main, MyFragment.class).getView(), R.id.tvMobile));
    }

    @Test
    public void myPageShowsTheUser() {
        MainActivity main = login("pmanager", "123456");
        main.findViewById(R.id.rb_five).performClick();
        // rb_five is the fifth tab, at pager index 4.
        assertEquals(4, main.getViewPager2().getCurrentItem());
        String shown = texts(page(main, MyFragment.class).getView());
        // Name, mobile and role line appear in that order.
        assertTrue(shown, shown.contains("李经理\n13900000003\n当前身份：物业经理\n"));
    }

    @Test
    public void changePasswordChecksTheRuleAndLogsInAgain() {
        MainActivity main = login("owner", "123456");
        main.findViewById(R.id.rb_five).performClick();
        // Opens the password dialog, whose fields are read below.
        page(main, MyFragment.class).getView().findViewById(R.id.llChangePwd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText newPwd = dialog.findViewById(R.id.etNewPwd);
        EditText confirmPwd = dialog.findViewById(R.id.etConfirmPwd);

        // Six characters but with a hyphen, so the rule refuses it.
        newPwd.setText("abc-12");
        dialog.findViewById(R.id.btnPwdConfirm).performClick();
        assertEquals("密码为6到12位的数字、字母的组合", latestToast());
        // Letters and digits only but five characters, one short of the minimum of six.
        newPwd.setText("abc12");
        dialog.findViewById(R.id.btnPwdConfirm).performClick();
        assertEquals("密码为6到12位的数字、字母的组合", latestToast());
        // Meets the rule, but the confirm field differs, so the mismatch message is shown.
        newPwd.setText("abc123");
        confirmPwd.setText("abc124");
        dialog.findViewById(R.id.btnPwdConfirm).performClick();
        assertEquals("密码不一致！", latestToast());

        confirmPwd.setText("abc123");
        // A valid change sends the user back to login and finishes the main screen.
        dialog.findViewById(R.id.btnPwdConfirm).performClick();
        LoginActivity login = open(LoginActivity.class, nextStarted(main));
        assertTrue(main.isFinishing());
        assertEquals("owner", text(login.getWindow().getDecorView(), R.id.etAccount));
        // The login form is filled with the account and the new password.
        assertEquals("abc123", text(login.getWindow().getDecorView(), R.id.etPassword));
        login.findViewById(R.id.btnLogin).performClick();
        // Logging in with the new password reaches the main screen again.
        open(MainActivity.class, nextStarted(login));
    }

    @Test
    public void logOutReturnsToLogin() {
        MainActivity main = login("owner", "123456");
        main.findViewById(R.id.rb_five).performClick();
        page(main, MyFragment.class).getView().findViewById(R.id.llQuit).performClick();
        assertTrue(latestDialogText().contains("确定退出当前登录？"));
        // Confirming logout starts LoginActivity and finishes the main screen.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void dutyStartsAndEnds() {
        MainActivity main = login("owner", "123456");
        View home = page(main, BuildingFragment.class).getView();
        // The owner is not on duty in the seed.
        waitFor(() -> "开始值班".equals(text(home, R.id.btnOnDuty)));

        home.findViewById(R.id.btnOnDuty).performClick();
        assertTrue(latestDialogText().contains("是否开始值班？"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "结束值班".equals(text(home, R.id.btnOnDuty)));
        // The toast ends with the start text; only its end is checked.
        assertTrue(latestToast(), latestToast().endsWith("开始值班"));

        // ending is refused by the server unless it holds the started shift
        home.findViewById(R.id.btnOnDuty).performClick();
        assertTrue(latestDialogText().contains("是否结束值班？"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Ending works only after the start above, since the server refuses to end a shift it does
        // not hold.
        waitFor(() -> "开始值班".equals(text(home, R.id.btnOnDuty)));
        assertTrue(latestToast(), latestToast().endsWith("结束值班"));
    }

    @Test
    public void resetNeedsDutyThenClearsTheAlarms() {
        MainActivity main = login("owner", "123456");
        View home = page(main, BuildingFragment.class).getView();
        // Waits for both the duty label and the fire count so the reset below sees the loaded
        // alarms.
        waitFor(() -> "开始值班".equals(text(home, R.id.btnOnDuty)) && "2".equals(text(home, R.id.tvFireMsgNum)));
        home.findViewById(R.id.llReset).performClick();
        // Off duty, reset is refused before any confirm.
        assertTrue(latestDialogText().contains("开始值班后才能执行相关操作！"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        home.findViewById(R.id.btnOnDuty).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "结束值班".equals(text(home, R.id.btnOnDuty)));
        home.findViewById(R.id.llReset).performClick();
        assertTrue(latestDialogText().contains("确定执行复位操作吗？"));
        // On duty, the confirmed reset is sent to the server.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "复位操作成功！".equals(latestToast()));
        // the reload shows what the server now holds: no fire, testing or fault alarm
        RecyclerView faults = home.findViewById(R.id.rvFaultDevices);
        // Empty counters are hidden as INVISIBLE rather than showing zero.
        waitFor(() -> home.findViewById(R.id.tvFireMsgNum).getVisibility() == View.INVISIBLE
                && home.findViewById(R.id.tvTestingMsgNum).getVisibility() == View.INVISIBLE
                && faults.findViewById(R.id.tvFaultMsgNum).getVisibility() == View.INVISIBLE);
        home.findViewById(R.id.llReset).performClick();
        // A second reset finds nothing to clear and asks no confirmation.
        assertTrue(latestDialogText().contains("当前无报警！"));
    }

    /** The fire list fails to load; the faults are still reset. */
    @Test
    public void resetWhileTheFireListFails() {
        // Set before login so the home's first fire list load already fails.
        IFCYServer.fail("warning-msg/messages/FIRE");
        // pmanager is on duty in the seed
        View home = page(login("pmanager", "123456"), BuildingFragment.class).getView();
        RecyclerView faults = home.findViewById(R.id.rvFaultDevices);
        // The fault list still loads its three devices while the fire list fails.
        waitFor(() -> "结束值班".equals(text(home, R.id.btnOnDuty)) && "3".equals(text(faults, R.id.tvFaultMsgNum)));
        home.findViewById(R.id.llReset).performClick();
        // the server stand-in answers nothing while its lock is held here
        synchronized (IFCYServer.class) {
            // clickPositive, from the base class, confirms the reset while the server is blocked,
            // so the reset's requests wait until the lock is released.
            clickPositive();
        }
        // Passes only if the reset finishes and shows its toast without the app crashing on the
        // failed fire list.
        waitForWithoutCrash(() -> "复位操作成功！".equals(latestToast()));
    }

    /** The device systems and types fail to load; a floor is still picked and applied. */
    @Test
    public void alarmHistoryFloorFilterWithoutSystemsOrTypes() {
        // Both filter sources fail, so the filter has floors but no systems or types.
        IFCYServer.fail("device/android/device-system", "device/android/device-category");
        MainActivity main = login("owner", "123456");
        // rb_three opens the alarm history page.
        main.findViewById(R.id.rb_three).performClick();
        View alarms = page(main, AlarmsFragment.class).getView();
        RecyclerView rows = alarms.findViewById(R.id.rvAlarms);
        // The unfiltered history holds six fires.
        waitFor(() -> rows(rows) == 6);
        alarms.findViewById(R.id.ivFilter).performClick();
        alarms.findViewById(R.id.llFloor).performClick();
        chooseItem("1F");
        alarms.findViewById(R.id.btnApply).performClick();
        // The floor filter alone narrows the list to four, with no system or type chosen.
        waitFor(() -> rows(rows) == 4);
    }

    @Test
    public void alarmHistoryFiltersByFloorAndDates() {
        MainActivity main = login("owner", "123456");
        main.findViewById(R.id.rb_three).performClick();
        View alarms = page(main, AlarmsFragment.class).getView();
        RecyclerView rows = alarms.findViewById(R.id.rvAlarms);
        // every fire of the building, newest first
        waitFor(() -> rows(rows) == 6);
        String all = shown(rows);
        // Rows start collapsed with the expand label, the newest fire first.
        assertTrue(all, all.startsWith("手动报警按钮 1-1-2\n展开\n报警时间：2026-12-12 09:02:11\n感烟探测器 1-1-1\n"));
        // the filters' device systems and types have come too
        waitFor(() -> !LitePal.findAll(DeviceSystemDBBean.class).isEmpty() && !LitePal.findAll(DeviceCategoryDBBean.class).isEmpty());

        alarms.findViewById(R.id.ivFilter).performClick();
        alarms.findViewById(R.id.llFloor).performClick();
        chooseItem("1F");
        alarms.findViewById(R.id.btnApply).performClick();
        waitFor(() -> rows(rows) == 4);
        // The filter shows the chosen floor.
        assertEquals("1F", text(alarms, R.id.tvFloor));

        alarms.findViewById(R.id.llFrom).performClick();
        // Months are passed as 1 to 12; pickDate converts them.
        pickDate(2026, 12, 2);
        alarms.findViewById(R.id.llTo).performClick();
        pickDate(2026, 12, 12);
        // The start label shows the chosen day in the filter's own date format.
        assertEquals("2026年12月2日", text(alarms, R.id.tvFrom));
        // Applies floor and both dates together.
        alarms.findViewById(R.id.btnApply).performClick();
        // the fire of 2026-12-01 on 1F is left out
        waitFor(() -> rows(rows) == 3);
        String shown = shown(rows);
        assertFalse(shown, shown.contains("2026-12-01"));
        assertTrue(shown, shown.contains("手动报警按钮 1-1-2\n"));
    }

    @Test
    public void contactsGroupTheStaffByRole() {
        MainActivity main = login("owner", "123456");
        View home = page(main, BuildingFragment.class).getView();
        RecyclerView grid = home.findViewById(R.id.rvFunction);
        // Finds the contacts item by its label in APPConstant.functions, so grid order changes do
        // not break the test.
        int contacts = Arrays.asList(APPConstant.functions).indexOf("通讯录");
        grid.findViewHolderForAdapterPosition(contacts).itemView.performClick();
        assertEquals(3, main.getViewPager2().getCurrentItem());
        // The grid tap switches to page 3 and checks the matching fourth tab.
        assertEquals(R.id.rb_four, main.getRadioGroup().getCheckedRadioButtonId());

        View staffs = page(main, StaffsFragment.class).getView();
        RecyclerView maintainers = staffs.findViewById(R.id.rvMaintainer);
        // The maintainer list's single row is the sign that the staff have loaded.
        waitFor(() -> rows(maintainers) == 1);
        for (int header : new int[]{R.id.rlBuildingMan, R.id.rlManager, R.id.rlPropertyMan, R.id.rlMaintainLiable, R.id.rlMaintainer}) {
            // Each header tap expands its role's list so its rows can be read.
            staffs.findViewById(header).performClick();
        }
        // Each role list holds one person as name then mobile; one mobile appears under two roles.
        assertEquals("王业主\n13800000000\n", shown(staffs.findViewById(R.id.rvBuildingMan)));
        assertEquals("李经理\n13900000003\n", shown(staffs.findViewById(R.id.rvManager)));
        assertEquals("陈物业\n13900000004\n", shown(staffs.findViewById(R.id.rvPropertyMan)));
        assertEquals("孙主管\n13900000005\n", shown(staffs.findViewById(R.id.rvMaintainLiable)));
        assertEquals("赵维保\n13800000000\n", shown(maintainers));
    }

    /**
     * J57 and J58 run on the IoT edition, whose MainActivity puts BuildingFragment1 on page 0 when
     * R.bool.iot_edition is true. A test cannot change that resource, so BuildingFragment1 is hosted
     * alone in a plain FragmentActivity after a real login.
     */
    private static View iotHome() {
        // The real login sets up the session the hosted fragment loads its data with.
        login("owner", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BuildingFragment1 fragment = new BuildingFragment1();
        // commitNow attaches the fragment before returning, so its view can be waited on at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    @Test
    public void iotHomeListsWarningsPerDevice() {
        View home = iotHome();
        RecyclerView warnings = home.findViewById(R.id.rvWarnings);
        // Two devices have open warnings.
        waitFor(() -> "2".equals(text(warnings, R.id.tvFaultMsgNum)));
        String shown = shown(warnings);
        // A row shows device, warehouse, the time of its first warning and its warning count.
        assertTrue(shown, shown.contains("1号仓库烟感1\n1号仓库\n2026-12-12 06:30:00发生报警\n2\n"));
        assertTrue(shown, shown.contains("2号仓库温湿度传感器1\n2号仓库\n"));
        String grid = shown(home.findViewById(R.id.rvFunction));
        // The IoT grid has its own items, such as the warehouse and history entries.
        assertTrue(grid, grid.contains("我的仓库") && grid.contains("报警历史"));
    }

    @Test
    public void iotWarningsResetOnDuty() {
        View home = iotHome();
        RecyclerView warnings = home.findViewById(R.id.rvWarnings);
        waitFor(() -> "2".equals(text(warnings, R.id.tvFaultMsgNum)) && "开始值班".equals(text(home, R.id.btnOnDuty)));
        home.findViewById(R.id.llReset).performClick();
        // As on the main home, reset needs duty first.
        assertTrue(latestDialogText().contains("开始值班后才能执行相关操作！"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        home.findViewById(R.id.btnOnDuty).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "结束值班".equals(text(home, R.id.btnOnDuty)));
        home.findViewById(R.id.llReset).performClick();
        assertTrue(latestDialogText().contains("确定执行复位操作吗？"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "复位操作成功！".equals(latestToast()));
        // the reload finds no open warning on the server
        waitFor(() -> warnings.findViewById(R.id.tvFaultMsgNum).getVisibility() == View.INVISIBLE
                && rows(warnings) == 0);
        home.findViewById(R.id.llReset).performClick();
        // A second reset has nothing to clear.
        assertTrue(latestDialogText().contains("当前无报警！"));
    }

    // ---- steps ----

    /** The page of MainActivity's ViewPager2 of that type. */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Returns the first attached fragment of that type, or fails the test if the pager has not
        // created that page.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The rows a BRVAH list holds, without its header, footer and load-more views. */
    private static int rows(RecyclerView list) {
        // getData holds only the data items, so headers, footers and load-more views are not
        // counted.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static String text(View root, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of a list once it has laid out its rows. */
    private static String shown(View view) {
        // The wait's condition is already true, so it only gives queued work a pass before the
        // texts are read.
        waitFor(() -> true);
        return texts(view);
    }

    private static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // appcompat and framework AlertDialog are separate classes, each with its own getButton,
        // so the dialog's type picks the cast.
        Button button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Lets the click's follow-up work run before the caller checks results.
        waitFor(() -> true);
    }

    /** Taps the item with that label in the latest list dialog. */
    private static void chooseItem(String label) {
        // The latest dialog must be an appcompat list dialog, or the cast fails.
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches each item by its toString, so items must render the label exactly.
            if (label.equals(list.getAdapter().getItem(i).toString())) {
                // Clicking with a view built by the adapter calls the dialog's item listener for
                // that position, which picks the item.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Sets the latest date dialog to that day (month 1-12) and confirms it. */
    private static void pickDate(int year, int month, int day) {
        DatePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.date_picker);
        // DatePicker months run 0 to 11, so 12 becomes 11.
        picker.updateDate(year, month - 1, day);
        // Confirming fires the dialog's date callback, which sets the date label.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }
}
