// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a small working
// replacement that draws bar and line charts, with only the members this app calls.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/**
 * Turns a value (a bar or point value, or an axis position) into its label. Subclasses override
 * getFormattedValue.
 */
public class ValueFormatter {

    /**
     * The default label: the value with one decimal, e.g. 3 gives "3.0".
     */
    public String getFormattedValue(float value) {
        // MPAndroidChart's default gives String.valueOf(value), so 3.25 stays "3.25"; here it
        // becomes "3.3".
        return String.format(Locale.US, "%.1f", value);
    }
}
