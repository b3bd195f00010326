/*
 * Gson model for a team summary that maps snake_case JSON fields such as available seats and the
 * user limit; only the user limit, a string, has a getter.
 */
package app.checklist.fill;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamSummary {

    @SerializedName("add_more_user")
    @Expose
    private Boolean addMoreUser;
    @SerializedName("member_profile_list")
    @Expose
    private ArrayList<Object> memberProfileList = new ArrayList<>();
    @SerializedName("available_seats")
    @Expose
    private Integer availableSeats;
    @SerializedName("add_more_user_button")
    @Expose
    private Boolean addMoreUserButton;
    @SerializedName("limit_of_user")
    @Expose
    private String limitOfUser;

    public String getLimitOfUser() {
        return limitOfUser;
    }
}
