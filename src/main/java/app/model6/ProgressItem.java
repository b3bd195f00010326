/*
 * Record of a serial number, title and summary, set once through the constructor or by Gson
 * parsing and afterwards only read through getters.
 */
package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProgressItem {
    @SerializedName("serial_number")
    @Expose
    private String serialNumber;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("summary")
    @Expose
    private String summary;

    /**
     * Stores the three strings as given with no checks, so nulls are kept.
     */
    public ProgressItem(String serialNumber, String title, String summary) {
        this.serialNumber = serialNumber;
        this.title = title;
        this.summary = summary;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
