package app.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.google.gson.j_2;
import com.solmetia.pulsepro.R;

import java.util.List;

/**
 * Popup that lists a chart point's properties against the legend item names.
 */
@SuppressLint("ViewConstructor")
public class LegendInfoWindow extends n2.h_2 {
    private final TextView contentView;
    private final List<j_2> items;

    public LegendInfoWindow(Context context, int layoutResource, List<j_2> items) {
        super(context, layoutResource);
        this.items = items;
        contentView = findViewById(R.id.tvContent);
    }

    @Override
    public void b(o2.j_2 e, q2.c_2 highlight) {
        List<j_2> properties = (List<j_2>) e.a();
        String content = "";

        for (int i = 0; i < properties.size(); i++) {
            // Colour values are skipped; property i is paired with items[i], so both lists must
            // line up and items needs at least as many entries.
            switch (properties.get(i).j().toLowerCase()) {
                case "red":
                case "orange":
                case "green":
                    continue;
                default:
                    // A primitive legend item contributes only the raw property value with no
                    // label or line break.
                    if (items.get(i).o()) {
                        content += properties.get(i).j();
                    } else {
                        content += items.get(i).j() + ": " +
                                properties.get(i).j() + "<br/>";
                    }
                    break;
            }
        }

        // Content is assembled as HTML so the "<br/>" separators render as line breaks.
        contentView.setText(
                Html.fromHtml(
                        content
                )
        );
        super.b(e, highlight);
    }

    @Override
    public w2.e_2 getOffset() {
        return new w2.e_2(-(getWidth() / 2), -getHeight());
    }
}
