/*
 * Robolectric tests of the reminder settings screens and of the staff and WeChat-user profile
 * screens. Most setting tests change a value, then open a new instance of the same activity from
 * the original intent, so the value must come back from storage and not from the old instance. The
 * helpers log in, reach a screen through the home grid or the contacts page, and turn groups of
 * checkboxes into short strings so that one assertEquals checks them all. List and date dialogs
 * are driven through ShadowDialog.getLatestDialog(), which returns the dialog the last click
 * showed.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evlazo.ifcy.adapter.SystemsAndCategoriesAdapter;
import com.evlazo.ifcy.ui.activity.DeviceAlarmNotifySettingActivity;
import com.evlazo.ifcy.ui.activity.FloorNotifySettingActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.activity.NotifyAcceptTypeSettingActivity;
import com.evlazo.ifcy.ui.activity.NotifySettingActivity;
import com.evlazo.ifcy.ui.activity.SettingActivity;
import com.evlazo.ifcy.ui.activity.StaffDetailActivity;
import com.evlazo.ifcy.ui.activity.WXUserDetailActivity;
import com.evlazo.ifcy.ui.fragment.BuildingFragment;
import com.evlazo.ifcy.ui.fragment.StaffsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue 11: reminder settings (J36-J40) and contact details (J32, J33). */
public class SettingsTest extends IFCYTestBase {

    /**
     * Order matters: boxes() writes one digit per id in this order, so cbFault is the second digit
     * and unchecking it gives "10111111".
     */
    private static final int[] TYPE_BOXES = {R.id.cbAlarm, R.id.cbFault, R.id.cbExpire, R.id.cbXunJian,
            R.id.cbTesting, R.id.cbBlock, R.id.cbReset, R.id.cbOnDuty};

    @Test
    public void reminderTimesAreKept() {
        SettingActivity settings = openSettings();
        assertEquals("5分钟", text(settings, R.id.tvOutWorkNotify));
        assertEquals("15分钟", text(settings, R.id.tvAntiOutWorkNotify));
        assertEquals("3天", text(settings, R.id.tvExpireNotify));
        assertEquals("强提醒", text(settings, R.id.tvSettingNotify));

        // By the checks below, item 2 of the off-work list is 30分钟, item 3 of the second list is
        // 无限制 and item 1 of the expiry list is 7天.
        chooseItem(settings, R.id.rlOutWorkNotify, 2);
        chooseItem(settings, R.id.rlAntiOutWorkNotify, 3);
        chooseItem(settings, R.id.rlExpireNotify, 1);
        assertEquals("30分钟", text(settings, R.id.tvOutWorkNotify));

        // A new instance is created from the same intent, so these labels must come from what was
        // saved.
        SettingActivity again = open(SettingActivity.class, settings.getIntent());
        assertEquals("30分钟", text(again, R.id.tvOutWorkNotify));
        assertEquals("无限制", text(again, R.id.tvAntiOutWorkNotify));
        assertEquals("7天", text(again, R.id.tvExpireNotify));
    }

