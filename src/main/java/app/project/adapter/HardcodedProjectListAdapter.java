/*
 * Shows the same paged, searchable project list, with working delete and custom-field buttons on
 * each row. Pages enter through appendProjects and replaceProjects, the Filter rebuilds
 * filteredProjects from allProjects, and the footer requests more pages through LoadMoreListener
 * until a page of fewer than 10 arrives. Delete asks for confirmation, calls
 * activity.apiService.deleteProject and removes the project locally only after a successful
 * response. The custom-field button uses a flag kept on the ProjectActivity: the first tap shows a
 * tooltip and the next opens CustomFieldActivity.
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
public class HardcodedProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Footer is type 0 and project rows are type 1; getItemViewType returns these values and
     * onCreateViewHolder checks them.
     */
    private final int progressViewType = 0, projectViewType = 1;
    /**
     * Typed as ProjectActivity because the row handlers use its tooltip flag, progress dialog,
     * messages and apiService.
     */
    ProjectActivity activity;
    ProjectSummary selectedProject;
    /**
     * True once a page of fewer than 10 projects has arrived; it makes the footer hide rather than
     * call onLoadMore.
     */
    boolean lastPageReached = false;
    LoadMoreListener loadMoreListener;
    /**
     * filteredProjects is either the very same object as allProjects (after an empty query) or a
     * separate list of matches. The identity checks in this class depend on which.
     */
    private ArrayList<ProjectSummary> allProjects, filteredProjects;
    private ProjectListResponse source;

    public HardcodedProjectListAdapter(ProjectActivity context, ProjectListResponse source, LoadMoreListener loadMoreListener) {
        allProjects = source.getProjects();
        filteredProjects = source.getProjects();
        // For example, a first page of 12 leaves lastPageReached false, so the footer will ask for
        // a second page.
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
        // Only the newest page decides this: a page of 10 followed by one of 4 ends paging.
        if (incomingItems.size() < 10) {
            lastPageReached = true;
        } else {
            lastPageReached = false;
        }
        // Adds to allProjects, and to the shown list too when a filter has made it separate.
        allProjects.addAll(incomingItems);
        // A reference comparison, not equals. When both fields are one list, adding again would
        // show the page twice.
        if (filteredProjects != allProjects) {
            filteredProjects.addAll(incomingItems);
        }
        notifyDataSetChanged();
    }

    public void replaceProjects(ArrayList<ProjectSummary> incomingItems) {
        if (incomingItems.size() < 10) {
            lastPageReached = true;
        } else {
            lastPageReached = false;
        }
        // Only the shown list is cleared and refilled. allProjects receives the page only when it
        // is that same list; otherwise it keeps its earlier contents for later searches.
        filteredProjects.clear();
        filteredProjects.addAll(incomingItems);
        notifyDataSetChanged();
    }

    /**
     * With no projects the count is 1, and the single row is the footer.
     */
    @Override
    public int getItemCount() {
        //One extra row for the progress footer
        return filteredProjects.size() + 1;
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults on the main thread, as
        // android.widget.Filter arranges.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence searchString) {
                String charString = searchString.toString();
                ArrayList<ProjectSummary> result;
                // Only a truly empty query returns allProjects itself. A query of spaces trims to
                // "", matches every project and yields a separate copy.
                if (charString.isEmpty()) {
                    result = allProjects;
                } else {
                    ArrayList<ProjectSummary> filteredList = new ArrayList<>();
                    for (ProjectSummary project : allProjects) {
                        // Tests the trimmed query as a case-insensitive substring of the name,
                        // creator, description, end date and start date; "alpha" matches the name
                        // "Alpha Site". Each getter must return a non-null string.
                        if (project.getName().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                project.getCreatedBy().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                project.getDescription().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                project.getEndDate().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                project.getStartDate().toLowerCase().contains(charString.toLowerCase().trim())) {
                            filteredList.add(project);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            //Display filtered data based on user entered text
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering only stores ArrayList<ProjectSummary>
                // values.
                filteredProjects = (ArrayList<ProjectSummary>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index filteredProjects.size(): with 3 projects it is position 3.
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

        if (holder instanceof HardcodedProjectViewHolder) {

            HardcodedProjectViewHolder projectViewHolder = ((HardcodedProjectViewHolder) holder);

            projectViewHolder.project = filteredProjects.get(position);

            ProjectSummary project = filteredProjects.get(position);

            projectViewHolder.titleView.setText(project.getName());
            projectViewHolder.descriptionView.setText(project.getDescription());
            projectViewHolder.dateView.setText(project.getStartDate() + " - " + project.getEndDate());
            projectViewHolder.createdByView.setText(project.getCreatedBy());
            projectViewHolder.project = project;
            // An empty logo shows the placeholder drawable; other values go to loadImageUrl. A
            // null logo is not allowed here.
            if (!project.getProjectLogo().equals("")) {
                PulseApplication.getInstance().loadImageUrl(project.getProjectLogo().toString(), projectViewHolder.memberImage);
            } else {
                projectViewHolder.memberImage.setImageResource(R.drawable.upload_image_icon);
            }
        } else {
            ProgressViewHolder progressHolder = ((ProgressViewHolder) holder);

            // Each bind of the footer while lastPageReached is false calls onLoadMore, including
            // rebinds after notifyDataSetChanged.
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
        // Types other than projectViewType get the footer. attachToRoot is false because the
        // RecyclerView attaches rows itself.
        if (viewType == projectViewType) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_project_new, parent, false);
            return new HardcodedProjectViewHolder(v);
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
    public class HardcodedProjectViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, descriptionView, dateView, createdByView;
        public ProjectSummary project;
        public ImageView deleteButton, memberImage, customFieldButton;

        /**
         * Create the ViewHolder to display app data
         */
        public HardcodedProjectViewHolder(View view) {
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

                    // The row's current adapter position indexes filteredProjects, so during a
                    // search the opened project is the tapped match.
                    selectedProject = filteredProjects.get(getAdapterPosition());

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
                        activity.showTooltip(v, "Add Custom Fields Here");
                        activity.customFieldTooltipShown = true;
                    } else {
                        selectedProject = filteredProjects.get(getAdapterPosition());

                        Intent intent = new Intent(activity, CustomFieldActivity.class);
                        // CustomFieldActivity receives only the project id, under "project_id".
                        intent.putExtra("project_id", selectedProject.getId());
                        activity.startActivity(intent);
                        activity.customFieldTooltipShown = false;
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no current adapter position cannot index the list, so the tap is
                    // ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final ProjectSummary clickedProject = filteredProjects.get(getAdapterPosition());
                    // The title and message come from string resources. Only onConfirm acts;
                    // onCancel does nothing.
                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.delete_project), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                            // The project is taken when the dialog opens, so later list
                            // changes do not alter which project is deleted.
                            selectedProject = clickedProject;
                            // The same id is sent to deleteProject.
                            Integer id = selectedProject.getId();

                            Log.d("ADebugTag", "Value: " + id);

                            // The progress dialog stays up until one of the two callbacks closes
                            // it.
                            activity.showProgressDialog();
                            // Retrofit on Android delivers these callbacks on the main thread, so
                            // the lists and notifyDataSetChanged can be used directly.
                            activity.apiService.deleteProject(id).enqueue(new Callback<ProjectSummary>() {
                                @Override
                                public void onFailure(Call<ProjectSummary> call, Throwable t) {
                                    // onFailure covers network or conversion errors, not HTTP
                                    // error statuses.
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
                                        // Deletes from allProjects and from the shown list when
                                        // a filter has made it separate.
                                        allProjects.remove(clickedProject);
                                        // An identity check, so a shared list is not searched a
                                        // second time. ArrayList.remove(Object) drops the first
                                        // element that is equal by equals(), or nothing if none is
                                        // found.
                                        if (filteredProjects != allProjects) {
                                            filteredProjects.remove(clickedProject);
                                        }
                                        notifyDataSetChanged();
                                    } else if (response.code() > 500) {
                                        // Failed statuses above 500 show the generic error. Other
                                        // failed statuses only close the progress dialog and leave
                                        // the list as it was.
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
