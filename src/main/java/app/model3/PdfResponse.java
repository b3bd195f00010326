/*
 * Holds two strings parsed from a reply, under the url and pdf keys; either getter returns null
 * when its key is absent.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PdfResponse {
    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("pdf")
    @Expose
    private String pdf;

    public String getUrl() {
        return url;
    }

    public String getPdf() {
        return pdf;
    }
}
