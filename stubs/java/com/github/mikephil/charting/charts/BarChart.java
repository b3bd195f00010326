// Stand-in for MPAndroidChart's BarChart (library not served): draws each entry as a bar from zero to its value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected float xSpace() {
        // A fixed half unit of room on each side of the x range, whatever the bar width.
        // MPAndroidChart widens the range by half the bar width only after setFitBars(true).
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            mPaint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float[] start = toPixels(e.getX() - half, 0f);
                float[] end = toPixels(e.getX() + half, e.getY());
                mPaint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    if (mHorizontal) {
                        canvas.drawRect(mContent.left, start[1], mContent.right, end[1], mPaint);
                    } else {
                        canvas.drawRect(start[0], mContent.top, end[0], mContent.bottom, mPaint);
                    }
                }
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(Math.min(start[0], end[0]), Math.min(start[1], end[1]),
                        Math.max(start[0], end[0]), Math.max(start[1], end[1]), mPaint);
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getValueTextColor(i));
                    String text = valueText(set, e);
                    if (mHorizontal) {
                        mPaint.setTextAlign(drawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
                        float x = drawValueAboveBar ? end[0] + dp(3f) : end[0] - dp(3f);
                        canvas.drawText(text, x, (start[1] + end[1]) / 2f + dp(3f), mPaint);
                    } else {
                        mPaint.setTextAlign(Paint.Align.CENTER);
                        float y = drawValueAboveBar ? end[1] - dp(3f) : end[1] + dp(set.getValueTextSize() + 2f);
                        canvas.drawText(text, (start[0] + end[0]) / 2f, y, mPaint);
                    }
                    mPaint.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
    }
}
