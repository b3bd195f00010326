/*
 * Base action that, when started, builds a metering rectangle covering the full active sensor
 * array, or null when metering is disabled, and hands it to the subclass through applyRectangle,
 * so subclasses only decide how the area enters the capture request.
 */
package app.camera.focus;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;

import com.otaliastudios.cameraview.engine.action.ActionHolder;
import com.otaliastudios.cameraview.engine.action.BaseAction;

public abstract class AbstractMeteringRequest extends BaseAction {

    private boolean meteringEnabled;

    protected AbstractMeteringRequest(boolean enabled) {
        super();
        this.meteringEnabled = enabled;
    }

    @Override
    protected final void onStart(ActionHolder request) {
        super.onStart(request);
        MeteringRectangle area = null;
        // when enabled, the area covers the whole active sensor array
        if (meteringEnabled) {
            // The empty Rect is the fallback when the characteristic is not available.
            Rect sensor = readCharacteristic(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect());
            area = new MeteringRectangle(sensor, 0);
        }
        applyRectangle(request, area);
    }

    /**
     * Called once from onStart; area is null when the constructor flag was false.
     */
    protected abstract void applyRectangle(ActionHolder request,
                                           MeteringRectangle area);
}
