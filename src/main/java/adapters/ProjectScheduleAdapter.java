/*
 * Shows a paged, searchable list of scheduled projects with a progress footer row that asks the
 * host for the next page while more may remain. The caller's list becomes originalItems, and
 * displayedItems is that same object until the Filter publishes a filtered copy; addItems and
 * replaceItems then act on whichever list is shown. In each row the edit button opens the project
 * stepper for a result, and the delete button, after confirmation, calls the delete API. On
 * success it removes the row from the adapter's lists itself. The settings and tag buttons are
 * hidden in every row.
 */
package adapters;

import android.content.Intent;
import retrofit2.Callback;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Project.Activites.ProjectVerticalStepper;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateSettingActivity;

import java.util.ArrayList;

import app.api.ProjectSummary;
import app.dialog.SchedulePickerDialog;
import app.model2.ScheduleProject;
import app.listener.OnCompleteListener2;
import app.template.ui.DraftTemplatesFragment2;
import dialogs.ConfirmDialog;

import retrofit2.Call;
import retrofit2.Response;

public class ProjectScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type of the footer row, returned only for the position one past the last item.
     */
    private final int progressViewType = 0;
    /**
     * View type of a project row; onCreateViewHolder builds the footer for any other value.
     */
    private final int itemViewType = 1;
    BaseActivity activity;
    /**
     * Set from the latest page size, where under 10 means the end. While it is false, each bind of
     * the footer requests another page.
     */
    boolean allLoaded = false;
    /**
     * Called on every bind of the footer while allLoaded is false, so a rebind before the page
     * arrives asks again.
     */
    LoadMoreListener loadMoreListener;
    ActionListener actionListener;
    /**
     * Host whose loadDrafts() the tag picker calls on completion.
     */
    DraftTemplatesFragment2 scheduleHost;
    /**
     * Full unfiltered list, searched by performFiltering and trimmed by a successful delete.
     */
    private ArrayList<ScheduleProject> originalItems;
    /**
     * Source of all rows and positions; either the same object as originalItems or the filter's
     * result list.
     */
    private ArrayList<ScheduleProject> displayedItems;

    public ProjectScheduleAdapter(BaseActivity activity, DraftTemplatesFragment2 scheduleHost, ArrayList<ScheduleProject> items, ActionListener listener, LoadMoreListener loadMoreListener) {
        // Both fields hold the caller's list itself, not a copy, so adapter changes also appear in
        // the caller's list.
        originalItems = items;
        displayedItems = items;
        // A page with fewer than 10 items means there is nothing more to load
        if (items.size() < 10) {
            allLoaded = true;
        } else {
            allLoaded = false;
        }
        this.loadMoreListener = loadMoreListener;
        this.activity = activity;
        this.actionListener = listener;
        this.scheduleHost = scheduleHost;

    }

    /**
     * Appends a page to whatever is shown. After a search this is the filtered list, so the new
     * rows are also added to originalItems. A page of 0 to 9 items stops further paging; 10 or more
     * keeps the footer loading.
     */
    public void addItems(ArrayList<ScheduleProject> searchItems) {
        if (searchItems.size() < 10) {
            allLoaded = true;
        } else {
            allLoaded = false;
        }
        // With no search active both fields are one list, and adding to both would insert every
        // row twice.
        if (displayedItems != originalItems) {
            originalItems.addAll(searchItems);
        }
        displayedItems.addAll(searchItems);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills displayedItems in place. While no search is active that is also
     * originalItems, so the whole list is reset. Example: 10 new items give 10 rows, allLoaded
     * false and 11 positions, counting the footer.
     */
    public void replaceItems(ArrayList<ScheduleProject> searchItems) {
        if (searchItems.size() < 10) {
            allLoaded = true;
        } else {
            allLoaded = false;
        }
        displayedItems.clear();
        displayedItems.addAll(searchItems);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Adds one position for the footer, which is always present; an empty list still has a
        // count of 1.
        return displayedItems.size() + 1;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the Filter's worker thread; displayedItems is assigned only in
                // publishResults, on the UI thread.
                String searchString = constraint.toString();
                ArrayList<ScheduleProject> result;

                // The check runs before trimming, so a query of only spaces reaches the else
                // branch. There it trims to nothing, contains() matches every row, and the result
                // is a new list of all rows, not originalItems itself.
                if (searchString.isEmpty()) {

                    // Handing back originalItems itself makes the two fields one list again once
                    // published.
                    result = originalItems;

                } else {

                    ArrayList<ScheduleProject> filteredList = new ArrayList<>();

                    for (ScheduleProject row : originalItems) {

                        // Case-insensitive substring match against project name or creator. Only
                        // the query is trimmed; for example, "north " matches "North Site".
                        if (row.getProjectName().toLowerCase().contains(constraint.toString().toLowerCase().trim()) || row.getCreatedBy().toLowerCase().contains(constraint.toString().toLowerCase().trim())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread; swapping the field leaves originalItems with all rows for
                // later searches.
                displayedItems = ( ArrayList<ScheduleProject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // The extra last row is the load-more progress footer
        if (displayedItems.size() == position) {
            return progressViewType;
        }
        return itemViewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ScheduleHolder) {
            final ScheduleHolder holder = (ScheduleHolder) viewHolder;

            // position is always below displayedItems.size() here, since the footer type is
            // returned only when position equals the size.
            final ScheduleProject schedule = displayedItems.get(position);

            holder.startDateView.setText(schedule.getStartDate());
            holder.createdByView.setText(schedule.getCreatedBy());
            holder.scheduleView.setText(schedule.getSchedule());
            holder.nameView.setText(schedule.getProjectName());
            // A schedule with no tags shows a single "-" chip so the tag field is never blank.
            if (schedule.getTags().size() > 0) {
                holder.tagInput.setText(schedule.getTags());
            } else {
                ArrayList<String> data = new ArrayList<>();
                data.add("-");
                holder.tagInput.setText(data);
            }

            // Listeners are set on every bind, replacing those left from the row this recycled
            // holder showed before. Each one captures this row's schedule.
            holder.tagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a picker with the schedule's tags and project id; on completion the
                    // host reloads.
                    new SchedulePickerDialog(activity, schedule.getTags(), schedule.getProjectId(), new OnCompleteListener2() {
                        @Override
                        public void onComplete() {
                            scheduleHost.loadDrafts();
                        }
                    });
                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent i = new Intent(activity, ProjectVerticalStepper.class);
                    i.putExtra("project_id", schedule.getProjectId());
                    i.putExtra("project_name", schedule.getProjectName());
                    // Request code 1 routes the stepper's result to the activity's
                    // onActivityResult.
                    activity.startActivityForResult(i, 1);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete request is sent only after the user confirms; cancelling does
                    // nothing.
                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.are_you_sure_you_want_to_delete), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            Integer value = schedule.getProjectId();
                            Log.d("ADebugTag", "Value: " + value);

                            // Shown before the request and dismissed first in both callbacks, so
                            // it closes on every outcome.
                            activity.showProgressDialog();

                            // Retrofit runs the request in the background and, on Android,
                            // delivers these callbacks on the main thread, so they may update
                            // views.
                            activity.apiService.deleteSchedule(value).enqueue(new Callback<ProjectSummary>() {
                                @Override
                                public void onResponse(Call<ProjectSummary> call, Response<ProjectSummary> response) {
                                    activity.dismissProgressDialog();

                                    if (response.isSuccessful()) {

                                        activity.showSuccessMessage(activity.getString(R.string.schedule_deleted_successfully));

                                        // Removes this row from both lists. When both fields are
                                        // the same list, the second remove finds nothing and
                                        // changes nothing.
                                        originalItems.remove(schedule);
                                        displayedItems.remove(schedule);

                                        // Rebinds every row, the footer included, so a footer
                                        // still on screen with allLoaded false requests another
                                        // page.
                                        notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ProjectSummary> call, Throwable t) {
                                    activity.dismissProgressDialog();
                                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));

                                }
                            });
                        }
                    });
                }
            });

            holder.settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(activity, TemplateSettingActivity.class);
                    i.putExtra("project_id", schedule.getProjectId());
                    // Opens the template settings screen for this project without waiting for a
                    // result.
                    activity.startActivity(i);
                }
            });
        } else {
            // Any holder that isn't a ScheduleHolder is the footer.
            ProgressHolder pHolder = (ProgressHolder) viewHolder;
            if (allLoaded) {
                pHolder.progressBar.setVisibility(View.GONE);
            } else {
                // Requests the next page and shows the spinner until a page under 10 items sets
                // allLoaded and the footer is rebound.
                loadMoreListener.onLoadMore();
                pHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any view type other than itemViewType inflates the footer layout.
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_schedule_project, viewGroup, false);
            return new ScheduleHolder(view);
        } else {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_progress_bar, viewGroup, false);
            return new ProgressHolder(view);

        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface ActionListener {
    }

    /**
     * Finds each row view once per holder, so binding only sets text and listeners.
     */
    public class ScheduleHolder extends RecyclerView.ViewHolder {

        public NachoTextView tagInput;
        public TextView startDateView, scheduleView, createdByView, nameView;
        public ImageView editButton, settingsButton, tagButton, deleteButton;

        public ScheduleHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            startDateView = (TextView) itemView.findViewById(R.id.tv_start_date);
            createdByView = (TextView) itemView.findViewById(R.id.tv_created_by);
            scheduleView = (TextView) itemView.findViewById(R.id.tv_schedule);
            settingsButton = (ImageView) itemView.findViewById(R.id.iv_setting);
            editButton = (ImageView) itemView.findViewById(R.id.iv_edit_project);
            tagButton = (ImageView) itemView.findViewById(R.id.iv_tag);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            // These two buttons are hidden in every row, so the user can't tap them, although
            // onBindViewHolder still sets their listeners.
            settingsButton.setVisibility(View.GONE);
            tagButton.setVisibility(View.GONE);
            tagInput = (NachoTextView) itemView.findViewById(R.id.et_tag);
            // Registers the newline character as a chip terminator for the tag field, with
            // behavior code 0.
            tagInput.addChipTerminator('\n', 0);
        }
    }

    /**
     * Footer holder. Its private progressBar is read by onBindViewHolder, which Java allows within
     * the enclosing class.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }
}
