/*
 * Gson request type with no fields, so it serializes to an empty JSON object.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceTokenRequest {
}
