// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a small working
// replacement that draws bar and line charts, with only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart view with an x axis, a left and a right y axis and a legend. onDraw lays out the axes and
 * the legend, then lets the subclass draw the data in the content area. The y range comes from the
 * left axis (its fixed minimum / maximum, or the data); the x axis is labelled at whole x values
 * inside the data's x range. There is no touch handling.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    /**
     * The no-data text is fixed in this stub. MPAndroidChart lets setNoDataText change it, and its
     * default is "No chart data available.".
     */
    private static final String NO_DATA_TEXT = "No chart data";

    private T mData;
    /**
     * This stub keeps the description only so that getDescription has something to return; onDraw
     * never draws it. MPAndroidChart draws an enabled description's text in the lower right corner
     * of the chart.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground;
    private boolean mPinchZoom;
    private int mMaxVisibleValueCount = 100;

    /** Share of the entries (x) and of their values (y) drawn, for the animations. */
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    /** The area the data is drawn in, and the value ranges it shows; set in onDraw. */
    protected final RectF mContentRect = new RectF();
    protected float mXMin;
    protected float mXMax;
    protected float mYMin;
    protected float mYMax;

    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTextPaint.setTextSize(dp(10f));
        mTextPaint.setColor(Color.DKGRAY);
        mValuePaint.setTextSize(dp(9f));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStrokeWidth(dp(1f));
    }

    /**
     * Shows data (null: the no-data text) and redraws.
     */
    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Fills the content area with light grey.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * Kept only: this chart cannot be zoomed.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /**
     * Values are written only while the data has at most count entries.
     */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    /**
     * Reveals the entries from left to right over durationMillis.
     */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Grows the values from zero over durationMillis.
     */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Draws the data sets into mContentRect, using toPixelX / toPixelY.
     */
    protected abstract void drawData(Canvas canvas);

    /**
     * The lowest y value when the left axis has no fixed minimum.
     */
    protected float getAutoYMin(float dataYMin) {
        return dataYMin;
    }

    /**
     * Extra x range on each side of the data, in x units.
     */
    protected float getXPadding() {
        return 0f;
    }

    /**
     * Values are still written when the entry count equals the limit, and zoom plays no part here.
     * MPAndroidChart writes values only while the entry count is below the limit times the current
     * horizontal zoom scale.
     */
    protected boolean isDrawValuesAllowed() {
        return mData.getEntryCount() <= mMaxVisibleValueCount;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected float toPixelX(float x) {
        return mContentRect.left + (x - mXMin) / (mXMax - mXMin) * mContentRect.width();
    }

    protected float toPixelY(float y) {
        return mContentRect.bottom - (y - mYMin) / (mYMax - mYMin) * mContentRect.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        float space = dp(4f);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float outerLeft = getPaddingLeft() + space;
        float outerTop = getPaddingTop() + space;
        float outerRight = getWidth() - getPaddingRight() - space;
        float outerBottom = getHeight() - getPaddingBottom() - space;
        float left = outerLeft;
        float top = outerTop;
        float right = outerRight;
        float bottom = outerBottom;

        // legend outside the content takes its rows off the top or the bottom
        List<String> legendLabels = new ArrayList<>();
        List<Integer> legendColors = new ArrayList<>();
        collectLegendEntries(legendLabels, legendColors);
        boolean drawLegend = mLegend.isEnabled() && !legendLabels.isEmpty();
        float legendLineHeight = Math.max(textHeight, dp(mLegend.getFormSize()));
        int legendRows = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL ? 1 : legendLabels.size();
        float legendHeight = legendRows * legendLineHeight + (legendRows - 1) * dp(3f);
        if (drawLegend && !mLegend.isDrawInsideEnabled()) {
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += legendHeight + space;
            } else {
                bottom -= legendHeight + space;
            }
        }

        // y range and labels
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : getAutoYMin(mData.getYMin());
        mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum()
                : mData.getYMax() + Math.abs(mData.getYMax() - mYMin) * 0.1f;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
        float[] yLabels = computeYLabels(mAxisLeft, mYMin, mYMax);

        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= textHeight + space;
            } else {
                top += textHeight + space;
            }
        }
        // room for the half of the top y label and of the outer x labels that stick out
        top += textHeight / 2f;
        if (mAxisLeft.isEnabled()) {
            left += maxLabelWidth(mAxisLeft, yLabels) + space;
        } else {
            left += 3 * space;
        }
        if (mAxisRight.isEnabled()) {
            right -= maxLabelWidth(mAxisRight, yLabels) + space;
        } else {
            right -= 3 * space;
        }
        mContentRect.set(left, top, right, bottom);

        // x range
        float dataXMin = mData.getXMin();
        float dataXMax = mData.getXMax();
        mXMin = dataXMin - getXPadding();
        mXMax = dataXMax + getXPadding();
        if (mXMax - mXMin <= 0f) {
            mXMin -= 0.5f;
            mXMax += 0.5f;
        }
        List<Float> xLabels = computeXLabels(dataXMin, dataXMax);

        if (mDrawGridBackground) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContentRect, mRenderPaint);
        }

        // grid lines
        mLinePaint.setColor(Color.rgb(220, 220, 220));
        if ((mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled())
                || (mAxisRight.isEnabled() && mAxisRight.isDrawGridLinesEnabled())) {
            for (float y : yLabels) {
                float py = toPixelY(y);
                canvas.drawLine(mContentRect.left, py, mContentRect.right, py, mLinePaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            for (float x : xLabels) {
                float px = toPixelX(x);
                canvas.drawLine(px, mContentRect.top, px, mContentRect.bottom, mLinePaint);
            }
        }

        drawData(canvas);

        // axis lines
        mLinePaint.setColor(Color.GRAY);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float py = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContentRect.bottom : mContentRect.top;
            canvas.drawLine(mContentRect.left, py, mContentRect.right, py, mLinePaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContentRect.left, mContentRect.top, mContentRect.left, mContentRect.bottom, mLinePaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContentRect.right, mContentRect.top, mContentRect.right, mContentRect.bottom, mLinePaint);
        }

        // axis labels
        float centerOffset = -(fm.ascent + fm.descent) / 2f;
        if (mAxisLeft.isEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            for (float y : yLabels) {
                canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(y),
                        mContentRect.left - space, toPixelY(y) + centerOffset, mTextPaint);
            }
        }
        // The right axis reuses the left axis's range and label positions (yLabels) and changes
        // only the formatter. In MPAndroidChart, each y axis takes its own range from the data
        // sets bound to it.
        if (mAxisRight.isEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            for (float y : yLabels) {
                canvas.drawText(mAxisRight.getValueFormatter().getFormattedValue(y),
                        mContentRect.right + space, toPixelY(y) + centerOffset, mTextPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? mContentRect.bottom + space - fm.ascent
                    : mContentRect.top - space - fm.descent;
            for (float x : xLabels) {
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(x), toPixelX(x), baseline, mTextPaint);
            }
        }

        if (drawLegend) {
            drawLegend(canvas, legendLabels, legendColors, legendLineHeight, legendHeight,
                    outerLeft, outerTop, outerRight, outerBottom, centerOffset);
        }
    }

    /**
     * One legend entry per data set; a set of stacked bars with stack labels gives one per stack
     * value instead.
     */
    private void collectLegendEntries(List<String> labels, List<Integer> colors) {
        if (mData == null) {
            return;
        }
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            String[] stackLabels = set instanceof IBarDataSet ? ((IBarDataSet) set).getStackLabels() : null;
            boolean stacked = set.getEntryCount() > 0 && set.getEntryForIndex(0) instanceof BarEntry
                    && ((BarEntry) set.getEntryForIndex(0)).isStacked();
            if (stackLabels != null && stacked) {
                for (int j = 0; j < stackLabels.length; j++) {
                    labels.add(stackLabels[j]);
                    colors.add(set.getColor(j));
                }
            } else {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }

    private void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors, float lineHeight,
                            float blockHeight, float outerLeft, float outerTop, float outerRight,
                            float outerBottom, float centerOffset) {
        float formSize = dp(mLegend.getFormSize());
        float formToText = dp(mLegend.getFormToTextSpace());
        float xSpace = dp(mLegend.getXEntrySpace());
        boolean horizontal = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float[] widths = new float[labels.size()];
        float blockWidth = 0f;
        for (int i = 0; i < labels.size(); i++) {
            widths[i] = formSize + formToText + mTextPaint.measureText(labels.get(i));
            blockWidth = horizontal ? blockWidth + widths[i] + (i > 0 ? xSpace : 0f) : Math.max(blockWidth, widths[i]);
        }
        float x;
        if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
            x = outerLeft;
        } else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
            x = outerRight - blockWidth;
        } else {
            x = (outerLeft + outerRight - blockWidth) / 2f;
        }
        boolean atTop = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float y;
        if (mLegend.isDrawInsideEnabled()) {
            y = atTop ? mContentRect.top : mContentRect.bottom - blockHeight;
        } else {
            y = atTop ? outerTop : outerBottom - blockHeight;
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float startX = x;
        for (int i = 0; i < labels.size(); i++) {
            mRenderPaint.setColor(colors.get(i));
            float formTop = y + (lineHeight - formSize) / 2f;
            canvas.drawRect(x, formTop, x + formSize, formTop + formSize, mRenderPaint);
            if (labels.get(i) != null) {
                canvas.drawText(labels.get(i), x + formSize + formToText, y + lineHeight / 2f + centerOffset, mTextPaint);
            }
            if (horizontal) {
                x += widths[i] + xSpace;
            } else {
                x = startX;
                y += lineHeight + dp(3f);
            }
        }
    }

    /**
     * About labelCount labels at round steps (1, 2 or 5 times a power of ten) between min and max,
     * or exactly labelCount evenly spaced ones when forced.
     */
    private float[] computeYLabels(AxisBase axis, float min, float max) {
        int count = Math.max(2, axis.getLabelCount());
        float range = max - min;
        if (axis.isForceLabelsEnabled()) {
            float[] labels = new float[count];
            for (int i = 0; i < count; i++) {
                labels[i] = min + range * i / (count - 1);
            }
            return labels;
        }
        double raw = range / (double) (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double step = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10;
        double interval = step * magnitude;
        double first = Math.ceil(min / interval) * interval;
        List<Float> values = new ArrayList<>();
        for (int i = 0; first + i * interval <= max + interval * 1e-3; i++) {
            // + 0f turns -0.0 into 0.0
            values.add((float) (first + i * interval) + 0f);
        }
        float[] labels = new float[values.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = values.get(i);
        }
        return labels;
    }

    /**
     * Whole x values from min to max; every n-th one when they would not fit side by side.
     */
    private List<Float> computeXLabels(float min, float max) {
        // Only whole x values get labels here, thinned to fit the width. MPAndroidChart spaces its
        // x labels from the axis label count and granularity, so they can fall between whole
        // values.
        List<Float> labels = new ArrayList<>();
        int first = (int) Math.ceil(min);
        int last = (int) Math.floor(max);
        if (last < first) {
            return labels;
        }
        int count = last - first + 1;
        int step = Math.max(1, (int) Math.ceil(count / 50f));
        while (true) {
            float widest = 0f;
            for (int x = first; x <= last; x += step) {
                widest = Math.max(widest, mTextPaint.measureText(mXAxis.getValueFormatter().getFormattedValue(x)));
            }
            int shown = (count + step - 1) / step;
            if (shown <= 1 || shown * (widest + dp(4f)) <= mContentRect.width()) {
                break;
            }
            step++;
        }
        for (int x = first; x <= last; x += step) {
            labels.add((float) x);
        }
        return labels;
    }

    private float maxLabelWidth(AxisBase axis, float[] values) {
        float widest = 0f;
        for (float v : values) {
            widest = Math.max(widest, mTextPaint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return widest;
    }
}
