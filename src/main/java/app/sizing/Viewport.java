/*
 * Immutable width and height pair. compareTo orders by area while equals compares exact
 * dimensions, so two sizes with the same area but different shapes compare as 0 yet are not equal.
 */
package app.sizing;

public class Viewport implements Comparable<Viewport> {

  private final int width;
  private final int height;

  public Viewport(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public int compareTo(Viewport another) {
    // Area difference: 1920x1080 against 1280x720 gives 2073600 minus 921600, a positive 1152000,
    // so the first sorts after.
    return width * height - another.width * another.height;
  }

  /**
   * Returns a new instance with the sides swapped: 1920x1080 becomes 1080x1920, which has the same
   * area and compares as 0.
   */
  public Viewport rotate() {
    return new Viewport(height, width);
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (this == o) {
      return true;
    }
    if (o instanceof Viewport) {
      Viewport viewport = (Viewport) o;
      return this.width == viewport.width && this.height == viewport.height;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
    return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
  }

  @Override
  public String toString() {
    return width + "x" + height;
  }
}
