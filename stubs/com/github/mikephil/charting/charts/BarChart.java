// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a small working
// replacement that draws bar and line charts, with only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * A bar chart. A plain entry is one bar from zero to its value, coloured by its index in the data
 * set; a stacked entry piles its values in order, each coloured by its stack index.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private boolean mHighlightFullBar;
    private boolean mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws a grey column behind every bar, the full height of the chart.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /**
     * true writes a plain bar's value above it, false inside its top. Stack values are always
     * written inside their part.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /**
     * Kept only: bars are not highlighted.
     */
    public void setHighlightFullBarEnabled(boolean enabled) {
        // MPAndroidChart, unlike this stub, highlights a tapped stacked bar whole when this is
        // true.
        mHighlightFullBar = enabled;
    }

    /**
     * true widens the x range by half a bar on each side so the outer bars are drawn whole.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        invalidate();
    }

    @Override
    protected float getAutoYMin(float dataYMin) {
        return Math.min(0f, dataYMin);
    }

    @Override
    protected float getXPadding() {
        return mFitBars ? getData().getBarWidth() / 2f : 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        BarData data = getData();
        float half = data.getBarWidth() / 2f;
        canvas.save();
        canvas.clipRect(mContentRect);
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            int visible = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            for (int j = 0; j < visible; j++) {
                BarEntry e = set.getEntryForIndex(j);
                float left = toPixelX(e.getX() - half);
                float right = toPixelX(e.getX() + half);
                if (mDrawBarShadow) {
                    mRenderPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, mContentRect.top, right, mContentRect.bottom, mRenderPaint);
                }
                if (e.isStacked()) {
                    // Each value piles on the previous top, negative ones too; MPAndroidChart
                    // stacks negative values down from zero, apart from the positive ones.
                    float base = 0f;
                    float[] vals = e.getYVals();
                    for (int k = 0; k < vals.length; k++) {
                        mRenderPaint.setColor(set.getColor(k));
                        drawBar(canvas, left, right, base, base + vals[k]);
                        base += vals[k];
                    }
                } else {
                    mRenderPaint.setColor(set.getColor(j));
                    drawBar(canvas, left, right, 0f, e.getY());
                }
            }
        }
        canvas.restore();

        if (!isDrawValuesAllowed()) {
            return;
        }
        Paint.FontMetrics fm = mValuePaint.getFontMetrics();
        float centerOffset = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mValuePaint.setColor(set.getValueTextColor());
            int visible = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            for (int j = 0; j < visible; j++) {
                BarEntry e = set.getEntryForIndex(j);
                float x = toPixelX(e.getX());
                if (e.isStacked()) {
                    float base = 0f;
                    for (float v : e.getYVals()) {
                        if (v != 0f) {
                            float y = (toPixelY(base * mPhaseY) + toPixelY((base + v) * mPhaseY)) / 2f;
                            canvas.drawText(set.getValueFormatter().getFormattedValue(v), x, y + centerOffset, mValuePaint);
                        }
                        base += v;
                    }
                } else {
                    float top = toPixelY(e.getY() * mPhaseY);
                    // Negative bars get the same offset here; MPAndroidChart puts their value past
                    // the lower end of the bar instead.
                    float y = mDrawValueAboveBar ? top - dp(3f) - fm.descent : top + dp(3f) - fm.ascent;
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), x, y, mValuePaint);
                }
            }
        }
    }

    private void drawBar(Canvas canvas, float left, float right, float from, float to) {
        float y1 = toPixelY(from * mPhaseY);
        float y2 = toPixelY(to * mPhaseY);
        canvas.drawRect(left, Math.min(y1, y2), right, Math.max(y1, y2), mRenderPaint);
    }
}
