// Stand-in for MPAndroidChart's Chart (library not served): a view that keeps its data, draws it, and reports tapped values.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mExtraTopOffset;
    protected float mExtraBottomOffset;
    protected float mExtraLeftOffset;
    protected float mExtraRightOffset;
    protected float mPhase = 1f;
    protected Highlight mHighlighted;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean drawMarkers = true;
    private MarkerView marker;
    private float touchDownX;
    private float touchDownY;
    private boolean touchMoved;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setData(ChartData<?> data) {
        mData = (T) data;
        mHighlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        setData(null);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void highlightValues(Highlight[] highlights) {
        // Only the first highlight in the array is kept, so at most one value is shown as
        // highlighted; MPAndroidChart keeps the whole array and can highlight several values at
        // once.
        mHighlighted = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = left;
        mExtraTopOffset = top;
        mExtraRightOffset = right;
        mExtraBottomOffset = bottom;
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            mPhase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected boolean hasValues() {
        return mData != null && mData.getEntryCount() > 0;
    }

    protected Entry entryFor(Highlight highlight) {
        if (highlight == null || mData == null || highlight.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) {
                return e;
            }
        }
        return null;
    }

    /** The legend rows: label and colour of each item. */
    protected List<Object[]> legendItems() {
        List<Object[]> items = new ArrayList<>();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (set.getLabel() != null) {
                items.add(new Object[]{set.getLabel(), set.getColor(0)});
            }
        }
        return items;
    }

    protected float legendHeight() {
        if (!legend.isEnabled() || legend.isDrawInsideEnabled() || !hasValues()) {
            return 0f;
        }
        return legendRows(getWidth()).size() * dp(legend.getTextSize() + 8f + legend.getYEntrySpace()) + dp(legend.getYOffset());
    }

    private List<List<Object[]>> legendRows(float width) {
        mPaint.setTextSize(dp(legend.getTextSize()));
        float box = dp(legend.getTextSize());
        List<List<Object[]>> rows = new ArrayList<>();
        List<Object[]> row = new ArrayList<>();
        float used = 0f;
        for (Object[] item : legendItems()) {
            float w = box + dp(4f) + mPaint.measureText((String) item[0]) + dp(legend.getXEntrySpace());
            boolean newRow = legend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    || (legend.isWordWrapEnabled() && used + w > width && !row.isEmpty());
            if (newRow && !row.isEmpty()) {
                rows.add(row);
                row = new ArrayList<>();
                used = 0f;
            }
            row.add(item);
            used += w;
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        List<List<Object[]>> rows = legendRows(getWidth());
        float lineHeight = dp(legend.getTextSize() + 8f + legend.getYEntrySpace());
        float box = dp(legend.getTextSize());
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? getPaddingTop() + lineHeight + dp(legend.getYOffset())
                : getHeight() - getPaddingBottom() - (rows.size() - 1) * lineHeight - dp(legend.getYOffset());
        mPaint.setTextSize(dp(legend.getTextSize()));
        for (List<Object[]> row : rows) {
            float rowWidth = 0f;
            for (Object[] item : row) {
                rowWidth += box + dp(4f) + mPaint.measureText((String) item[0]) + dp(legend.getXEntrySpace());
            }
            float x;
            if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
                x = (getWidth() - rowWidth) / 2f;
            } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                x = getWidth() - getPaddingRight() - rowWidth;
            } else {
                x = getPaddingLeft() + dp(4f);
            }
            for (Object[] item : row) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor((Integer) item[1]);
                canvas.drawRect(x, y - box, x + box, y, mPaint);
                x += box + dp(4f);
                mPaint.setColor(legend.getTextColor());
                canvas.drawText((String) item[0], x, y, mPaint);
                x += mPaint.measureText((String) item[0]) + dp(legend.getXEntrySpace());
            }
            y += lineHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasValues()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        drawChart(canvas);
        if (description.isEnabled() && description.getText() != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(description.getTextColor());
            mPaint.setTextSize(dp(description.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(4f),
                    getHeight() - getPaddingBottom() - dp(4f) - legendHeight(), mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
        drawLegend(canvas);
        Entry entry = entryFor(mHighlighted);
        if (drawMarkers && marker != null && entry != null) {
            float[] pos = markerPosition(entry, mHighlighted);
            marker.refreshContent(entry, mHighlighted);
            marker.draw(canvas, pos[0], pos[1]);
        }
    }

    /** Draws the values inside the chart area. */
    protected abstract void drawChart(Canvas canvas);

    /** The highlight for a tap at x/y, or null if no value is there. */
    protected abstract Highlight highlightAt(float x, float y);

    /** Where on the view a marker for this entry points. */
    protected abstract float[] markerPosition(Entry entry, Highlight highlight);

    /** A drag by dx pixels; returns true if the chart scrolled. */
    protected boolean onDrag(float dx) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasValues()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchMoved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            // Only single-finger movement is handled here, and only its horizontal part reaches
            // onDrag; MPAndroidChart's touch listeners also handle pinch zoom, double-tap zoom and
            // fling deceleration, none of which happen in this stub.
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (touchMoved || Math.abs(event.getX() - touchDownX) > slop || Math.abs(event.getY() - touchDownY) > slop) {
                    touchMoved = true;
                    onDrag(event.getX() - touchDownX);
                    touchDownX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!touchMoved && highlightPerTapEnabled) {
                    Highlight highlight = highlightAt(event.getX(), event.getY());
                    Entry entry = entryFor(highlight);
                    if (entry == null || (mHighlighted != null && highlight.getX() == mHighlighted.getX()
                            && highlight.getDataSetIndex() == mHighlighted.getDataSetIndex())) {
                        mHighlighted = null;
                        if (selectionListener != null) {
                            selectionListener.onNothingSelected();
                        }
                    } else {
                        mHighlighted = highlight;
                        if (selectionListener != null) {
                            selectionListener.onValueSelected(entry, highlight);
                        }
                    }
                    invalidate();
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
