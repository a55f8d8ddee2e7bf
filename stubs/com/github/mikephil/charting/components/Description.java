// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a small working
// replacement that draws bar and line charts, with only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * The chart's description. This replacement has no description text, so it draws nothing.
 */
public class Description extends ComponentBase {
}
