/*
 * A chart marker that lists the highlighted entry's properties as HTML lines of "label: value".
 * Each label comes from the legend items given at construction, at the same index.
 */
package app.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.solmetia.pulsepro.R;

import java.util.List;

@SuppressLint("ViewConstructor")
public class LegendInfoWindow extends MarkerView {
    private final TextView contentView;
    /**
     * Each entry's data list is read in step with these items by index, so items must be at least
     * as long as every data list.
     */
    private final List<JsonElement> items;

    public LegendInfoWindow(Context context, int layoutResource, List<JsonElement> items) {
        super(context, layoutResource);
        this.items = items;
        contentView = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        List<JsonElement> properties = (List<JsonElement>) e.getData();
        String content = "";

        for (int i = 0; i < properties.size(); i++) {
            // Values red, orange and green, in any case, are skipped entirely.
            switch (properties.get(i).getAsString().toLowerCase()) {
                case "red":
                case "orange":
                case "green":
                    continue;
                default:
                    // A legend item that is an object (a role column) contributes only the raw
                    // property value with no label or line break.
                    if (items.get(i).isJsonObject()) {
                        content += properties.get(i).getAsString();
                    } else {
                        content += items.get(i).getAsString() + ": " +
                                properties.get(i).getAsString() + "<br/>";
                    }
                    break;
            }
        }

        // Html.fromHtml renders each "<br/>" as a line break.
        contentView.setText(
                Html.fromHtml(
                        content
                )
        );
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The marker is centered horizontally, with its bottom on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
