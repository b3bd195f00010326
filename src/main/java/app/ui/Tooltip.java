/*
 * Builds and shows a full-screen tooltip popup. The Builder collects the activity, the anchor view
 * and the text. build() reads the anchor's screen position once and lays out a dimming highlight
 * layer, plus a bubble with an arrow placed below the anchor. show() puts the popup over the
 * anchor's root view, and a tap dismisses it.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip under an anchor view: the window is dimmed except for a highlight around the anchor, and the text
 * sits in a bubble whose arrow points at it. A tap anywhere closes it.
 */
public class Tooltip {
    private final PopupWindow popup;
    private final View anchorView;

    private Tooltip(Builder builder) {
        anchorView = builder.anchorView;
        Activity activity = builder.activity;
        FrameLayout content = new FrameLayout(activity);
        // Fills the whole popup, so it lies under the bubble and covers the window.
        content.addView(new HighlightView(activity, anchorView, 1, builder.padding, Color.BLACK),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bubble = new LinearLayout(activity);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setGravity(Gravity.CENTER_HORIZONTAL);
        View arrow = new View(activity);
        arrow.setBackground(new TriangleDrawable(builder.backgroundColor, 1));
        // The arrow is 30 by 15 pixels and, as the bubble's first child, sits above the text,
        // centered by the bubble's gravity.
        bubble.addView(arrow, new LinearLayout.LayoutParams(30, 15));
        TextView textView = new TextView(activity);
        textView.setText(builder.text);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(builder.backgroundColor);
        textView.setPadding(24, 16, 24, 16);
        bubble.addView(textView);
        // Read once here, so the anchor must already be laid out; if the anchor moves later, the
        // tooltip does not follow.
        RectF anchor = ViewUtils.getViewRect(anchorView);
        FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bubble's top sits padding pixels below the anchor: with the default of 8 and an
        // anchor ending at y=300, it starts at 308.
        bubbleParams.topMargin = (int) (anchor.bottom + builder.padding);
        // The left edge is the anchor's center minus 150, clamped at 0: a center at x=400 gives
        // 250, and one at x=100 gives 0.
        bubbleParams.leftMargin = (int) Math.max(0, anchor.centerX() - 150);
        content.addView(bubble, bubbleParams);

        // Focusable and full size, so it receives the taps that dismiss it.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Lets the popup extend past the screen bounds, so its coordinates line up with the screen
        // positions used above.
        popup.setClippingEnabled(false);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        // Placed at 0,0 with no gravity, matching the screen coordinates the layout was computed
        // in.
        popup.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, 0, 0);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public static class Builder {
        private final Activity activity;
        private View anchorView;
        private CharSequence text = "";
        private float padding = 8;
        private int backgroundColor = Color.DKGRAY;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /**
         * anchorView must be set first, because the constructor reads its position at once.
         */
        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
