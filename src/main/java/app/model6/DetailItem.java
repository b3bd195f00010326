/*
 * Gson model for one detail entry with id, name and a percentage; Gson fills the fields by
 * reflection, there are no setters, and an absent key leaves null.
 */
package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailItem {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Double, so fractional percentages keep their fraction when parsed.
     */
    @SerializedName("percentage")
    @Expose
    private Double percentage;

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @return
     *     The percentage
     */
    public Double getPercentage() {
        return percentage;
    }

}
