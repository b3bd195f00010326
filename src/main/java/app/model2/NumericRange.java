/*
 * Gson model of min and max floats; an absent bound is null, and min is not checked against max.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NumericRange {
    @SerializedName("min")
    @Expose
    private Float min;

    @SerializedName("max")
    @Expose
    private Float max;

    public Float getMin() {
        return min;
    }

    public Float getMax() {
        return max;
    }
}
