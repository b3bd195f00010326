/*
 * Shows the paged, searchable project list with tap, custom-field and delete actions on each row,
 * plus a footer that asks LoadMoreListener for more pages until a page of fewer than 10 arrives.
 * allProjects holds everything loaded and filteredProjects what is on screen. The Filter builds
 * filteredProjects from allProjects; appendProjects, replaceProjects and a successful delete
 * update both lists, using reference checks so a shared list is changed once. Delete confirms
 * first, calls activity.apiService.deleteProject and edits the lists only after a successful
 * response.
 */
package app.project.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model3.ProjectListResponse;

import app.api.ProjectSummary;

import com.solmetia.pulsepro.Project.Activites.CustomFieldActivity;
import com.solmetia.pulsepro.Project.Activites.ProjectActivity;
import com.solmetia.pulsepro.Project.Activites.ProjectVerticalStepper;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import dialogs.ConfirmDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter used to bind data to the recycler view
 */
public class ProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Footer is type 0 and project rows are type 1; getItemViewType returns these values and
     * onCreateViewHolder checks them.
     */
    private final int progressViewType = 0, projectViewType = 1;
    /**
     * Supplies the Context, tooltip flag, progress dialog, messages and apiService used by the row
     * handlers.
     */
    ProjectActivity activity;
    /**
     * Shared by row taps, custom-field taps and delete confirmation; each sets it before use.
     */
    ProjectSummary selectedProject;
    /**
     * Set once a page of fewer than 10 projects arrives; it makes the footer hide instead of
     * calling onLoadMore.
     */
    boolean lastPageReached = false;
    LoadMoreListener loadMoreListener;
    /**
     * filteredProjects is either the same object as allProjects (after an empty query) or a
     * separate list of matches. Every update below checks which.
     */
    private ArrayList<ProjectSummary> allProjects, filteredProjects;
    private ProjectListResponse source;

    public ProjectListAdapter(ProjectActivity context, ProjectListResponse source, LoadMoreListener loadMoreListener) {
        allProjects = source.getProjects();
        filteredProjects = source.getProjects();
        // For example, a first page of 4 ends paging at once, while 10 or more lets the footer
        // request page two.
        if (source.getProjects().size() < 10) {
            lastPageReached = true;
        } else {
            lastPageReached = false;
        }
        this.source = source;
        this.loadMoreListener = loadMoreListener;
        activity = context;
    }

    /**
     * Appends the next loaded page of projects
     */
    public void appendProjects(ArrayList<ProjectSummary> incomingItems) {
        // The newest page alone decides this: 10 items keep paging on, and 9 stop it.
        if (incomingItems.size() < 10) {
            lastPageReached = true;
        } else {
            lastPageReached = false;
        }
        // Appends to whatever list is shown now. After a non-empty search, that is the filtered
        // copy, so the new page is also added to allProjects.
        if (filteredProjects != allProjects) {
            // An identity check. When both fields are one list, the single addAll below already
            // covers allProjects, and adding here too would duplicate the page.
            allProjects.addAll(incomingItems);
        }
        // New rows are shown even during a search, without being matched against the query. For
        // example, 2 matches plus a page of 10 gives 12 project rows.
        filteredProjects.addAll(incomingItems);
        notifyDataSetChanged();
    }

    public void replaceProjects(ArrayList<ProjectSummary> incomingItems) {
        if (incomingItems.size() < 10) {
            lastPageReached = true;
        } else {
            lastPageReached = false;
        }
        // A separate allProjects gets the page too, so both lists hold exactly the incoming items
        // and later searches run over the new data.
        if (filteredProjects != allProjects) {
            allProjects.clear();
            allProjects.addAll(incomingItems);
        }
        // The shown list is replaced with the whole page even while a query is active.
        filteredProjects.clear();
        filteredProjects.addAll(incomingItems);
        notifyDataSetChanged();
    }

    /**
     * With no projects the count is 1, and that row is the footer.
     */
    @Override
    public int getItemCount() {
        //One extra row for the progress footer
        return filteredProjects.size() + 1;
    }

    @Override
    public Filter getFilter() {
        // A new Filter per call. performFiltering runs on a worker thread and publishResults on
        // the main thread, per android.widget.Filter.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence searchString) {
                String charString = searchString.toString();
                ArrayList<ProjectSummary> matched;
                // Only a truly empty query returns allProjects itself. A query of spaces trims to
                // "", matches every project and yields a separate copy.
                if (charString.isEmpty()) {
                    matched = allProjects;
                } else {
                    ArrayList<ProjectSummary> filteredList = new ArrayList<>();
                    for (ProjectSummary project : allProjects) {
                        // Tests the trimmed query as a case-insensitive substring of five fields;
                        // "alpha" matches the name "Alpha Site". None of the five getters may
                        // return null.
                        if (project.getName().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                project.getCreatedBy().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                project.getDescription().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                project.getEndDate().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                project.getStartDate().toLowerCase().contains(charString.toLowerCase().trim())) {
                            filteredList.add(project);
                        }
                    }
                    matched = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = matched;
                return filterResults;
            }

            //Display filtered data based on user entered text
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // After this, filteredProjects is allProjects itself or a new list, which decides
                // how later updates and deletes touch the two lists.
                filteredProjects = (ArrayList<ProjectSummary>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index filteredProjects.size(): with 3 projects, rows are 0 to 2 and
        // the footer is 3.
        if (filteredProjects.size() == position) {
            return progressViewType; // for progress bar
        } else {
            return projectViewType;
        }
    }

    /**
     * Binds a project row, or shows the progress footer and requests the next page.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ProjectViewHolder) {

            ProjectViewHolder projectViewHolder = ((ProjectViewHolder) holder);

            projectViewHolder.project = filteredProjects.get(position);

            ProjectSummary project = filteredProjects.get(position);

            projectViewHolder.titleView.setText(project.getName());
            projectViewHolder.descriptionView.setText(project.getDescription());
            projectViewHolder.dateView.setText(project.getStartDate() + " - " + project.getEndDate());
            projectViewHolder.createdByView.setText(project.getCreatedBy());
            projectViewHolder.project = project;
            // An empty logo string shows the placeholder drawable; any other value goes to
            // loadImageUrl. The logo must not be null.
            if (!project.getProjectLogo().equals("")) {
                PulseApplication.getInstance().loadImageUrl(project.getProjectLogo().toString(), projectViewHolder.memberImage);
            } else {
                projectViewHolder.memberImage.setImageResource(R.drawable.upload_image_icon);
            }
        } else {
            ProgressViewHolder progressHolder = ((ProgressViewHolder) holder);

            // Each bind of the footer while lastPageReached is false calls onLoadMore, including
            // rebinds caused by notifyDataSetChanged.
            if (lastPageReached) {
                //no more data to load, disabling progress bar
                progressHolder.progressBar.setVisibility(View.GONE);
            } else {
                //currently more data is there, loading it
                loadMoreListener.onLoadMore();
                progressHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates a project row or the progress footer
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Other view types get the footer layout. attachToRoot is false because the RecyclerView
        // attaches the row itself.
        if (viewType == projectViewType) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_project_new, parent, false);
            return new ProjectViewHolder(v);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    //Listener to detect the loading event to load more pages
    public interface LoadMoreListener {
        /**
         * Invoked from onBindViewHolder whenever the footer is bound and more pages may remain.
         */
        void onLoadMore();
    }

    /**
     * Holder to display app data
     */
    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, descriptionView, dateView, createdByView;
        public ProjectSummary project;
        public ImageView deleteButton, memberImage, customFieldButton;

        /**
         * Create the ViewHolder to display app data
         */
        public ProjectViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_project_title);
            descriptionView = (TextView) view.findViewById(R.id.tv_description);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            createdByView = (TextView) view.findViewById(R.id.tv_created_by);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete_project);
            memberImage = (ImageView) view.findViewById(R.id.iv_member_image);
            customFieldButton = (ImageView) view.findViewById(R.id.iv_custom_project);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // NO_POSITION means the row has no current adapter position, for example while
                    // an update is pending, so it cannot index the list.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedProject = filteredProjects.get(position);

                    Intent intent = new Intent(activity, ProjectVerticalStepper.class);
                    intent.putExtra("project_id", selectedProject.getId());
                    activity.startActivity(intent);
                }
            });

            customFieldButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // customFieldTooltipShown lives on the activity and is shared by every row.
                    // The first tap on any row's button shows the tooltip; the next tap, even on
                    // another row, opens that row's custom fields and resets the flag.
                    if (activity.customFieldTooltipShown == false) {
                        activity.showTooltip(v, activity.getString(R.string.add_custom_field_here));
                        activity.customFieldTooltipShown = true;
                    } else {
                        // The position is read at tap time and indexes the shown list, so during a
                        // search it refers to the tapped match.
                        selectedProject = filteredProjects.get(getAdapterPosition());

                        Intent intent = new Intent(activity, CustomFieldActivity.class);
                        intent.putExtra("project_id", selectedProject.getId());
                        activity.startActivity(intent);
                        activity.customFieldTooltipShown = false;
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog only collects a yes or no answer; nothing is read from the list
                    // until onConfirm.
                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.delete_project), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                            // The adapter position is read when the user confirms, not when the
                            // button was tapped.
                            selectedProject = filteredProjects.get(getAdapterPosition());
                            Integer id = selectedProject.getId();

                            Log.d("ADebugTag", "Value: " + id);

                            // The dialog stays up until onFailure or onResponse closes it.
                            activity.showProgressDialog();
                            // Callbacks arrive on the main thread, so the adapter can be changed
                            // directly. An unsuccessful response closes the progress dialog;
                            // a refusal's own message is shown by AuthInterceptor, any other
                            // failed status shows an error message.
                            activity.apiService.deleteProject(id).enqueue(new Callback<ProjectSummary>() {
                                @Override
                                public void onFailure(Call<ProjectSummary> call, Throwable t) {
                                    // onFailure covers network or conversion errors; HTTP error
                                    // statuses arrive in onResponse.
                                    activity.dismissProgressDialog();
                                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                }

                                @Override
                                public void onResponse(Call<ProjectSummary> call, Response<ProjectSummary> response) {
                                    activity.dismissProgressDialog();
                                    // A 2xx status removes the project locally; the list is not
                                    // reloaded from the server.
                                    if (response.isSuccessful()) {
                                        activity.showSuccessMessage(activity.getString(R.string.project_deleted_successfully));
                                        // Removes the project from the shown list and, when a
                                        // filter is active, from allProjects as well.
                                        if (filteredProjects != allProjects) {
                                            // An identity check, so a shared list is not searched
                                            // twice.
                                            allProjects.remove(selectedProject);
                                        }
                                        // ArrayList.remove(Object) drops the first element equal
                                        // to selectedProject by equals(), or nothing if none
                                        // matches.
                                        filteredProjects.remove(selectedProject);
                                        notifyDataSetChanged();
                                    } else if (response.code() > 500) {
                                        // Only failed statuses above 500 show this message.
                                        activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                    }
                                }
                            });
                        }

                        // Cancelling leaves both the list and the server unchanged.
                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });

        }

    }

    /**
     * Our own custom holder class to add the progress bar
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The footer spinner; it is shown or hidden on each bind.
         */
        private ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }
}
