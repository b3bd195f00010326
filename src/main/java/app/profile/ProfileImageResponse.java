/*
 * Exposes the image URL that Gson fills from the image_url key of a JSON reply.
 */
package app.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileImageResponse {


	@Expose
	@SerializedName("image_url")
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}
}
