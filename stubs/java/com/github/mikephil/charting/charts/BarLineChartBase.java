// Stand-in for MPAndroidChart's BarLineChartBase (library not served): a chart with x and y axes, grid lines and a scrollable x range.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final RectF mContent = new RectF();
    /** Set by charts that draw their x values down the side and their y values across. */
    protected boolean mHorizontal;
    protected float mXMin;
    protected float mXMax;
    protected float mYMin;
    protected float mYMax;
    protected float mVisibleStart = Float.NaN;
    protected float mVisibleRange;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean pinchZoom;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The pinch-zoom and scale flags are only stored here and nothing reads them, so this stub has
     * no zoom gesture. In MPAndroidChart, setPinchZoom and setScaleEnabled control pinch and scale
     * zooming.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public void resetTracking() {
        mVisibleStart = Float.NaN;
    }

    /** Half the width of one x slot added on each side of the data, so bars are not cut. */
    protected float xSpace() {
        return 0f;
    }

    private void computeRanges() {
        float space = xSpace();
        mXMin = mData.getXMin() - space;
        mXMax = mData.getXMax() + space;
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1f;
        }
        Float min = axisLeft.getAxisMinimum();
        Float max = axisLeft.getAxisMaximum();
        float dataMin = Math.min(0f, mData.getYMin());
        float range = Math.max(mData.getYMax() - dataMin, 1e-3f);
        mYMin = min != null ? min : (dataMin < 0f ? dataMin - range * axisLeft.getSpaceBottom() / 100f : 0f);
        mYMax = max != null ? max : mData.getYMax() + range * axisLeft.getSpaceTop() / 100f;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
        mVisibleRange = Math.min(mXMax - mXMin, visibleXRangeMaximum);
        mVisibleStart = Math.max(mXMin, Math.min(Float.isNaN(mVisibleStart) ? mXMin : mVisibleStart, mXMax - mVisibleRange));
    }

    private String label(AxisBase axis, float value) {
        ValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getAxisLabel(value, axis) : new DecimalFormat("###,###,##0.##").format(value);
    }

    private void computeContent() {
        mPaint.setTextSize(dp(xAxis.getTextSize()));
        float xLabel = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? dp(xAxis.getTextSize() + 6f) : dp(4f);
        if (!mHorizontal && xAxis.getLabelRotationAngle() != 0f && xAxis.isEnabled()) {
            float longest = 0f;
            for (float x = (float) Math.ceil(mXMin); x <= mXMax; x += 1f) {
                longest = Math.max(longest, mPaint.measureText(label(xAxis, x)));
            }
            xLabel = Math.max(xLabel, longest * Math.abs((float) Math.sin(Math.toRadians(xAxis.getLabelRotationAngle()))) + dp(6f));
        }
        mPaint.setTextSize(dp(axisLeft.getTextSize()));
        float yLabel = mPaint.measureText(label(axisLeft, mYMax)) + dp(6f);
        float left = getPaddingLeft() + dp(4f) + mExtraLeftOffset;
        float right = getWidth() - getPaddingRight() - dp(4f) - mExtraRightOffset;
        float top = getPaddingTop() + dp(8f) + Math.max(0f, dp(mExtraTopOffset));
        float bottom = getHeight() - getPaddingBottom() - dp(4f) - Math.max(0f, dp(mExtraBottomOffset)) - legendHeight();
        if (mHorizontal) {
            left += xAxis.isEnabled() ? xLabel * 3f : 0f;
            bottom -= axisLeft.isEnabled() ? dp(axisLeft.getTextSize() + 6f) : 0f;
        } else {
            left += axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? yLabel : 0f;
            right -= axisRight.isEnabled() && axisRight.isDrawLabelsEnabled() ? yLabel : 0f;
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += xLabel;
            } else {
                bottom -= xLabel;
            }
        }
        mContent.set(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bottom));
    }

    /** The view position of an x/y value: {x, y} in pixels. */
    protected float[] toPixels(float x, float y) {
        float xFraction = (x - mVisibleStart) / mVisibleRange;
        float yFraction = (y - mYMin) / (mYMax - mYMin) * mPhase;
        if (mHorizontal) {
            return new float[]{mContent.left + yFraction * mContent.width(), mContent.top + xFraction * mContent.height()};
        }
        return new float[]{mContent.left + xFraction * mContent.width(), mContent.bottom - yFraction * mContent.height()};
    }

    /** The pixel length of one x unit along the x direction. */
    protected float xUnitPixels() {
        return (mHorizontal ? mContent.height() : mContent.width()) / mVisibleRange;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRanges();
        computeContent();
        mPaint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawAxes(canvas);
        int save = canvas.save();
        canvas.clipRect(mContent.left - dp(2f), mContent.top - dp(16f), mContent.right + dp(2f), mContent.bottom + dp(2f));
        drawData(canvas);
        canvas.restoreToCount(save);
        if (drawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mContent, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    private void drawAxes(Canvas canvas) {
        mPaint.setStrokeWidth(dp(0.5f));
        int count = Math.max(2, axisLeft.getLabelCount());
        for (int i = 0; i < count; i++) {
            // Places count labels evenly from mYMin to mYMax, both ends included, so the values
            // need not be round. MPAndroidChart's axis renderer rounds the interval to a
            // significant figure unless the label count is forced.
            float value = mYMin + (mYMax - mYMin) * i / (count - 1);
            float pos = mHorizontal ? mContent.left + (value - mYMin) / (mYMax - mYMin) * mContent.width()
                    : mContent.bottom - (value - mYMin) / (mYMax - mYMin) * mContent.height();
            YAxis axis = axisLeft.isEnabled() ? axisLeft : axisRight;
            if (axis.isDrawGridLinesEnabled() && axis.isEnabled()) {
                mPaint.setColor(axis.getGridColor());
                if (mHorizontal) {
                    canvas.drawLine(pos, mContent.top, pos, mContent.bottom, mPaint);
                } else {
                    canvas.drawLine(mContent.left, pos, mContent.right, pos, mPaint);
                }
            }
            mPaint.setTextSize(dp(axisLeft.getTextSize()));
            if (mHorizontal) {
                if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
                    mPaint.setColor(axisLeft.getTextColor());
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label(axisLeft, value), pos, mContent.bottom + dp(axisLeft.getTextSize() + 2f), mPaint);
                }
            } else {
                if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
                    mPaint.setColor(axisLeft.getTextColor());
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label(axisLeft, value), mContent.left - dp(3f), pos + dp(3f), mPaint);
                }
                // The right axis repeats the left axis's values and text size here. In
                // MPAndroidChart, each y axis computes its own range from the data sets that
                // depend on it.
                if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
                    mPaint.setColor(axisRight.getTextColor());
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label(axisRight, value), mContent.right + dp(3f), pos + dp(3f), mPaint);
                }
            }
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
        if (xAxis.isEnabled()) {
            mPaint.setTextSize(dp(xAxis.getTextSize()));
            float step = xAxis.isGranularityEnabled() ? Math.max(xAxis.getGranularity(), 1e-3f) : 1f;
            for (float x = (float) Math.ceil(mVisibleStart); x <= mVisibleStart + mVisibleRange + 1e-3f; x += step) {
                float[] p = toPixels(x, mYMin);
                if (xAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(xAxis.getGridColor());
                    if (mHorizontal) {
                        canvas.drawLine(mContent.left, p[1], mContent.right, p[1], mPaint);
                    } else {
                        canvas.drawLine(p[0], mContent.top, p[0], mContent.bottom, mPaint);
                    }
                }
                if (!xAxis.isDrawLabelsEnabled()) {
                    continue;
                }
                mPaint.setColor(xAxis.getTextColor());
                String text = label(xAxis, x);
                if (mHorizontal) {
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(text, mContent.left - dp(3f), p[1] + dp(3f), mPaint);
                } else {
                    boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
                    float y = top ? mContent.top - dp(3f) : mContent.bottom + dp(xAxis.getTextSize() + 2f);
                    int save = canvas.save();
                    canvas.rotate(-xAxis.getLabelRotationAngle(), p[0], y);
                    mPaint.setTextAlign(xAxis.getLabelRotationAngle() != 0f ? Paint.Align.RIGHT : Paint.Align.CENTER);
                    canvas.drawText(text, p[0], y, mPaint);
                    canvas.restoreToCount(save);
                }
                mPaint.setTextAlign(Paint.Align.LEFT);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(xAxis.getAxisLineColor());
                if (mHorizontal) {
                    canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
                } else {
                    float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? mContent.top : mContent.bottom;
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
            }
        }
        if (axisLeft.isDrawZeroLineEnabled() && mYMin < 0f && mYMax > 0f) {
            float[] zero = toPixels(mVisibleStart, 0f);
            mPaint.setColor(axisLeft.getZeroLineColor());
            mPaint.setStrokeWidth(dp(axisLeft.getZeroLineWidth()));
            if (mHorizontal) {
                canvas.drawLine(zero[0], mContent.top, zero[0], mContent.bottom, mPaint);
            } else {
                canvas.drawLine(mContent.left, zero[1], mContent.right, zero[1], mPaint);
            }
            mPaint.setStrokeWidth(dp(0.5f));
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled() && !mHorizontal) {
            mPaint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled() && !mHorizontal) {
            mPaint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas);

    protected String valueText(IDataSet<? extends Entry> set, Entry entry) {
        ValueFormatter formatter = set.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(entry.getY())
                : new DecimalFormat("###,###,##0.#").format(entry.getY());
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        float along = mHorizontal ? y : x;
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = toPixels(e.getX(), e.getY());
                float distance = Math.abs((mHorizontal ? p[1] : p[0]) - along);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), d);
                }
            }
        }
        return bestDistance <= Math.max(xUnitPixels() / 2f, dp(12f)) ? best : null;
    }

    @Override
    protected float[] markerPosition(Entry entry, Highlight highlight) {
        return toPixels(entry.getX(), entry.getY());
    }

    @Override
    protected boolean onDrag(float dx) {
        if (!dragEnabled || mVisibleRange >= mXMax - mXMin) {
            return false;
        }
        mVisibleStart = Math.max(mXMin, Math.min(mVisibleStart - dx / xUnitPixels(), mXMax - mVisibleRange));
        invalidate();
        return true;
    }
}
