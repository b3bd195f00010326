/*
 * Gson model of a recipients array; the list starts empty rather than null.
 */
package api;

import model.MailRecipient;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MailBatch {
    @SerializedName("recipients")
    @Expose
    private ArrayList<MailRecipient> recipients = new ArrayList<>();

    public ArrayList<MailRecipient> getRecipients() {
        return recipients;
    }
}
