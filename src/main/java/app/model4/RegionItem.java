/*
 * An id and name pair for a country, state or city, shared by the region list replies and
 * Location2.
 */
package app.model4;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegionItem extends BaseModel {
    /**
     * The id is an Integer here, unlike the String id of NamedItem.
     */
    @Expose @SerializedName("id") private Integer id; @Expose @SerializedName("name") private String name;
    public Integer getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name as it is, so an entry without a name gives null, not the text "null".
     */
    @Override
    public String toString() {
        return this.name;
    }
}
