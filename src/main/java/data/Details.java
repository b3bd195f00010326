/*
 * Gson model with no fields, so any JSON object deserializes to an empty instance.
 */
package data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Details {
}
