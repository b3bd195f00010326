/*
 * Shows each project location as a bare CheckBox row and keeps the ticks in the activity's
 * selectedIndices list, not in the rows, so a selection survives row recycling. Every tick change
 * also swaps the fragment's save and add-location buttons, but only while its delete button is
 * hidden.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Project.Activites.ProjectSetUpActivity;

import java.util.ArrayList;

import app.api.ProjectLocation;
import app.frequency.LocationListFragment;

/**
 * Tickable list of project locations for the setup step. Ticking a row adds its location id to
 * the activity's selectedIndices, which the fragment's save and delete buttons send. On the
 * unselected tab (delete button hidden) the save button shows while something is ticked.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
    /**
     * The activity owns selectedIndices, which the fragment's buttons read too; this adapter edits
     * that list directly.
     */
    private final ProjectSetUpActivity activity;
    private final LocationListFragment fragment;
    /**
     * The caller's list is kept as is, so any change to it needs a notify call before it shows.
     */
    private final ArrayList<ProjectLocation> locations;

    public LocationAdapter(ProjectSetUpActivity activity, LocationListFragment fragment, ArrayList<ProjectLocation> locations) {
        this.activity = activity;
        this.fragment = fragment;
        this.locations = locations;
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckBox checkBox = new CheckBox(parent.getContext());
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LocationViewHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        final ProjectLocation location = locations.get(position);
        // The listener is detached before setChecked so that rebinding a recycled row doesn't fire
        // the previous location's listener and change selectedIndices.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(location.getLocationName());
        // The checked state is rebuilt from selectedIndices on every bind, so scrolling a row away
        // and back keeps its tick.
        holder.checkBox.setChecked(activity.selectedIndices.contains(location.getId()));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check keeps each id in the list at most once.
                    if (!activity.selectedIndices.contains(location.getId())) {
                        activity.selectedIndices.add(location.getId());
                    }
                } else {
                    activity.selectedIndices.remove(location.getId());
                }
                // With two rows ticked, the size is 2, so save shows and add hides. Unticking both
                // gives 0, which brings add back and hides save.
                if (fragment.deleteButton.getVisibility() != View.VISIBLE) {
                    boolean anyTicked = activity.selectedIndices.size() > 0;
                    fragment.saveButton.setVisibility(anyTicked ? View.VISIBLE : View.GONE);
                    fragment.addLocationButton.setVisibility(anyTicked ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    static class LocationViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        LocationViewHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
