// Stand-in for MPAndroidChart's LineChart (library not served): draws each data set as a line through its points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            float lineWidth = set instanceof LineDataSet ? ((LineDataSet) set).getLineWidth() : 1f;
            float radius = set instanceof LineDataSet ? ((LineDataSet) set).getCircleRadius() : 4f;
            boolean circles = !(set instanceof LineDataSet) || ((LineDataSet) set).isDrawCirclesEnabled();
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = toPixels(set.getEntryForIndex(i).getX(), set.getEntryForIndex(i).getY());
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(lineWidth));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(dp(set.getValueTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = toPixels(e.getX(), e.getY());
                if (circles) {
                    mPaint.setColor(set instanceof LineDataSet ? ((LineDataSet) set).getCircleColor(i) : set.getColor(i));
                    // Circles are drawn solid; MPAndroidChart by default draws a hole in each
                    // circle, using the circle hole colour and radius, which this stub never does.
                    canvas.drawCircle(p[0], p[1], dp(radius), mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getValueTextColor(i));
                    canvas.drawText(valueText(set, e), p[0], p[1] - dp(radius + 3f), mPaint);
                }
            }
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
