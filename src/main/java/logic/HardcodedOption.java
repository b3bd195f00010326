/*
 * Gson model for one option of a logic entry: its value and the conditions listed under it, which
 * default to an empty list when the key is absent.
 */
package logic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HardcodedOption {
    @SerializedName("value")
    @Expose
    private String value;

    @SerializedName("conditions")
    @Expose
    private ArrayList<HardcodedCondition> conditions = new ArrayList<>();

    public String getValue() {
        return value;
    }

    public ArrayList<HardcodedCondition> getConditions() {
        return conditions;
    }
}
