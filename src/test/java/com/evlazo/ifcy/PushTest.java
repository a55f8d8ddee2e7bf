/*
 * Robolectric tests that send JPush broadcasts to the app's own package and check what the app
 * does in response. A custom message (ACTION_MESSAGE_RECEIVED) should raise an AlarmDialog on the
 * screen in front, with vibration or SoundPool playback chosen by the remind mode. A notification
 * tap (ACTION_NOTIFICATION_OPENED) should start a screen chosen by the extras' type. Most tests
 * write MMKV keys such as NotifyRemindType before pushing, so each push is judged by the values
 * written last. showing() locates the dialog by the activity behind its context, and soundPool()
 * reads the private mSoundPool by reflection so the tests can check its playbacks. start() clears
 * sticky EventBus events before logging in, so an alarm posted in an earlier test does not leak
 * into the next one.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.android.api.JPushInterface;

import com.evlazo.ifcy.ui.activity.IFCYActivity;
import com.evlazo.ifcy.ui.activity.MainActivity;
import com.evlazo.ifcy.ui.activity.MsgDetailActivity;
import com.evlazo.ifcy.ui.activity.NotifyActivity;
import com.evlazo.ifcy.ui.activity.SettingActivity;
import com.evlazo.ifcy.ui.activity.iot.IOTWarningDetailActivity;
import com.evlazo.ifcy.ui.fragment.AlarmsFragment;
import com.evlazo.ifcy.ui.fragment.IFCYFragment;
import com.evlazo.ifcy.ui.widget.AlarmDialog;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J10 (the alarm dialog of a pushed fire or fault alarm) and the routing of a tapped push
 * notification; a push is broadcast to the app's receiver as the manifest registers it.
 */
public class PushTest extends IFCYTestBase {

    /** Seed device 101 (感烟探测器, 1F, category 1 of system 6), which has current fire alarms. */
    private static final String SMOKE_DETECTOR = "\"id\":\"101\",\"name\":\"感烟探测器\",\"code\":\"D0001\","
            + "\"mainEngineCode\":\"1-1-1\",\"address\":\"1F 大堂东侧\",\"sendTime\":\"2026-12-12 08:15:20\","
            + "\"categoryId\":\"1\",\"sysIds\":\"6;\"";

    @Test
    public void fireAlarmOnHomeSoundsByModeAndOpensDetail() {
        MainActivity main = start("owner");
        // The home page is taken as the first fragment in the manager; it is only used as the
        // object whose IFCYFragment field is read later.
        Object home = main.getSupportFragmentManager().getFragments().get(0);
        SwipeRefreshLayout srl = main.findViewById(R.id.srl);
        TextView btnOnDuty = main.findViewById(R.id.btnOnDuty);
        // Waiting for the refresh to end and the label to read 开始值班 makes sure the click below
        // starts duty rather than ending it.
        waitFor(() -> !srl.isRefreshing() && "开始值班".contentEquals(btnOnDuty.getText()));
        btnOnDuty.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label switching to 结束值班 is the sign that duty has started, which the vibrate case
        // below relies on.
        waitFor(() -> "结束值班".contentEquals(btnOnDuty.getText()));

        // On duty, mode Vibrate: the phone vibrates in the alarm pattern until the dialog closes.
        MMKV.defaultMMKV().encode("NotifyRemindType", "Vibrate");
        push("FIRE", "2");
        // The text joins the name, the id 101, the sendTime field, the event phrase for FIRE and
        // the address, so a change to any SMOKE_DETECTOR field changes this expectation.
        assertEquals("感烟探测器101在2026-12-12 08:15:20发生火警报警，地点在：1F 大堂东侧", alarmText(main));
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // Android vibrate patterns alternate wait and on times, so this means wait 1000 ms, buzz
        // 1000, pause 2000, buzz 1000; a repeat index of 0 restarts at the first entry, looping
        // until cancel().
        assertArrayEquals(new long[]{1000, 1000, 2000, 1000}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());
        showing(main).findViewById(R.id.ivAlarmClose).performClick();
        assertTrue(shadowOf(vibrator).isCancelled());
        assertNull(showing(main));

        // Mode Force: the fire sound loops; closing stops it (the next alarm starts it anew) and
        // the home reloads its alarms.
        MMKV.defaultMMKV().encode("NotifyRemindType", "Force");
        push("FIRE", "2");
        SoundPool pool = soundPool(home, IFCYFragment.class);
        // The shadow pool records no play until a load is reported, so the test reports the load
        // itself, which runs the app's load listener.
        shadowOf(pool).notifyResourceLoaded(R.raw.fire, true);
        // A loop value of -1 tells SoundPool.play to repeat forever, which is why closing the
        // dialog must stop it.
        assertEquals(-1, shadowOf(pool).getResourcePlaybacks(R.raw.fire).get(0).loop);
        showing(main).findViewById(R.id.ivAlarmClose).performClick();
        assertNull(showing(main));
        // Closing the dialog starts a reload of the home list; the test waits for it to end so the
        // next push does not overlap it.
        assertTrue(srl.isRefreshing());
        waitFor(() -> !srl.isRefreshing());
        push("FIRE", "2");
        // The second playback comes without another load report, because the sound is already
        // loaded in this pool; a count of 2 shows the earlier loop was not reused.
        assertEquals(2, shadowOf(pool).getResourcePlaybacks(R.raw.fire).size());
        showing(main).findViewById(R.id.btnToAlarmDetail).performClick();
        // The detail button also closes the dialog, and its start intent is then read from main.
        assertNull(showing(main));

        // The detail button opens the alarm's detail with its logs from the server.
        MsgDetailActivity detail = open(MsgDetailActivity.class, nextStarted(main));
        String shown = texts(detail.getWindow().getDecorView());
        // The shown text is passed as the message so a failure prints what the screen actually
        // showed.
        assertTrue(shown, shown.contains("感烟探测器") && shown.contains("1F 大堂东侧"));
    }

