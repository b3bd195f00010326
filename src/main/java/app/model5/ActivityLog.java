/*
 * Represents one activity-feed entry: a statement, its object, is_same_user and is_file flags, a
 * MIME type and a date. Each field has a plain getter and setter with no checks, so nulls pass
 * straight through.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityLog {

    @SerializedName("statement")
    @Expose
    private String statement;
    @SerializedName("object")
    @Expose
    private String object;
    /**
     * The flags are boxed, so a missing key leaves null rather than false, and unboxing that null
     * into a boolean throws NullPointerException.
     */
    @SerializedName("is_same_user")
    @Expose
    private Boolean isSameUser;
    @SerializedName("is_file")
    @Expose
    private Boolean isFile;
    @SerializedName("mime_type")
    @Expose
    private String mimeType;
    /**
     * The date stays a string in whatever form the JSON carries; nothing here parses it.
     */
    @SerializedName("date")
    @Expose
    private String date;

    public String getDate() {
        return date;
    }

    public Boolean getIsFile() {
        return isFile;
    }

    public Boolean getIsSameUser() {
        return isSameUser;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getObject() {
        return object;
    }

    public String getStatement() {
        return statement;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsFile(Boolean isFile) {
        this.isFile = isFile;
    }

    public void setIsSameUser(Boolean isSameUser) {
        this.isSameUser = isSameUser;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }
}
