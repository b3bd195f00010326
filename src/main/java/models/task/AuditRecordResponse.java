/*
 * Wraps a list of AuditRecord items under the "data" key; the list is created empty, so getData
 * does not return null for a missing key.
 */
package models.task;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class AuditRecordResponse {
    @Expose
    @SerializedName("data")
    private ArrayList<AuditRecord> data = new ArrayList<>();

    @Expose
    @SerializedName("total_count")
    private Integer totalCount;

    public ArrayList<AuditRecord> getData() {
        return data;
    }
}
