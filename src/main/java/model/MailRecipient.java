/*
 * Builds a mail request body. Setters fill cc, to and message, while attachments have no setter:
 * callers add them to the list getAttachments returns, which is the live field.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MailRecipient {
    @SerializedName("cc")
    @Expose
    private String cc;

    @SerializedName("to")
    @Expose
    private String to;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("attachments")
    @Expose
    private ArrayList<String> attachments = new ArrayList<>();

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<String> getAttachments() {
        return attachments;
    }
}
