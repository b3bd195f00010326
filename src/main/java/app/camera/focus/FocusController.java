package app.camera.focus;

import action.ActionWrapper;
import action.Actions;
import action.BaseAction;

public class FocusController extends ActionWrapper {

    private final BaseAction controller;

    public FocusController() {
        // Runs exposure, autofocus and white balance metering together as one action.
        controller = Actions.together(new ExposureMetering(), new AutoFocusMetering(), new WhiteBalanceMetering());
    }

    @Override
    public BaseAction getFocusController() {
        return controller;
    }
}
