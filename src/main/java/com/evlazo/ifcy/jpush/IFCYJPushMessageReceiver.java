/*
 * Receives JPush callbacks and turns them into app actions. A custom message first brings the app
 * forward if it is in the background, then parses its extra JSON into a JPushEventMessage and
 * posts it as a sticky EventBus event. A notification's arrival wakes the screen. Opening a
 * notification parses its extras into an IFCYJPushMessageBean, and the bean's type chooses which
 * activity starts and with which extras. The remaining callbacks only log.
 */
package com.evlazo.ifcy.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.evlazo.ifcy.constant.APPConstant;
import com.evlazo.ifcy.ui.activity.MsgDetailActivity;
import com.evlazo.ifcy.ui.activity.NotifyActivity;
import com.evlazo.ifcy.ui.activity.iot.IOTWarningDetailActivity;
import com.evlazo.ifcy.utils.IFCYUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class IFCYJPushMessageReceiver extends JPushMessageReceiver {

    private final static String TAG = "TFCY";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "onMessage(Context context, CustomMessage customMessage) notificationMessage=" + customMessage);

        // The foreground check runs before parsing, so the app is brought forward even when the
        // payload later turns out empty.
        if(IFCYUtil.isForeground(context)) {
            // 前台，不需要进行唤醒操作
            Log.e("IFCY", "智显消防在前台运行");
        } else {
            // 后台，需要进行唤醒操作
            Log.e("IFCY", "智显消防在后台运行");
            IFCYUtil.bring2Front(context);
        }

        // A malformed extra leads to a parse exception, which is not handled here; an empty one
        // gives null, and nothing is posted.
        JPushEventMessage message = new Gson().fromJson(customMessage.extra, JPushEventMessage.class);
        if (message == null) {
            return;
        }
        // A sticky post keeps the latest event of this class in EventBus, so a subscriber that
        // registers after arrival, such as a screen opened by bring2Front, still receives it.
        EventBus.getDefault().postSticky(message);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // Only the screen is woken; the notification's content is not read here.
        wakeUpScreen(context);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "onNotifyMessageOpened notificationMessage=" + notificationMessage);
        IFCYJPushMessageBean bean = new Gson().fromJson(notificationMessage.notificationExtras, IFCYJPushMessageBean.class);
        // A notification with no extras or no type, or of a type not listed below, opens nothing.
        if (bean == null || bean.getType() == null) {
            return;
        }
        Intent intent = new Intent();
        // String switch compares with equals, so matching is case-sensitive: "fire" falls to
        // default and opens nothing.
        switch (bean.getType()) {
            case "FIRE":
            case "FAULT":
                intent.setClass(context, MsgDetailActivity.class);
                // FIRE and FAULT share one branch; this ternary is the only place the two differ,
                // picking the alarm type constant.
                intent.putExtra("alarmType", "FIRE".equals(bean.getType()) ? APPConstant.FIRE : APPConstant.FAULT);
                intent.putExtra("deviceId", bean.getId());
                intent.putExtra("deviceName", bean.getName());
                intent.putExtra("deviceCode", bean.getCode());
                intent.putExtra("deviceMainEngineCode", bean.getMainEngineCode());
                intent.putExtra("position", bean.getAddress());
                intent.putExtra("alarmTime", bean.getSendTime());
                intent.putExtra("floorId", bean.getFloorId());
                break;
            // DANGER, SHIELD/RESET, STARTDUTY/ENDDUTY, DECLARE and BINDING all open NotifyActivity
            // and differ only in notifyType; SHIELD and RESET both map to "SYS".
            case "DANGER":
                intent.setClass(context, NotifyActivity.class);
                intent.putExtra("notifyType", "DANGER");
                break;
            case "SHIELD":
            case "RESET":
                intent.setClass(context, NotifyActivity.class);
                intent.putExtra("notifyType", "SYS");
                break;
            case "IOT":
                intent.setClass(context, IOTWarningDetailActivity.class);
                intent.putExtra("warningId", bean.getId());
                intent.putExtra("deviceId", bean.getName());
                break;
            case "STARTDUTY":
            case "ENDDUTY":
                intent.setClass(context, NotifyActivity.class);
                intent.putExtra("notifyType", "DUTY");
                break;
            case "DECLARE":
                intent.setClass(context, NotifyActivity.class);
                intent.putExtra("notifyType", "DECLARE");
                break;
            case "BINDING":
                intent.setClass(context, NotifyActivity.class);
                intent.putExtra("notifyType", "BINDING");
                break;
            default:
                return;
        }
        // NEW_TASK is needed because a receiver context is not an activity; CLEAR_TOP removes
        // activities above an existing instance of the target so it comes to the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "onNotifyMessageDismiss notificationMessage=" + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String s) {
        Log.e(TAG, "onRegister registrationId=" + s);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e(TAG, "onConnected isConnected=" + b);
    }

    /**
     * 唤醒屏幕
     */
    private void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is true while the screen is on, in which case nothing is acquired.
        boolean isOpen = pm.isInteractive();
        if(!isOpen) {
            // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on. The lock is
            // released right after, so the screen stays lit only by that wake-up and then follows
            // the normal display timeout. The 10-minute value bounds the lock only if release were
            // never reached.
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            wakeLock.release();
        }
    }
}
