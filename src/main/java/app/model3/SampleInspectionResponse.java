/*
 * Reads the sample_inspection_id key of a reply; the getter returns null when the key is absent.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SampleInspectionResponse {
    @SerializedName("sample_inspection_id")
    @Expose
    private Integer sampleInspectionId;

    public Integer getSampleInspectionId() {
        return sampleInspectionId;
    }
}
