/*
 * Gson wrapper for a templates array of ScheduleProject entries; an absent key leaves an empty
 * list.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TemplateListResponse {
    @SerializedName("templates")
    @Expose
    private ArrayList<ScheduleProject> templates = new ArrayList<>();

    public ArrayList<ScheduleProject> getTemplates() {
        return templates;
    }
}
