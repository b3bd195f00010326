/*
 * Feeds a RecyclerView with inspection forms plus one trailing footer row that shows a progress
 * bar and asks the host for the next page while more pages are expected. Pages arrive through
 * addItems or replaceItems, and a Filter narrows the shown list by form name or creator. Binding,
 * filtering and the row handlers share the two lists, the endReached flag and the selected form.
 * Tapping a row opens the form editor. The copy button runs a copy action and then asks the host
 * to refresh. The delete button asks for confirmation, calls the server and drops the form from
 * both lists on success.
 */
package adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateEditActivity;

import app.dialog.CopyScheduleAction;
import app.listener.OnCompleteListener2;
import app.model4.FormListResponse;
import app.model4.InspectionForm;

import dialogs.ConfirmDialog;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Positions 0 to filteredItems.size() - 1 are forms, and the position equal to
 * filteredItems.size() is the footer, so the footer row exists even when no form matches.
 */
public class ChecklistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The constructor makes filteredItems the same list object as items; once a non-empty filter
     * gives filteredItems its own list, addItems and replaceItems update both lists.
     */
    private ArrayList<InspectionForm> items;
    /**
     * What the rows show; getItemCount, binding and every click handler index into this list, not
     * into items.
     */
    private ArrayList<InspectionForm> filteredItems;
    /**
     * Called from the footer bind to request another page, without a null check, so it must be set
     * whenever more pages are expected.
     */
    LoadMoreCallback loadMoreListener;
    /**
     * Called after a copy completes so the host reloads the list; it is also used without a null
     * check.
     */
    RefreshCallback refreshListener;
    BaseActivity activity;
    /**
     * View type of the footer row, returned only for the position just past the last form.
     */
    private final int viewTypeProgress = 0;
    private final int viewTypeItem = 1;
    /**
     * True once a received page has fewer than 10 forms; it hides the footer spinner and stops
     * load-more requests. Each page sets it again, so a page of 10 or more turns loading back on.
     */
    boolean endReached = false;
    /**
     * Set by a row tap, a copy tap or a confirmed delete, and read by the same handler right
     * after.
     */
    InspectionForm selected;

    /**
     * The first page decides endReached: 9 forms mark the end, while 10 leave loading on. items
     * must not be null, since its size is read here.
     */
    public ChecklistAdapter(BaseActivity activity, ArrayList<InspectionForm> items, RefreshCallback refreshCallback, LoadMoreCallback loadMoreCallback) {
        this.items = items;
        this.filteredItems = items;
        if (items.size() < 10) {
            endReached = true;
        } else {
            endReached = false;
        }
        this.loadMoreListener = loadMoreCallback;
        this.activity = activity;
        this.refreshListener = refreshCallback;


    }

    /**
     * Appends to the list currently on screen. After a non-empty search, that list is the filtered
     * copy and the page is also appended to items.
     */
    public void addItems(ArrayList<InspectionForm> items) {
        // Same rule as the constructor: a page of 4 forms sets endReached, and a page of 10 clears
        // it.
        if (items.size() < 10) {
            endReached = true;
        } else {
            endReached = false;
        }
        // Without a split by the filter the two fields are one object, and adding to both would
        // append the page twice; items gets its own addAll only after a split.
        if (this.filteredItems != this.items) {
            this.items.addAll(items);
        }
        // New forms go into the shown list as they are, without being matched against an active
        // query.
        this.filteredItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills filteredItems in place, and items as well.
     */
    public void replaceItems(ArrayList<InspectionForm> items) {
        if (items.size() < 10) {
            endReached = true;
        } else {
            endReached = false;
        }
        // Only when the lists are separate objects does items need its own refill.
        if (this.filteredItems != this.items) {
            this.items.clear();
            this.items.addAll(items);
        }
        // Refilling in place keeps the current object, so a filtered list stays the shown list but
        // now holds the new page unfiltered.
        this.filteredItems.clear();
        this.filteredItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: 3 forms give a count of 4, with the footer at position 3.
        return filteredItems.size() + 1;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter.
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs performFiltering on a worker thread and publishResults on the main
                // thread, so the list swap and the notify happen on the UI thread.
                String searchString = charSequence.toString();
                ArrayList<InspectionForm> result;

                // An empty query returns items itself, which makes filteredItems the same object
                // again, so later addItems calls append only once.
                if (searchString.isEmpty()) {

                    result = items;
                } else {

                    // A query of only spaces is not empty here; trimmed it becomes empty, which
                    // every name contains, so all forms are copied into a new list.
                    ArrayList<InspectionForm> tempFilteredList = new ArrayList<>();

                    // Scans items, not the current filtered list, so each query starts from every
                    // loaded form.
                    for (InspectionForm inspection : items) {

                        // match on form name or creator
                        if (inspection.getFormName().toLowerCase().contains(searchString.toLowerCase().trim()) || inspection.getCreatedBy().toLowerCase().contains(searchString.toLowerCase().trim())) {
                            // Both sides are lower-cased and the query is trimmed: the query "Fire
                            // " matches a form named "Fire Safety" or one created by "Bonfire".
                            tempFilteredList.add(inspection);
                        }
                    }

                    result = tempFilteredList;
                }

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // After a non-empty query this gives filteredItems its own list, separate from
                // items.
                filteredItems = (ArrayList<InspectionForm>) filterResults.values;
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        if (filteredItems.size() == position) {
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder of any other class is the footer created for viewTypeProgress.
        if (holder instanceof ChecklistViewHolder) {
            ChecklistViewHolder checklistViewHolder = (ChecklistViewHolder) holder;
            InspectionForm item = filteredItems.get(position);

            checklistViewHolder.titleView.setText(item.getFormName());
            checklistViewHolder.createdByView.setText(item.getCreatedBy());
            checklistViewHolder.dateView.setText(item.getCreatedAt());

        } else {
            ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
            // Each bind of the footer while more pages are expected asks for the next page and
            // shows the spinner; once endReached is set, the footer stays but shows nothing.
            if (endReached) {
                progressHolder.progressBar.setVisibility(View.GONE);
            } else {
                loadMoreListener.onLoadMore();
                progressHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than viewTypeItem gets the progress footer layout.
        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_checklist_new, parent, false);
            return new ChecklistViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progress_bar, parent, false);
            return new ProgressViewHolder(v);
        }
    }

    /**
     * Wires its three click handlers once per holder; each handler finds its form from the
     * holder's adapter position at the moment of the tap.
     */
    public class ChecklistViewHolder extends RecyclerView.ViewHolder {

        public CardView cardLayout;
        public TextView titleView;
        public TextView dateView;
        public TextView createdByView;
        public ImageView deleteButton;
        public ImageView copyButton;

        public ChecklistViewHolder(View itemView) {
            super(itemView);

            cardLayout = itemView.findViewById(R.id.card_layout);
            titleView = itemView.findViewById(R.id.tv_checklist);
            dateView = itemView.findViewById(R.id.tv_created_date);
            createdByView = itemView.findViewById(R.id.tv_created_by);
            deleteButton = itemView.findViewById(R.id.iv_delete_checklist);
            copyButton = itemView.findViewById(R.id.iv_copy_checklist);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = getAdapterPosition();
                    // NO_POSITION means the holder no longer maps to a row, for example while its
                    // row is being removed, so the tap is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final InspectionForm form = filteredItems.get(position);
                    // Nothing is sent until the user confirms; cancelling leaves everything as it
                    // was.
                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.do_you_wnt_to_delete_checklist), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The form is taken when the delete button is tapped, not when the
                            // row was bound, because holders are recycled and rows move.
                            selected = form;

                            Integer id = selected.getFormId();

                            // The progress dialog is dismissed in both onResponse and onFailure.
                            activity.showProgressDialog();

                            activity.apiService.deleteForm(id).enqueue(new Callback<FormListResponse>() {
                                @Override
                                public void onResponse(Call<FormListResponse> call, Response<FormListResponse> response) {
                                    activity.dismissProgressDialog();
                                    // A failed HTTP status other than a refusal, whose own message
                                    // AuthInterceptor shows, shows an error; the row stays.
                                    if (response.isSuccessful()) {
                                        activity.showSuccessMessage(activity.getString(R.string.form_deleted_successfully));
                                        // Removed by object from both lists, so the form stays
                                        // gone after the search is cleared.
                                        items.remove(selected);
                                        filteredItems.remove(selected);
                                        notifyDataSetChanged();
                                    } else if (response.code() > 500) {
                                        activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                    }
                                }

                                @Override
                                public void onFailure(Call<FormListResponse> call, Throwable t) {
                                    activity.dismissProgressDialog();
                                    // A network failure or a failure to read the response shows an
                                    // error and leaves the row in place.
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

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The editor is started for a result with request code 1, so the host activity
                    // receives its return.
                    selected = filteredItems.get(getAdapterPosition());
                    Intent i = new Intent(activity, TemplateEditActivity.class);
                    i.putExtra("formId", selected.getFormId());
                    i.putExtra("formName", selected.getFormName());
                    activity.startActivityForResult(i, 1);
                }
            });

            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The form id goes to CopyScheduleAction, and the host refresh runs only when
                    // that action reports completion.
                    selected = filteredItems.get(getAdapterPosition());

                    Integer scheduledId = selected.getFormId();
                    new CopyScheduleAction(activity, scheduledId, new OnCompleteListener2() {
                        @Override
                        public void onComplete() {
                            refreshListener.onRefresh();
                        }
                    });
                }
            });

        }
    }

    /**
     * Footer holder; its only view is the spinner toggled in onBindViewHolder.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Implemented by the host to fetch the next page of forms.
     */
    public interface LoadMoreCallback {
        void onLoadMore();
    }

    /**
     * Implemented by the host to reload the list after a copy.
     */
    public interface RefreshCallback {
        void onRefresh();
    }
}
