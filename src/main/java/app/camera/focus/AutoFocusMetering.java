/*
 * Autofocus action that takes the full-sensor area from its base class and sets it as the AF
 * region when the device reports at least one AF region. It also cancels an AF trigger that the
 * last frame shows as started. It applies the builder only if either step changed it, then marks
 * itself finished.
 */
package app.camera.focus;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;

import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.engine.action.ActionHolder;

public class AutoFocusMetering extends AbstractMeteringRequest {

    private final static CameraLogger LOG = CameraLogger.create(AutoFocusMetering.class.getSimpleName());

    public AutoFocusMetering() {
        super(true);
    }

    @Override
    protected void applyRectangle(ActionHolder request,
                                  MeteringRectangle area) {
        // Defaults to 0 regions when the characteristic is missing, and that skips the region
        // step.
        Integer maxAF = readCharacteristic(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 0);
        boolean canTapToFocus = false;
        if (area != null && maxAF > 0) {
            canTapToFocus = true;
            CaptureRequest.Builder builder = request.getBuilder(this);
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{ area });
        }

        CaptureResult lastFrame = request.getLastResult(this);
        // lastFrame is null before any result has arrived, and then no cancel is sent.
        Integer afTriggerValue = lastFrame == null ? null : lastFrame.get(CaptureResult.CONTROL_AF_TRIGGER);
        LOG.i("onStarted:", "last focus trigger is", afTriggerValue);
        // a focus trigger that was started last is cancelled
        boolean triggersAF = (afTriggerValue != null && afTriggerValue == CaptureResult.CONTROL_AF_TRIGGER_START);
        if (triggersAF) {
            request.getBuilder(this).set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureResult.CONTROL_AF_TRIGGER_CANCEL);
        }

        // The builder is applied only when the region step or the cancel step changed it.
        if (canTapToFocus || triggersAF) {
            request.applyBuilder(this);
        }

        // Integer.MAX_VALUE is the action library's completed state, so the action ends right
        // after applying.
        setState(Integer.MAX_VALUE);
    }
}
