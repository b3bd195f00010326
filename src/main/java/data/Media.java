/*
 * Gson model holding a list of attachments; the list starts empty, so a response without the
 * attachments key still gives an empty list to iterate.
 */
package data;

import app.model5.Attachment;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Media {
    @SerializedName("attachments")
    @Expose
    private ArrayList<Attachment> attachments = new ArrayList<>();

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }
}
