package app.profile;

import ma.a_2;
import ma.c_2;

/**
 * Only setters are shown, so the values are filled in before the object is used.
 */
public class ChangePasswordRequest {

	@a_2
	@c_2("old_password")
	private String oldPassword;
	@a_2
	@c_2("new_password")
	private String newPassword;

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}
}
