/*
 * Gson-mapped list of email addresses under users_email; the setter stores the caller's list
 * reference in place of the current list.
 */
package app.checklist.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShareEmails {
    @SerializedName("users_email")
    @Expose
    private ArrayList<String> usersEmail = new ArrayList<>();

    public void setUsersEmail(ArrayList<String> usersEmail) {
        this.usersEmail = usersEmail;
    }
}
