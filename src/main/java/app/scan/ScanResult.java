/*
 * Declares read-only accessors for a scan's corner points, bounds, format, raw text, parsed
 * details and value type.
 */
package app.scan;

import android.graphics.Point;
import android.graphics.Rect;

import scan.ScanResultData.ResultDetails;

public interface ScanResult {
    Point[] getCornerPoints();
    Rect getBounds();

    int getFormat();
    String getRawValue();

    ResultDetails getParsedValue();
    int getValueType();
}
