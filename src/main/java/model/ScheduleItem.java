package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One selectable entry with an id, a name and a percent read from JSON; the selected flag is the
 * only value that can be changed afterwards.
 */
public class ScheduleItem {
    @SerializedName("selected")
    @Expose
    private Boolean selected;

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("percent")
    @Expose
    private Double percent;

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getPercent() {
        return percent;
    }

    /**
     * Returns the name, so a widget that labels items by toString, such as ArrayAdapter, shows it;
     * a null name yields null.
     */
    @Override
    public String toString() {
        return name;
    }
}
