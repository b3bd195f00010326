/*
 * Builds one tutorial step's overlay by hand and adds it directly to the window's decor view: a
 * transparent framed view laid over the target and a tooltip column centered horizontally on it.
 * show defers the work with target.post so the target has a size and window position by then;
 * display measures the tooltip to place it and wires the close button to remove both overlays
 * before calling back.
 */
package tutorial;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tutorial step: a frame drawn around the target view and a tooltip with a title, a
 * description and a button that closes the step. Every setter returns this target, so the calls
 * can be chained; setTarget names the view to explain.
 */
public class TutorialTarget {
    private final Activity activity;
    private String title;
    private String description;
    /**
     * TOP is the enum's only value and the default; display sets a top margin only for TOP.
     */
    private TutorialPlacement.Position position = TutorialPlacement.Position.TOP;
    private int highlightColor = Color.WHITE;
    private int tooltipBackgroundColor = Color.BLACK;
    private int gravity = Gravity.CENTER;
    /**
     * Stroke width in pixels for the frame; it stays 0 unless setBorderThickness is called.
     */
    private int borderThickness;
    /**
     * Optional; when null no arrow view is added under the tooltip.
     */
    private Drawable arrowDrawable;
    private Drawable buttonDrawable;
    private View target;

    public TutorialTarget(Activity activity) {
        this.activity = activity;
    }

    public TutorialTarget setTitle(String title) {
        this.title = title;
        return this;
    }

    public TutorialTarget setDescription(String description) {
        this.description = description;
        return this;
    }

    public TutorialTarget setPosition(TutorialPlacement.Position position) {
        this.position = position;
        return this;
    }

    public TutorialTarget setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        return this;
    }

    public TutorialTarget setTooltipBackgroundColor(int tooltipBackgroundColor) {
        this.tooltipBackgroundColor = tooltipBackgroundColor;
        return this;
    }

    public TutorialTarget setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TutorialTarget setBorderThickness(int borderThickness) {
        this.borderThickness = borderThickness;
        return this;
    }

    public TutorialTarget setArrowDrawable(Drawable arrowDrawable) {
        this.arrowDrawable = arrowDrawable;
        return this;
    }

    public TutorialTarget setButtonDrawable(Drawable buttonDrawable) {
        this.buttonDrawable = buttonDrawable;
        return this;
    }

    public TutorialTarget setTarget(View target) {
        this.target = target;
        return this;
    }

    /**
     * Shows this step once the target is laid out; onClosed runs when its button is tapped. A step
     * without a target view is skipped.
     */
    void show(final Runnable onClosed) {
        // Calling onClosed at once lets a TutorialSequence move straight on to its next step.
        if (target == null) {
            onClosed.run();
            return;
        }
        // Posting runs display after pending layout, when getWidth, getHeight and
        // getLocationInWindow give real values rather than 0.
        target.post(new Runnable() {
            @Override
            public void run() {
                display(onClosed);
            }
        });
    }

    private void display(final Runnable onClosed) {
        // The decor view is a FrameLayout, so the overlays placed with FrameLayout margins sit in
        // window coordinates.
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] location = new int[2];
        // location receives the target's top-left corner in window coordinates, the same space the
        // margins below use.
        target.getLocationInWindow(location);

        final View highlight = new View(activity);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke(borderThickness, highlightColor);
        highlight.setBackground(frame);
        FrameLayout.LayoutParams highlightParams = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
        highlightParams.leftMargin = location[0];
        highlightParams.topMargin = location[1];

        LinearLayout tooltip = new LinearLayout(activity);
        tooltip.setOrientation(LinearLayout.VERTICAL);
        tooltip.setGravity(gravity);
        tooltip.setBackgroundColor(tooltipBackgroundColor);
        // 12dp converted to pixels, e.g. 36 px at density 3.0; the cast drops any fraction.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        tooltip.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(gravity);
        tooltip.addView(titleView);

        TextView descriptionView = new TextView(activity);
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setGravity(gravity);
        tooltip.addView(descriptionView);

        ImageButton closeButton = new ImageButton(activity);
        closeButton.setImageDrawable(buttonDrawable);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        tooltip.addView(closeButton);

        final LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(tooltip);
        if (arrowDrawable != null) {
            ImageView arrow = new ImageView(activity);
            arrow.setImageDrawable(arrowDrawable);
            container.addView(arrow);
        }

        int maxWidth = root.getWidth();
        // Measured before being added so its size is known for placement: width capped at the
        // root's width, height unbounded.
        container.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the container on the target, then clamps it inside the window: a target at x 20
        // and 100 wide with a container 300 wide gives -80, clamped to 0; on a 1080-wide root, a
        // left of 900 clamps to 780.
        int left = location[0] + target.getWidth() / 2 - container.getMeasuredWidth() / 2;
        containerParams.leftMargin = Math.max(0, Math.min(left, maxWidth - container.getMeasuredWidth()));
        if (position == TutorialPlacement.Position.TOP) {
            // Puts the container's bottom on the target's top; with a target top of 200 and a
            // container 350 tall the margin clamps to 0 and the tooltip overlaps the target.
            containerParams.topMargin = Math.max(0, location[1] - container.getMeasuredHeight());
        }

        // The frame is added first, so the tooltip draws above it where they overlap.
        root.addView(highlight, highlightParams);
        root.addView(container, containerParams);

        // onClosed runs only after both overlays are removed, so the next step appears on a clear
        // screen.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.removeView(highlight);
                root.removeView(container);
                onClosed.run();
            }
        });
    }
}
