package app.sizing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SizeFilters {

  /**
   * Represents a specific size predicate.
   */
  public interface Predicate {
    boolean test(Viewport size);
  }

  public static SizeFilter sequence(final SizeFilter... filters) {
    return new SequenceFilter(filters);
  }

  public static SizeFilter firstNonEmpty(final SizeFilter... filters) {
    return new FirstNonEmptyFilter(filters);
  }

  public static SizeFilter filter(final Predicate predicate) {
    return new PredicateFilter(predicate);
  }

  public static SizeFilter sortAscending() {
    return new SizeFilter() {
      @Override
      public List<Viewport> filter(List<Viewport> sizes) {
        // Sorts the caller's list in place and returns it, so the input must be mutable and gets
        // reordered.
        Collections.sort(sizes);
        return sizes;
      }
    };
  }

  public static SizeFilter sortDescending() {
    return new SizeFilter() {
      @Override
      public List<Viewport> filter(List<Viewport> sizes) {
        // Sorts ascending by area, then reverses, so the largest area comes first. Sizes with
        // equal area end up in the reverse of their sorted order.
        Collections.sort(sizes);
        Collections.reverse(sizes);
        return sizes;
      }
    };
  }

  /**
   * Matches all sizes with a minimum width.
   *
   * @param width the minimum width
   * @return a size filter
   */
  public static SizeFilter minWidth(final int width) {
    return filter(
        new Predicate() {
          @Override
          public boolean test(Viewport size) {
            return size.getWidth() >= width;
          }
        });
  }

  /**
   * Matches all sizes with a maximum width.
   *
   * @param width the maximum width
   * @return a size filter
   */
  public static SizeFilter maxWidth(final int width) {
    return filter(
        new Predicate() {
          @Override
          public boolean test(Viewport size) {
            return size.getWidth() <= width;
          }
        });
  }

  /**
   * Matches all sizes with a minimum height.
   *
   * @param height the minimum height
   * @return a size filter
   */
  public static SizeFilter minHeight(final int height) {
    return filter(
        new Predicate() {
          @Override
          public boolean test(Viewport size) {
            return size.getHeight() >= height;
          }
        });
  }

  /**
   * Matches all sizes with a maximum height.
   *
   * @param height the maximum height
   * @return a size filter
   */
  public static SizeFilter maxHeight(final int height) {
    return filter(
        new Predicate() {
          @Override
          public boolean test(Viewport size) {
            return size.getHeight() <= height;
          }
        });
  }

  /**
   * Matches all sizes with a minimum area.
   *
   * @param area the minimum area
   * @return a size filter
   */
  public static SizeFilter minArea(final int area) {
    return filter(
        new Predicate() {
          @Override
          public boolean test(Viewport size) {
            return size.getHeight() * size.getWidth() >= area;
          }
        });
  }

  /**
   * Matches all sizes with a maximum area.
   *
   * @param area the maximum area
   * @return a size filter
   */
  public static SizeFilter maxArea(final int area) {
    return filter(
        new Predicate() {
          @Override
          public boolean test(Viewport size) {
            return size.getHeight() * size.getWidth() <= area;
          }
        });
  }

  /**
   * Matches all sizes within the specified aspect ratio.
   *
   * @param target the target aspect ratio
   * @param tolerance the tolerance (exact match being 0)
   * @return a size filter
   */
  public static SizeFilter aspectRatio(final AspectRatio target, final float tolerance) {
    return filter(
        new Predicate() {
          @Override
          public boolean test(Viewport size) {
            // Each size is reduced first. With a 16:9 target (about 1.778) and a tolerance of
            // 0.01, ratios from about 1.768 to 1.788 pass, both ends included.
            float ratio = AspectRatio.of(size.getWidth(), size.getHeight()).getRatio();
            return ratio >= target.getRatio() - tolerance
                && ratio <= target.getRatio() + tolerance;
          }
        });
  }

  private static class SequenceFilter implements SizeFilter {

    private SizeFilter[] filters;

    private SequenceFilter(SizeFilter... filters) {
      this.filters = filters;
    }

    @Override
    public List<Viewport> filter(List<Viewport> sizes) {
      // Each filter gets the previous one's output. With no filters, the input comes back
      // unchanged.
      for (SizeFilter filter : filters) {
        sizes = filter.filter(sizes);
      }
      return sizes;
    }
  }

  private static class FirstNonEmptyFilter implements SizeFilter {

    private SizeFilter[] filters;

    private FirstNonEmptyFilter(SizeFilter... filters) {
      this.filters = filters;
    }

    @Override
    public List<Viewport> filter(List<Viewport> sizes) {
      // Every filter receives the same original list, so a sort filter earlier in the list
      // reorders what later filters see.
      List<Viewport> results = null;
      for (SizeFilter filter : filters) {
        results = filter.filter(sizes);
        if (!results.isEmpty()) {
          break;
        }
      }
      // With no filters, an empty list is returned. If every result is empty, the last one is
      // returned.
      return (results == null ? new ArrayList<>() : results);
    }
  }

  private static class PredicateFilter implements SizeFilter {
    private Predicate predicate;

    private PredicateFilter(Predicate predicate) {
      this.predicate = predicate;
    }

    @Override
    public List<Viewport> filter(List<Viewport> sizes) {
      // Always builds a new list and leaves the input untouched. An empty input gives an empty
      // result.
      List<Viewport> results = new ArrayList<>();
      for (Viewport size : sizes) {
        if (predicate.test(size)) {
          results.add(size);
        }
      }
      return results;
    }
  }
}
