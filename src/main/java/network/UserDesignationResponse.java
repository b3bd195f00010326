/*
 * Reply with users and designations as NamedItem lists plus teams kept as a raw string. Both lists
 * start empty, and their getters return the fields themselves.
 */
package network;

import app.api.NamedItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserDesignationResponse {
    @SerializedName("users")
    @Expose
    private ArrayList<NamedItem> users = new ArrayList<>();

    @SerializedName("designations")
    @Expose
    private ArrayList<NamedItem> designations = new ArrayList<>();

    @SerializedName("teams")
    @Expose
    private String teams;

    public ArrayList<NamedItem> getUsers() {
        return users;
    }

    public ArrayList<NamedItem> getDesignations() {
        return designations;
    }

    public String getTeams() {
        return teams;
    }
}
