/*
 * Provides small static helpers for camera geometry: mapping a rotation in degrees to an index,
 * and applying a Matrix in place to integer points or rectangles.
 */
package vision.image;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class GeometryUtils {

  /**
   * Accepts only exact right angles: 0, 90, 180 and 270 map to 0 through 3, so 270 gives 3. Any
   * other value, including 360 or -90, throws.
   */
  public static int toRotationIndex(int i) {
    if (i == 0) return 0;
    if (i == 90) return 1;
    if (i == 180) return 2;
    if (i == 270) return 3;
    throw new IllegalArgumentException("Invalid rotation: " + i);
  }

  /**
   * Packs the points into one x,y float array so the matrix maps them in a single call. The
   * results are written back into the same Point objects and truncated toward zero, so 2.9 becomes
   * 2 and -0.5 becomes 0.
   */
  public static void mapPoints(Point[] points, Matrix matrix) {
    float[] coords = new float[points.length * 2];
    for (int i = 0; i < points.length; i++) {
      Point point = points[i];
      coords[i*2] = (float) point.x;
      coords[i*2 + 1] = (float) point.y;
    }
    matrix.mapPoints(coords);
    for (int index = 0; index < points.length; index++) {
      points[index].set((int) coords[index*2], (int) coords[index*2 + 1]);
    }
  }

  /**
   * The mapped RectF is the axis-aligned bounds of the transformed corners, so a rotation can
   * enlarge it; its edges are truncated to ints on the way back into rect.
   */
  public static void mapRect(Rect rect, Matrix matrix) {
    RectF rectF = new RectF(rect);
    matrix.mapRect(rectF);
    rect.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
  }
}
