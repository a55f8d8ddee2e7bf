// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a small working
// replacement that draws bar and line charts, with only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * A vertical axis (the chart has a left and a right one).
 */
public class YAxis extends AxisBase {
}
