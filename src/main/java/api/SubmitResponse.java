/*
 * Gson model of a submit reply that adds a url, a confirmation flag, a confirm message and
 * file_name to BaseModel's fields.
 */
package api;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubmitResponse extends BaseModel {
    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("confirmation_required")
    @Expose
    private Boolean confirmationRequired;

    @SerializedName("confirm_message")
    @Expose
    private String confirmMessage;

    @SerializedName("file_name")
    @Expose
    private Boolean fileName;

    public String getUrl() {
        return url;
    }

    /**
     * The boxed Boolean is null when the reply lacks the key, so unboxing it without a null check
     * throws.
     */
    public Boolean isConfirmationRequired() {
        return confirmationRequired;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public Boolean getFileName() {
        return fileName;
    }
}
