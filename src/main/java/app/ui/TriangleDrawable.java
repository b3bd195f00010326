/*
 * Fills a triangle with a Paint, sized to the drawable's bounds and pointing in one of four
 * directions chosen by shape. updatePath builds the triangle as a Path whenever the bounds change,
 * or on the first draw if they never did, and draw then fills it. Color, alpha and color filter
 * all go to that one Paint, and getOpacity reads them back.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

public class TriangleDrawable extends ColorDrawable {
    private final int backgroundColor = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shape;
    private Path path;

    TriangleDrawable(int color, int shape) {
        super();
        paint.setColor(color);
        this.shape = shape;
    }

    // shape gives the tip direction: 0 left, 1 up, 2 right, 3 down
    private synchronized void updatePath(Rect bounds) {
        // Points use integer halves; for example, width 25 and height 10 with shape 3 give (0,0),
        // (12,10) and (25,0). A shape outside 0 to 3 leaves the path empty, so nothing is drawn.
        path = new Path();
        switch (shape) {
            case 3:
                path.moveTo(0, 0);
                path.lineTo(bounds.width() / 2, bounds.height());
                path.lineTo(bounds.width(), 0);
                path.lineTo(0, 0);
                break;
            case 2:
                path.moveTo(0, 0);
                path.lineTo(bounds.width(), bounds.height() / 2);
                path.lineTo(0, bounds.height());
                path.lineTo(0, 0);
                break;
            case 1:
                path.moveTo(0, bounds.height());
                path.lineTo(bounds.width() / 2, 0);
                path.lineTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height());
                break;
            case 0:
                path.moveTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height() / 2);
                path.lineTo(bounds.width(), 0);
                path.lineTo(bounds.width(), bounds.height());
        }
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (path == null) updatePath(getBounds());
        canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
        if (paint.getColorFilter() != null) {
            return PixelFormat.TRANSLUCENT;
        }
        // The unsigned shift isolates the alpha byte as 0 to 255; for example, 0x80FF0000 gives
        // 128 and so TRANSLUCENT.
        switch (paint.getColor() >>> 24) {
            case 255:
                return PixelFormat.OPAQUE;
            case 0:
                return PixelFormat.TRANSPARENT;
            default:
                return PixelFormat.TRANSLUCENT;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePath(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * Sends the color to the triangle's Paint rather than to ColorDrawable's own color, so
     * getOpacity follows it.
     */
    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
