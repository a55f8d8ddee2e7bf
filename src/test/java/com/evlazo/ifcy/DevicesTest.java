/*
 * Exercises the device browsing screens: the devices tab list and its filters, the device detail
 * pages, the floor-plan web page, the scanner hand-off, and search with its history. Like the
 * declaration tests, it moves between activities by clicking views and passing each started intent
 * to open, and it waits on adapter data sizes because loads answer later. Floor-plan pages are
 * checked through the URL their WebView last loaded, and filter choices through the latest list
 * dialog. Its tapRow adds the adapter's header count, so the positions passed to it are data
 * indices.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.ui.activity.DeviceDetailActivity;
import com.evlazo.ifcy.ui.activity.DeviceDetailActivity2;
import com.evlazo.ifcy.ui.activity.DeviceLocationActivity;
import com.evlazo.ifcy.ui.activity.DevicesSortActivity;
import com.evlazo.ifcy.ui.activity.LocateGraphicActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.activity.SearchActivity;
import com.evlazo.ifcy.ui.activity.SearchDetailActivity;
import com.evlazo.ifcy.ui.fragment.BuildingFragment;
import com.evlazo.ifcy.ui.fragment.DevicesFragment;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7: browsing, details, location, floor plan, scan and search of devices (J12-J17). */
public class DevicesTest extends IFCYTestBase {

    /** J12: the devices tab's "全部" tile lists all devices with counts per tab; load-more and the fault tab. */
    @Test
    public void devicesTabListsDevicesWithCountsTabsAndLoadMore() {
        DevicesSortActivity sort = openDevices(login("owner", "123456"), "全部");
        RecyclerView rv = sort.findViewById(R.id.rvDevicesSort);
        waitFor(() -> rows(rv) == 10);
        // 3 faults + 17 running + 2 focused, as the app adds them up
        assertEquals("全部(22)", text(sort, R.id.tvAll));
        assertEquals("故障(3)", text(sort, R.id.tvFaults));
        assertEquals("我关注的(2)", text(sort, R.id.tvFocus));
        assertEquals("正常(17)", text(sort, R.id.tvNormal));

        // scrolled to the end, the list asks for the next page
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> rows(rv) == 20);

        sort.findViewById(R.id.tvFaults).performClick();
        // The fault tab holds all three faults on one page.
        waitFor(() -> rows(rv) == 3);
        assertTrue(texts(rv), texts(rv).contains("气体灭火控制器 119"));
        tapRow(rv, 0);
        // A row in this list opens DeviceDetailActivity2, and the detail shows the tapped device's
        // code.
        DeviceDetailActivity2 detail = open(DeviceDetailActivity2.class, nextStarted(sort));
        waitFor(() -> "D0003".equals(text(detail, R.id.tvDeviceCode)));

