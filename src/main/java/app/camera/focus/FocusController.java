/*
 * Wraps one composite action that runs exposure reset, autofocus metering and white balance reset
 * together, and exposes it through getAction.
 */
package app.camera.focus;

import com.otaliastudios.cameraview.engine.action.ActionWrapper;
import com.otaliastudios.cameraview.engine.action.Actions;
import com.otaliastudios.cameraview.engine.action.BaseAction;
import com.otaliastudios.cameraview.engine.meter.ExposureReset;
import com.otaliastudios.cameraview.engine.meter.WhiteBalanceReset;

public class FocusController extends ActionWrapper {

    private final BaseAction controller;

    public FocusController() {
        // The composite is built once per controller and returned unchanged on each call.
        controller = Actions.together(new ExposureReset(), new AutoFocusMetering(), new WhiteBalanceReset());
    }

    @Override
    public BaseAction getAction() {
        return controller;
    }
}
