/*
 * Groups five visibility conditions read from JSON under the keys region, country, location,
 * user_tag and brand_tag; any of them is null when its key is absent.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationTags {

    @Expose
    @SerializedName("region")
    private VisibilityCondition region;
    @Expose
    @SerializedName("country")
    private VisibilityCondition country;
    @Expose
    @SerializedName("location")
    private VisibilityCondition location;
    @Expose
    @SerializedName("user_tag")
    private VisibilityCondition userTag;
    @Expose
    @SerializedName("brand_tag")
    private VisibilityCondition brandTag;

    public VisibilityCondition getBrandTag() {
        return brandTag;
    }

    public VisibilityCondition getCountry() {
        return country;
    }

    public VisibilityCondition getLocation() {
        return location;
    }

    public VisibilityCondition getRegion() {
        return region;
    }

    public VisibilityCondition getUserTag() {
        return userTag;
    }

}
