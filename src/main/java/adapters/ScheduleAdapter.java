/*
 * Shows a paged, searchable list of schedule projects, with a loading footer after the last row.
 * Pages arrive through the constructor, addSchedules and replaceSchedules. A page under 10 items
 * sets endReached, and until then each bind of the footer calls
 * OnScheduleLoadMoreListener.onLoadMore. getFilter matches names and creators in allSchedules and
 * publishes the result as filteredSchedules, which the count, view types and binding read. Each
 * row shows dates, schedule, creator and tag chips. Its buttons open the project stepper, project
 * settings, a tag dialog or a confirmed delete; the last two reload the archived list through the
 * fragment.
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

import app.api.ProjectSummary;

import app.dialog.SchedulePickerDialog;

import app.model2.ScheduleProject;

import app.template.ui.ArchivedTemplatesFragment2;

import dialogs.ConfirmDialog;

import java.util.ArrayList;

import app.listener.OnCompleteListener2;

import retrofit2.Call;
import retrofit2.Response;

public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private final int viewTypeProgress = 0;
    private final int viewTypeItem = 1;
    /**
     * Full list searched by the filter; the constructor, replaceSchedules and an empty query all
     * make filteredSchedules this same object.
     */
    private ArrayList<ScheduleProject> allSchedules;
    /**
     * List the adapter displays; it is either allSchedules itself or a separate search result.
     */
    private ArrayList<ScheduleProject> filteredSchedules;
    OnScheduleLoadMoreListener loadMoreListener;
    BaseActivity activity;
    /**
     * Fragment whose loadArchived refreshes the list after a tag change or a delete.
     */
    ArchivedTemplatesFragment2 scheduleFragment;
    /**
     * Set when a page of fewer than 10 schedules arrives; while true, the footer neither spins nor
     * asks for more.
     */
    boolean endReached = false;
    ScheduleListener scheduleListener;

    /**
     * A first page of 9 schedules ends paging at once; 10 or more leaves the footer able to
     * request the next page.
     */
    public ScheduleAdapter(BaseActivity activity, ArchivedTemplatesFragment2 scheduleFragment, ArrayList<ScheduleProject> schedules, ScheduleListener scheduleListener, OnScheduleLoadMoreListener loadMoreListener) {
        this.allSchedules = schedules;
        this.filteredSchedules = schedules;
        if (schedules.size() < 10) {
            endReached = true;
        } else {
            endReached = false;
        }
        this.loadMoreListener = loadMoreListener;
        this.activity = activity;
        this.scheduleListener = scheduleListener;
        this.scheduleFragment = scheduleFragment;
    }

    /**
     * Appends to the full list, which is also the list shown while no search has replaced it.
     */
    public void addSchedules(ArrayList<ScheduleProject> schedules) {
        if (schedules.size() < 10) {
            endReached = true;
        } else {
            endReached = false;
        }

        // While a search result is shown, the new page goes only into allSchedules and appears
        // once the query is cleared or rerun.
        this.allSchedules.addAll(schedules);
        notifyDataSetChanged();

    }

    /**
     * Clears and refills allSchedules in place, then points filteredSchedules back at it, so any
     * active search result is dropped and all rows show.
     */
    public void replaceSchedules(ArrayList<ScheduleProject> schedules) {
        if (schedules.size() < 10) {
            endReached = true;
        } else {
            endReached = false;
        }

        this.allSchedules.clear();
        this.allSchedules.addAll(schedules);
        this.filteredSchedules = this.allSchedules;
        notifyDataSetChanged();
    }

    // One extra row for the loading footer
    @Override
    public int getItemCount() {
        return filteredSchedules.size() + 1;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String searchString = charSequence.toString();
                ArrayList<ScheduleProject> results;
                // An all-space query is not empty here but trims to "", which every name contains,
                // so every schedule is copied into a new list.
                if (searchString.isEmpty()) {
                    results = allSchedules;
                } else {
                    ArrayList<ScheduleProject> tempFilteredList = new ArrayList<>();
                    for (ScheduleProject schedule : allSchedules) {

                        // Case-insensitive substring match on name or creator. Both are lowercased
                        // directly, so each must be non-null. For example, "aud" matches a
                        // schedule named "Annual Audit".
                        if (schedule.getName().toLowerCase().contains(searchString.toLowerCase().trim())
                                || schedule.getCreatedBy().toLowerCase().contains(searchString.toLowerCase().trim())) {
                            tempFilteredList.add(schedule);
                        }
                    }
                    results = tempFilteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Publishing an empty-query result makes filteredSchedules the allSchedules object
                // again, so later addSchedules pages show directly.
                filteredSchedules = (ArrayList<ScheduleProject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the footer, e.g. 5 schedules put the footer at
        // position 5 of 6 rows.
        if (filteredSchedules.size() == position) {
            return viewTypeProgress;
        } else {
            return viewTypeItem;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ScheduleViewHolder) {
            ScheduleViewHolder scheduleViewHolder = (ScheduleViewHolder) holder;

            // The listeners below are reattached on every bind and capture this schedule, so they
            // act on the row last bound to the holder.
            ScheduleProject schedule = filteredSchedules.get(position);


            scheduleViewHolder.startDateView.setText(schedule.getStartDate());
            scheduleViewHolder.scheduleView.setText(schedule.getSchedule());
            scheduleViewHolder.createdByView.setText(schedule.getCreatedBy());
            scheduleViewHolder.nameView.setText(schedule.getName());
            // An empty tag list shows a single "-" chip instead of a blank field.
            if (schedule.getTags().size() > 0) {
                scheduleViewHolder.tagInput.setText(schedule.getTags());
            } else {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("-");
                scheduleViewHolder.tagInput.setText(arrayList);
            }

            scheduleViewHolder.tagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the tag picker with this schedule's tags and id; when it completes,
                    // the archived list is reloaded.
                    new SchedulePickerDialog(activity, schedule.getTags(), schedule.getId(), new OnCompleteListener2() {
                        @Override
                        public void onComplete() {
                            scheduleFragment.loadArchived();
                        }
                    });
                }
            });

            scheduleViewHolder.editProjectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts ProjectVerticalStepper for a result with request code 1, passing the
                    // project's id and name.
                    Intent intent = new Intent(activity, ProjectVerticalStepper.class);
                    intent.putExtra("project_id", schedule.getId());
                    intent.putExtra("project_name", schedule.getName());
                    activity.startActivityForResult(intent, 1);
                }
            });

            scheduleViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.are_you_sure_you_want_to_delete),
                            2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The id comes from the schedule captured at bind, not from the
                            // adapter position.
                            Integer project_id = schedule.getId();
                            Log.d("ADebugTag", "Value: " + project_id);
                            activity.showProgressDialog();
                            // Only a successful reply reloads the archived list. Other replies
                            // close the progress dialog and, unless a refusal whose own message
                            // AuthInterceptor shows, show an error.
                            activity.apiService.deleteProject(project_id).enqueue(new Callback<ProjectSummary>() {
                                @Override
                                public void onResponse(Call<ProjectSummary> call, Response<ProjectSummary> response) {
                                    activity.dismissProgressDialog();
                                    if (response.isSuccessful()) {
                                        activity.showSuccessMessage(activity.getString(R.string.schedule_deleted_successfully));
                                        scheduleFragment.loadArchived();
                                    } else if (response.code() > 500) {
                                        activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                    }
                                }

                                @Override
                                public void onFailure(Call<ProjectSummary> call, Throwable t) {
                                    activity.dismissProgressDialog();
                                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });

            scheduleViewHolder.settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens TemplateSettingActivity with only the project id; no result is
                    // awaited.
                    Intent intent = new Intent(activity, TemplateSettingActivity.class);
                    intent.putExtra("project_id", schedule.getId());
                    activity.startActivity(intent);
                }
            });

        } else {
            ScheduleLoadingViewHolder scheduleLoadingViewHolder = (ScheduleLoadingViewHolder) holder;
            // Each footer bind while more pages may exist calls onLoadMore and shows the spinner;
            // once the end is reached, the spinner is hidden.
            if (endReached) {
                scheduleLoadingViewHolder.progressBar.setVisibility(View.GONE);
            } else {

                loadMoreListener.onLoadMore();
                scheduleLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any non-item view type gets the progress-bar footer layout.
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_schedule_project, parent, false);
            return new ScheduleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            return new ScheduleLoadingViewHolder(view);
        }
    }

    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, startDateView, scheduleView, createdByView;
        public NachoTextView tagInput;

        public ImageView settingButton, tagButton, editProjectButton, deleteButton;


        public ScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
            startDateView = itemView.findViewById(R.id.tv_start_date);
            scheduleView = itemView.findViewById(R.id.tv_schedule);
            createdByView = itemView.findViewById(R.id.tv_created_by);
            nameView = itemView.findViewById(R.id.tv_name);
            settingButton = itemView.findViewById(R.id.iv_setting);
            editProjectButton = itemView.findViewById(R.id.iv_edit_project);
            tagButton = itemView.findViewById(R.id.iv_tag);
            deleteButton = itemView.findViewById(R.id.iv_delete);

            // Settings, tag and delete start hidden, so edit is the only one of the four row
            // buttons left visible here.
            settingButton.setVisibility(View.GONE);
            tagButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            tagInput = itemView.findViewById(R.id.et_tag);
            // A newline ends the current chip in the tag field.
            tagInput.addChipTerminator('\n', 0);

        }
    }

    public class ScheduleLoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ScheduleLoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);


        }
    }

    /**
     * Called from the footer bind whenever endReached is false, once per bind.
     */
    public interface OnScheduleLoadMoreListener {
        void onLoadMore();
    }

    public interface ScheduleListener {

    }
}
