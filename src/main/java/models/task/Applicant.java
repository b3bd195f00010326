/*
 * Holds one applicant as read from JSON through Gson, each field bound to the key named in its
 * @SerializedName; with no setters, its values come only from deserialization or stay null.
 */
package models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Applicant {
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("user_id")
    private Integer userId;

    @Expose
    @SerializedName("applicant_name")
    private String applicantName;

    @Expose
    @SerializedName("applicant_email")
    private String applicantEmail;

    public Applicant() {
    }

    public String getApplicantEmail() {
        return applicantEmail;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public Integer getUserId() {
        return userId;
    }
}
