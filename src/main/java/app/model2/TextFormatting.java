/*
 * Formatting hints for a question's text, kept as raw strings from JSON: text and background
 * colors, style, size and font weight. The values are not parsed here and may be null.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextFormatting {

    @Expose
    @SerializedName("text_color")
    private String textColor;

    @Expose
    @SerializedName("background_color")
    private String backgroundColor;

    @Expose
    @SerializedName("text_style")
    private String textStyle;

    @Expose
    @SerializedName("text_size")
    private String textSize;

    @Expose
    @SerializedName("text_font_weight")
    private String textFontWeight;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTextFontWeight() {
        return textFontWeight;
    }

    public String getTextStyle() {
        return textStyle;
    }
}
