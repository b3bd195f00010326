/*
 * Shows a paged, searchable list of inspection templates with an extra footer row that loads more,
 * and wires each row's edit, delete, copy and create-schedule buttons. allTemplates holds every
 * loaded form and visibleTemplates holds what is drawn. They start as the same list object, and
 * only a non-empty filter query separates them. While more pages remain, binding the footer asks
 * the LoadMoreListener for more. addTemplates appends a page and replaceTemplates swaps in a new
 * first page.
 */
package adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ProjectBrief;
import app.dialog.CopyScheduleAction;
import app.listener.OnCompleteListener2;
import app.model4.InspectionForm;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Project.Activites.ProjectVerticalStepper;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateEditActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProjectTemplateAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Every loaded form, in arrival order. Filtering reads from this list, and a delete removes
     * from it.
     */
    private ArrayList<InspectionForm> allTemplates;
    /**
     * The rows are drawn from this list. It is either the same object as allTemplates or a new
     * list built by performFiltering.
     */
    private ArrayList<InspectionForm> visibleTemplates;

    private final int ITEM_TYPE = 1;
    /**
     * getItemViewType returns this only for the one position just past the last visible form.
     */
    private final int PROGRESS_TYPE = 0;
    BaseActivity activity;

    ListCallbacks callbacks;
    LoadMoreListener loadMoreListener;
    RefreshListener refreshListener;

    /**
     * True once the newest page held fewer than 10 forms. It decides whether the footer asks for
     * more or shows nothing.
     */
    boolean hasReachedEnd = false;

    /**
     * The caller's list object becomes both fields, with no copy, so addTemplates and
     * replaceTemplates also change the list the caller passed in. With 7 forms, hasReachedEnd
     * starts true. With exactly 10 it starts false, so the footer still asks for a page, and an
     * empty reply (0 < 10) then sets it true.
     */
    public ProjectTemplateAdapter(BaseActivity activity, ArrayList<InspectionForm> inspectionForms,
                                  RefreshListener refreshListener, LoadMoreListener loadMoreListener, ListCallbacks callbacks) {
        this.allTemplates = inspectionForms;
        this.visibleTemplates = inspectionForms;
        if (inspectionForms.size() < 10) {
            hasReachedEnd = true;
        } else {
            hasReachedEnd = false;
        }
        this.loadMoreListener = loadMoreListener;

        this.activity = activity;
        this.refreshListener = refreshListener;
        this.callbacks = callbacks;
    }

    /**
     * Package-private so DeleteResponseCallback can remove a deleted form from the full list.
     */
    ArrayList<InspectionForm> getAllTemplates() {
        return allTemplates;
    }

    /**
     * Package-private so DeleteResponseCallback can remove a deleted form from the shown list.
     */
    ArrayList<InspectionForm> getVisibleTemplates() {
        return visibleTemplates;
    }

    public void addTemplates(ArrayList<InspectionForm> templates) {
        // Same end-of-data test as the constructor. A page of 9 marks the end, and a page of 10 or
        // more keeps the footer loading.
        if (templates.size() < 10) {
            hasReachedEnd = true;
        } else {
            hasReachedEnd = false;
        }
        // Appends to the full list. When a filter has replaced the visible list, the new page
        // appears there once the filter runs again.
        allTemplates.addAll(templates);
        notifyDataSetChanged();
    }

    public void replaceTemplates(ArrayList<InspectionForm> templates) {
        if (templates.size() < 10) {
            hasReachedEnd = true;
        } else {
            hasReachedEnd = false;
        }
        // The existing allTemplates object is refilled, not replaced, so the list passed to the
        // constructor changes too. Pointing visibleTemplates back at it drops any filter result
        // until the filter runs again.
        allTemplates.clear();
        allTemplates.addAll(templates);
        visibleTemplates = allTemplates;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // One row more than the visible forms, for the footer. An empty list still reports 1 row,
        // the footer alone.
        return visibleTemplates.size() + 1;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The empty check uses the raw query, and trimming happens only inside the match.
                // A query of two spaces is not empty but trims to "", which every name contains.
                // All forms then pass into a new list, leaving the two fields as separate objects
                // with equal contents.
                String query = charSequence.toString();
                ArrayList<InspectionForm> results;
                if (query.isEmpty()) {
                    // An empty query returns allTemplates itself, so publishing it makes the two
                    // fields the same object again.
                    results = allTemplates;
                } else {
                    ArrayList<InspectionForm> filteredResponses = new ArrayList<>();
                    for (InspectionForm row : allTemplates) {
                        // Case-insensitive substring match on the form name or the creator name.
                        // The query "Fire " becomes "fire" and matches "Fire Safety". The creator
                        // tested here is not the updatedBy name the row displays.
                        if (row.getFormName().toLowerCase().contains(query.toLowerCase().trim()) ||
                                row.getCreatedBy().toLowerCase().contains(query.toLowerCase().trim())) {
                            filteredResponses.add(row);
                        }
                    }
                    // This runs on the Filter worker thread; publishResults assigns the list on
                    // the UI thread.
                    results = filteredResponses;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores an
                // ArrayList<InspectionForm> in values. Every row is redrawn, since no per-item
                // difference is computed.
                visibleTemplates = (ArrayList<InspectionForm>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemViewType(int position) {
        // The extra last row is the load-more progress footer
        if (visibleTemplates.size() == position) {
            return PROGRESS_TYPE;
        }
        // With 3 visible forms, positions 0 to 2 are ITEM_TYPE and position 3 is the footer.
        return ITEM_TYPE;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class comes from the view type chosen in onCreateViewHolder. Any other
        // holder here is the footer.
        if (holder instanceof TemplateHolder) {
            TemplateHolder templateHolder = (TemplateHolder) holder;

            // Only the last position maps to the footer holder, so position is always below the
            // visible list's size here.
            InspectionForm form = visibleTemplates.get(position);

            templateHolder.nameText.setText(form.getFormName());
            templateHolder.userText.setText(form.getUpdatedBy());
            templateHolder.dateText.setText(form.getUpdatedAt());
            templateHolder.scheduleText.setText(form.getScheduled());

            // Holders are recycled, so every listener is set again on each bind. Each one captures
            // this bind's form, so a reused row acts on the form it now shows.
            templateHolder.editTemplateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, TemplateEditActivity.class);
                    intent.putExtra("formId", form.getFormId());
                    intent.putExtra("formName", form.getFormName());
                    // The result comes back to the activity with request code 1. This adapter does
                    // not receive it.
                    activity.startActivityForResult(intent, 1);
                }
            });

            // The delete chain ends in DeleteResponseCallback, which removes this form from both
            // lists and redraws.
            templateHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, form));

            templateHolder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the copy dialog reports completion, the RefreshListener is told. The
                    // adapter adds no rows itself.
                    new CopyScheduleAction(activity, form.getFormId(), new OnCompleteListener2() {
                        @Override
                        public void onComplete() {
                            refreshListener.onRefresh();
                        }
                    });
                }
            });

            templateHolder.editSchedulingButton.setImageResource(2131231983);

            templateHolder.editSchedulingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The progress dialog opens before the asynchronous call, and each callback
                    // below closes it first.
                    activity.showProgressDialog();
                    activity.apiService.createScheduleFromTemplate(form.getFormId()).enqueue(new Callback<ProjectBrief>() {
                        @Override
                        public void onFailure(Call<ProjectBrief> call, Throwable t) {
                            activity.dismissProgressDialog();
                            activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                        }

                        @Override
                        public void onResponse(Call<ProjectBrief> call, Response<ProjectBrief> response) {
                            activity.dismissProgressDialog();
                            // Non-2xx responses close the dialog and, unless a refusal whose own
                            // message AuthInterceptor shows, show an error. A 2xx response
                            // with an empty body would fail at getId.
                            if (response.isSuccessful()) {
                                ProjectBrief projectBrief = new ProjectBrief();
                                projectBrief = response.body();

                                Intent intent = new Intent(activity, ProjectVerticalStepper.class);
                                // Opens the stepper on the project the server returned for this
                                // template, passing its id and name.
                                intent.putExtra("project_id", projectBrief.getId());
                                intent.putExtra("project_name", projectBrief.getProject());
                                activity.startActivity(intent);
                            } else if (response.code() > 500) {
                                activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                            }
                        }
                    });

                }
            });
        } else {
            ProgressHolder progressHolder = (ProgressHolder) holder;
            // While more pages remain, each footer bind calls onLoadMore and shows the spinner.
            // Once a short page sets hasReachedEnd, the footer stays as a row with its spinner
            // hidden.
            if (hasReachedEnd) {
                progressHolder.getProgressBar().setVisibility(View.GONE);
            } else {
                loadMoreListener.onLoadMore();
                progressHolder.getProgressBar().setVisibility(View.VISIBLE);
            }
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ITEM_TYPE gets the footer layout.
        if (viewType == ITEM_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_template_inuse, parent, false);
            TemplateHolder holder = new TemplateHolder(view);
            return holder;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
        ProgressHolder holder = new ProgressHolder(view);
        return holder;
    }

    /**
     * Holder for a template row. The row layout is shared with ScheduledTemplateAdapter. This
     * holder hides the controls this adapter never binds: tags, settings, popup menu, and the
     * view-template and create-scheduling buttons.
     */
    public class TemplateHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView dateText;
        public TextView userText;
        public TextView scheduleText;
        public ImageView editSchedulingButton;
        public ImageView editTemplateButton;
        public ImageView popupMenuButton;
        public ImageView tagIcon;
        public ImageView multipleTagIcon;
        public LinearLayout tagsLayout;
        public ImageView viewTemplateButton;
        public ImageView deleteButton;
        public ImageView copyButton;
        public ImageView settingsButton;
        public ImageView createSchedulingButton;


        public TemplateHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_template_name);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            userText = (TextView) itemView.findViewById(R.id.tv_user_name);
            scheduleText = (TextView) itemView.findViewById(R.id.tv_schedule);
            editSchedulingButton = (ImageView) itemView.findViewById(R.id.iv_edit_scheduling);
            editTemplateButton = (ImageView) itemView.findViewById(R.id.iv_edit_template);
            popupMenuButton = (ImageView) itemView.findViewById(R.id.ib_popup_menu);
            tagIcon = (ImageView) itemView.findViewById(R.id.iv_tag);
            multipleTagIcon = (ImageView) itemView.findViewById(R.id.iv_multipletag);
            tagsLayout = (LinearLayout) itemView.findViewById(R.id.ll_tags);
            viewTemplateButton = (ImageView) itemView.findViewById(R.id.iv_view_template);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete_template);
            copyButton = (ImageView) itemView.findViewById(R.id.iv_copy_template);
            settingsButton = (ImageView) itemView.findViewById(R.id.iv_settings);
            createSchedulingButton = (ImageView) itemView.findViewById(R.id.iv_create_new_scheduling);

            // These stay hidden for the holder's whole life, because onBindViewHolder never
            // changes their visibility.
            createSchedulingButton.setVisibility(View.GONE);
            viewTemplateButton.setVisibility(View.GONE);
            tagsLayout.setVisibility(View.GONE);
            multipleTagIcon.setVisibility(View.GONE);
            tagIcon.setVisibility(View.GONE);
            viewTemplateButton.setVisibility(View.GONE);
            popupMenuButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Footer holder that wraps the layout's progress bar.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }

        /**
         * Private, but the outer adapter can still call it, since Java lets an outer class use an
         * inner class's private members.
         */
        private ProgressBar getProgressBar() {
            return progressBar;
        }
    }


    /**
     * Stored by the constructor. It declares no methods.
     */
    public interface ListCallbacks {

    }

    /**
     * Called on every footer bind while hasReachedEnd is false, so an implementation can be called
     * again before the requested page arrives.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Called after a template copy completes.
     */
    public interface RefreshListener {
        void onRefresh();
    }

}
