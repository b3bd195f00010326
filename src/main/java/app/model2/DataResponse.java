/*
 * Response wrapper that exposes the TagMapping found under the "data" key.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataResponse {

    @Expose
    @SerializedName("data")
    private TagMapping data;

    public TagMapping getData() {
        return data;
    }

}
