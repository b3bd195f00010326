/*
 * Reads the logo URL that Gson fills from the logo_url key of a JSON reply.
 */
package app.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogoInfo {

	@Expose
	@SerializedName("logo_url")
	private String logoUrl;

	public String getLogoUrl() {
		return logoUrl;
	}
}
