/*
 * Shows a paged, searchable list of inspection forms in a RecyclerView, with a footer row whose
 * binding asks the host for more while more may remain. The caller's list becomes originalItems,
 * and displayedItems is that same object until the Filter publishes a filtered copy. addItems and
 * replaceItems keep both lists in step whether or not a search is active. Each row offers only
 * edit and copy: edit opens the template editor for a result, and a finished copy calls
 * changeListener.onChanged() so the host can refresh.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateEditActivity;

import java.util.ArrayList;

import app.dialog.CopyScheduleAction;
import app.listener.OnCompleteListener2;
import app.model4.InspectionForm;

public class TemplateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type of the footer row, returned only for the position one past the last form.
     */
    private final int progressViewType = 0;
    /**
     * View type of a form row; onCreateViewHolder builds the footer for any other value.
     */
    private final int itemViewType = 1;
    BaseActivity activity;
    /**
     * Set from the latest page size, where under 10 means no more pages. While it is false,
     * binding the footer requests another.
     */
    boolean allLoaded = false;
    /**
     * Called on every bind of the footer while allLoaded is false, so one page can be requested
     * again if the footer is rebound before it arrives.
     */
    LoadMoreListener loadMoreListener;
    ActionListener actionListener;
    /**
     * Told when a copy finishes, so the host can refetch; the adapter doesn't add the copy itself.
     */
    ChangeListener changeListener;
    /**
     * Full unfiltered list that performFiltering searches.
     */
    private ArrayList<InspectionForm> originalItems;
    /**
     * Source of all rows and positions; either the same object as originalItems or the filter's
     * result.
     */
    private ArrayList<InspectionForm> displayedItems;

    public TemplateListAdapter(BaseActivity activity, ArrayList<InspectionForm> items, ChangeListener listener, LoadMoreListener loadMoreListener, ActionListener actionListener) {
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
        this.changeListener = listener;
        this.actionListener = actionListener;

    }

    /**
     * Adds a page to the shown list and, when a search has made that a filtered copy, to
     * originalItems as well. Fewer than 10 items marks the end.
     */
    public void addItems(ArrayList<InspectionForm> searchItems) {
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
     * Resets the shown list in place, and resets originalItems too.
     */
    public void replaceItems(ArrayList<InspectionForm> searchItems) {
        if (searchItems.size() < 10) {
            allLoaded = true;
        } else {
            allLoaded = false;
        }
        // Only while a search is active is originalItems a separate list that needs rebuilding;
        // otherwise the two are one list, and refilling both would duplicate every row. Example:
        // with a filter showing 3 of 30 forms, a page of 10 leaves both lists with those 10.
        if (displayedItems != originalItems) {
            originalItems.clear();
            originalItems.addAll(searchItems);
        }
        displayedItems.clear();
        displayedItems.addAll(searchItems);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Adds one position for the footer, which is always present; an empty list still gives a
        // count of 1.
        return displayedItems.size() + 1;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a background thread; only publishResults sets displayedItems.
                String searchString = constraint.toString();
                ArrayList<InspectionForm> result;

                // The check runs before trimming, so a query of only spaces reaches the else
                // branch. It trims to nothing, contains() matches every form, and the result is a
                // new list of all forms.
                if (searchString.isEmpty()) {

                    // Returning originalItems itself makes the two fields one list again once
                    // published.
                    result = originalItems;

                } else {

                    ArrayList<InspectionForm> filteredList = new ArrayList<>();

                    for (InspectionForm row : originalItems) {

                        // Case-insensitive substring match on the form name or getCreatedBy(); the
                        // row itself displays getUpdatedBy(), so a form can match on a user name
                        // other than the one shown.
                        if (row.getFormName().toLowerCase().contains(constraint.toString().toLowerCase().trim()) || row.getCreatedBy().toLowerCase().contains(constraint.toString().toLowerCase().trim())) {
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
                // Runs on the UI thread; replacing the field leaves originalItems complete for
                // later searches.
                displayedItems = ( ArrayList<InspectionForm>) filterResults.values;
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
        if (viewHolder instanceof TemplateHolder) {
            final TemplateHolder holder = (TemplateHolder) viewHolder;

            // position is always below displayedItems.size() here, since only position == size
            // gets the footer type.
            final InspectionForm form = displayedItems.get(position);

            holder.templateNameView.setText(form.getFormName());
            holder.userNameView.setText(form.getUpdatedBy());
            holder.dateView.setText(form.getUpdatedAt());
            holder.scheduleView.setText(form.getScheduled());

            // Listeners are set on every bind, replacing those left from the form this recycled
            // holder showed before.
            holder.editTemplateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Intent i = new Intent(activity, TemplateEditActivity.class);
                    i.putExtra("formId", form.getFormId());
                    i.putExtra("formName", form.getFormName());
                    // Request code 1 sends the editor's result to the activity's onActivityResult.
                    activity.startActivityForResult(i, 1);
                }
            });

            holder.copyTemplateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the copy action for this form id; its completion hook passes control
                    // to the host through changeListener.
                    new CopyScheduleAction(activity, form.getFormId(), new OnCompleteListener2() {
                        @Override
                        public void onComplete() {
                            changeListener.onChanged();
                        }
                    });
                }
            });
        } else {
            // Any holder that isn't a TemplateHolder is the footer.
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
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_template_inuse, viewGroup, false);
            return new TemplateHolder(view);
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

    public interface ChangeListener {
        void onChanged();
    }


    /**
     * Finds the row views once per holder and hides the controls this list doesn't use.
     */
    public class TemplateHolder extends RecyclerView.ViewHolder {

        public TextView templateNameView, dateView, userNameView, scheduleView;
        public ImageView createNewSchedulingButton, deleteTemplateButton, copyTemplateButton, settingsButton,
                viewTemplateButton, editTemplateButton, editSchedulingButton, tagButton, multipleTagButton, popupMenuButton;
        public LinearLayout tagsLayout;

        public TemplateHolder(View itemView) {
            super(itemView);

            templateNameView = (TextView) itemView.findViewById(R.id.tv_template_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            scheduleView = (TextView) itemView.findViewById(R.id.tv_schedule);
            editSchedulingButton = (ImageView) itemView.findViewById(R.id.iv_edit_scheduling);
            editTemplateButton = (ImageView) itemView.findViewById(R.id.iv_edit_template);
            popupMenuButton = (ImageView) itemView.findViewById(R.id.ib_popup_menu);
            tagButton = (ImageView) itemView.findViewById(R.id.iv_tag);
            multipleTagButton = (ImageView) itemView.findViewById(R.id.iv_multipletag);
            tagsLayout = (LinearLayout) itemView.findViewById(R.id.ll_tags);
            viewTemplateButton = (ImageView) itemView.findViewById(R.id.iv_view_template);
            deleteTemplateButton = (ImageView) itemView.findViewById(R.id.iv_delete_template);
            copyTemplateButton = (ImageView) itemView.findViewById(R.id.iv_copy_template);
            settingsButton = (ImageView) itemView.findViewById(R.id.iv_settings);
            createNewSchedulingButton = (ImageView) itemView.findViewById(R.id.iv_create_new_scheduling);

            // Of the row's ten ImageViews only edit and copy stay visible; the other eight, and
            // the tags layout, are hidden in every row.
            createNewSchedulingButton.setVisibility(View.GONE);
            viewTemplateButton.setVisibility(View.GONE);
            tagsLayout.setVisibility(View.GONE);
            multipleTagButton.setVisibility(View.GONE);
            editSchedulingButton.setVisibility(View.GONE);
            tagButton.setVisibility(View.GONE);
            popupMenuButton.setVisibility(View.GONE);
            deleteTemplateButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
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
