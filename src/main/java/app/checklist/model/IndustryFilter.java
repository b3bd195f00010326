/*
 * Gson-mapped filter holding one industry id, as a string under industry_id, set only through its
 * setter.
 */
package app.checklist.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IndustryFilter {

    @SerializedName("industry_id")
    @Expose
    private String industryId;


    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }
}
