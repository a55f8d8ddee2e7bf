/*
 * Drives the alarm, declaration and notice screens against an IFCYServer whose seed data the
 * assertions count on. It works through clicks on real views rather than direct calls into the
 * activities. Each test logs in, usually goes on duty from the home page, and reaches each next
 * screen by handing the intent from nextStarted to open. Because list loads and submissions answer
 * later, most checks wait with waitFor on adapter sizes, screen texts or toasts. The private step
 * helpers at the bottom find the home fragment, locate rows by device code and feed a picture
 * result to the photo picker.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.entity.AlarmMessage;
import com.evlazo.ifcy.entity.resp.DevicePageResp;
import com.evlazo.ifcy.entity.resp.NotifyPageResp;
import com.evlazo.ifcy.ui.activity.DeclareNotifyDetailActivity;
import com.evlazo.ifcy.ui.activity.FaultDeclareActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.activity.MsgDetailActivity;
import com.evlazo.ifcy.ui.activity.MultiDeviceDeclareActivity;
import com.evlazo.ifcy.ui.activity.NotifyActivity;
import com.evlazo.ifcy.ui.activity.SingleDeviceDeclareActivity;
import com.evlazo.ifcy.ui.activity.UnBlockDeviceActivity;
import com.evlazo.ifcy.ui.fragment.BuildingFragment;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import ifcyserver.IFCYServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9: an alarm's details and determination (J11), declaring one device (J22) and several (J23). */
@Config(qualifiers = "w411dp-h1600dp")
public class DeclareTest extends IFCYTestBase {

