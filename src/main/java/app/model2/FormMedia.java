/*
 * One media attachment of a form question as Gson maps it from JSON: where to load it and its
 * thumbnail, its MIME type, its source, and whether it must be watched.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormMedia {
    @Expose
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @Expose
    @SerializedName("mime_type")
    private String mimeType;

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * Stays null when the key is absent, unlike watched, which starts false and is the only field
     * with a setter.
     */
    @Expose
    @SerializedName("mandatory_to_watch")
    private Boolean mandatoryToWatch;
    @Expose
    @SerializedName("watched")
    private Boolean watched = false;
    @Expose
    @SerializedName("source")
    private String source;

    public String getMimeType() {
        return mimeType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setWatched(Boolean watched) {
        this.watched = watched;
    }
}