    @Test
    public void reminderModeIsKept() {
        SettingActivity settings = openSettings();
        NotifySettingActivity mode = openFrom(settings, R.id.rlSettingNotify, NotifySettingActivity.class);
        assertTrue(((CompoundButton) mode.findViewById(R.id.rbForce)).isChecked());
        // There is no save button; the radio click alone must persist Vibrate.
        mode.findViewById(R.id.rbVibrate).performClick();

        NotifySettingActivity again = open(NotifySettingActivity.class, mode.getIntent());
        assertTrue(((CompoundButton) again.findViewById(R.id.rbVibrate)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.rbForce)).isChecked());
        // Vibrate is shown as 震动 on the settings row when that screen is opened again.
        assertEquals("震动", text(open(SettingActivity.class, settings.getIntent()), R.id.tvSettingNotify));
    }

    @Test
    public void acceptedNoticeTypesAreKept() {
        NotifyAcceptTypeSettingActivity types = openFrom(openSettings(), R.id.rlAcceptTypeNotify, NotifyAcceptTypeSettingActivity.class);
        assertEquals("11111111", boxes(types));
        // tvAll is activated only while all eight boxes are checked, and loses that state after
        // any box is cleared.
        assertTrue(types.findViewById(R.id.tvAll).isActivated());
        types.findViewById(R.id.cbFault).performClick();
        assertFalse(types.findViewById(R.id.tvAll).isActivated());

        NotifyAcceptTypeSettingActivity again = open(NotifyAcceptTypeSettingActivity.class, types.getIntent());
        assertEquals("10111111", boxes(again));
        assertFalse(again.findViewById(R.id.tvAll).isActivated());
        // Tapping tvAll while not all are checked checks every box; tapping it again clears them
        // all, and the cleared state is saved, as the fresh screen below shows.
        again.findViewById(R.id.tvAll).performClick();
        assertEquals("11111111", boxes(again));
        again.findViewById(R.id.tvAll).performClick();
        assertEquals("00000000", boxes(open(NotifyAcceptTypeSettingActivity.class, types.getIntent())));
    }

    @Test
    public void alarmFloorsAreKept() {
        FloorNotifySettingActivity floors = openFrom(openSettings(), R.id.rlFloorNotify, FloorNotifySettingActivity.class);
        // Four floors are seeded, and all are checked by default.
        assertEquals("B1+1F+2F+3F+", floorBoxes(floors));
        assertTrue(floors.findViewById(R.id.tvAll).isActivated());
        // The 2F row is found by its text, and only its box is cleared.
        row(floors.findViewById(R.id.rvFloors), "2F").findViewById(R.id.cbSelectFloor).performClick();
        assertFalse(floors.findViewById(R.id.tvAll).isActivated());

        FloorNotifySettingActivity again = open(FloorNotifySettingActivity.class, floors.getIntent());
        assertEquals("B1+1F+2F-3F+", floorBoxes(again));
        again.findViewById(R.id.tvAll).performClick();
        // Tapping tvAll restores all four, and a fresh screen confirms it was saved.
        assertEquals("B1+1F+2F+3F+", floorBoxes(open(FloorNotifySettingActivity.class, floors.getIntent())));
    }

    @Test
    public void alarmDeviceCategoriesAreKeptPerSystem() {
        DeviceAlarmNotifySettingActivity categories = openFrom(openSettings(), R.id.rllDeviceNotify, DeviceAlarmNotifySettingActivity.class);
        assertTrue(category(categories, "火灾自动报警系统", "感温探测器").isChecked());
        assertTrue(categories.findViewById(R.id.tvAll).isActivated());
        category(categories, "火灾自动报警系统", "感温探测器").performClick();
        assertFalse(categories.findViewById(R.id.tvAll).isActivated());

        DeviceAlarmNotifySettingActivity again = open(DeviceAlarmNotifySettingActivity.class, categories.getIntent());
        // The cleared category stays cleared while its neighbour in the same system and a category
        // of another system stay checked, so the choice is kept per category.
        assertFalse(category(again, "火灾自动报警系统", "感温探测器").isChecked());
        assertTrue(category(again, "火灾自动报警系统", "感烟探测器").isChecked());
        assertTrue(category(again, "消火栓系统", "消火栓按钮").isChecked());
        assertFalse(again.findViewById(R.id.tvAll).isActivated());
        // One tap on tvAll checks every category again, as the third instance confirms.
        again.findViewById(R.id.tvAll).performClick();

        DeviceAlarmNotifySettingActivity third = open(DeviceAlarmNotifySettingActivity.class, categories.getIntent());
        assertTrue(category(third, "火灾自动报警系统", "感温探测器").isChecked());
        assertTrue(third.findViewById(R.id.tvAll).isActivated());
    }

    @Test
    public void staffProfileWithDutyRecordsAndCall() {
        StaffDetailActivity staff = openStaff();
        waitFor(() -> text(staff, R.id.tvUsername).equals("孙主管"));
        assertEquals("mmanager", text(staff, R.id.tvUserAccount));
        assertEquals("维保负责人", text(staff, R.id.tvUserRole));
        assertEquals("IFCY示范大厦", text(staff, R.id.tvUserAddress));

        RecyclerView duties = staff.findViewById(R.id.rvOndutyLogs);
        // "/2页" with 10 rows on page 1 and 1 row on page 2 means 11 duty records at 10 per page.
        waitFor(() -> text(staff, R.id.tvTotalPage).equals("/2页"));
        assertEquals(10, duties.getAdapter().getItemCount());
        staff.findViewById(R.id.btnNextPage).performClick();
        waitFor(() -> text(staff, R.id.tvCurrentPage).equals("2"));
        waitFor(() -> texts(duties).contains("开始值班时间：2026-10-01 08:00:00"));
        assertEquals(1, duties.getAdapter().getItemCount());

        // From 3 October on: nine records; then up to 4 October: two.
        pickDate(staff, R.id.llSearchByStartTime, 2026, 10, 3);
        // Setting only a start date leaves 9 records; adding an end date narrows it to 2.
        waitFor(() -> duties.getAdapter().getItemCount() == 9);
        pickDate(staff, R.id.llSearchByEndTime, 2026, 10, 4);
        waitFor(() -> duties.getAdapter().getItemCount() == 2 && texts(duties).contains("开始值班时间：2026-10-04 08:00:00"));
        // After the date filter leaves only 2 rows, the page controls are hidden.
        assertEquals(View.GONE, staff.findViewById(R.id.llPageView).getVisibility());

        staff.findViewById(R.id.ivMobile).performClick();
        // The mobile icon must start ACTION_DIAL with the staff member's number, not place the
        // call.
        assertDialed(staff, "tel:13900000005");
    }

    @Test
    public void staffDutyPageNumberMustBeInRange() {
        StaffDetailActivity staff = openStaff();
        waitFor(() -> text(staff, R.id.tvTotalPage).equals("/2页"));
        // An empty entry and entries outside 1 to 2, both 3 and 0, each get a warning dialog.
        assertEquals("请输入页码！", goPage(staff, ""));
        assertEquals("请输入合理的页码！", goPage(staff, "3"));
        assertEquals("请输入合理的页码！", goPage(staff, "0"));
        // After refused entries, the current page is still the first one.
        assertEquals("1", text(staff, R.id.tvCurrentPage));
        ((EditText) staff.findViewById(R.id.etPageNum)).setText("2");
        // A valid number opens the page with no dialog.
        staff.findViewById(R.id.btnGoPage).performClick();
        waitFor(() -> text(staff, R.id.tvCurrentPage).equals("2"));
    }

    @Test
    public void weChatUserProfileAndCall() {
        MainActivity main = login("owner", "123456");
        StaffsFragment contacts = openContacts(main);
        // Tapping the WeChat-user header expands its list, which then loads three rows.
        contacts.getView().findViewById(R.id.rlWeiXinUser).performClick();
        RecyclerView users = contacts.getView().findViewById(R.id.rvWeiXinUser);
        waitFor(() -> users.getChildCount() == 3);
        row(users, "张先生").performClick();
        // The profile is started through main, since the contacts page is a fragment inside it.
        WXUserDetailActivity user = open(WXUserDetailActivity.class, nextStarted(main));
        waitFor(() -> text(user, R.id.tvUsername).equals("张先生"));
        assertEquals("阿张", text(user, R.id.tvNickname));
        assertEquals("IFCY示范大厦", text(user, R.id.tvBindingBuildingName));
        // Floors are joined with 、 in the order given.
        assertEquals("1F、2F", text(user, R.id.tvFloors));
        assertEquals("男", text(user, R.id.tvGender));
        user.findViewById(R.id.ivMobile).performClick();
        assertDialed(user, "tel:13700000001");
    }

    /** Logs in and taps 提醒设置 on the home grid. */
    private static SettingActivity openSettings() {
        // Each call logs in again, so every test starts from the home screen.
        MainActivity main = login("owner", "123456");
        tile(main, "提醒设置").performClick();
        return open(SettingActivity.class, nextStarted(main));
    }

    private static StaffDetailActivity openStaff() {
        MainActivity main = login("owner", "123456");
        StaffsFragment contacts = openContacts(main);
        contacts.getView().findViewById(R.id.rlMaintainLiable).performClick();
        RecyclerView liable = contacts.getView().findViewById(R.id.rvMaintainLiable);
        // The maintenance group has exactly one person, whose row is tapped below.
        waitFor(() -> liable.getChildCount() == 1);
        row(liable, "孙主管").performClick();
        return open(StaffDetailActivity.class, nextStarted(main));
    }

    /** Taps 通讯录 on the home grid, which turns to the contacts page. */
    private static StaffsFragment openContacts(MainActivity main) {
        tile(main, "通讯录").performClick();
        // The contacts page sits at index 3 of the view pager; the wait lasts until the pager gets
        // there.
        waitFor(() -> main.getViewPager2().getCurrentItem() == 3);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StaffsFragment) {
                return (StaffsFragment) f;
            }
        }
        throw new AssertionError("no contacts page");
    }

    private static View tile(MainActivity main, String label) {
        // A one-element array lets the lambda store the view, as lambdas may only capture
        // effectively final locals.
        View[] home = new View[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof BuildingFragment && f.getView() != null) {
                    home[0] = f.getView();
                }
            }
            // The wait lasts until the grid has laid-out rows, because row() searches only the
            // children on screen.
            return home[0] != null && ((RecyclerView) home[0].findViewById(R.id.rvFunction)).getChildCount() > 0;
        });
        return row(home[0].findViewById(R.id.rvFunction), label);
    }

    private static <T extends Activity> T openFrom(Activity from, int rowId, Class<T> type) {
        from.findViewById(rowId).performClick();
        return open(type, nextStarted(from));
    }

    /** Taps a settings row and picks an entry of the list dialog it shows. */
    private static void chooseItem(SettingActivity settings, int rowId, int position) {
        settings.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The view is null and the id equals the position; the dialog's item listener is given the
        // position it needs.
        dialog.getListView().performItemClick(null, position, position);
        // Idling the main looper runs whatever the click queued, so the row label is updated
        // before the test asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void pickDate(StaffDetailActivity staff, int rowId, int year, int month, int day) {
        staff.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        // The date only applies when the positive button is pressed, which should then reload the
        // list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Types a page number, taps 跳转 and returns the message of the dialog it shows. */
    private static String goPage(StaffDetailActivity staff, String page) {
        ((EditText) staff.findViewById(R.id.etPageNum)).setText(page);
        staff.findViewById(R.id.btnGoPage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The warning is dismissed so it does not stay over the screen for the next entry.
        dialog.dismiss();
        return message;
    }

    private static void assertDialed(Activity from, String number) {
        // The next started intent is taken off the queue; it is null, and the next line throws, if
        // nothing was started.
        Intent dial = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(number, dial.getData().toString());
    }

    /** The eight notice-type boxes as 1 (checked) or 0. */
    private static String boxes(NotifyAcceptTypeSettingActivity types) {
        StringBuilder out = new StringBuilder();
        for (int id : TYPE_BOXES) {
            out.append(((CheckBox) types.findViewById(id)).isChecked() ? '1' : '0');
        }
        return out.toString();
    }

    /** Each floor row as its name and + (checked) or -. */
    private static String floorBoxes(FloorNotifySettingActivity floors) {
        RecyclerView rv = floors.findViewById(R.id.rvFloors);
        // The floor rows load later, so the wait lasts until all four are laid out; getChildAt
        // covers only those rows.
        waitFor(() -> rv.getChildCount() == 4);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Each row adds its name and a sign, so an unchecked 2F gives "2F-".
            out.append(((TextView) row.findViewById(R.id.tvFloorName)).getText())
                    .append(((CheckBox) row.findViewById(R.id.cbSelectFloor)).isChecked() ? '+' : '-');
        }
        return out.toString();
    }

    /** The checkbox of a category row under a system, as the list draws it. */
    private static CheckBox category(DeviceAlarmNotifySettingActivity screen, String system, String name) {
        ExpandableListView list = screen.findViewById(R.id.elvSystemAndDevices);
        SystemsAndCategoriesAdapter adapter = (SystemsAndCategoriesAdapter) list.getExpandableListAdapter();
        waitFor(() -> adapter.getGroupCount() > 0);
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (system.equals(adapter.getGroup(g))) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    // Passing a null convertView makes the adapter draw a new row, so its checkbox
                    // shows the adapter's current state.
                    View row = adapter.getChildView(g, c, false, null, list);
                    if (name.equals(((TextView) row.findViewById(R.id.tv_child)).getText().toString())) {
                        return row.findViewById(R.id.checkbox);
                    }
                }
            }
        }
        // Reached when the system title or the category name matches no row.
        throw new AssertionError("no " + system + " / " + name);
    }

    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The first row whose text contains the label wins, so a label that is part of another
            // row's text can pick that row.
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(rv));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
