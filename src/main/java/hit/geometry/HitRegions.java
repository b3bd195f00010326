package hit.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.otaliastudios.cameraview.size.Size;

/*
 * Class represents the set of hit regions for an object within
 * a viewport
 */
public class HitRegions {
    final List<PrioritizedRect> regions;

    private HitRegions(List<PrioritizedRect> regions) {
        this.regions = regions;
    }

    private static RectF rectAround(PointF p, float w, float h) {
        return new RectF(
                p.x - w / 2,
                p.y - h / 2,
                p.x + w / 2,
                p.y + h / 2
        );
    }

    /**
     * Builds the exact region and, optionally, a wider proxy for near misses, each clipped to the
     * viewport.
     */
    public static HitRegions create(Size viewport, RectF rect, int refZIndex, boolean includeProxy) {
        List<PrioritizedRect> regions = new ArrayList<>();

        PointF center = new PointF(rect.centerX(), rect.centerY());

        float width = rect.width();
        float height = rect.height();

        // Add standard region
        regions.add(new PrioritizedRect(rect, refZIndex));

        if (includeProxy) {
            // Then calculate and add the proxy: a larger area around the same centre with lower priority
            RectF proxyRect = rectAround(center, width * 1.5f, height * 1.5f);

            // Proxy priority is a tenth of the reference, rounded: 1000 gives 100, and references
            // of 4 or below give 0.
            regions.add(new PrioritizedRect(proxyRect, Math.round(0.1f * refZIndex)));
        }

        // Clip all of the regions to the viewport
        List<PrioritizedRect> clippedRegions = new ArrayList<>();
        for (PrioritizedRect prioritizedRect : regions) {
            clippedRegions.add(prioritizedRect.clipTo(viewport));
        }

        return new HitRegions(clippedRegions);
    }

    // Factory
    public static HitRegions forPoint(Size viewport, PointF point) {
        // Default priority 1000 puts touch regions above typical object z-indexes.
        return forPointScaled(viewport, point, 1000);
    }

    public static HitRegions forPointScaled(Size viewport, PointF point, int priority) {
        // Touch area is 5% of each viewport dimension: a 1080x1920 viewport gives a 54x96 box
        // around the point.
        float w = viewport.getWidth() * 0.05f;
        float h = viewport.getHeight() * 0.05f;
        return create(viewport, rectAround(point, w, h), priority, true);
    }

    /**
     * Sorts the shared regions list in place, so later callers see the sorted order.
     */
    public <T> List<T> mapTop(int maxItems, PointProjection<T> projection) {
        List<T> items = new ArrayList<>();

        // Sort the regions with the highest priority regions at the start
        Collections.sort(regions);

        // Return the maxItems items with the highest priority
        for (PrioritizedRect region : regions) {
            items.add(projection.createItem(region.bounds, region.priority));
        }

        // The sublist is a view backed by items; maxItems of zero or below zero returns empty or
        // throws respectively.
        return items.subList(0, Math.min(maxItems, items.size()));
    }

    /*
     * Transform all of the bounds in all of the hit regions via the provided projection
     */
    public HitRegions transformAll(PointProjection projection) {
        // Produces a new set; this instance's regions are unchanged.
        List<PrioritizedRect> transformedRegions = new ArrayList<>();
        for (PrioritizedRect region : regions) {
            transformedRegions.add(region.transform(projection));
        }

        return new HitRegions(transformedRegions);
    }
}
