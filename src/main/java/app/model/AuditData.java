/*
 * Gson model holding only the pdf_url value of a reply, read through one getter.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuditData {
    @SerializedName("pdf_url")
    @Expose
    private String pdfUrl;

    public String getPdfUrl() {
        return pdfUrl;
    }
}