        // two tabs tapped before the list answers: the last tab's rows show, and its pages follow on
        sort.findViewById(R.id.tvNormal).performClick();
        sort.findViewById(R.id.tvAll).performClick();
        waitFor(() -> rows(rv) == 10);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Only 17 devices are normal, so reaching 20 rows is possible only on the all tab's 22.
        // That proves the later tab's paging is the one that continued.
        waitFor(() -> rows(rv) == 20);
    }

    /** A system from the tab's grid; the type list is narrowed to it; a floor resets system and type. */
    @Test
    public void floorFilterResetsSystemAndType() {
        DevicesSortActivity sort = openDevices(login("owner", "123456"), "火灾自动报警系统");
        RecyclerView rv = sort.findViewById(R.id.rvDevicesSort);
        // The system tile opens the list already filtered to that system, 9 devices.
        waitFor(() -> rows(rv) == 9);
        assertEquals("火灾自动报警系统", text(sort, R.id.tvSearchBySys));
        // 0xFFD32F2F is the opaque red of a chosen filter.
        assertEquals(0xFFD32F2F, background(sort, R.id.llSearchBySys));

        sort.findViewById(R.id.llSearchByType).performClick();
        // The type dialog offers only that system's 5 types.
        assertEquals(5, listDialog().getListView().getAdapter().getCount());
        pick("感温探测器");
        waitFor(() -> rows(rv) == 2);

        sort.findViewById(R.id.llSearchByFloor).performClick();
        pick("2F");
        // Choosing a floor clears the other two filters, so 2F's rows are no longer limited to the
        // earlier system or type. Their labels return to the 按系统 and 按类型 placeholders.
        waitFor(() -> rows(rv) == 5);
        assertEquals("2F", text(sort, R.id.tvSearchByFloor));
        assertEquals("按系统", text(sort, R.id.tvSearchBySys));
        assertEquals("按类型", text(sort, R.id.tvSearchByType));
        assertTrue(texts(rv), texts(rv).contains("防火门监控器 111"));
        // a chosen filter is red behind its white text, the others white
        assertEquals(0xFFD32F2F, background(sort, R.id.llSearchByFloor));
        // Color.WHITE is 0xFFFFFFFF, the background of a filter not chosen.
        assertEquals(Color.WHITE, background(sort, R.id.llSearchBySys));
    }

    /** J13: a home focus row opens the device with its details and alarm log. */
    @Test
    public void focusRowOpensDeviceDetailsAndAlarmLog() {
        MainActivity main = login("owner", "123456");
        RecyclerView focus = fragment(main, BuildingFragment.class).getView().findViewById(R.id.rvMyFocusDevices);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) focus.getAdapter();
        // The focus count in the header reads 2 before the section is expanded, and expanding it
        // loads those 2 rows.
        waitFor(() -> "2".equals(((TextView) adapter.getHeaderLayout().findViewById(R.id.tvFocusMsgNum)).getText().toString()));
        adapter.getHeaderLayout().getChildAt(0).performClick();
        waitFor(() -> rows(focus) == 2);
        tapRow(focus, 0);

        // A home focus row opens DeviceDetailActivity, not the DeviceDetailActivity2 that the
        // sorted list uses.
        DeviceDetailActivity detail = open(DeviceDetailActivity.class, nextStarted(main));
        waitFor(() -> "感烟探测器".equals(text(detail, R.id.tvDeviceName)));
        assertEquals("1-1-1", text(detail, R.id.tvDeviceID));
        assertEquals("D0001", text(detail, R.id.tvDeviceCode));
        assertEquals("1F 大堂东侧", text(detail, R.id.tvDeviceLocate));
        assertEquals("感烟探测器", text(detail, R.id.tvDeviceCategory));
        RecyclerView log = detail.findViewById(R.id.rvDeviceAlarms);
        // The detail's alarm log for D0001 holds 3 rows.
        waitFor(() -> rows(log) == 3);
    }

    /** J14: the location row of a device opens the plan page for that device and floor. */
    @Test
    public void locationRowOpensThePlanPageOfTheDevice() {
        MainActivity main = login("owner", "123456");
        // The detail is opened straight from an intent carrying only the device code.
        Intent intent = new Intent(main, DeviceDetailActivity2.class).putExtra("deviceCode", "D0013");
        DeviceDetailActivity2 detail = open(DeviceDetailActivity2.class, intent);
        waitFor(() -> "排烟风机控制箱".equals(text(detail, R.id.tvDeviceName)));
        detail.findViewById(R.id.rlCheckLocation).performClick();

        DeviceLocationActivity location = open(DeviceLocationActivity.class, nextStarted(detail));
        String url = shadowOf(webView(location)).getLastLoadedUrl();
        // The plan URL carries the logged-in user's name and password as query values before the
        // floor and device ids.
        assertTrue(url, url.startsWith(APPConstant.deviceFloorPlatformURL + "?username=owner&password="));
        assertTrue(url, url.endsWith("&fId=4&dId=1-3-3"));

        // a code that is no device: its detail fails, and the location row opens nothing
        DeviceDetailActivity2 unknown = open(DeviceDetailActivity2.class, intent.putExtra("deviceCode", "X0001"));
        waitFor(() -> true);
        unknown.findViewById(R.id.rlCheckLocation).performClick();
        // With no device loaded, tapping the location row starts nothing.
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    /** J15: the home "位置图示" tile shows the plan, then the chosen floor, system and type. */
    @Test
    public void floorPlanShowsTheChosenFloorSystemAndType() {
        MainActivity main = login("owner", "123456");
        tapTile(main, "位置图示");
        LocateGraphicActivity plan = open(LocateGraphicActivity.class, nextStarted(main));
        // The WebView is looked for in the view tree until it appears, before its URL is read.
        waitFor(() -> webView(plan) != null);
        String first = shadowOf(webView(plan)).getLastLoadedUrl();
        // The first floor offered is B1, and the first URL ends with its floor id.
        assertTrue(first, first.contains("admin/#/plan?username=owner&") && first.endsWith("&fId=1"));
        assertEquals("B1", text(plan, R.id.tvFloor));

        plan.findViewById(R.id.rlFloor).performClick();
        pick("2F");
        plan.findViewById(R.id.rlSys).performClick();
        pick("火灾自动报警系统");
        plan.findViewById(R.id.rlType).performClick();
        pick("感温探测器");
        plan.findViewById(R.id.btnSearch).performClick();
        String url = shadowOf(webView(plan)).getLastLoadedUrl();
        // Floor, system and type each add one id to the URL, in that order.
        assertTrue(url, url.endsWith("&fId=3&sId=6&cId=2"));
        // another system drops the type
        plan.findViewById(R.id.rlSys).performClick();
        pick("消火栓系统");
        assertEquals("按类型", text(plan, R.id.tvType));
        plan.findViewById(R.id.btnSearch).performClick();
        url = shadowOf(webView(plan)).getLastLoadedUrl();
        // The type's cId is gone because choosing another system reset the type.
        assertTrue(url, url.endsWith("&fId=3&sId=10"));
    }

    /** J15 after an SMS-code login: no saved login matches, so there is no plan, and 搜索 does nothing. */
    @Test
    public void floorPlanWithoutASavedLoginIgnoresSearch() {
        MainActivity main = loginByCode("13800000000");
        tapTile(main, "位置图示");
        LocateGraphicActivity plan = open(LocateGraphicActivity.class, nextStarted(main));
        // The floor label appearing shows the screen has loaded before the search is pressed.
        waitFor(() -> "B1".equals(text(plan, R.id.tvFloor)));
        plan.findViewById(R.id.btnSearch).performClick();
        // find returns null when no view under the decor view is a WebView.
        assertNull(webView(plan));
    }

    /** J16: the app bar's scan icon opens the scanner; the scanned code opens that device. */
    @Test
    public void scannedCodeOpensThatDevice() {
        MainActivity main = login("owner", "123456");
        // Camera permission is granted on the shadow application before the scan icon is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        fragment(main, BuildingFragment.class).getView().findViewById(R.id.ivScan).performClick();
        Intent scan = nextStarted(main);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The scanner's answer arrives as the codedContent extra on an OK result, as if
        // CaptureActivity had returned it.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "D0019"));
        DeviceDetailActivity detail = open(DeviceDetailActivity.class, nextStarted(main));
        waitFor(() -> "气体灭火控制器".equals(text(detail, R.id.tvDeviceName)));
        assertEquals("B1 配电房", text(detail, R.id.tvDeviceLocate));

        // a code that is no device: its detail fails, and the location row opens nothing
        fragment(main, BuildingFragment.class).getView().findViewById(R.id.ivScan).performClick();
        // The same result path is used with a code that matches no device.
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK, new Intent().putExtra("codedContent", "X0001"));
        DeviceDetailActivity unknown = open(DeviceDetailActivity.class, nextStarted(main));
        waitFor(() -> true);
        unknown.findViewById(R.id.rlCheckLocation).performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    /** J17: an empty search is refused; a search lists matches, keeps its name and deletes it on request. */
    @Test
    public void searchListsMatchesAndKeepsItsHistory() {
        MainActivity main = login("owner", "123456");
        View searchBar = fragment(main, BuildingFragment.class).getView().findViewById(R.id.rlSearch);
        searchBar.performClick();
        SearchActivity search = open(SearchActivity.class, nextStarted(main));
        search.findViewById(R.id.btnSearch).performClick();
        // An empty search is refused with a toast and opens no result screen.
        assertEquals("请输入要搜索的设备", latestToast());

        ((EditText) search.findViewById(R.id.etSearch)).setText("排烟风机");
        search.findViewById(R.id.btnSearch).performClick();
        SearchDetailActivity result = open(SearchDetailActivity.class, nextStarted(search));
        RecyclerView rv = result.findViewById(R.id.rvDevices);
        // Two devices match 排烟风机.
        waitFor(() -> rows(rv) == 2);
        assertTrue(texts(rv), texts(rv).contains("排烟风机控制箱 1-3-3"));

        searchBar.performClick();
        SearchActivity again = open(SearchActivity.class, nextStarted(main));
        ViewGroup history = again.findViewById(R.id.afl_history);
        // The history shows the searched term once. Each text in the texts output ends with a
        // newline.
        assertEquals("排烟风机\n", texts(history));
        history.getChildAt(0).performLongClick();
        assertTrue(latestDialogText().contains("确定删除该搜索记录吗？"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal is awaited on the same history view after the dialog is confirmed.
        waitFor(() -> history.getChildCount() == 0);

        searchBar.performClick();
        SearchActivity third = open(SearchActivity.class, nextStarted(main));
        // A fresh search screen also has no history, so the deletion outlives the screen it was
        // made on.
        assertEquals(0, ((ViewGroup) third.findViewById(R.id.afl_history)).getChildCount());
    }

    // ---- steps ----

    private static int background(Activity activity, int filter) {
        // getCurrent takes the drawable that a state-list background is showing right now. The
        // cast to ColorDrawable throws if that drawable is not a plain colour.
        return ((ColorDrawable) activity.findViewById(filter).getBackground().getCurrent()).getColor();
    }

    /** Turns to the devices tab and taps the tile of that system. */
    private static DevicesSortActivity openDevices(MainActivity main, String system) {
        // Switches the pager to the devices tab without animation. The tile is then found by the
        // system's index in APPConstant.deviceSystem, so the grid must list systems in that
        // array's order.
        main.getViewPager2().setCurrentItem(1, false);
        RecyclerView grid = fragment(main, DevicesFragment.class).getView().findViewById(R.id.rvDevicesSystem);
        waitFor(() -> grid.getChildCount() > 0);
        tapRow(grid, java.util.Arrays.asList(APPConstant.deviceSystem).indexOf(system));
        return open(DevicesSortActivity.class, nextStarted(main));
    }

    /** Taps the home grid tile with that label. */
    private static void tapTile(MainActivity main, String label) {
        RecyclerView grid = fragment(main, BuildingFragment.class).getView().findViewById(R.id.rvFunction);
        // Only tiles already laid out can be found, so the wait is for the grid to have children.
        waitFor(() -> grid.getChildCount() > 0);
        tapRow(grid, indexOf(grid, label));
    }

    private static int indexOf(RecyclerView rv, String label) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Adding a newline matches a whole label line. For example, 位置 plus a newline is not
            // found inside 位置图示 plus a newline. Only attached children are searched, so a tile
            // scrolled out of view fails with the grid's texts.
            if (texts(rv.getChildAt(i)).contains(label + "\n")) {
                return rv.getChildAdapterPosition(rv.getChildAt(i));
            }
        }
        throw new AssertionError(label + " not in " + texts(rv));
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first fragment of the given type among those attached to the main activity,
        // or fails with the type's name.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static AlertDialog listDialog() {
        // Cast to the AppCompat dialog so its list view can be reached.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Chooses the entry with that label in the latest list dialog. */
    private static void pick(String label) {
        ListView list = listDialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf lets entries of any type be matched by their string form. Position
            // and id are passed as the same number, and a missing label fails with that label.
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(label);
    }

    private static int rows(RecyclerView rv) {
        // Counts data items only, leaving out headers, footers and the load-more view.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    private static void tapRow(RecyclerView rv, int position) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // A data index becomes an adapter position by adding the header count. For example, with
        // one header, data row 0 is position 1.
        int at = position + adapter.getHeaderLayoutCount();
        rv.scrollToPosition(at);
        waitFor(() -> rv.findViewHolderForAdapterPosition(at) != null);
        // No looper idle follows the click. Callers read the started intent or wait for the next
        // state themselves.
        rv.findViewHolderForAdapterPosition(at).itemView.performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first, checking a view before its children, and returns the first match
        // or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