    /** A 16x16 PNG, the photo a run hands to the picker. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAHElEQVR42mO4YGBAEmKgo4YTeMGohuGjYdAkPgAXPaOwEuvoMQAAAABJRU5ErkJggg==");

    /**
     * The steps run in order and build on each other. The determinations made on D0001 and D0003
     * must reach the server before those alarms are reopened, because only then does their log
     * carry the handler's name.
     */
    @Test
    public void alarmDetailDeterminesFireAndFaultShieldsAndPagesTheLog() {
        MainActivity main = login("owner", "123456");
        View home = goOnDuty(main);

        // a fire alarm of 感烟探测器 D0001: a true fire needs a remark
        RecyclerView fires = home.findViewById(R.id.rvFireMsg);
        ((BaseQuickAdapter<?, ?>) fires.getAdapter()).getFooterLayout().getChildAt(0).performClick();
        // openAlarm waits until a row with this device code is in the adapter's data, so the
        // footer tap above only has to be issued, not finished.
        MsgDetailActivity detail = openAlarm(main, fires, "D0001");
        String shown = texts(detail.getWindow().getDecorView());
        // The whole screen text is the failure message, so a failing run shows what was actually
        // on screen.
        assertTrue(shown, shown.contains("感烟探测器") && shown.contains("1F 大堂东侧") && shown.contains("火警"));
        RecyclerView logs = detail.findViewById(R.id.rvDeviceAlarms);
        // All three log rows are loaded before any determination button is pressed.
        waitFor(() -> logs.getAdapter().getItemCount() == 3);
        detail.findViewById(R.id.btnTrueFire).performClick();
        confirmRemark("");
        // A true fire refuses an empty remark with this toast and sends nothing. The second
        // confirmRemark then supplies a remark.
        assertEquals("请输入备注", latestToast());
        confirmRemark("厨房油烟，已处置");
        waitFor(() -> "报警已处理".equals(latestToast()));
        // the stand-in now holds the determination: the log shows who handled it
        MsgDetailActivity again = openAlarm(main, fires, "D0001");
        RecyclerView handled = again.findViewById(R.id.rvDeviceAlarms);
        // The count stays at 3 while the handler's name appears, so the determination changes an
        // existing log row rather than adding a fourth.
        waitFor(() -> handled.getAdapter().getItemCount() == 3 && texts(handled).contains("王业主"));

        // the other fire alarm is a false alarm: an empty remark is allowed
        MsgDetailActivity mistaken = openAlarm(main, fires, "D0006");
        mistaken.findViewById(R.id.btnMistake).performClick();
        confirmRemark("");
        waitFor(() -> "报警已处理".equals(latestToast()));

        // a fault is confirmed, then the device is shielded from there
        RecyclerView faults = home.findViewById(R.id.rvFaultDevices);
        ((BaseQuickAdapter<?, ?>) faults.getAdapter()).getHeaderLayout().getChildAt(0).performClick();
        MsgDetailActivity fault = openAlarm(main, faults, "D0003");
        fault.findViewById(R.id.btnDealFault).performClick();
        confirmRemark("");
        waitFor(() -> "报警已处理".equals(latestToast()));
        MsgDetailActivity faultAgain = openAlarm(main, faults, "D0003");
        RecyclerView faultLogs = faultAgain.findViewById(R.id.rvDeviceAlarms);
        waitFor(() -> texts(faultLogs).contains("王业主"));
        faultAgain.findViewById(R.id.btnBlock).performClick();
        assertEquals("确定屏蔽该设备？", alertMessage());
        clickPositive();
        waitFor(() -> "已屏蔽该设备".equals(latestToast()));
        // The shielded-device list is opened straight from an intent rather than through the UI.
        // It must now include the device just shielded, located at 3F 301办公室.
        UnBlockDeviceActivity shielded = open(UnBlockDeviceActivity.class, new Intent(main, UnBlockDeviceActivity.class));
        waitFor(() -> texts(shielded.getWindow().getDecorView()).contains("3F 301办公室"));

        // a testing alarm has no buttons; its log of 11 messages pages 10 at a time
        RecyclerView testings = home.findViewById(R.id.rvTestingMsg);
        // The testing section is chosen before its footer is tapped, so the testing list is the
        // one that loads its rows.
        home.findViewById(R.id.llTestingMsg).performClick();
        ((BaseQuickAdapter<?, ?>) testings.getAdapter()).getFooterLayout().getChildAt(0).performClick();
        MsgDetailActivity testing = openAlarm(main, testings, "D0005");
        // For a testing alarm the whole button row is GONE, not just disabled.
        assertEquals(View.GONE, testing.findViewById(R.id.llBtns).getVisibility());
        RecyclerView pages = testing.findViewById(R.id.rvDeviceAlarms);
        // With 11 messages and 10 per page, page one holds 10 rows and the total reads /2页, since
        // 11 divided by 10 rounds up to 2.
        waitFor(() -> pages.getAdapter().getItemCount() == 10);
        assertEquals("/2页", ((TextView) testing.findViewById(R.id.tvTotalPage)).getText().toString());
        testing.findViewById(R.id.btnNextPage).performClick();
        // The second page holds the remaining 11 − 10 = 1 row. Being the last page, it disables
        // next.
        waitFor(() -> pages.getAdapter().getItemCount() == 1);
        assertEquals("2", ((TextView) testing.findViewById(R.id.tvCurrentPage)).getText().toString());
        assertFalse(testing.findViewById(R.id.btnNextPage).isEnabled());
        testing.findViewById(R.id.btnGoPage).performClick();
        // An empty page field gives its own message; out-of-range pages give a different one
        // below.
        assertEquals("请输入页码！", alertMessage());
        ((EditText) testing.findViewById(R.id.etPageNum)).setText("3");
        testing.findViewById(R.id.btnGoPage).performClick();
        // Page 3 is past the 2 pages there are.
        assertEquals("请输入合理的页码！", alertMessage());
        ((EditText) testing.findViewById(R.id.etPageNum)).setText("99999999999");
        testing.findViewById(R.id.btnGoPage).performClick();
        // 99999999999 is larger than an int can hold (2147483647), yet it gets the same
        // out-of-range message rather than an error.
        assertEquals("请输入合理的页码！", alertMessage());
    }

