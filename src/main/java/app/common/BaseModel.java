package app.common;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.eventbus.EventBus;

import model.Label;

/**
 * Base of the API models: the server's message for a call.
 */
public class BaseModel {

    @SerializedName("message")
    @Expose
    public String message;

    /**
     * Posts the server's message for a failed call on the event bus.
     */
    public void handleError(int code, Context context) {
        EventBus.getDefault().post(new Label(message));
    }
}
