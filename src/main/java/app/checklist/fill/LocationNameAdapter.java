/*
 * Shows location names with checkboxes under a leading "select all" row, and filters them by name.
 * Position 0 is always the select-all row, so item positions are shifted by one into
 * filteredLocations. Selection is stored on the ScheduleItem objects through setSelected, so it
 * survives filtering. Each checkbox click updates the other kind of row: an item click rebinds row
 * 0 so its state is recomputed, and a select-all click sets every shown item and rebinds those
 * rows.
 */
package app.checklist.fill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.ScheduleItem;

import com.solmetia.pulsepro.Activities.LocationNameListActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

public class LocationNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private ArrayList<ScheduleItem> allLocations;
    private ArrayList<ScheduleItem> filteredLocations;

    LocationNameListActivity activity;

    /**
     * Type codes chosen by position: 1 for the first row, 0 for all others.
     */
    private final int viewTypeAll = 1;
    private final int viewTypeItem = 0;

    public LocationNameAdapter(LocationNameListActivity activity, ArrayList<ScheduleItem> allLocations) {
        this.filteredLocations = allLocations;
        this.allLocations = allLocations;

        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // Both kinds of row use the same layout; they differ only in holder class and in the label
        // the select-all holder sets.
        if (viewType == viewTypeItem) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_location_name, parent, false);
            viewHolder = new LocationViewHolder(row);
        } else {
            // viewTypeAll
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_location_name, parent, false);
            viewHolder =  new SelectAllViewHolder(row);
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof LocationViewHolder) {

            LocationViewHolder locationViewHolder = (LocationViewHolder) holder;

            // position 0 is the "select all" row
            locationViewHolder.location = filteredLocations.get(position - 1);
            locationViewHolder.label.setText(locationViewHolder.location.getName());
            locationViewHolder.checkBox.setChecked(locationViewHolder.location.isSelected());

            // The listener is replaced on every bind and reads the holder's location field, which
            // this bind just set, so a recycled row updates the item it now shows.
            locationViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationViewHolder.location.setSelected(locationViewHolder.checkBox.isChecked());
                    // Row 0 is rebound so the select-all box is recomputed: unchecking one item
                    // clears it, and checking the last unchecked one sets it.
                    notifyItemChanged(0);
                }
            });
        } else {

            SelectAllViewHolder selectAllViewHolder = (SelectAllViewHolder) holder;

            // Select-all shows checked only when every shown item is selected; items hidden by the
            // filter are not considered, and an empty filtered list leaves it checked.
            boolean isAllSelected = true;

            for (ScheduleItem location : filteredLocations) {
                if (!location.isSelected()) {
                    isAllSelected = false;
                }
            }

            selectAllViewHolder.checkBox.setChecked(isAllSelected);

            selectAllViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Applies the box's new state to the shown items only; items hidden by the
                    // current filter keep their selection.
                    for (ScheduleItem location : filteredLocations) {
                        location.setSelected(selectAllViewHolder.checkBox.isChecked());
                    }
                    // Indices 1 through size are the item rows, skipping row 0, whose box already
                    // shows the clicked state.
                    for(int index=1; index<filteredLocations.size()+1; index++) {
                        notifyItemChanged(index);
                    }

                }
            });

        }

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return viewTypeAll;
        }
        return viewTypeItem;
    }

    @Override
    public int getItemCount() {
        // One extra row for select-all: with 3 filtered locations this returns 4, and positions
        // 1–3 read indices 0–2.
        return filteredLocations.size() + 1;
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {

        ScheduleItem location;
        public TextView label;
        public CheckBox checkBox;

        public LocationViewHolder(View row) {
            super(row);

            label = row.findViewById(R.id.tv_name);
            checkBox = row.findViewById(R.id.cb_selected);

        }
    }

    public class SelectAllViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        public CheckBox checkBox;

        public SelectAllViewHolder(View row) {
            super(row);

            label = row.findViewById(R.id.tv_name);
            // The label is set once when the holder is created; binding never changes it.
            label.setText(activity.getString(R.string.select_all));
            checkBox = row.findViewById(R.id.cb_selected);

        }
    }


    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<ScheduleItem> result;
                // An empty query returns the full source list object.
                if (charString.isEmpty()) {
                    result = allLocations;
                } else {
                    ArrayList<ScheduleItem> filteredList = new ArrayList<>();
                    for (ScheduleItem location : allLocations) {

                        // Case-insensitive substring match on the name; only the query is trimmed.
                        if (location.getName().toLowerCase().contains(charString.toLowerCase().trim())) {
                            filteredList.add(location);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Notifying the whole set rebinds row 0 too, so select-all reflects the new
                // visible subset.
                filteredLocations = (ArrayList<ScheduleItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
