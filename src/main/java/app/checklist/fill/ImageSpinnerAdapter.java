/*
 * Spinner adapter that pairs each label with an image resource and draws the same icon-and-text
 * row for both the closed spinner and its drop-down list. labels and images are parallel arrays
 * indexed by position. The row count comes from the labels handed to ArrayAdapter, so images needs
 * at least as many entries.
 */
package app.checklist.fill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetia.pulsepro.R;

public class ImageSpinnerAdapter extends ArrayAdapter<String> {

    private String[] labels;
    private Integer[] images;
    private Context context;

    public ImageSpinnerAdapter(Context context, String[] labels, Integer[] images) {
        super(context, R.layout.row_question_type, R.id.spinnerTextView, labels);
        this.context = context;
        this.labels = labels;
        this.images = images;
    }

    /**
     * Inflates a new row on every call and does not reuse the recycled view passed in; the text
     * and the image come from the same position.
     */
    public View getCustomView(int position, View inflatedView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.row_question_type, parent, false);

        TextView labelTextView = row.findViewById(R.id.spinnerTextView);
        labelTextView.setText(labels[position]);

        ImageView imageView = row.findViewById(R.id.spinnerImages);
        imageView.setImageResource(images[position]);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
