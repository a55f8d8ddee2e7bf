package com.evlazo.ifcy.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.evlazo.ifcy.constant.APPConstant;
import com.tencent.mmkv.MMKV;

import java.security.SecureRandom;
import java.util.List;

public class IFCYUtil {

    /**
     * 62 characters: the ten digits, then the lower-case and upper-case letters.
     */
    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * One generator is shared by all calls, and it is a SecureRandom so the strings are hard to
     * predict.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Whether the user is on duty, as the duty buttons last stored it under
     * APPConstant.ONDUTY_STATUS; false until it was stored.
     */
    public static boolean isOnDuty() {
        return MMKV.defaultMMKV().decodeBool(APPConstant.ONDUTY_STATUS, false);
    }

    /**
     * Whether this app's process is the one in the foreground.
     */
    public static boolean isForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package counts, so a secondary process such
            // as ":remote" never decides the answer.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Brings the app's task to the front; when the app has no task, starts its launcher activity in
     * a new task.
     */
    public static void bring2Front(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        if (appTasks != null && !appTasks.isEmpty()) {
            // Only the first task is moved; any other task of the app stays behind.
            appTasks.get(0).moveToFront();
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // Needed to start an activity from a context that is not itself an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Six random letters and digits, put before and after the password in the floor-plan page's
     * address.
     */
    public static String random() {
        StringBuilder sb = new StringBuilder();
        // Six picks from 62 characters give 62^6, about 5.7e10, possible strings.
        for (int i = 0; i < 6; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
