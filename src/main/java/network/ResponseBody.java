/*
 * Reuses BaseModel unchanged under its own name, adding no fields.
 */
package network;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseBody extends BaseModel {
}
