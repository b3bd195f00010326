/*
 * Maps single points, and builds caller-chosen items from a rectangle and priority.
 */
package hit.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

// Transform interface for points
public interface PointProjection<T> {
    PointF mapPoint(PointF point);
    T createItem(RectF rect, int refZIndex);
}
