/*
 * Request body carrying a business name and industry; Gson writes each field under its snake_case
 * key, and the class only offers setters for filling it in.
 */
package app.model7;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessInfoRequest {

    @SerializedName("business_name")
    @Expose
    private String businessName;
    @SerializedName("industry")
    @Expose
    private String industry;

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }
}
