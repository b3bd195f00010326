package app.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solmetia.pulsepro.R;

/**
 * Popup shown over a chart point; the text comes from the entry's attached JSON and is anchored
 * centred above the touch.
 */
@SuppressLint("ViewConstructor")
public class DetailInfoWindow extends n2.h_2 {
    private final TextView contentView;

    public DetailInfoWindow(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tvContent);
    }

    @Override
    public void b(o2.j_2 e, q2.c_2 highlight) {
        // Reads field "v" of the fourth element of array "c"; throws if the entry data has fewer
        // than four elements or is not a JsonObject.
        contentView.setText(((JsonObject) e.a()).e().s("c").d().u(3).e().s("v").j());
        super.b(e, highlight);
    }

    @Override
    public w2.e_2 getOffset() {
        // Shifts left by half the width and up by the full height so the view sits centred above
        // the point.
        return new w2.e_2(-(getWidth() / 2), -getHeight());
    }
}
