/*
 * Carries the old and new password under the old_password and new_password keys. A setter that is
 * never called leaves its key null.
 */
package app.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {

	@Expose
	@SerializedName("old_password")
	private String oldPassword;
	@Expose
	@SerializedName("new_password")
	private String newPassword;

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}
}
