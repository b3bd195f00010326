/*
 * Question or choice item read from JSON, with counts, a score and flags that require an image or
 * comment. The label falls back to the name the first time a getter finds it empty.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Question {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Boxed Longs with no default, so they are null until set or read from JSON.
     */
    @Expose
    @SerializedName("answer_count")
    private Long answerCount;
    @Expose
    @SerializedName("answer_total")
    private Long answerTotal;
    @Expose
    @SerializedName("label")
    private String label = "";
    @Expose
    @SerializedName("score")
    private Float score = 0.0f;
    /**
     * Transient, so Gson neither reads nor writes it. It limits the fallback to one run, e.g.
     * label "" and name "Yes" give "Yes" once; a later setLabel("") then stays "".
     */
    private transient Boolean labelFallbackUsed = false;
    @Expose
    @SerializedName("image_required")
    private Boolean imageRequired = false;
    @Expose
    @SerializedName("comment_required")
    private Boolean commentRequired = false;

    public Long getAnswerCount() {
        return answerCount;
    }

    public Long getAnswerTotal() {
        return answerTotal;
    }

    public Boolean getCommentRequired() {
        return commentRequired;
    }

    public Boolean getImageRequired() {
        return imageRequired;
    }

    public String getLabel() {
        // Copies the name in when the label is null or empty and no fallback has happened yet.
        if (!labelFallbackUsed && (label == null || label.length() == 0)) {
            label = name;
            labelFallbackUsed = true;
        }
        return label;
    }

    public String getDisplayLabel() {
        if (!labelFallbackUsed && (label == null || label.length() == 0)) {
            label = name;
            labelFallbackUsed = true;
        }
        // "na" in any case is shown as "N/A"; any other label is returned as it is.
        if (this.label.equalsIgnoreCase("na"))
            return "N/A";
        return this.label;
    }

    public String getName() {
        return name;
    }

    public Float getScore() {
        return score;
    }

    public String getType() {
        return type;
    }

    public void setAnswerCount(Long answerCount) {
        this.answerCount = answerCount;
    }

    public void setAnswerTotal(Long answerTotal) {
        this.answerTotal = answerTotal;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps label and name equal, so the fallback changes nothing afterwards.
     */
    public void setLabelAndName(String label) {
        this.label = label;
        this.name = label;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public String toString() {
        // Returns the label field directly, without the fallback, so before getLabel runs it can
        // still be empty or null.
        return label;
    }
}
