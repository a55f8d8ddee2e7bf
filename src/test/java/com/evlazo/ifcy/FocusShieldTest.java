/*
 * Drives the focus and shield screens through Robolectric the way a user would, building on the
 * base class's login, open, nextStarted and waitFor steps. Each test logs in and usually goes on
 * duty. It then opens a screen by clicking a control on the home fragment or an app bar, picks a
 * floor or ticks rows, and confirms dialogs. Finally it waits until adapter row counts or the home
 * focus count reach the expected numbers. Helpers read the latest dialog through ShadowDialog, and
 * every click that starts a screen must be followed by nextStarted and open to obtain the new
 * activity.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlazo.ifcy.ui.activity.AddFocusDeviceActivity;
import com.evlazo.ifcy.ui.activity.DeviceBlockActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.activity.UnBlockDeviceActivity;
import com.evlazo.ifcy.ui.activity.UnFocusDeviceActivity;
import com.evlazo.ifcy.ui.fragment.BuildingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8: focus and shield devices, on duty only (J18-J21). */
public class FocusShieldTest extends IFCYTestBase {

    /** J18: ticked devices, then all of a floor, are focused and counted on the home focus list. */
    @Test
    public void tickedAndAllDevicesAreFocusedAndShownOnHome() {
        MainActivity main = login("owner", "123456");
        goOnDuty(main);
        AddFocusDeviceActivity add = openAddFocus(main);
        RecyclerView rv = add.findViewById(R.id.rvDevices);
        // The floor control opens a list dialog; pick chooses the entry by label, and the list
        // reloads with that floor's rows, eight for B1 here.
        add.findViewById(R.id.llSearchByFloor).performClick();
        pick("B1");
        waitFor(() -> rows(rv) == 8);
        // With nothing ticked, pressing focus only shows a prompt, so the latest dialog holds that
        // text and the screen stays open.
        add.findViewById(R.id.btnFocus).performClick();
        assertTrue(latestDialogText().contains("请选择要关注的设备"));
        tick(rv, 0);
        add.findViewById(R.id.btnFocus).performClick();
        // A finished Robolectric activity does not hand its result to the caller by itself, so
        // returnResult delivers it before the home count is read.
        returnResult(main, add);
        // focusCount returns the header's text, so the expected count is compared as a string.
        waitFor(() -> "3".equals(focusCount(main)));

        // A new add screen is opened for the second round, and rv2 is declared because the lambdas
        // need an effectively final variable that points at the new list.
        add = openAddFocus(main);
        RecyclerView rv2 = add.findViewById(R.id.rvDevices);
        add.findViewById(R.id.llSearchByFloor).performClick();
        pick("2F");
        waitFor(() -> rows(rv2) == 5);
        // tvFocusAll ticks every row of the current list, here the five 2F rows, so the count goes
        // from 3 to 8.
        add.findViewById(R.id.tvFocusAll).performClick();
        add.findViewById(R.id.btnFocus).performClick();
        returnResult(main, add);
        waitFor(() -> "8".equals(focusCount(main)));
        RecyclerView focus = fragment(main, BuildingFragment.class).getView().findViewById(R.id.rvMyFocusDevices);
        ((BaseQuickAdapter<?, ?>) focus.getAdapter()).getHeaderLayout().getChildAt(0).performClick();
        waitFor(() -> rows(focus) == 8);
        // Passing texts(focus) as the message prints every row's text if the check fails.
        assertTrue(texts(focus), texts(focus).contains("B1 厨房") && texts(focus).contains("2F 茶水间"));
    }

    /** J18: two floors picked before the list answers: the last one's rows show, and its pages follow on. */
    @Test
    public void floorsPickedBeforeTheListAnswersKeepTheLastFloorAndItsPages() {
        AddFocusDeviceActivity add = openAddFocus(login("owner", "123456"));
        RecyclerView rv = add.findViewById(R.id.rvDevices);
        // The first page of 10 is awaited before any floor is chosen, so the initial load cannot
        // satisfy the later wait.
        waitFor(() -> rows(rv) == 10);
        add.findViewById(R.id.llSearchByFloor).performClick();
        pick("B1");
        // pick does not wait for the B1 answer, so the second choice is made while that request
        // can still be in flight.
        add.findViewById(R.id.llSearchByFloor).performClick();
        pick("按楼层");
        // The 10 rows must come from the last choice; a late B1 answer would leave 8.
        waitFor(() -> rows(rv) == 10);
        // Scrolling to the last row loads the next page, which must be appended for the last
        // choice, giving 20.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> rows(rv) == 20);
    }

