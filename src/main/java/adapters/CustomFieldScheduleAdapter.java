/*
 * Shows a paged, searchable list of scheduled projects in a RecyclerView. The last row is always a
 * progress footer, and binding it asks the host for the next page while more may remain. The
 * caller's list is held as originalItems, and until a search runs displayedItems is that same
 * object. The Filter swaps displayedItems for a filtered copy, and addItems and replaceItems work
 * on whichever list is shown. Each row's buttons open a tag picker, the project stepper, a delete
 * confirmation or the custom field screen; after a tag change or a successful delete,
 * scheduleHost.loadDrafts() refetches the list.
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
import com.solmetia.pulsepro.Project.Activites.CustomFieldActivity;
import com.solmetia.pulsepro.Project.Activites.ProjectVerticalStepper;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.api.ProjectSummary;
import app.dialog.SchedulePickerDialog;
import app.model2.ScheduleProject;
import app.listener.OnCompleteListener2;
import app.template.ui.DraftTemplatesFragment2;
import dialogs.ConfirmDialog;

import retrofit2.Call;
import retrofit2.Response;

public class CustomFieldScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type of the footer row; getItemViewType returns it only for the position one past the
     * last item.
     */
    private final int progressViewType = 0;
    /**
     * View type of a schedule row; onCreateViewHolder builds the footer for any other value.
     */
    private final int itemViewType = 1;
    BaseActivity activity;
    /**
     * Set from the size of the latest page, where under 10 means the end. While it is false, every
     * bind of the footer requests another page.
     */
    boolean allLoaded = false;
    /**
     * Called from onBindViewHolder each time the footer is bound while allLoaded is false, so one
     * page can be requested more than once if the footer is rebound before the page arrives.
     */
    LoadMoreListener loadMoreListener;
    ActionListener actionListener;
    /**
     * Host whose loadDrafts() refetches the list after a tag edit or a successful delete.
     */
    DraftTemplatesFragment2 scheduleHost;
    /**
     * Full unfiltered list; performFiltering always searches this one, never displayedItems.
     */
    private ArrayList<ScheduleProject> originalItems;
    /**
     * Source of every row and position; it is either the same object as originalItems or a list
     * built by the filter.
     */
    private ArrayList<ScheduleProject> displayedItems;

    public CustomFieldScheduleAdapter(BaseActivity activity, DraftTemplatesFragment2 scheduleHost, ArrayList<ScheduleProject> items, ActionListener listener, LoadMoreListener loadMoreListener) {
        // Both fields start as the caller's list itself, not a copy, so rows added or cleared
        // through the adapter also change the caller's list.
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
     * Appends a page to the shown list, and to originalItems too when a search has made the shown
     * list a filtered copy. A page under 10 items ends paging.
     */
    public void addItems(ArrayList<ScheduleProject> searchItems) {
        if (searchItems.size() < 10) {
            allLoaded = true;
        } else {
            allLoaded = false;
        }
        // Identity check: with no search active the two fields are one list, and adding to both
        // would insert each row twice.
        if (displayedItems != originalItems) {
            originalItems.addAll(searchItems);
        }
        displayedItems.addAll(searchItems);
        notifyDataSetChanged();
    }

    /**
     * Empties and refills displayedItems in place. With no search active that list is also
     * originalItems, so the full list is reset. Example: 25 shown rows replaced by a page of 10
     * leave 10 rows, allLoaded false and 11 adapter positions.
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
        // One more than the row count, for the footer, which is always present: an empty list
        // still gives a count of 1, with position 0 as the footer and the bar hidden because 0 <
        // 10 set allLoaded.
        return displayedItems.size() + 1;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // This runs off the main thread; displayedItems is only replaced in publishResults.
                String searchString = constraint.toString();
                ArrayList<ScheduleProject> result = originalItems;

                // The emptiness check runs before trimming, so a query of only spaces takes the
                // else branch. Trimmed, it matches every name through contains(), giving a new
                // list that holds all rows instead of originalItems itself.
                if (searchString.isEmpty()) {

                    // Returning originalItems itself puts the two fields back into one list when
                    // published, so addItems then writes to a single list.
                    result = originalItems;

                } else {

                    ArrayList<ScheduleProject> filteredList = new ArrayList<>();

                    for (ScheduleProject row : originalItems) {

                        // Case-insensitive substring match on project name or creator. The query
                        // is lowercased and trimmed, while the row text is only lowercased; for
                        // example, " site" matches a project named "North Site".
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
                // Runs on the UI thread and replaces the field, not the list contents, so
                // originalItems keeps every row whatever the query.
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

            // Here position is always below displayedItems.size(), because getItemViewType gives
            // the footer type only when position equals the size.
            final ScheduleProject schedule = displayedItems.get(position);

            holder.startDateView.setText(schedule.getStartDate());
            holder.createdByView.setText(schedule.getCreatedBy());
            holder.scheduleView.setText(schedule.getSchedule());
            holder.nameView.setText(schedule.getProjectName());
            // An empty tag list shows a single "-" chip as a placeholder, so the field is never
            // blank.
            if (schedule.getTags().size() > 0) {
                holder.tagInput.setText(schedule.getTags());
            } else {
                ArrayList<String> data = new ArrayList<>();
                data.add("-");
                holder.tagInput.setText(data);
            }

            // Listeners are set again on every bind, replacing those left from the row this
            // recycled holder showed before. Each handler captures this row's schedule.
            holder.tagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a picker with this schedule's tags and project id; when it completes,
                    // the host reloads so the changed tags appear.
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
                    i.putExtra("edit_project", true);
                    // Request code 1 sends the stepper's result to the activity's
                    // onActivityResult, not to this adapter.
                    activity.startActivityForResult(i, 1);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion waits for the confirmation dialog; cancelling leaves everything
                    // unchanged.
                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.are_you_sure_you_want_to_delete), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            Integer value = schedule.getProjectId();
                            Log.d("ADebugTag", "Value: " + value);

                            // The progress dialog is shown before the request, and both callbacks
                            // dismiss it first, so it closes whatever the outcome.
                            activity.showProgressDialog();

                            // enqueue runs the request in the background; on Android, Retrofit
                            // delivers its callbacks on the main thread, so they can touch views
                            // and dialogs.
                            activity.apiService.deleteSchedule(value).enqueue(new Callback<ProjectSummary>() {
                                @Override
                                public void onResponse(Call<ProjectSummary> call, Response<ProjectSummary> response) {
                                    activity.dismissProgressDialog();

                                    // On success the host reloads the list, so no local removal is
                                    // needed. A failed status other than a refusal, whose own
                                    // message AuthInterceptor shows, shows an error message.
                                    if (response.isSuccessful()) {

                                        activity.showSuccessMessage(activity.getString(R.string.schedule_deleted_successfully));
                                        scheduleHost.loadDrafts();
                                    } else if (response.code() > 500) {
                                        activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                    }
                                }

                                @Override
                                public void onFailure(Call<ProjectSummary> call, Throwable t) {
                                    // Reached when no HTTP response could be used, such as a
                                    // network error; this path always shows the generic error.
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
                    // Opens the custom field screen for this project with startActivity, so no
                    // result comes back.
                    Intent intent = new Intent(activity, CustomFieldActivity.class);
                    intent.putExtra("project_id", schedule.getProjectId());
                    activity.startActivity(intent);
                }
            });
        } else {
            // Any holder that isn't a ScheduleHolder is the footer built by onCreateViewHolder.
            ProgressHolder pHolder = (ProgressHolder) viewHolder;
            if (allLoaded) {
                pHolder.progressBar.setVisibility(View.GONE);
            } else {
                // Requests the next page and shows the spinner. The spinner stays until addItems
                // or replaceItems receives a page under 10 items and a later bind hides it.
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
     * Looks up each row view once per holder, so binding only sets text and listeners.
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
            tagInput = (NachoTextView) itemView.findViewById(R.id.et_tag);
            // Registers the newline character as a chip terminator for the tag field, with
            // behavior code 0.
            tagInput.addChipTerminator('\n', 0);
        }
    }

    /**
     * Footer holder. Its progressBar is private, yet onBindViewHolder reads it, which Java allows
     * inside the enclosing class.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }
}
