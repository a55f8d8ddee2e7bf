/*
 * Robolectric tests for patrol plans and tasks, inspection plans and tasks, and NFC tag
 * registration. Screens are reached by tapping home grid tiles, and for inspection and NFC also
 * the all-functions grid. Each tap returns the intent it started, and that intent is opened as the
 * next screen. NFC steps need the phone to report the NFC feature, which the @Before method sets.
 * handInTag delivers a tag through the foreground-dispatch intent the activity registered, so
 * screens that read tags are kept as ActivityControllers. Screens that finish with a result have
 * it passed back through returnResult, so the calling list reloads before it is read.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.ui.activity.AddInspectActivity;
import com.evlazo.ifcy.ui.activity.AddNFCActivity;
import com.evlazo.ifcy.ui.activity.AllFunctionTabActivity;
import com.evlazo.ifcy.ui.activity.BuildingNFCActivity;
import com.evlazo.ifcy.ui.activity.DoneAndUndoPatrolActivity;
import com.evlazo.ifcy.ui.activity.EditInspectActivity;
import com.evlazo.ifcy.ui.activity.ExecuteInspectActivity;
import com.evlazo.ifcy.ui.activity.InspectPlanAndInspectTaskActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.activity.PatrolActivity;
import com.google.android.material.tabs.TabLayout;

import ifcyserver.IFCYServer;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Patrol (巡检), inspection (巡更) and NFC: J41 to J48. */
public class PatrolTest extends IFCYTestBase {

    /** Home grid: 巡检任务 is the third tile, the eighth opens all functions. */
    private static final int HOME_PATROL = 2, HOME_ALL = 7;
    /** APPConstant.mainFunctions positions of 巡更 and NFC. */
    private static final int ALL_INSPECT = 17, ALL_NFC = 18;

