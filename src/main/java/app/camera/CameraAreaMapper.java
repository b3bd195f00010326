/*
 * Converts points given in preview pixels into the -1000..1000 square that Camera.Area rectangles
 * use, turned by the sensor-to-view angle, and wraps rectangles into Camera.Area objects. The
 * constructor fixes the angle and preview size once, and every later mapPoint call uses both.
 */
package app.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.engine.offset.Angles;
import com.otaliastudios.cameraview.engine.offset.Axis;
import com.otaliastudios.cameraview.engine.offset.Reference;
import com.otaliastudios.cameraview.size.Size;

import hit.geometry.PointProjection;

public class CameraAreaMapper implements PointProjection<Camera.Area> {
    protected static final CameraLogger LOG = CameraLogger.create(CameraAreaMapper.class.getSimpleName());

    private final int rotationDegrees;
    private final Size previewSize;

    public CameraAreaMapper(Angles orientation, Size previewSize) {
        // Negated, so mapPoint rotates by the opposite of the sensor-to-view offset.
        this.rotationDegrees = -orientation.offset(Reference.SENSOR, Reference.VIEW, Axis.ABSOLUTE);
        this.previewSize = previewSize;
    }

    @Override
    public PointF mapPoint(PointF point) {
        // Scale view coordinates into the -1000..1000 camera area space, then rotate by the sensor offset
        PointF scaled = new PointF();
        // Example: with a width of 1000, x = 250 gives 250 / 1000 * 2000 - 1000 = -500. x = 0 maps
        // to -1000 and x = width maps to 1000.
        scaled.x = point.x / previewSize.getWidth() * 2000.0F + -1000;
        scaled.y = point.y / previewSize.getHeight() * 2000.0F + -1000;
        PointF rotated = new PointF();
        double angle = rotationDegrees * Math.PI / 180.0;
        // Standard 2D rotation by angle. For example, at 90 degrees (500, 0) becomes about (0,
        // 500), because cos(90°) is not exactly 0 in floating point.
        rotated.x = (float) (scaled.x * Math.cos(angle) - scaled.y * Math.sin(angle));
        rotated.y = (float) (scaled.x * Math.sin(angle) + scaled.y * Math.cos(angle));
        LOG.i("scaled:", scaled, "rotated:", rotated);
        return rotated;
    }

    @Override
    public Camera.Area createItem(RectF rectF, int weight) {
        Rect rect = new Rect();
        // Rounds each float edge to the nearest int, because Camera.Area takes an integer Rect.
        rectF.round(rect);
        return new Camera.Area(rect, weight);
    }
}