    @Test
    public void faultAlarmOffDutyOnAnotherScreenPlaysTheNotifySound() {
        MainActivity main = start("owner");
        RecyclerView grid = main.findViewById(R.id.rvFunction);
        waitFor(() -> grid.findViewHolderForAdapterPosition(4) != null);
        // The grid's fifth tile (index 4) leads to SettingActivity, as the next line expects.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        SettingActivity setting = open(SettingActivity.class, nextStarted(main));
        // Pausing main leaves SettingActivity as the screen in front, so the alarm must appear on
        // it and not on main.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);

        push("FAULT", "2");
        assertEquals("感烟探测器101在2026-12-12 08:15:20发生故障报警，地点在：1F 大堂东侧", alarmText(setting));
        // This pool is declared on IFCYActivity, so the field is looked up there and not on the
        // subclass.
        SoundPool pool = soundPool(setting, IFCYActivity.class);
        shadowOf(pool).notifyResourceLoaded(R.raw.fault_notify, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fault_notify));
        // This test never goes on duty; only the notify sound is expected, and the looping fault
        // sound must stay silent.
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.fault));
        showing(setting).findViewById(R.id.ivAlarmClose).performClick();
        assertNull(showing(setting));
    }

    /** A page taken off its screen releases its sounds; added back, it sounds the next alarm again. */
    @Test
    public void aPageAddedBackSoundsTheNextAlarm() {
        // The login result is not used; a bare FragmentActivity hosts the page so that nothing
        // else is on screen.
        start("owner");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The same fragment instance is added and removed in each round; the second round checks
        // that adding it back restores its alarm sound.
        AlarmsFragment alarms = new AlarmsFragment();
        for (int round = 1; round <= 2; round++) {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, alarms).commitNow();
            push("FIRE", "2");
            // The pool is read again each round, so the check applies to whatever pool the
            // fragment holds after being added back.
            SoundPool pool = soundPool(alarms, IFCYFragment.class);
            shadowOf(pool).notifyResourceLoaded(R.raw.fire_notify, true);
            assertTrue("round " + round, shadowOf(pool).wasResourcePlayed(R.raw.fire_notify));
            host.getSupportFragmentManager().beginTransaction().remove(alarms).commitNow();
        }
    }

    @Test
    public void settingsFilterTheAlarmDialog() {
        MainActivity main = start("owner");
        MMKV mmkv = MMKV.defaultMMKV();
        // In mode Not no dialog appears at all, whatever the other keys hold.
        mmkv.encode("NotifyRemindType", "Not");
        push("FIRE", "2");
        assertNull(showing(main));

        mmkv.encode("NotifyRemindType", "Quiet");
        // With ALARM false, a FIRE push is dropped even in mode Quiet.
        mmkv.encode("ALARM", false);
        push("FIRE", "2");
        assertNull(showing(main));

        mmkv.encode("ALARM", true);
        mmkv.encode("SettingFloorNotify", true);
        // The floor filter is on and the push has floorId "2", which is not in "3;4;", so it is
        // dropped.
        mmkv.encode("notifyFloors", "3;4;");
        push("FIRE", "2");
        assertNull(showing(main));

        mmkv.encode("notifyFloors", "2;3;4;");
        mmkv.encode("SettingDeviceAlarmNotify", true);
        // The key "6" is the system id from sysIds "6;"; its list "2;3;" lacks the device's
        // categoryId "1", so the push is dropped even though floor 2 now passes.
        mmkv.encode("6", "2;3;");
        push("FIRE", "2");
        assertNull(showing(main));

        // Floor and category accepted: the dialog shows.
        mmkv.encode("6", "1;2;3;");
        push("FIRE", "2");
        assertTrue(alarmText(main).contains("发生火警报警"));
    }

    @Test
    public void tappedNotificationOpensItsScreen() {
        MainActivity main = start("owner");
        // Each pair is the pushed type and the notifyType extra expected on NotifyActivity; SHIELD
        // and RESET share SYS, and STARTDUTY and ENDDUTY share DUTY.
        String[][] routes = {
                {"DANGER", "DANGER"}, {"SHIELD", "SYS"}, {"RESET", "SYS"}, {"STARTDUTY", "DUTY"},
                {"ENDDUTY", "DUTY"}, {"DECLARE", "DECLARE"}, {"BINDING", "BINDING"}};
        for (String[] route : routes) {
            Intent intent = openNotification("{\"type\":\"" + route[0] + "\"}", main);
            assertEquals(route[0], NotifyActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(route[0], route[1], intent.getStringExtra("notifyType"));
        }
        NotifyActivity notify = open(NotifyActivity.class, openNotification("{\"type\":\"DANGER\"}", main));
        // The list fills after loading, so the test waits for a seeded entry instead of checking
        // at once.
        waitFor(() -> texts(notify.getWindow().getDecorView()).contains("消防通道堵塞"));

        Intent fault = openNotification("{\"type\":\"FAULT\"," + SMOKE_DETECTOR + ",\"floorId\":\"2\"}", main);
        // A FAULT tap sends alarmType 3 and a FIRE tap (below) sends 1; -1 as the default shows up
        // if the extra is missing.
        assertEquals(3, fault.getIntExtra("alarmType", -1));
        MsgDetailActivity detail = open(MsgDetailActivity.class,
                openNotification("{\"type\":\"FIRE\"," + SMOKE_DETECTOR + ",\"floorId\":\"2\"}", main));
        assertEquals(1, detail.getIntent().getIntExtra("alarmType", -1));
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("感烟探测器") && shown.contains("1F 大堂东侧"));

        IOTWarningDetailActivity iot = open(IOTWarningDetailActivity.class,
                openNotification("{\"type\":\"IOT\",\"id\":\"4001\",\"name\":\"3101\"}", main));
        TextView deviceName = iot.findViewById(R.id.tvDeviceName);
        // The device name appears only after the screen has loaded warning 4001, hence the wait.
        waitFor(() -> "1号仓库烟感1".contentEquals(deviceName.getText()));
    }

    @Test
    public void pushWithoutExtrasOrTypeAndNotificationOfAnotherTypeAreIgnored() {
        MainActivity main = start("owner");
        // The one Intent is reused; each putExtra replaces notificationExtras, so each broadcast
        // carries only the current case.
        Intent tap = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(main.getPackageName());
        // An unrouted type, an empty JSON object and an empty string must each start nothing.
        for (String extras : new String[]{"{\"type\":\"UPGRADE\"}", "{}", ""}) {
            main.sendBroadcast(tap.putExtra("notificationExtras", extras));
            waitFor(() -> true);
            assertNull(extras, shadowOf(main).getNextStartedActivity());
        }
        // A message whose extra is empty must raise no dialog.
        main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(main.getPackageName()).putExtra("extra", ""));
        waitFor(() -> true);
        assertNull(showing(main));
    }

    /** Broadcasts a custom message (the alarm push) for seed device 101 on the floor given. */
    private static void push(String type, String floorId) {
        // setPackage makes the broadcast explicit to the app, so only its receiver gets it; type
        // and floorId are spliced into the JSON beside the seed device fields.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("extra", "{\"type\":\"" + type + "\"," + SMOKE_DETECTOR + ",\"floorId\":\"" + floorId + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        waitFor(() -> true);
    }

    /** Broadcasts the tap on a notification with these extras and returns the screen it starts. */
    private static Intent openNotification(String extras, Activity from) {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("notificationExtras", extras);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The started intent is read from the activity passed in; the tests always pass main.
        return nextStarted(from);
    }

    /** Logs in on a fresh start: no alarm is left pending from an earlier test in this JVM. */
    private static MainActivity start(String account) {
        // EventBus.getDefault() is one instance for the whole process, so its sticky events
        // outlast a test unless they are cleared here.
        EventBus.getDefault().removeAllStickyEvents();
        return login(account, "123456");
    }

    /** The alarm dialog that the screen shows, or null. */
    private static AlarmDialog showing(Activity screen) {
        // Robolectric keeps dismissed dialogs in this list too, so isShowing() is checked to skip
        // closed ones.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlarmDialog && dialog.isShowing()
                    && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen) {
                return (AlarmDialog) dialog;
            }
        }
        return null;
    }

    private static String alarmText(Activity screen) {
        // It throws if no alarm dialog is showing, so call it only where one is expected.
        return ((TextView) showing(screen).findViewById(R.id.tvAlarmMsg)).getText().toString();
    }

    /** The screen's alarm SoundPool, private to IFCYActivity and IFCYFragment. */
    private static SoundPool soundPool(Object screen, Class<?> base) {
        try {
            // getDeclaredField does not search superclasses, so the caller names the class that
            // declares mSoundPool.
            Field field = base.getDeclaredField("mSoundPool");
            field.setAccessible(true);
            return (SoundPool) field.get(screen);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so it shows as a failed test.
            throw new AssertionError(e);
        }
    }
}
