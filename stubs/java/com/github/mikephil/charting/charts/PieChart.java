// Stand-in for MPAndroidChart's PieChart (library not served): draws one slice per entry, with an optional hole and centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {

    private final RectF circle = new RectF();
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private boolean drawEntryLabels = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    @Override
    protected List<Object[]> legendItems() {
        List<Object[]> items = new ArrayList<>();
        IPieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            items.add(new Object[]{set.getEntryForIndex(i).getLabel(), set.getColor(i)});
        }
        return items;
    }

    private float total() {
        float total = 0f;
        IPieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getY());
        }
        return total;
    }

    private void computeCircle() {
        float left = getPaddingLeft() + dp(mExtraLeftOffset);
        float top = getPaddingTop() + dp(mExtraTopOffset);
        float right = getWidth() - getPaddingRight() - dp(mExtraRightOffset);
        float bottom = getHeight() - getPaddingBottom() - dp(mExtraBottomOffset) - legendHeight();
        if (getLegend().isEnabled() && getLegend().isDrawInsideEnabled()) {
            top += dp(getLegend().getTextSize() + 8f);
        }
        IPieDataSet set = mData.getDataSet();
        if (set instanceof PieDataSet && ((PieDataSet) set).getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
            float inset = dp(set.getValueTextSize()) * 3f;
            left += inset;
            right -= inset;
            top += inset;
            bottom -= inset;
        }
        float radius = Math.max(1f, Math.min(right - left, bottom - top) / 2f);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeCircle();
        IPieDataSet set = mData.getDataSet();
        float total = total();
        if (total <= 0f) {
            return;
        }
        float sliceSpace = set instanceof PieDataSet ? ((PieDataSet) set).getSliceSpace() : 0f;
        float radius = circle.width() / 2f;
        float angle = rotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f * mPhase;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(circle, angle, sweep, true, mPaint);
            if (sliceSpace > 0f && sweep > 0f) {
                // The gap is faked by drawing a line in the hole colour along each slice's
                // starting edge; MPAndroidChart instead shrinks the slices so that a real gap is
                // left between them.
                mPaint.setColor(holeColor);
                mPaint.setStrokeWidth(dp(sliceSpace));
                double rad = Math.toRadians(angle);
                canvas.drawLine(circle.centerX(), circle.centerY(),
                        circle.centerX() + radius * (float) Math.cos(rad), circle.centerY() + radius * (float) Math.sin(rad), mPaint);
            }
            angle += sweep;
        }
        if (drawHole) {
            mPaint.setColor(transparentCircleColor);
            mPaint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(circle.centerX(), circle.centerY(), radius * transparentCircleRadius / 100f, mPaint);
            mPaint.setAlpha(255);
            mPaint.setColor(holeColor);
            canvas.drawCircle(circle.centerX(), circle.centerY(), radius * holeRadius / 100f, mPaint);
        }
        drawLabels(canvas, set, total, radius);
        if (drawHole && drawCenterText && centerText.length() > 0) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The centre text is drawn as one line via toString, so line breaks and text styling
            // are lost; MPAndroidChart lays the CharSequence out with a StaticLayout, which keeps
            // both.
            canvas.drawText(centerText.toString(), circle.centerX(), circle.centerY() + dp(4f), mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawLabels(Canvas canvas, IPieDataSet set, float total, float radius) {
        boolean outside = set instanceof PieDataSet
                && ((PieDataSet) set).getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float angle = rotationAngle;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getY()) / total * 360f * mPhase;
            double mid = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float labelRadius = outside ? radius * 1.15f : (inner + radius) / 2f;
            float x = circle.centerX() + labelRadius * cos;
            float y = circle.centerY() + labelRadius * sin;
            if (set.isDrawValuesEnabled() && sweep > 0f) {
                if (outside) {
                    mPaint.setColor(set.getValueTextColor(i));
                    mPaint.setStrokeWidth(dp(1f));
                    canvas.drawLine(circle.centerX() + radius * cos, circle.centerY() + radius * sin, x, y, mPaint);
                }
                float value = usePercentValues ? Math.abs(entry.getY()) / total * 100f : entry.getY();
                ValueFormatter formatter = set.getValueFormatter();
                String text = formatter != null ? formatter.getFormattedValue(value) : new DecimalFormat("###,###,##0.#").format(value);
                mPaint.setColor(set.getValueTextColor(i));
                mPaint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(text, x, y, mPaint);
                y += dp(set.getValueTextSize() + 2f);
            }
            if (drawEntryLabels && entry.getLabel() != null && sweep > 0f) {
                mPaint.setColor(entryLabelColor);
                mPaint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(entry.getLabel(), x, y, mPaint);
            }
            angle += sweep;
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        float dx = x - circle.centerX();
        float dy = y - circle.centerY();
        float radius = circle.width() / 2f;
        if (dx * dx + dy * dy > radius * radius) {
            return null;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float relative = ((touchAngle - rotationAngle) % 360f + 360f) % 360f;
        IPieDataSet set = mData.getDataSet();
        float total = total();
        float angle = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
            if (relative <= angle) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
        }
        return null;
    }

    @Override
    protected Entry entryFor(Highlight highlight) {
        if (highlight == null || mData == null) {
            return null;
        }
        int index = (int) highlight.getX();
        IPieDataSet set = mData.getDataSet();
        return index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }

    @Override
    protected float[] markerPosition(Entry entry, Highlight highlight) {
        // The marker always points at the pie's centre; MPAndroidChart places it partway out along
        // the middle of the selected slice.
        return new float[]{circle.centerX(), circle.centerY()};
    }

    @Override
    protected boolean onDrag(float dx) {
        if (!rotationEnabled) {
            return false;
        }
        // Rotation follows the horizontal drag distance, scaled by the friction coefficient; in
        // MPAndroidChart, rotation follows the finger's angle around the centre, and the
        // coefficient only sets how quickly a fling slows down after release.
        rotationAngle = (rotationAngle + dx * (1f - dragDecelerationFrictionCoef + 0.5f)) % 360f;
        invalidate();
        return true;
    }
}
