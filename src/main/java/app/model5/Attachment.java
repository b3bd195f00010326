/*
 * Reads an attachment's URL and MIME type from JSON as read-only strings, each null when its key
 * is absent.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attachment {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("mime_type")
    @Expose
    private String mimeType;

    public String getMimeType() {
        return mimeType;
    }

    public String getUrl() {
        return url;
    }
}
