package com.evlazo.ifcy.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 震动提醒
 */
public class VibratorUtil {

    /**
     * Vibrates in the pattern (off/on durations in ms, starting with a pause); repeat is the index
     * in the pattern to repeat from, or -1 for once.
     */
    public static void vibrate(Activity activity, long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // E.g. {0, 500, 200, 500} with -1 buzzes 500 ms, pauses 200 ms and buzzes 500 ms. A repeat
        // index keeps it going until virateCancle.
        vibrator.vibrate(pattern, repeat);
    }

    /**
     * Stops the vibration.
     */
    public static void virateCancle(Activity activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.cancel();
    }
}