    /** J19: the focus list drops the ticked device. */
    @Test
    public void removingFocusDropsTheTickedDevice() {
        MainActivity main = login("owner", "123456");
        goOnDuty(main);
        UnFocusDeviceActivity unFocus = openUnFocus(openAddFocus(main));
        RecyclerView rv = unFocus.findViewById(R.id.rvFocusDevices);
        // The seeded focus list for this account holds two devices.
        waitFor(() -> rows(rv) == 2);
        unFocus.findViewById(R.id.btnUnFocus).performClick();
        assertTrue(latestDialogText().contains("请选择要取消关注的设备！"));
        tick(rv, 0);
        unFocus.findViewById(R.id.btnUnFocus).performClick();
        assertTrue(latestDialogText().contains("确定要取取消关注选中的设备？"));
        confirm();
        waitFor(() -> "解除关注成功！".equals(latestToast()));
        // After the success toast the list reloads, so 2 becomes 1 and the untouched device
        // remains.
        waitFor(() -> rows(rv) == 1);
        assertTrue(texts(rv), texts(rv).contains("排烟风机"));
    }

    /** J20: ticked devices are shielded and listed on the unshield screen; back, the list starts at page 1. */
    @Test
    public void tickedDevicesAreShieldedAndListed() {
        MainActivity main = login("owner", "123456");
        goOnDuty(main);
        // The controller is kept, not just the activity, so its lifecycle can be driven later.
        ActivityController<DeviceBlockActivity> controller = openBlock(main);
        DeviceBlockActivity block = controller.get();
        RecyclerView rv = block.findViewById(R.id.rvDevices);
        block.findViewById(R.id.llSearchByFloor).performClick();
        pick("1F");
        waitFor(() -> rows(rv) == 6);
        block.findViewById(R.id.btnBlock).performClick();
        assertTrue(latestDialogText().contains("请选择要屏蔽的设备！"));
        tick(rv, 0);
        block.findViewById(R.id.btnBlock).performClick();
        assertTrue(latestDialogText().contains("确定要屏蔽选中的设备？"));
        confirm();

        // Confirming makes the block screen start the unshield screen, and the toast is read only
        // once that screen is open.
        UnBlockDeviceActivity unBlock = open(UnBlockDeviceActivity.class, nextStarted(block));
        assertEquals("屏蔽设备成功", latestToast());
        RecyclerView shielded = unBlock.findViewById(R.id.rvBlockDevices);
        // 3 is the ticked device plus the two already shielded, the same two the unshield test
        // starts with.
        waitFor(() -> rows(shielded) == 3);
        assertTrue(texts(shielded), texts(shielded).contains("1F 大堂东侧"));

        // Pausing and resuming the block screen makes it reload; the wait expects the 1F rows
        // again, with the first shown as checked.
        controller.pause().resume();
        waitFor(() -> rows(rv) == 6 && checkBox(rv, 0).isChecked());
    }

    /** J21: the unshield screen drops the ticked device, and so does the server. */
    @Test
    public void unshieldingDropsTheTickedDevice() {
        MainActivity main = login("owner", "123456");
        goOnDuty(main);
        DeviceBlockActivity block = openBlock(main).get();
        UnBlockDeviceActivity unBlock = openUnBlock(block);
        RecyclerView rv = unBlock.findViewById(R.id.rvBlockDevices);
        waitFor(() -> rows(rv) == 2);
        unBlock.findViewById(R.id.btnUnBlock).performClick();
        assertTrue(latestDialogText().contains("请选择要取消屏蔽的设备！"));
        tick(rv, 0);
        unBlock.findViewById(R.id.btnUnBlock).performClick();
        assertTrue(latestDialogText().contains("确定要取消屏蔽选中的设备？"));
        confirm();
        waitFor(() -> "解除屏蔽成功！".equals(latestToast()));
        // No wait is needed here, because waitFor returns only when no scheduled Rx work is
        // pending, so the list update has already run.
        assertEquals(1, rows(rv));

        // Reopening fetches the list again, so a single row shows that the removal took effect
        // beyond this screen's list.
        RecyclerView again = openUnBlock(block).findViewById(R.id.rvBlockDevices);
        waitFor(() -> rows(again) == 1);
        assertTrue(texts(again), texts(again).contains("B1 风机房"));
    }

