/*
 * Holds the url and file_url strings of an upload reply as two separate keys; each getter returns
 * null if its key is absent.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadResponse {
    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("file_url")
    @Expose
    private String fileUrl;

    public String getUrl() {
        return url;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
