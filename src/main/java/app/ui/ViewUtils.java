/*
 * Helper that turns a view's on-screen position and measured size into a RectF; a view at (40,
 * 200) measuring 100 by 50 gives (40, 200, 140, 250), and an unmeasured view gives a zero-size
 * rectangle.
 */
package app.ui;

import android.graphics.RectF;
import android.view.View;

final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The view's bounds in screen coordinates.
     */
    static RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }
}
