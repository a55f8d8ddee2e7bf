package com.evlazo.ifcy.utils;

import android.content.Context;

public class ResIdUtil {

    /**
     * The id of the app drawable with this name (a file extension such as ".png" is cut off);
     * 0 when there is none.
     */
    public static int drawable(Context context, String name) {
        // Only the last extension is cut: "a.b.png" looks up "a.b". name must not be null.
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
