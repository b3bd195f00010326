/*
 * Adapts a ScanResult for display. The constructor maps its bounds and corner points through an
 * optional Matrix once, and the getters then return those stored values or pass other fields
 * straight through from the result. getFormat is the only getter that alters a value, folding
 * out-of-range codes to -1. The nested classes are plain holders with final fields for parsed
 * details.
 */
package scan;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

import app.scan.ScanResult;
import vision.image.GeometryUtils;
import com.google.android.gms.common.internal.Preconditions;

/** Wraps a scan result, with its bounds and corner points mapped through an optional matrix. */
public class ScanResultData {

  private final ScanResult result;
  private final Rect bounds;
  private final Point[] points;

  public ScanResultData(ScanResult scanResult, Matrix matrix) {
    // A null scanResult throws here, before any mapping, so result is never null afterward.
    result = Preconditions.checkNotNull(scanResult);

    Rect bounds = scanResult.getBounds();
    // A null matrix leaves bounds as returned. The mapping's return value is not used, so it takes
    // effect only through changes to the passed Rect.
    if (bounds != null && matrix != null) {
      GeometryUtils.mapRect(bounds, matrix);
    }
    this.bounds = bounds;

    Point[] points = scanResult.getCornerPoints();
    // Same rule as the bounds: with a null matrix or a null array, the points are stored unmapped.
    if (points != null && matrix != null) {
      GeometryUtils.mapPoints(points, matrix);
    }
    this.points = points;
  }

  public Rect getBounds() {
    return bounds;
  }

  public ResultDetails getDetails() {
    return result.getParsedValue();
  }

  /**
   * Examples: 0 gives -1, 256 and 4096 pass through, 8192 gives -1, and a negative code is
   * returned unchanged because it fails neither check.
   */
  public int getFormat() {
    int format = result.getFormat();
    // Zero and values above 4096 are reported as -1.
    if (format <= 4096) {
      if (format == 0) {
        return -1;
      }
    } else {
      format = -1;
    }
    return format;
  }

  public String getText() {
    return result.getRawValue();
  }

  public int getType() {
    return result.getValueType();
  }

  /** Result details. */
  public static class ResultDetails {
    private final ResultContact contact;
    private final String title;
    private final String subtitle;
    private final List<ResultAttribute> attributes;
    private final List<ResultEntry> entries;
    private final List<String> urls;
    private final List<ResultSegment> segments;

    /**
     * Stores the given list references without copying, so changes the caller makes to those lists
     * afterward show through.
     */
    public ResultDetails(
        ResultContact contact,
        String title,
        String subtitle,
        List<ResultAttribute> attributes,
        List<ResultEntry> entries,
        List<String> urls,
        List<ResultSegment> segments) {
      this.contact = contact;
      this.title = title;
      this.subtitle = subtitle;
      this.attributes = attributes;
      this.entries = entries;
      this.urls = urls;
      this.segments = segments;
    }
  }

  /** Individual result entries. */
  public static class ResultEntry {
    private final int type;
    private final String text;
    private final String url;
    private final String display;

    public ResultEntry(int type, String text, String url, String display) {
      this.type = type;
      this.text = text;
      this.url = url;
      this.display = display;
    }
  }

  /** Tuple attributes for the results. */
  public static class ResultAttribute {
    private final String key;
    private final int count;

    public ResultAttribute(String key, int count) {
      this.key = key;
      this.count = count;
    }
  }

  /** Contact information. */
  public static class ResultContact {
    private final String name;
    private final String phone;
    private final String email;
    private final String address;
    private final String website;
    private final String fax;
    private final String mobile;

    public ResultContact(
        String name,
        String phone,
        String email,
        String address,
        String website,
        String fax,
        String mobile) {
      this.name = name;
      this.phone = phone;
      this.email = email;
      this.address = address;
      this.website = website;
      this.fax = fax;
      this.mobile = mobile;
    }
  }

  /** A numbered group of string values. */
  public static class ResultSegment {
    private final int start;
    private final String[] values;

    /**
     * Keeps the caller's array itself, so later writes to it change this segment's values.
     */
    public ResultSegment(int start, String[] values) {
      this.start = start;
      this.values = values;
    }
  }
}
