package app.model8;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NonTeamMember {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    @SerializedName("role")
    @Expose
    private String role;

    @SerializedName("id")
    @Expose
    private Integer id;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRole() {
        return role;
    }

    public Integer getId() {
        return id;
    }
}
