// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a small working
// replacement that draws bar and line charts, with only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * The horizontal axis; it is labelled at whole x values.
 */
public class XAxis extends AxisBase {

    /**
     * MPAndroidChart also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
