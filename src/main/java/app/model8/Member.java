/*
 * Holds one member record parsed from JSON, with identity, status, role and several name and image
 * fields. Most fields are read-only, but email, role and first and last name also have setters, so
 * a record can be changed locally after parsing. Each key maps to its own field, so name,
 * full_name and the first and last names are kept apart and are not derived from each other.
 */
package app.model8;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Member {
    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("status_text")
    @Expose
    private String statusText;

    /**
     * avatar_url and image_url are separate keys, and each is read through its own getter.
     */
    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("role")
    @Expose
    private String role;

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("full_name")
    @Expose
    private String fullName;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Integer getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Changes only firstName; fullName and name keep their parsed values.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
