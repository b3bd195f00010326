/*
 * Numeric range for an answer, together with a has_range flag that starts as false when the key is
 * absent.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RangeConstraint {

    @Expose
    @SerializedName("range")
    private NumericRange range;
    @Expose
    @SerializedName("has_range")
    private Boolean hasRange = false;

    public Boolean getHasRange() {
        return hasRange;
    }

    public NumericRange getRange() {
        return range;
    }


}
