package app.profile;

import ma.a_2;
import ma.c_2;

/**
 * Holds a logo URL, read through getLogoUrl.
 */
public class LogoInfo {

	@a_2
	@c_2("logo_url")
	private String logoUrl;

	public String getLogoUrl() {
		return logoUrl;
	}
}