    /** J21: with a full page shielded, unshielding two of it still lists every device left shielded. */
    @Test
    public void unshieldingPartOfAFullPageSkipsNoDevice() {
        MainActivity main = login("owner", "123456");
        goOnDuty(main);
        DeviceBlockActivity block = openBlock(main).get();
        RecyclerView all = block.findViewById(R.id.rvDevices);
        waitFor(() -> rows(all) == 10);
        block.findViewById(R.id.tvFocusAll).performClick();
        block.findViewById(R.id.btnBlock).performClick();
        confirm();
        // D0001-D0010 and the seed's D0014: 10 on page 1, 1 on page 2
        UnBlockDeviceActivity unBlock = open(UnBlockDeviceActivity.class, nextStarted(block));
        RecyclerView rv = unBlock.findViewById(R.id.rvBlockDevices);
        // Page size is 10; after two are unshielded, 11 − 2 = 9 remain, so a reload must show the
        // eight left from page 1 plus the device that was on page 2.
        waitFor(() -> rows(rv) == 10);
        tick(rv, 0);
        tick(rv, 1);
        unBlock.findViewById(R.id.btnUnBlock).performClick();
        confirm();
        waitFor(() -> rows(rv) == 9);
    }

    /** Off duty, each of the four screens refuses and sends nothing. */
    @Test
    public void offDutyEveryScreenRefusesAndSendsNothing() {
        MainActivity main = login("owner", "123456");
        String refusal = "开始值班后才能进行相关操作！";
        AddFocusDeviceActivity add = openAddFocus(main);
        RecyclerView devices = add.findViewById(R.id.rvDevices);
        waitFor(() -> rows(devices) == 10);
        // A row is ticked so that the refusal cannot be mistaken for the empty-selection prompt.
        tick(devices, 1);
        add.findViewById(R.id.btnFocus).performClick();
        assertTrue(latestDialogText().contains(refusal));
        // The screen stays open, so no result reaches home.
        assertFalse(add.isFinishing());

        UnFocusDeviceActivity unFocus = openUnFocus(add);
        RecyclerView focused = unFocus.findViewById(R.id.rvFocusDevices);
        waitFor(() -> rows(focused) == 2);
        tick(focused, 0);
        unFocus.findViewById(R.id.btnUnFocus).performClick();
        assertTrue(latestDialogText().contains(refusal));

        DeviceBlockActivity block = openBlock(main).get();
        RecyclerView all = block.findViewById(R.id.rvDevices);
        waitFor(() -> rows(all) == 10);
        tick(all, 0);
        block.findViewById(R.id.btnBlock).performClick();
        assertTrue(latestDialogText().contains(refusal));

        UnBlockDeviceActivity unBlock = openUnBlock(block);
        RecyclerView shielded = unBlock.findViewById(R.id.rvBlockDevices);
        waitFor(() -> rows(shielded) == 2);
        tick(shielded, 0);
        unBlock.findViewById(R.id.btnUnBlock).performClick();
        assertTrue(latestDialogText().contains(refusal));

        // Reopening both lists reads them again, and two rows each shows that none of the four
        // refusals changed anything.
        RecyclerView focusedLater = openUnFocus(add).findViewById(R.id.rvFocusDevices);
        RecyclerView shieldedLater = openUnBlock(block).findViewById(R.id.rvBlockDevices);
        waitFor(() -> rows(focusedLater) == 2 && rows(shieldedLater) == 2);
    }

    // ---- steps ----

    /** Starts duty with the home button, as J8 does. */
    private static void goOnDuty(MainActivity main) {
        TextView button = fragment(main, BuildingFragment.class).getView().findViewById(R.id.btnOnDuty);
        // The button's text arrives only after the duty state loads, so clicking earlier could act
        // on an empty button.
        waitFor(() -> button.getText().length() > 0);
        button.performClick();
        assertTrue(latestDialogText().contains("是否开始值班？"));
        confirm();
        // Once the button reads "结束值班", duty has started and later screens accept actions.
        waitFor(() -> "结束值班".equals(button.getText().toString()));
    }

