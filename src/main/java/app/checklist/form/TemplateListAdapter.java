/*
 * Shows a paged, searchable list of inspection templates, with a footer row that asks for the next
 * page until a short page arrives. setTemplates and appendTemplates feed pages in, getFilter
 * narrows the list by form name or creator on a background thread, and the rows read
 * filteredTemplates. Tapping a template with no questions shows a snackbar whose action opens the
 * template editor; tapping any other template opens the sample custom-field screen. The list
 * passed to the constructor is kept as the full list rather than copied, so pages set or appended
 * later are written into that same list.
 */
package app.checklist.form;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.SampleCustomFieldActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateEditActivity;

import java.util.ArrayList;

import app.listener.OnCompleteListener2;
import app.model4.InspectionForm;
import dialogs.MessageSnackbar;

public class TemplateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Called on each binding of the footer while isEndReached is false; each binding makes a new
     * call.
     */
    LoadMoreListener loadMoreListener;
    // for pagination
    boolean isEndReached = false;
    /**
     * Used to read strings, build intents and start the screens opened from a tap.
     */
    BaseActivity activity;
    SelectionListener selectionListener;
    /**
     * The template last tapped, set in the click handler before choosing which screen to open.
     */
    InspectionForm selectedTemplate;
    /**
     * Full list of templates loaded so far; never reassigned after the constructor.
     */
    private ArrayList<InspectionForm> allTemplates;
    /**
     * The list that rows, the item count and clicks read; it is the same object as allTemplates
     * until a filter result replaces it.
     */
    private ArrayList<InspectionForm> filteredTemplates;
    private final int TYPE_PROGRESS = 0;
    private final int TYPE_ITEM = 1;

    /**
     * Both fields start as the caller's list; fewer than 10 templates, for example 4, means no
     * more pages, so the footer stays hidden.
     */
    public TemplateListAdapter(BaseActivity activity, ArrayList<InspectionForm> allTemplates, SelectionListener selectionListener, LoadMoreListener loadMoreListener) {
        this.allTemplates = allTemplates;
        this.filteredTemplates = allTemplates;
        if (allTemplates.size() < 10) {
            isEndReached = true;
        } else {
            isEndReached = false;
        }
        this.loadMoreListener = loadMoreListener;
        this.activity = activity;
        this.selectionListener = selectionListener;
    }

    /**
     * Appends to the full list and to the list currently shown; after a non-empty filter that is
     * the filtered copy.
     */
    public void appendTemplates(ArrayList<InspectionForm> templates) {
        if (templates.size() < 10) {
            isEndReached = true;
        } else {
            isEndReached = false;
        }
        // After a filter the two lists differ, so the full list is extended on its own; when they
        // are the same object this is skipped so the page is not added twice.
        if (this.filteredTemplates != this.allTemplates) {
            this.allTemplates.addAll(templates);
        }
        // The new page is added to the shown list as is, without being checked against the current
        // query.
        this.filteredTemplates.addAll(templates);
        notifyDataSetChanged();
    }

    public void setTemplates(ArrayList<InspectionForm> templates) {
        if (templates.size() < 10) {
            isEndReached = true;
        } else {
            isEndReached = false;
        }
        // Same identity rule as appendTemplates, so a shared list is cleared and filled only once.
        if (this.filteredTemplates != this.allTemplates) {
            this.allTemplates.clear();
            this.allTemplates.addAll(templates);
        }
        // The shown list is refilled in place rather than pointed back at allTemplates, so after a
        // filter it stays a separate list holding the same templates.
        this.filteredTemplates.clear();
        this.filteredTemplates.addAll(templates);
        notifyDataSetChanged();
    }


    /**
     * With no templates the count is 1, so only the footer shows, and binding it decides whether
     * to load.
     */
    @Override
    public int getItemCount() {
        // we will add extra size for showing Progress bar at the bottom
        return filteredTemplates.size() + 1;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Runs on a background thread; the shown list is assigned only in publishResults.
                String charString = charSequence.toString();
                ArrayList<InspectionForm> result;

                if (charString.isEmpty()) {

                    // Returns the full list itself, so after publishing, both fields name the same
                    // object.
                    result = allTemplates;
                } else {

                    ArrayList<InspectionForm> filteredList = new ArrayList<>();

                    // The query is lowered and trimmed per comparison; " Audit " becomes "audit"
                    // and keeps a form named "Site Audit", while a whitespace-only query trims to
                    // "" and keeps every template.
                    for (InspectionForm template : allTemplates) {

                        // match on form name or creator
                        if (template.getFormName().toLowerCase().contains(charString.toLowerCase().trim()) || template.getCreatedBy().toLowerCase().contains(charString.toLowerCase().trim())) {
                            filteredList.add(template);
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
                // The cast holds because both branches of performFiltering store an
                // ArrayList<InspectionForm>.
                filteredTemplates = (ArrayList<InspectionForm>) filterResults.values;

                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemViewType(int position) {
        // Position size() is the footer; every lower position is a template.
        return filteredTemplates.size() == position ? TYPE_PROGRESS : TYPE_ITEM;
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // The branch is chosen by holder class, which matches the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof TemplateViewHolder) {

            TemplateViewHolder viewHolder = (TemplateViewHolder) holder;

            InspectionForm template = filteredTemplates.get(position);

            // The row shows the form name, the last updater and the update time.
            viewHolder.tvChecklist.setText(template.getFormName());
            viewHolder.tvCreatedBy.setText(template.getUpdatedBy());
            viewHolder.tvCreatedDate.setText(template.getUpdatedAt());

            // The badge is hidden explicitly in the else branch so a recycled row does not keep it
            // from an earlier template.
            if (template.getSampleInspectionCompleted()) {
                viewHolder.tvComplete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvComplete.setVisibility(View.GONE);
            }

        } else {

            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;


            // Binding the footer is the pagination trigger, both on scroll and after each
            // notifyDataSetChanged.
            if (isEndReached) {

                progressViewHolder.getProgressBar().setVisibility(View.GONE);
            } else {

                // The load is requested before the spinner is shown; a short page later makes the
                // next binding hide it.
                loadMoreListener.onLoadMore();

                progressViewHolder.getProgressBar().setVisibility(View.VISIBLE);
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Checks the view type to show item
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_sample_template, parent, false);

            return new TemplateViewHolder(itemView);
        } else {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progress_bar, parent, false);


            return new ProgressViewHolder(itemView);
        }
    }


    /**
     * Called on the UI thread from onBindViewHolder when the footer needs the next page.
     */
    public interface LoadMoreListener {
        void onLoadMore();

    }

    public interface SelectionListener {
    }

    /**
     * Finds the row's four text views once and installs the click handler that opens the screen
     * for the tapped template.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        public TextView tvComplete, tvChecklist, tvCreatedDate, tvCreatedBy;

        public TemplateViewHolder(final View itemView) {
            super(itemView);

            tvComplete = itemView.findViewById(R.id.tv_complete);
            tvChecklist = itemView.findViewById(R.id.tv_checklist);
            tvCreatedDate = itemView.findViewById(R.id.tv_created_date);
            tvCreatedBy = itemView.findViewById(R.id.tv_created_by);

            // The listener is set once per holder, so it reads the position at click time; a
            // position captured at bind time would go stale as rows are recycled or the filter
            // changes the list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A holder being removed or awaiting layout reports NO_POSITION (-1), and
                    // get(-1) would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    selectedTemplate = filteredTemplates.get(getAdapterPosition());

                    // Captured so the snackbar callback opens the template that was tapped even if
                    // another tap changes selectedTemplate first.
                    final InspectionForm clickedTemplate = selectedTemplate;
                    // The editor opens only from the snackbar's completion callback, with request
                    // code 1, so its result returns to the activity's onActivityResult.
                    if (selectedTemplate.getEmpty()) {

                        new MessageSnackbar(activity, activity.getString(R.string.add_questions_to_complete_sample), new OnCompleteListener2() {
                            @Override
                            public void onComplete() {

                                // Restores the template that was clicked once the snackbar action
                                // completes.
                                selectedTemplate = clickedTemplate;
                                // now start the TemplateEditActivity to add fields
                                Intent intent = new Intent(activity, TemplateEditActivity.class);
                                intent.putExtra("formId", selectedTemplate.getFormId());
                                intent.putExtra("formName", selectedTemplate.getFormName());
                                activity.startActivityForResult(intent, 1);

                            }
                        });


                    } else {
                        // Other templates go straight to SampleCustomFieldActivity with only the
                        // form id, and no result is expected back.
                        Intent intent = new Intent(activity, SampleCustomFieldActivity.class);
                        intent.putExtra("template_id", selectedTemplate.getFormId());
                        activity.startActivity(intent);
                    }

                }
            });

        }
    }

    /**
     * Holds the footer's spinner, whose visibility is reset on every binding.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);


        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }
    }
}
