/*
 * Reads the "url" of a logo upload's JSON reply; null when the reply has no such key.
 */
package app.business;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogoUploadResponse {
    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
