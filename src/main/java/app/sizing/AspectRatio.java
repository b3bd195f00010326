/*
 * Immutable width-to-height ratio kept in lowest terms. of reduces the pair by their greatest
 * common divisor and returns a shared instance from a static cache keyed by the reduced "w:h"
 * text, so equal ratios reuse one object. parse, inverse and matches all go through of, and
 * equality, hashing and ordering all compare the float value from getRatio.
 */
package app.sizing;

import java.util.HashMap;

/**
 * <p> Represents an aspect ratio. </p>
 *
 * <p> This class is immutable. </p>
 */
public class AspectRatio implements Comparable<AspectRatio> {

  private final int ratioWidth;
  private final int ratioHeight;

  /**
   * Static and shared by all callers; 1920x1080 and 1280x720 both reduce to 16:9 and map to the
   * same entry.
   */
  static final HashMap<String, AspectRatio> cache = new HashMap<>(16);


  private AspectRatio(int width, int height) {
    this.ratioWidth = width;
    this.ratioHeight = height;
  }

  /**
   * Euclid's algorithm by remainders: for 1920 and 1080 the steps give 840, 240, 120, then 0, so
   * the result is 120.
   */
  private static int gcd(int a, int b) {
    while (b != 0) {
      int c = b;
      b = a % b;
      a = c;
    }
    return a;
  }

  /** Convert your width and height values to AspectRatio object. */
  public static AspectRatio of(int width, int height) {
    int gcd = gcd(width, height);
    // The gcd is 0 only when both inputs are 0; the guard avoids dividing by zero and leaves the
    // key "0:0".
    if (gcd > 0) {
      width /= gcd;
    }
    if (gcd > 0) {
      height /= gcd;
    }

    String key = width + ":" + height;
    AspectRatio ratio = cache.get(key);
    if (ratio == null) {
      ratio = new AspectRatio(width, height);
      cache.put(key, ratio);
    }

    return ratio;
  }

  /** Convert your viewPort object to AspectRatio object. */
  public static AspectRatio of(Viewport viewport) {
    return of(viewport.getWidth(), viewport.getHeight());
  }

  /** Parses the {@link AspectRatio} from its string representation. */
  public static AspectRatio parse(String ratio) {

    // "16:9" splits into two parts and becomes of(16, 9); "16" or "4:3:2" throws here, and
    // non-numeric parts throw from parseInt.
    String[] split = ratio.split(":");
    if (split.length != 2) {
      throw new NumberFormatException("Illegal AspectRatio string. Must be x:y");
    }

    return of(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
  }

  @Override
  public int compareTo(AspectRatio another) {
    return Float.compare(this.getRatio(), another.getRatio());
  }

  public AspectRatio inverse() {
    return of(this.ratioHeight, this.ratioWidth);
  }

  public boolean matches(Viewport viewport, float tolerance) {
    AspectRatio other = of(viewport);
    return Math.abs(this.getRatio() - other.getRatio()) <= tolerance;
  }

  @Override
  public boolean equals(Object other) {
    if (other == null) {
      return false;
    } else if (this == other) {
      return true;
    }

    // Compares float ratios, so 32:18 and 16:9 are equal; hashCode uses the same float, keeping
    // the two consistent.
    return other instanceof AspectRatio && (((AspectRatio) other).getRatio() == getRatio());
  }

  @Override
  public int hashCode() {
    return Float.floatToIntBits(getRatio());
  }

  public float getRatio() {
    // Float division: 16:9 gives about 1.778, and its inverse 9:16 gives 0.5625.
    return (float) ratioWidth / ratioHeight;
  }

  /** Convert aspectRatio object to string format. */
  @Override
  public String toString() {
    return ratioWidth + ":" + ratioHeight;
  }
}
