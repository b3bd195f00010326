package app.model3;

import models.TutorialItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FaqContent {
    @SerializedName("copyright")
    @Expose
    private String copyright;

    @SerializedName("copyright_preview")
    @Expose
    private String copyrightPreview;

    @SerializedName("support_email")
    @Expose
    private String supportEmail;

    /**
     * Tutorials are TutorialItem entries. The list starts empty, so getTutorials is non-null when
     * the key is absent.
     */
    @SerializedName("tutorials")
    @Expose
    private ArrayList<TutorialItem> tutorials = new ArrayList<>();

    @SerializedName("content")
    @Expose
    private String content;

    public String getCopyright() {
        return copyright;
    }

    public String getCopyrightPreview() {
        return copyrightPreview;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public ArrayList<TutorialItem> getTutorials() {
        return tutorials;
    }

    public String getContent() {
        return content;
    }
}