    /** The list's floor picked twice before it answers: the last pick's rows show, and its pages follow on. */
    @Test
    @Config(qualifiers = "w411dp-h470dp")
    public void floorPickedTwiceBeforeTheListAnswersKeepsTheLastPickAndItsPages() {
        // Only this test runs on a 470dp-high screen instead of the class's 1600dp.
        FaultDeclareActivity list = openDeclareList(login("owner", "123456"));
        RecyclerView rv = list.findViewById(R.id.rvFaultDevices);
        // Both floors are picked back to back without waiting, so the first pick's request can
        // still be open when the second is made. The item position and id passed are the same
        // number.
        for (int floor : new int[] {1, 0}) {
            list.findViewById(R.id.llDeclareByFloor).performClick();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, floor, floor);
        }
        // Exactly ten rows is one page. More than ten here would mean rows from both picks landed
        // in the list.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 10);
        // BaseQuickAdapter's getItemCount also counts its extra views, so the last position
        // reaches the load-more end of the list.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 20);
    }

    /**
     * The session ends (the stand-in starts again) while declaring: the several-device declaration
     * says it failed, and a fault's one-device form, whose device can no longer load, refuses to send.
     */
    @Test
    public void declaringAfterTheSessionEndedSaysSo() throws Exception {
        // The session is ended only after both screens are open, so each holds what it loaded
        // earlier, and only their later requests meet the reset server.
        MainActivity main = login("owner", "123456");
        View home = goOnDuty(main);
        FaultDeclareActivity list = openDeclareList(main);
        tick(list, "D0001");
        tick(list, "D0002");
        list.findViewById(R.id.btnDeclare).performClick();
        MultiDeviceDeclareActivity multi = open(MultiDeviceDeclareActivity.class, nextStarted(list));
        RecyclerView images = multi.findViewById(R.id.rvDeviceImages);
        // Once the declarer's name shows, the declaration form has finished loading with the old
        // session.
        waitFor(() -> texts(multi.getWindow().getDecorView()).contains("王业主"));
        RecyclerView faults = home.findViewById(R.id.rvFaultDevices);
        ((BaseQuickAdapter<?, ?>) faults.getAdapter()).getHeaderLayout().getChildAt(0).performClick();
        MsgDetailActivity fault = openAlarm(main, faults, "D0003");
        // After the reset, requests carrying the earlier login no longer match a session.
        IFCYServer.reset();

        ((EditText) multi.findViewById(R.id.etMoreInfo)).setText("两处探测器需维修");
        pickPhoto(multi, cell(images, 0), "hall.png");
        multi.findViewById(R.id.btnDeclare).performClick();
        waitFor(() -> "设备申报失败".equals(latestToast()));
        // A failed declaration keeps the form open, so what was entered is not lost.
        assertFalse(multi.isFinishing());

        fault.findViewById(R.id.btnDeclare).performClick();
        SingleDeviceDeclareActivity single = open(SingleDeviceDeclareActivity.class, nextStarted(fault));
        // waitFor with a condition that is already true is used here only to let the form's load
        // run before the form is filled.
        waitFor(() -> true);
        ((EditText) single.findViewById(R.id.etMoreInfo)).setText("烟感底座松动");
        pickPhoto(single, single.findViewById(R.id.llAddDeviceImg), "smoke.png");
        single.findViewById(R.id.btnConfirm).performClick();
        // The remark and photo are filled first so that neither of their checks, which come before
        // this one, is what refuses the send. What remains is the device that failed to load.
        assertEquals("当前无设备！", alertMessage());
    }

    /**
     * Declares one ticked device through the single-device form, then checks that the notice the
     * server creates shows the same remark, receiver, device and photo.
     */
    @Test
    public void oneDeviceIsDeclaredWithARemarkAReceiverAndAPhoto() throws Exception {
        MainActivity main = login("owner", "123456");
        goOnDuty(main);
        FaultDeclareActivity list = openDeclareList(main);
        tick(list, "D0001");
        list.findViewById(R.id.btnDeclare).performClick();
        Intent started = nextStarted(list);
        // A single ticked device opens the single-device form, and the list marks the kind of
        // declaration in the intent.
        assertEquals("FAULT", started.getStringExtra("declareType"));
        SingleDeviceDeclareActivity single = open(SingleDeviceDeclareActivity.class, started);
        View form = single.getWindow().getDecorView();
        waitFor(() -> texts(form).contains("1F 大堂东侧") && texts(form).contains("王业主"));

        // receiver 李经理 from the staff picker, a remark and a photo from the picker
        single.findViewById(R.id.llDeclareTo).performClick();
        RecyclerView staff = ShadowDialog.getLatestDialog().findViewById(R.id.rvDeclare);
        // The third row of the staff dialog is the receiver that the next assertion expects in the
        // form.
        tapRow(staff, 2);
        assertEquals("李经理", ((TextView) single.findViewById(R.id.tvDeclareTo)).getText().toString());
        ((EditText) single.findViewById(R.id.etMoreInfo)).setText("烟感底座松动");
        File photo = pickPhoto(single, single.findViewById(R.id.llAddDeviceImg), "smoke.png");
        // The first image slot is shown only once a picture has come back from the picker.
        assertEquals(View.VISIBLE, single.findViewById(R.id.rlDeviceImg1).getVisibility());
        single.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> "设备申报成功".equals(latestToast()) && single.isFinishing());

        // the stand-in holds it: its notice shows the remark, the receiver, the device and the photo file
        DeclareNotifyDetailActivity notice = openNewDeclareNotice(main);
        View shown = notice.getWindow().getDecorView();
        waitFor(() -> texts(shown).contains("烟感底座松动"));
        assertTrue(texts(shown), texts(shown).contains("故障申报") && texts(shown).contains("李经理") && texts(shown).contains("感烟探测器"));
        assertPhotoUploaded(notice, photo);
    }

    /**
     * Declares three ticked devices through the several-device form. One is removed before
     * sending, and the notice must list the two that remain.
     */
    @Test
    public void severalDevicesAreDeclaredAtOnce() throws Exception {
        MainActivity main = login("owner", "123456");
        goOnDuty(main);
        FaultDeclareActivity list = openDeclareList(main);
        // The repair option makes the notice read 维修申报 rather than 故障申报.
        list.findViewById(R.id.rbRepair).performClick();
        tick(list, "D0001");
        tick(list, "D0002");
        tick(list, "D0004");
        list.findViewById(R.id.btnDeclare).performClick();
        Intent started = nextStarted(list);
        // Device codes travel as one string in tick order, each followed by a semicolon, including
        // the last.
        assertEquals("D0001;D0002;D0004;", started.getStringExtra("deviceCodes"));
        MultiDeviceDeclareActivity multi = open(MultiDeviceDeclareActivity.class, started);
        RecyclerView devices = multi.findViewById(R.id.rvDeclareFaultDevices);
        waitFor(() -> texts(devices).contains("感温探测器") && texts(multi.getWindow().getDecorView()).contains("王业主"));

        // one device is removed from the list, then a photo is added through the grid's last cell
        BaseQuickAdapter<?, ?> deviceAdapter = (BaseQuickAdapter<?, ?>) devices.getAdapter();
        // cell takes raw adapter positions, so the 3 counts whatever rows the adapter places
        // before the devices. The assertion confirms that one of the three devices was removed.
        cell(devices, 3).findViewById(R.id.ivDeleteDevice).performClick();
        assertEquals(2, deviceAdapter.getData().size());
        RecyclerView images = multi.findViewById(R.id.rvDeviceImages);
        File photo = pickPhoto(multi, cell(images, 0), "hall.png");
        // Two items are one photo plus the cell that adds another.
        waitFor(() -> images.getAdapter().getItemCount() == 2);
        ((EditText) multi.findViewById(R.id.etMoreInfo)).setText("两处探测器需维修");
        multi.findViewById(R.id.btnDeclare).performClick();
        waitFor(() -> "设备申报成功".equals(latestToast()) && multi.isFinishing());

        DeclareNotifyDetailActivity notice = openNewDeclareNotice(main);
        View shown = notice.getWindow().getDecorView();
        waitFor(() -> texts(shown).contains("两处探测器需维修"));
        assertTrue(texts(shown), texts(shown).contains("维修申报"));
        RecyclerView noticeDevices = notice.findViewById(R.id.rvDeclareDevices);
        // Only the two devices left in the form reach the server.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) noticeDevices.getAdapter()).getData().size());
        assertPhotoUploaded(notice, photo);
    }

    /**
     * Each refusal is checked through its alert message, and each leaves the screen open. At the
     * end, the notice counts prove that none of the refused attempts reached the server.
     */
    @Test
    public void declarationsAreCheckedBeforeAnythingIsSent() throws Exception {
        MainActivity main = login("owner", "123456");
        // off duty the list refuses to declare
        FaultDeclareActivity list = openDeclareList(main);
        tick(list, "D0001");
        list.findViewById(R.id.btnDeclare).performClick();
        assertEquals("开始值班后才能进行相关操作！", alertMessage());
        // No activity is started when the list refuses.
        assertNull(shadowOf(list).getNextStartedActivity());
        // The refused list is closed because openDeclareList always opens a new one after going on
        // duty.
        list.finish();

        goOnDuty(main);
        list = openDeclareList(main);
        list.findViewById(R.id.btnDeclare).performClick();
        assertEquals("请选择要申报的设备！", alertMessage());

        // one device: an empty remark, then no photo
        tick(list, "D0001");
        list.findViewById(R.id.btnDeclare).performClick();
        SingleDeviceDeclareActivity single = open(SingleDeviceDeclareActivity.class, nextStarted(list));
        waitFor(() -> texts(single.getWindow().getDecorView()).contains("1F 大堂东侧"));
        ((EditText) single.findViewById(R.id.etMoreInfo)).setText("   ");
        single.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请输入备注说明！", alertMessage());
        ((EditText) single.findViewById(R.id.etMoreInfo)).setText("松动");
        single.findViewById(R.id.btnConfirm).performClick();
        // The remark check comes before the photo check, so a photo is asked for only once a
        // remark is given.
        assertEquals("请选择照片！", alertMessage());
        assertFalse(single.isFinishing());

        // several devices: an empty remark, no photo, then no device left
        tick(list, "D0002");
        list.findViewById(R.id.btnDeclare).performClick();
        MultiDeviceDeclareActivity multi = open(MultiDeviceDeclareActivity.class, nextStarted(list));
        RecyclerView devices = multi.findViewById(R.id.rvDeclareFaultDevices);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) devices.getAdapter()).getData().size() == 2);
        multi.findViewById(R.id.btnDeclare).performClick();
        assertEquals("请输入备注说明！", alertMessage());
        ((EditText) multi.findViewById(R.id.etMoreInfo)).setText("维修");
        multi.findViewById(R.id.btnDeclare).performClick();
        assertEquals("请选择照片！", alertMessage());
        for (int i = 0; i < 2; i++) {
            // Deleting at position 1 twice removes both devices, since each removal moves the next
            // device up into that position.
            cell(devices, 1).findViewById(R.id.ivDeleteDevice).performClick();
        }
        multi.findViewById(R.id.btnDeclare).performClick();
        assertEquals("请选择设备！", alertMessage());
        assertFalse(multi.isFinishing());

        // nothing reached the stand-in: the declaration notices are still the seed's two
        NotifyActivity notices = openDeclareNotices(main);
        TextView unread = notices.findViewById(R.id.tvUnRead);
        // One unread and one read notice are the seed's two. Any declaration that got through
        // would add to them.
        waitFor(() -> "未读(1)".equals(unread.getText().toString()));
        assertEquals("已读(1)", ((TextView) notices.findViewById(R.id.tvHasRead)).getText().toString());
    }

    // ---- steps ----

    private static BuildingFragment homeFragment(MainActivity main) {
        // Returns the first BuildingFragment attached to the main activity's fragment manager. Its
        // view holds the home lists, tiles and buttons the steps use.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuildingFragment) {
                return (BuildingFragment) f;
            }
        }
        throw new AssertionError("no home page");
    }

    /**
     * Confirms the on-duty dialog, then waits for a toast. Only its ending is compared, so
     * whatever text comes before 开始值班 does not matter. Returns the home view so callers can reach
     * its alarm sections.
     */
    private static View goOnDuty(MainActivity main) {
        View home = homeFragment(main).getView();
        home.findViewById(R.id.btnOnDuty).performClick();
        clickPositive();
        waitFor(() -> latestToast() != null && latestToast().endsWith("开始值班"));
        return home;
    }

    private static MsgDetailActivity openAlarm(MainActivity main, RecyclerView rv, String deviceCode) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        waitFor(() -> indexOfAlarm(adapter, deviceCode) >= 0);
        // A data index becomes an adapter position by adding the header count. With one header,
        // data index 0 is position 1. When a device has several alarms, the first one in the data
        // is opened.
        tapRow(rv, indexOfAlarm(adapter, deviceCode) + adapter.getHeaderLayoutCount());
        return open(MsgDetailActivity.class, nextStarted(main));
    }

    /**
     * Returns the data index of the first AlarmMessage with that device code, or -1 while none has
     * loaded. Every item is cast to AlarmMessage.
     */
    private static int indexOfAlarm(BaseQuickAdapter<?, ?> adapter, String deviceCode) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (deviceCode.equals(((AlarmMessage) adapter.getData().get(i)).getDeviceCode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the declaration list from the home function grid's 故障申报 tile. The grid's data is read
     * as FunctionDBBean items.
     */
    private static FaultDeclareActivity openDeclareList(MainActivity main) {
        RecyclerView grid = homeFragment(main).getView().findViewById(R.id.rvFunction);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        waitFor(() -> adapter.getItemCount() > 0);
        for (int i = 0; i < adapter.getData().size(); i++) {
            if ("故障申报".equals(((com.evlazo.ifcy.entity.db.FunctionDBBean) adapter.getData().get(i)).getFunctionName())) {
                tapRow(grid, i);
            }
        }
        FaultDeclareActivity list = open(FaultDeclareActivity.class, nextStarted(main));
        RecyclerView rv = list.findViewById(R.id.rvFaultDevices);
        // Returns only once the first page of ten devices is in, so callers can tick rows at once.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 10);
        return list;
    }

    /**
     * Finds the device by code among the rows loaded so far and clicks its checkbox. A code not in
     * those rows fails with the code as the message.
     */
    private static void tick(FaultDeclareActivity list, String code) {
        RecyclerView rv = list.findViewById(R.id.rvFaultDevices);
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (code.equals(((DevicePageResp.DeviceListResp) data.get(i)).getCode())) {
                cell(rv, i).findViewById(R.id.cbItem).performClick();
                return;
            }
        }
        throw new AssertionError(code);
    }

    /**
     * Taps the view that opens the picture picker and hands in, as the gallery would, a content
     * uri whose content is a PNG file that this run made.
     */
    private static File pickPhoto(Activity activity, View add, String name) throws Exception {
        // The file goes into the app's cache directory under the given name, so that name is what
        // the upload later carries.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(photo.toPath(), PNG);
        // The uri's content exists only through the supplier registered next on the shadow content
        // resolver. Each read of the uri opens a fresh stream on the file.
        Uri uri = Uri.parse("content://gallery.test/images/" + name);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(photo);
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so a missing file becomes an
                // assertion failure.
                throw new AssertionError(e);
            }
        });
        add.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The add view must start the picker with ACTION_GET_CONTENT. That started intent is what
        // the result is then delivered against.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        PictureBean bean = new PictureBean();
        bean.setUri(uri);
        // The result carries a PictureBean under PictureSelector's result key, holding only the
        // uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(PictureSelector.PICTURE_RESULT, bean));
        // The main looper is idled so the activity handles the result, and shows or uploads the
        // picture, before the file is returned for later comparison.
        shadowOf(Looper.getMainLooper()).idle();
        return photo;
    }

    /**
     * Opens the notice page from the home bell icon. It waits for more than one notice row, then
     * taps the ninth tile of the page's function grid to show declaration notices.
     */
    private static NotifyActivity openDeclareNotices(MainActivity main) {
        homeFragment(main).getView().findViewById(R.id.ivNotify).performClick();
        NotifyActivity notices = open(NotifyActivity.class, nextStarted(main));
        RecyclerView rows = notices.findViewById(R.id.rvNotifies);
        waitFor(() -> rows.getAdapter().getItemCount() > 1);
        RecyclerView grid = notices.findViewById(R.id.rvNotifyFunctions);
        tapRow(grid, 8);
        return notices;
    }

    private static DeclareNotifyDetailActivity openNewDeclareNotice(MainActivity main) {
        NotifyActivity notices = openDeclareNotices(main);
        RecyclerView rows = notices.findViewById(R.id.rvNotifies);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // Waits until the list holds two rows and the first is the submission notice, then opens
        // that first row.
        waitFor(() -> adapter.getData().size() == 2
                && "王业主提交了申报".equals(((NotifyPageResp.NotifyListResp) adapter.getData().get(0)).getContent()));
        tapRow(rows, 0);
        return open(DeclareNotifyDetailActivity.class, nextStarted(notices));
    }

    /**
     * Checks that the notice lists exactly one image and that its name ends with an underscore
     * followed by the local file name. It then downloads the image from APPConstant.ImageMapping
     * and compares its bytes with the PNG that was picked, so the upload is shown to have reached
     * the server unchanged.
     */
    private static void assertPhotoUploaded(DeclareNotifyDetailActivity notice, File photo) throws Exception {
        RecyclerView images = notice.findViewById(R.id.rvDeclareImages);
        List<?> names = ((BaseQuickAdapter<?, ?>) images.getAdapter()).getData();
        assertEquals(1, names.size());
        String name = (String) names.get(0);
        assertTrue(name, name.endsWith("_" + photo.getName()));
        try (InputStream in = new URL(APPConstant.ImageMapping + name).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }

    private static View cell(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // findViewHolderForAdapterPosition returns null until the scrolled-to row is laid out, so
        // the wait comes before reading its view.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(RecyclerView rv, int position) {
        cell(rv, position).performClick();
        // Idling the main looper after the click lets started activities and dialogs be recorded
        // before the caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String alertMessage() {
        // Reads the standard message view of the latest dialog. With no dialog shown yet, this
        // throws rather than returning text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
