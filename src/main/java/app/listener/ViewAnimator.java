/*
 * Animates a view's layout height between zero and its content height by rewriting its layout
 * params on each frame and requesting layout. expand measures the target first and reports
 * completion through the optional callback. collapse starts from the last measured height and
 * hides the view at the end.
 */
package app.listener;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expands and collapses a view by animating its height, at one millisecond per pixel of a density
 * of 1.
 */
public class ViewAnimator {

    public interface OnExpandedCallback {
        void onExpanded();
    }

    public static void expand(final View view, final OnExpandedCallback callback) {
        // Measuring at the parent's exact width with unbounded height gives the full wrapped
        // height before any frame runs; the view must already have a parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // Height is zeroed before the view is made visible, so the first frame does not show it at
        // full size.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT, so the view can later resize with its
                // content instead of staying at the measured pixels.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) callback.onExpanded();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // For example, 300 pixels at density 2 give a duration of 150 ms; a view measuring zero
        // animates instantly.
        animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    public static void collapse(final View view) {
        // Taken from the last measure pass, so the view should already have been laid out.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }
}
