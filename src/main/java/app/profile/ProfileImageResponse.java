package app.profile;

import ma.a_2;
import ma.c_2;

/**
 * Holds an image URL, read through getImageUrl.
 */
public class ProfileImageResponse {


	@a_2
	@c_2("image_url")
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}
}
