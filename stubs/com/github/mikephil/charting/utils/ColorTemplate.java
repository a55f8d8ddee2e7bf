// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a small working
// replacement that draws bar and line charts, with only the members this app calls.
package com.github.mikephil.charting.utils;

/**
 * Ready-made colour sets for data sets.
 */
public class ColorTemplate {

    /**
     * Five soft colours: green, yellow, orange, blue, red.
     */
    public static final int[] VORDIPLOM_COLORS = {
            0xFFBFE3A4, 0xFFFFF1A6, 0xFFFFD4A3, 0xFFA8D8F0, 0xFFF4A9A8
    };
}
