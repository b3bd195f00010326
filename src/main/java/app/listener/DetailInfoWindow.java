/*
 * A chart marker that shows one text value taken from the highlighted entry's JSON data, drawn
 * centered above the touched point.
 */
package app.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.solmetia.pulsepro.R;

@SuppressLint("ViewConstructor")
public class DetailInfoWindow extends MarkerView {
    private final TextView contentView;

    public DetailInfoWindow(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry data must be a JsonObject whose "c" array has at least four cells, the fourth
        // holding a "v" string. Otherwise a cast or lookup throws.
        contentView.setText(((JsonObject) e.getData()).getAsJsonObject().get("c").getAsJsonArray().get(3).getAsJsonObject().get("v").getAsString());
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Half the width to the left and the full height up puts the marker's bottom center on the
        // point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
