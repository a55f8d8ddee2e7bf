// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a small working
// replacement that draws bar and line charts, with only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * The legend: a coloured square and a label per data set, or per stack value of a stacked bar set.
 * Sizes are in dp.
 */
public class Legend extends ComponentBase {

    /**
     * This stub has no CENTER, unlike MPAndroidChart, which has TOP, CENTER and BOTTOM.
     */
    public enum LegendVerticalAlignment {
        TOP, BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private boolean mDrawInside;
    private float mFormSize = 8f;
    private float mFormToTextSpace = 5f;
    private float mXEntrySpace = 6f;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVerticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    /**
     * HORIZONTAL puts the entries in one row, VERTICAL one below the other.
     */
    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public LegendOrientation getOrientation() {
        return mOrientation;
    }

    /**
     * true draws the legend over the chart's content, false beside it.
     */
    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public boolean isDrawInsideEnabled() {
        return mDrawInside;
    }

    /**
     * Side of the coloured square.
     */
    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    /**
     * Space between the square and its label.
     */
    public void setFormToTextSpace(float space) {
        mFormToTextSpace = space;
    }

    public float getFormToTextSpace() {
        return mFormToTextSpace;
    }

    /**
     * Space between two entries in a row.
     */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }
}
