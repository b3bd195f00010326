package hit.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

import com.otaliastudios.cameraview.size.Size;

/**
 * A hit rectangle with a priority; ordering puts higher priorities first.
 */
class PrioritizedRect implements Comparable<PrioritizedRect> {
    final RectF bounds;
    final int priority;

    PrioritizedRect(RectF bounds, int priority) {
        this.bounds = bounds;
        this.priority = priority;
    }

    /**
     * Grows the rectangle just enough to contain the point; it changes the passed rectangle in
     * place.
     */
    private void expandToInclude(RectF rectF, PointF pointF) {
        rectF.left = Math.min(rectF.left, pointF.x);
        rectF.top = Math.min(rectF.top, pointF.y);
        rectF.right = Math.max(rectF.right, pointF.x);
        rectF.bottom = Math.max(rectF.bottom, pointF.y);
    }

    /**
     * Result is not normalised: rectangles that do not overlap give left above right or top above
     * bottom, an empty rectangle.
     */
    PrioritizedRect intersect(RectF r) {
        RectF intersection = new RectF();
        intersection.set(
                Math.max(r.left, bounds.left),
                Math.max(r.top, bounds.top),
                Math.min(r.right, bounds.right),
                Math.min(r.bottom, bounds.bottom)
        );
        return new PrioritizedRect(intersection, priority);
    }

    /**
     * Clipping to the viewport, which starts at 0,0, keeps regions from extending off screen.
     */
    PrioritizedRect clipTo(Size viewport) {
        return intersect(new RectF(
                0,
                0,
                viewport.getWidth(),
                viewport.getHeight()
        ));
    }

    @Override
    public int compareTo(PrioritizedRect otherRegion) {
        // Note: values reversed so that largest values get to the top
        return -Integer.valueOf(priority).compareTo(otherRegion.priority);
    }

    /**
     * Uses the bounding box of the four projected corners, so rotated results become axis-aligned
     * and may be larger than the true shape.
     */
    PrioritizedRect transform(PointProjection projection) {
        // Initialize values in reverse so that the expandToInclude call below will
        // resize it properly
        RectF transformedBounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

        // Calculate the transformed bounds by transforming each of the points and
        // determining the max/min extent; the point returned by each mapping is reused for the next corner

        PointF point = new PointF();

        point.set(bounds.left, bounds.top);
        // The projection may return a new point or the same one; the result is used for the next
        // corner either way.
        point = projection.mapPoint(point);
        expandToInclude(transformedBounds, point);

        point.set(bounds.right, bounds.top);
        point = projection.mapPoint(point);
        expandToInclude(transformedBounds, point);

        point.set(bounds.right, bounds.bottom);
        point = projection.mapPoint(point);
        expandToInclude(transformedBounds, point);

        point.set(bounds.left, bounds.bottom);
        point = projection.mapPoint(point);
        expandToInclude(transformedBounds, point);

        return new PrioritizedRect(transformedBounds, priority);
    }
}