    /** The home focus footer opens the add screen. */
    private static AddFocusDeviceActivity openAddFocus(MainActivity main) {
        RecyclerView focus = fragment(main, BuildingFragment.class).getView().findViewById(R.id.rvMyFocusDevices);
        ((BaseQuickAdapter<?, ?>) focus.getAdapter()).getFooterLayout().getChildAt(0).performClick();
        // The footer click must start AddFocusDeviceActivity, or open fails on the class check.
        return open(AddFocusDeviceActivity.class, nextStarted(main));
    }

    /** The add screen's app-bar button "关注列表". */
    private static UnFocusDeviceActivity openUnFocus(AddFocusDeviceActivity add) {
        TextView button = add.findViewById(R.id.rbSwitchBuilding);
        // Checking the label makes a wrong button fail here rather than time out in nextStarted.
        assertEquals("关注列表", button.getText().toString());
        button.performClick();
        return open(UnFocusDeviceActivity.class, nextStarted(add));
    }

    /** The home grid's "屏蔽设备" tile. */
    private static ActivityController<DeviceBlockActivity> openBlock(MainActivity main) {
        RecyclerView grid = fragment(main, BuildingFragment.class).getView().findViewById(R.id.rvFunction);
        waitFor(() -> grid.getChildCount() > 0);
        // Every child whose text contains the label is clicked, since there is no break.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains("屏蔽设备")) {
                grid.getChildAt(i).performClick();
            }
        }
        Intent intent = nextStarted(main);
        assertEquals(DeviceBlockActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built here rather than through open so the controller can be returned;
        // idling then runs the work posted during setup.
        ActivityController<DeviceBlockActivity> controller = Robolectric.buildActivity(DeviceBlockActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The shield screen's app-bar button "屏蔽列表". */
    private static UnBlockDeviceActivity openUnBlock(DeviceBlockActivity block) {
        TextView button = block.findViewById(R.id.rbSwitchBuilding);
        assertEquals("屏蔽列表", button.getText().toString());
        button.performClick();
        return open(UnBlockDeviceActivity.class, nextStarted(block));
    }

    /** Hands the add screen's result to the home screen, as the system does when it closes. */
    private static void returnResult(MainActivity main, AddFocusDeviceActivity add) {
        // The add screen finishes only after a successful focus, so waiting for it also waits for
        // that answer.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // add's own intent serves as the request, so main receives the result as an answer to the
        // intent it started.
        shadowOf(main).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
    }

    /**
     * Reads the count shown in the focus list header, as raw text.
     */
    private static String focusCount(MainActivity main) {
        RecyclerView focus = fragment(main, BuildingFragment.class).getView().findViewById(R.id.rvMyFocusDevices);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) focus.getAdapter();
        return ((TextView) adapter.getHeaderLayout().findViewById(R.id.tvFocusMsgNum)).getText().toString();
    }

    /**
     * Returns the first attached fragment of the given type, or fails naming the type.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Presses the latest dialog's positive button. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an AndroidX or a framework AlertDialog, and each needs its own
        // cast to reach getButton.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idling runs whatever the button's click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the entry with that label in the latest list dialog. */
    private static void pick(String label) {
        // The cast assumes the list dialog is the AndroidX AlertDialog.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by String.valueOf, so each item's string form must equal the
            // label exactly.
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // The click passes no view, and the position doubles as the item id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reaching here means no entry matched, and the failure message is the missing label.
        throw new AssertionError(label);
    }

    /**
     * Counts the adapter's data, so rows that are not laid out are included, and header and footer
     * views are not.
     */
    private static int rows(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    private static CheckBox checkBox(RecyclerView rv, int position) {
        // A view holder exists only for a laid-out row, so the row is scrolled into view and
        // layout is awaited first.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cbItem);
    }

    /**
     * Clicking toggles the box, so ticking the same row twice leaves it unticked.
     */
    private static void tick(RecyclerView rv, int position) {
        checkBox(rv, position).performClick();
    }
}