    /** The phone has NFC (Robolectric's NfcAdapter stands for it). */
    @Before
    public void phoneHasNfc() {
        // Runs before every test, so an NfcAdapter is available to any screen that asks for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @Test
    public void patrolPlansAndTasksAreListed() {
        // The owner's patrol tile opens PatrolActivity, while the same tile for the worker account
        // opens DoneAndUndoPatrolActivity.
        PatrolActivity patrol = open(PatrolActivity.class, tap(login("owner", "123456"), R.id.rvFunction, HOME_PATROL));
        assertTrue(rows(patrol, R.id.rvPatrolPlans, "12月消防设施月检").contains("检查大厦：IFCY示范大厦"));
        tab(patrol, 1);
        String tasks = rows(patrol, R.id.rvPatrolTasks, "12月消防设施月检");
        assertTrue(tasks, tasks.contains("备注信息：重点检查灭火器压力") && tasks.contains("地下室设备巡检"));
    }

    /** The user leaves the patrol screen, on its task tab, before its lists answer. */
    @Test
    public void patrolListsAnsweringAfterTheScreenIsLeft() {
        Intent intent = tap(login("owner", "123456"), R.id.rvFunction, HOME_PATROL);
        // the server stand-in answers nothing while its lock is held here
        synchronized (IFCYServer.class) {
            // The screen is built, set to its task tab and destroyed, all while the lock is held.
            // Any answers to its requests can only arrive after destroy.
            ActivityController<PatrolActivity> patrol = Robolectric.buildActivity(PatrolActivity.class, intent).setup();
            tab(patrol.get(), 1);
            shadowOf(Looper.getMainLooper()).idle();
            patrol.pause().stop().destroy();
        }
        // The condition is already true. The call only lets the held-back answers reach the
        // destroyed screen, and the test expects nothing to throw.
        waitForWithoutCrash(() -> true);
    }

    @Test
    public void maintenanceWorkerSeesUnfinishedAndFinishedPatrols() {
        DoneAndUndoPatrolActivity patrols = open(DoneAndUndoPatrolActivity.class,
                tap(login("worker", "123456"), R.id.rvFunction, HOME_PATROL));
        String undo = rows(patrols, R.id.rvUndoPatrols, "11月消防设施月检");
        // The unfinished list holds the November, December and basement patrols but not October.
        // The finished list below holds October and September but not November.
        assertTrue(undo, undo.contains("12月消防设施月检") && undo.contains("地下室设备巡检") && !undo.contains("10月"));
        tab(patrols, 1);
        String done = rows(patrols, R.id.rvDonePatrols, "10月消防设施月检");
        assertTrue(done, done.contains("9月消防设施月检") && !done.contains("11月") && done.contains("进度：100.0%"));
    }

    @Test
    public void inspectionPlansAndTasksAreListed() {
        InspectPlanAndInspectTaskActivity inspect = openInspect("owner");
        String plans = rows(inspect, R.id.rvInspectPlans, "每日夜间巡更");
        assertTrue(plans, plans.contains("每周消防控制室巡更") && plans.contains("巡更周期：周"));
        tab(inspect, 1);
        String tasks = rows(inspect, R.id.rvInspectTasks, "每日夜间巡更");
        assertTrue(tasks, tasks.contains("开始时间：2026-12-12 00:00:00"));
    }

    @Test
    public void inspectionPlanChecksComeInOrder() {
        InspectPlanAndInspectTaskActivity inspect = openInspect("owner");
        inspect.findViewById(R.id.fabAddInspect).performClick();
        AddInspectActivity add = open(AddInspectActivity.class, nextStarted(inspect));
        // The messages follow the order in which the form checks its fields. At step k the first k
        // fields are filled, so step 3 has title, floors and staff and expects the cycle message.
        String[] messages = {"请输入巡更标题！", "请选择巡更楼层！", "请选择巡更人员！", "请选择执行周期！",
                "请选择开始时间！", "请选择巡更时长！", "请输入巡更备注！"};
        for (int step = 0; step < messages.length; step++) {
            if (step > 0) {
                fillPlan(add, step - 1);
            }
            add.findViewById(R.id.btnAddPatrol).performClick();
            assertEquals(messages[step], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        // The remark is still empty after the loop, so the form refuses to save and stays open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void inspectionPlanIsCreated() {
        InspectPlanAndInspectTaskActivity inspect = openInspect("owner");
        rows(inspect, R.id.rvInspectPlans, "每日夜间巡更");
        inspect.findViewById(R.id.fabAddInspect).performClick();
        AddInspectActivity add = open(AddInspectActivity.class, nextStarted(inspect));
        // Steps 0 to 6 fill all seven fields in form order, so the save below passes every check.
        for (int step = 0; step < 7; step++) {
            fillPlan(add, step);
        }
        add.findViewById(R.id.btnAddPatrol).performClick();
        waitFor(add::isFinishing);
        assertEquals("创建成功！", latestToast());
        // Passing the result back makes the plan list reload and include the new plan.
        returnResult(inspect, add);
        String plans = rows(inspect, R.id.rvInspectPlans, "消防通道专项巡更");
        assertTrue(plans, plans.contains("巡更周期：周") && plans.contains("巡更描述：检查通道是否畅通"));
        tab(inspect, 1);
        rows(inspect, R.id.rvInspectTasks, "消防通道专项巡更");
    }

    @Test
    public void inspectionPlanIsEdited() {
        InspectPlanAndInspectTaskActivity inspect = openInspect("owner");
        EditInspectActivity edit = open(EditInspectActivity.class, tap(inspect, R.id.rvInspectPlans, 0));
        // The staff field is filled only after the plan loads, so it is the sign that the form
        // holds the plan's values.
        waitFor(() -> texts(edit.findViewById(R.id.tvStaff)).contains("王业主;赵维保;"));
        assertEquals("每周消防控制室巡更", text(edit, R.id.etPatrolTitle));
        assertEquals("B1;", text(edit, R.id.tvFloor));
        assertEquals("周", text(edit, R.id.tvCycleTime));
        // the pickers start from the plan's floors and staff, so confirming them keeps both
        for (int field : new int[]{R.id.llSelectFloor, R.id.llSelectStaff}) {
            choose(edit.findViewById(field)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("B1;", text(edit, R.id.tvFloor));
        assertEquals("王业主;赵维保;", text(edit, R.id.tvStaff));
        ((EditText) edit.findViewById(R.id.etPatrolTitle)).setText("控制室巡更");
        ((EditText) edit.findViewById(R.id.etPatrolRemark)).setText("检查值班记录与灭火器");
        edit.findViewById(R.id.btnEditInspect).performClick();
        waitFor(edit::isFinishing);
        assertEquals("编辑巡更计划成功！", latestToast());
        returnResult(inspect, edit);
        rows(inspect, R.id.rvInspectPlans, "巡更描述：检查值班记录与灭火器");
        // Reopening the edited plan shows the title was saved, while the floor and staff stayed
        // the same.
        EditInspectActivity again = open(EditInspectActivity.class, tap(inspect, R.id.rvInspectPlans, 0));
        waitFor(() -> text(again, R.id.etPatrolTitle).equals("控制室巡更"));
        assertEquals("B1;", text(again, R.id.tvFloor));
        assertEquals("王业主;赵维保;", text(again, R.id.tvStaff));
    }

    @Test
    public void inspectionPlanIsNotSavedWithoutItsFloorOrStaffList() {
        // The cached floors are cleared and both lists are made to fail, so the screen can neither
        // fetch floors nor reuse earlier ones.
        APPConstant.buildingFloors.clear();
        IFCYServer.fail("building/floors", "sys-user/users");
        InspectPlanAndInspectTaskActivity inspect = openInspect("owner");
        EditInspectActivity edit = open(EditInspectActivity.class, tap(inspect, R.id.rvInspectPlans, 0));
        waitFor(() -> text(edit, R.id.tvStaff).equals("王业主;赵维保;"));
        // the staff picker has nothing to pick and leaves the plan's staff
        edit.findViewById(R.id.llSelectStaff).performClick();
        // The staff picker has no items to pick, so its positive button changes nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王业主;赵维保;", text(edit, R.id.tvStaff));
        edit.findViewById(R.id.btnEditInspect).performClick();
        // The floor error is reported before the staff error, because both lists are missing here.
        assertEquals("加载楼层信息错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Only the user list fails now, so the floors load again and refill the cached floor list.
        IFCYServer.fail("sys-user/users");
        EditInspectActivity again = open(EditInspectActivity.class, tap(inspect, R.id.rvInspectPlans, 0));
        waitFor(() -> text(again, R.id.tvStaff).equals("王业主;赵维保;") && !APPConstant.buildingFloors.isEmpty());
        again.findViewById(R.id.btnEditInspect).performClick();
        assertEquals("获取大厦用户信息失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Both refused saves leave their screens open.
        assertFalse(edit.isFinishing() || again.isFinishing());
    }

    @Test
    public void inspectionTaskIsCarriedOutWithNfcTags() {
        InspectPlanAndInspectTaskActivity inspect = openInspect("owner");
        tab(inspect, 1);
        rows(inspect, R.id.rvInspectTasks, "每日夜间巡更");
        // start keeps the controller, which handInTag needs so it can deliver the tag through
        // newIntent.
        ActivityController<ExecuteInspectActivity> controller = start(ExecuteInspectActivity.class,
                tap(inspect, R.id.rvInspectTasks, 1));
        ExecuteInspectActivity task = controller.get();
        TextView button = task.findViewById(R.id.btnStartOrEnd);
        RecyclerView floors = task.findViewById(R.id.rvNFCs);
        rows(task, R.id.rvNFCs, "楼层：3F");
        // A tag read before the patrol starts is refused with a dialog.
        handInTag(controller, "04A1B2C3D4");
        assertEquals("请先点击开始巡更按钮！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        button.performClick();
        waitFor(() -> button.getText().toString().equals("结束巡更"));
        assertEquals("开始巡更！", latestToast());
        // The four tags match the four floor rows in list order. The i-th tag reveals the remark
        // field of row i.
        String[] tags = {"04A1B2C3D4", "04A1B2C3D5", "04A1B2C3D6", "04A1B2C3D7"};
        for (int i = 0; i < tags.length; i++) {
            int position = i;
            assertFalse(row(floors, i).findViewById(R.id.llPatrolRemark).isShown());
            handInTag(controller, tags[i]);
            waitFor(() -> row(floors, position).findViewById(R.id.llPatrolRemark).isShown());
            // The first row also checks the empty remark: completing it without text shows a toast
            // and does not mark the floor.
            if (i == 0) {
                row(floors, i).findViewById(R.id.btnComplete).performClick();
                assertEquals("请输入巡更备注信息！", latestToast());
            }
            ((EditText) row(floors, i).findViewById(R.id.etRemark)).setText(i + "楼层正常");
            row(floors, i).findViewById(R.id.btnComplete).performClick();
            waitFor(() -> texts(row(floors, position)).contains("已巡更"));
            assertEquals("巡更成功！", latestToast());
            // Ending after only row 0 lists the floors still open. 3F is named and B1 is not, so
            // row 0 is B1 and ending is refused.
            if (i == 0) {
                button.performClick();
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                        && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("3F未巡更"));
                assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("B1未巡更"));
            }
        }
        // With all four floors done, ending succeeds and the screen finishes.
        button.performClick();
        waitFor(task::isFinishing);
        assertEquals("结束巡更成功！", latestToast());
        returnResult(inspect, task);
        waitFor(() -> !texts(inspect.findViewById(R.id.rvInspectTasks)).contains("每日夜间巡更"));

        // A user not in the task may not start it.
        InspectPlanAndInspectTaskActivity other = openInspect("mmanager");
        tab(other, 1);
        rows(other, R.id.rvInspectTasks, "每周消防控制室巡更");
        ExecuteInspectActivity refused = open(ExecuteInspectActivity.class, tap(other, R.id.rvInspectTasks, 0));
        waitFor(() -> text(refused, R.id.btnStartOrEnd).equals("结束巡更"));
        refused.findViewById(R.id.btnStartOrEnd).performClick();
        assertEquals("您不是巡更用户！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void buildingNfcTagsAreListed() {
        BuildingNFCActivity nfc = openNfc();
        String tags = rows(nfc, R.id.rvNFCs, "04A1B2C3D7");
        assertTrue(tags, tags.contains("B1 消防控制室门口") && tags.contains("3F"));
    }

    @Test
    public void nfcTagIsRegisteredForAFloor() {
        BuildingNFCActivity nfc = openNfc();
        rows(nfc, R.id.rvNFCs, "04A1B2C3D7");
        TextView addButton = nfc.findViewById(R.id.rbSwitchBuilding);
        // This button sits in the tag list and is labelled as the add-tag action.
        assertEquals("添加NFC", addButton.getText().toString());
        addButton.performClick();
        ActivityController<AddNFCActivity> controller = start(AddNFCActivity.class, nextStarted(nfc));
        AddNFCActivity add = controller.get();
        // The add button stays hidden until a tag has been read.
        assertFalse(add.findViewById(R.id.btnAddNFC).isShown());
        handInTag(controller, "04A1B2C3D8");
        assertEquals("04A1B2C3D8", text(add, R.id.tvNFCId));
        add.findViewById(R.id.btnAddNFC).performClick();
        assertEquals("请选择NFC卡关联的楼层!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The third floor item is 2F, as the assertion below confirms.
        shadowOf(choose(add.findViewById(R.id.llSelectFloor))).clickOnItem(2);
        assertEquals("2F", text(add, R.id.tvFloor));
        add.findViewById(R.id.btnAddNFC).performClick();
        assertEquals("请输入NFC描述信息！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) add.findViewById(R.id.etNFCDesc)).setText("2F 消防楼梯口");
        add.findViewById(R.id.btnAddNFC).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加NFC卡成功！", latestToast());
        returnResult(nfc, add);
        String tags = rows(nfc, R.id.rvNFCs, "04A1B2C3D8");
        assertTrue(tags, tags.contains("2F 消防楼梯口"));
    }

    // ---- steps ----

    private static InspectPlanAndInspectTaskActivity openInspect(String account) {
        // Both helpers go through the eighth home tile, the all-functions screen. Only the grid
        // position differs.
        AllFunctionTabActivity all = open(AllFunctionTabActivity.class, tap(login(account, "123456"), R.id.rvFunction, HOME_ALL));
        return open(InspectPlanAndInspectTaskActivity.class, tap(all, R.id.rvGirdMainFunc, ALL_INSPECT));
    }

    private static BuildingNFCActivity openNfc() {
        AllFunctionTabActivity all = open(AllFunctionTabActivity.class, tap(login("owner", "123456"), R.id.rvFunction, HOME_ALL));
        return open(BuildingNFCActivity.class, tap(all, R.id.rvGirdMainFunc, ALL_NFC));
    }

    /** Fills field {@code step} of the plan form (title, floors, staff, cycle, start, duration, remark). */
    private static void fillPlan(AddInspectActivity add, int step) {
        // Each case fills one field. The idle at the end lets dialog callbacks write their text
        // into the form.
        switch (step) {
            case 0:
                ((EditText) add.findViewById(R.id.etPatrolTitle)).setText("消防通道专项巡更");
                break;
            case 1:
            case 2:
                AlertDialog picker = choose(add.findViewById(step == 1 ? R.id.llSelectFloor : R.id.llSelectStaff));
                // The floor picker takes item 1, which is 1F, and the staff picker takes item 0.
                // Each choice shows as that name followed by a semicolon.
                shadowOf(picker).clickOnItem(step == 1 ? 1 : 0);
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(step == 1 ? "1F;" : "王业主;", text(add, step == 1 ? R.id.tvFloor : R.id.tvStaff));
                break;
            case 3:
                // The third cycle item is the weekly one that the created plan later shows.
                shadowOf(choose(add.findViewById(R.id.llSelectCycleTime))).clickOnItem(2);
                break;
            case 4:
                add.findViewById(R.id.llSelectStartTime).performClick();
                // The date dialog is accepted as it opens, and the shown start date ends with the
                // day character.
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(text(add, R.id.tvStartTime).endsWith("日"));
                break;
            case 5:
                shadowOf(choose(add.findViewById(R.id.llSelectDurationTime))).clickOnItem(0);
                break;
            default:
                ((EditText) add.findViewById(R.id.etPatrolRemark)).setText("检查通道是否畅通");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a list dialog once its items have loaded. */
    private static AlertDialog choose(View field) {
        // A one-element array lets the lambda hand the dialog out.
        AlertDialog[] dialog = new AlertDialog[1];
        waitFor(() -> {
            field.performClick();
            dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
            ListView list = dialog[0].getListView();
            // A dialog counts only once its list has items, because the pickers load their choices
            // from requests.
            if (list != null && list.getCount() > 0) {
                return true;
            }
            // A dialog without items is dismissed, so the next try opens a fresh dialog with a new
            // click.
            dialog[0].dismiss();
            return false;
        });
        return dialog[0];
    }

    /** Hands a tag to the activity through the foreground dispatch it enabled, as the NFC service does. */
    private static void handInTag(ActivityController<? extends Activity> controller, String hexId) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(controller.get());
        assertTrue("no NFC adapter", adapter != null);
        // Foreground dispatch must be enabled by this very activity, which holds only while it is
        // resumed.
        assertEquals(controller.get(), shadowOf(adapter).getEnabledActivity());
        // The tag intent copies the one saved in the PendingIntent the activity registered, then
        // gets the tag-discovered action.
        Intent tag = new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent());
        tag.setAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        // Each two hex characters become one byte, so "04A1B2C3D4" gives five bytes starting with
        // 0x04. With an odd length, the last character is dropped.
        byte[] id = new byte[hexId.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) Integer.parseInt(hexId.substring(2 * i, 2 * i + 2), 16);
        }
        tag.putExtra(NfcAdapter.EXTRA_ID, id);
        // newIntent hands the tag to the running activity the way a second launch would. The idle
        // lets the activity react.
        controller.newIntent(tag);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a list row (or grid tile) and returns the screen that it starts. */
    private static Intent tap(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> {
            // The list scrolls only while the row has no view holder, and the check repeats after
            // each scroll.
            if (list.findViewHolderForAdapterPosition(position) == null) {
                list.scrollToPosition(position);
                return false;
            }
            return true;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return nextStarted(activity);
    }

    private static void tab(Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tlPatrol)).getTabAt(position).select();
    }

    /** Scrolls through a list until a row shows the text, and returns what all rows showed. */
    private static String rows(Activity activity, int listId, String expected) {
        // A TreeMap keeps the positions sorted, so joining the values follows list order whatever
        // order the rows were seen in.
        Map<Integer, String> seen = new TreeMap<>();
        try {
            waitFor(() -> {
                RecyclerView list = activity.findViewById(listId);
                if (list == null) {
                    return false;
                }
                int count = list.getAdapter().getItemCount();
                // Positions past the current count are dropped, so a list that shrank between
                // tries leaves no stale rows.
                seen.keySet().removeIf(position -> position >= count);
                for (int i = 0; i < count; i++) {
                    RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                    if (row != null) {
                        seen.put(i, texts(row.itemView));
                    }
                }
                // The list scrolls to the first position not yet seen and tries again. Every row
                // is read before the text is judged.
                for (int i = 0; i < count; i++) {
                    if (!seen.containsKey(i)) {
                        list.scrollToPosition(i);
                        return false;
                    }
                }
                return String.join("", seen.values()).contains(expected);
            });
        } catch (AssertionError e) {
            // The failure message lists the rows that were seen, instead of the bare assertion
            // from the wait.
            throw new AssertionError(expected + " not in: " + seen.values());
        }
        return String.join("", seen.values());
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        waitFor(() -> {
            // The list scrolls on every try, because the layout may not yet have reached the
            // position.
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // This checks that the tap started the expected screen before it is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so foreground dispatch is
        // active for handInTag.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Hands the finished screen's result back to the screen that started it, as the system would. */
    private static void returnResult(Activity caller, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // The finished screen's own intent serves as the request, matching the started intent the
        // caller's shadow recorded. The result code and data then reach the caller.
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }
}
