// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a small working
// replacement that draws bar and line charts, with only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * A line chart: each data set is a line through its entries in list order, in the set's first
 * colour, with a dot on every entry.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        LineData data = getData();
        float radius = dp(3f);
        mRenderPaint.setStrokeWidth(dp(1.5f));
        Paint.FontMetrics fm = mValuePaint.getFontMetrics();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            int visible = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            // Only the first colour is used, while MPAndroidChart colours each segment in turn
            // when a set has several colours.
            mRenderPaint.setColor(set.getColor(0));
            mRenderPaint.setStyle(Paint.Style.STROKE);
            for (int j = 1; j < visible; j++) {
                Entry from = set.getEntryForIndex(j - 1);
                Entry to = set.getEntryForIndex(j);
                canvas.drawLine(toPixelX(from.getX()), toPixelY(from.getY() * mPhaseY),
                        toPixelX(to.getX()), toPixelY(to.getY() * mPhaseY), mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < visible; j++) {
                Entry e = set.getEntryForIndex(j);
                canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY() * mPhaseY), radius, mRenderPaint);
            }
            if (set.isDrawValuesEnabled() && isDrawValuesAllowed()) {
                mValuePaint.setColor(set.getValueTextColor());
                for (int j = 0; j < visible; j++) {
                    Entry e = set.getEntryForIndex(j);
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), toPixelX(e.getX()),
                            toPixelY(e.getY() * mPhaseY) - radius - dp(2f) - fm.descent, mValuePaint);
                }
            }
        }
    }
}
