/*
 * Shows a paged, searchable list of project summaries in a RecyclerView, followed by one footer
 * row. While more pages may remain, the footer shows a spinner and asks the LoadMoreListener for
 * the next page; once a page of fewer than 10 arrives, it hides. allProjects holds every loaded
 * project and filteredProjects holds what is on screen. The Filter rebuilds filteredProjects from
 * allProjects, while appendProjects and replaceProjects feed pages in under a lock on allProjects.
 * Tapping a row opens ProjectVerticalStepper for that project; this adapter hides the delete and
 * custom-field buttons.
 */
package app.project.adapter;

import android.content.Intent;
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

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Project.Activites.ProjectVerticalStepper;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

public class BaseProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Serves as the Context for the Intent a row tap builds, and as the caller of startActivity.
     */
    BaseActivity activity;
    /**
     * Set by a row tap just before its id is put into the Intent.
     */
    ProjectSummary selectedProject;
    private final int progressViewType = 0, projectViewType = 1;
    /**
     * True once a page with fewer than 10 projects has been seen; the footer then hides instead of
     * requesting more.
     */
    boolean lastPageReached = false;
    LoadMoreListener loadMoreListener;
    /**
     * allProjects is only assigned in the constructor, so it stays the same object and works as a
     * stable lock. filteredProjects is reassigned by publishResults, so it may be allProjects
     * itself or a separate list of matches.
     */
    private ArrayList<ProjectSummary> allProjects, filteredProjects;
    private ProjectListResponse source;

    public BaseProjectListAdapter(BaseActivity context, ProjectListResponse source, LoadMoreListener loadMoreListener) {
        allProjects = source.getProjects();
        filteredProjects = source.getProjects();
        // A first page below 10 items is taken as the whole data set. For example, 7 projects sets
        // lastPageReached, so the footer never calls onLoadMore; exactly 10 leaves it false.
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
        // The same 10-item rule is applied to each page, so the newest page alone decides whether
        // more are requested.
        if (incomingItems.size() < 10) {
            lastPageReached = true;
        } else {
            lastPageReached = false;
        }
        // New pages go into the full list. When a search is active, the shown list keeps its
        // matches until the search changes.
        synchronized (allProjects) {
            // This uses the same lock as performFiltering, which iterates allProjects on a worker
            // thread. Adding items during that loop would make the iteration fail.
            allProjects.addAll(incomingItems);
        }
        // Redraws every row, including the footer, which is rebound and may request the following
        // page.
        notifyDataSetChanged();
    }

    public void replaceProjects(ArrayList<ProjectSummary> incomingItems) {
        if (incomingItems.size() < 10) {
            lastPageReached = true;
        } else {
            lastPageReached = false;
        }
        // Clearing and refilling under the lock stops a running filter pass from seeing a
        // half-replaced list.
        synchronized (allProjects) {
            allProjects.clear();
            allProjects.addAll(incomingItems);
        }
        // When the shown list is a separate match list, it is overwritten with the whole new page
        // and the query is not reapplied. The new rows are then shown until the search text
        // changes.
        if (filteredProjects != allProjects) {
            filteredProjects.clear();
            filteredProjects.addAll(incomingItems);
        }
        notifyDataSetChanged();
    }

    /**
     * With no projects the count is 1, and the only row is the footer.
     */
    @Override
    public int getItemCount() {
        //One extra row for the progress footer
        return filteredProjects.size() + 1;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call. android.widget.Filter runs performFiltering on a
        // worker thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence searchString) {
                String charString = searchString.toString();
                ArrayList<ProjectSummary> resultList;
                // Only a truly empty query returns allProjects itself. A query of spaces is not
                // empty: it trims to "", matches every project and yields a separate copy.
                if (charString.isEmpty()) {
                    resultList = allProjects;
                } else {
                    ArrayList<ProjectSummary> filteredList = new ArrayList<>();
                    synchronized (allProjects) {
                        for (ProjectSummary project : allProjects) {
                            // Tests the trimmed query as a case-insensitive substring of the name,
                            // creator, description and both dates; for example, "alpha" matches
                            // the name "Alpha Site". All five getters must return non-null
                            // strings.
                            if (project.getName().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                    project.getCreatedBy().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                    project.getDescription().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                    project.getEndDate().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                    project.getStartDate().toLowerCase().contains(charString.toLowerCase().trim())) {
                                filteredList.add(project);
                            }
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            //Display filtered data based on user entered text
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // From here on, filteredProjects is either allProjects itself (empty query) or a
                // new list, and that decides which later updates reach the screen.
                filteredProjects = (ArrayList<ProjectSummary>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index filteredProjects.size(). With 3 projects, positions 0 to 2 are
        // rows and position 3 is the footer.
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

        if (holder instanceof BaseProjectViewHolder) {

            BaseProjectViewHolder projectViewHolder = ((BaseProjectViewHolder) holder);

            projectViewHolder.project = filteredProjects.get(position);

            ProjectSummary project = filteredProjects.get(position);

            projectViewHolder.titleView.setText(project.getName());
            projectViewHolder.descriptionView.setText(project.getDescription());
            projectViewHolder.dateView.setText(project.getStartDate() + " - " + project.getEndDate());
            projectViewHolder.createdByView.setText(project.getCreatedBy());
            projectViewHolder.project = project;
            // An empty logo string shows the placeholder drawable; any other value is passed to
            // loadImageUrl. getProjectLogo must not return null.
            if (!project.getProjectLogo().equals("")) {
                PulseApplication.getInstance().loadImageUrl(project.getProjectLogo().toString(), projectViewHolder.memberImage);
            } else {
                projectViewHolder.memberImage.setImageResource(R.drawable.upload_image_icon);
            }
        } else {
            ProgressViewHolder progressHolder = ((ProgressViewHolder) holder);

            // onLoadMore is called on every bind of the footer while lastPageReached is false.
            // That includes each redraw caused by notifyDataSetChanged.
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
        // Any view type other than projectViewType gets the footer layout. attachToRoot is false
        // because the RecyclerView adds the row itself.
        if (viewType == projectViewType) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_project_new, parent, false);
            return new BaseProjectViewHolder(v);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    //Listener to detect the loading event to load more pages
    public interface LoadMoreListener {
        /**
         * Invoked from onBindViewHolder whenever the footer is bound and lastPageReached is false.
         */
        void onLoadMore();
    }

    /**
     * Holder to display app data
     */
    public class BaseProjectViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder, so binding does not search the layout again.
         */
        public TextView titleView, descriptionView, dateView, createdByView;
        public ProjectSummary project;
        public ImageView deleteButton, memberImage, customFieldButton;

        /**
         * Create the ViewHolder to display app data
         */
        public BaseProjectViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_project_title);
            descriptionView = (TextView) view.findViewById(R.id.tv_description);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            createdByView = (TextView) view.findViewById(R.id.tv_created_by);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete_project);
            memberImage = (ImageView) view.findViewById(R.id.iv_member_image);
            customFieldButton = (ImageView) view.findViewById(R.id.iv_custom_project);
            // Both buttons are hidden here, and no click handlers are attached to them.
            customFieldButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Ignores a tap that lands while a layout update is still pending.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The position indexes filteredProjects, so during a search the tapped match
                    // is opened, not the item at that index in allProjects.
                    selectedProject = filteredProjects.get(position);

                    Intent intent = new Intent(activity, ProjectVerticalStepper.class);
                    // The next screen receives only the project id, under the "project_id" key.
                    intent.putExtra("project_id", selectedProject.getId());
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Our own custom holder class to add the progress bar
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The footer spinner, whose visibility is set on each bind.
         */
        private ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }
}
