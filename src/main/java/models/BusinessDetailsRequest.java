/*
 * Request body holding a business name and an industry id, both strings, set through setters and
 * written under "business_name" and "industry_id".
 */
package models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessDetailsRequest {
    @SerializedName("business_name")
    @Expose
    private String businessName;

    @SerializedName("industry_id")
    @Expose
    private String industryId;

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }
}
