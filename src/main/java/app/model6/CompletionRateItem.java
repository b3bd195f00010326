/*
 * Gson model for one entry of a completion-rate list, holding id, name and count read from the
 * same-named JSON keys; a missing key leaves its field null.
 */
package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompletionRateItem {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Boxed Integer, so a missing count stays null instead of becoming 0.
     */
    @SerializedName("count")
    @Expose
    private Integer count;


    /**
     * 
     * @return
     *     The count
     */
    public Integer getCount() {
        return count;
    }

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


}
