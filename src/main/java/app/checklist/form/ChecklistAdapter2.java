/*
 * Shows template rows followed by checklist rows in one RecyclerView, and narrows only the
 * checklist rows by a name search. getItemViewType splits each position by the size of templates,
 * onCreateViewHolder inflates a layout for that type, and onBindViewHolder fills the name,
 * description and logo from the matching list. The Filter swaps filteredItems and then refreshes
 * the whole list. Tapping a row of either kind opens TemplateWorkflowPreviewActivity with the
 * item's name and id and waits for a result under request code 201.
 */
package app.checklist.form;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.checklist.model.ChecklistSummary;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.GettingStartedGuide.Activities.TemplateWorkflowPreviewActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

public class ChecklistAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The full checklist list that the filter always searches, so successive queries never narrow
     * an already narrowed result.
     */
    private ArrayList<ChecklistSummary> allItems;
    /**
     * Starts as the same list instance as allItems and is replaced on each filter result. An empty
     * query puts allItems itself back here.
     */
    private ArrayList<ChecklistSummary> filteredItems;
    /**
     * Returned for positions past both lists; onCreateViewHolder treats it like any non-zero type
     * and builds a checklist row.
     */
    static final int NULL_ITEM = -1;
    BaseActivity activity;
    /**
     * Never filtered, so every template stays at the top whatever the query.
     */
    private ArrayList<ChecklistSummary> templates;
    /**
     * Overwritten on every row tap with the item behind that row.
     */
    ChecklistSummary selectedChecklist;
    String formName;
    /**
     * Scratch value shared by both bind branches; it is reset for each bound row, so it only holds
     * the last row's text.
     */
    String description;

    /**
     * allItems and filteredItems receive the same list, so changes the caller makes to it show in
     * both until a non-empty query replaces filteredItems.
     */
    public ChecklistAdapter2(BaseActivity activity, ArrayList<ChecklistSummary> checklists, ArrayList<ChecklistSummary> templates) {
        this.allItems = checklists;
        this.filteredItems = checklists;
        this.templates = templates;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Templates are counted in full and checklists after filtering, e.g. 2 templates and 3
        // matching checklists give 5 rows.
        return filteredItems.size() + templates.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ChecklistSummary> result;
                // The emptiness test runs before trimming, so a query of only spaces takes the
                // else branch, trims to "", and contains("") keeps every item.
                if (charString.isEmpty()) {
                    result = allItems;
                } else {
                    ArrayList<ChecklistSummary> filteredList = new ArrayList<>();
                    for (ChecklistSummary item : allItems) {
                        // Case-insensitive substring match on the name, e.g. the query "Safe "
                        // matches "Fire safety check".
                        if (item.getChecklistName().toLowerCase().contains(charString.toLowerCase().trim()))
                            filteredList.add(item);
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The filtered list is assigned on the main thread, where the adapter is
                // notified of the change.
                filteredItems = (ArrayList<ChecklistSummary>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    // Templates come first, followed by the filtered checklists.
    @Override
    public int getItemViewType(int position) {
        // With 2 templates and 3 filtered checklists, positions 0–1 give 0, positions 2–4 give 1,
        // and position 5 or higher gives NULL_ITEM.
        if (position < templates.size()) {
            return 0;
        } else if (position - templates.size() < filteredItems.size()) {
            return 1;
        }
        return NULL_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class, which onCreateViewHolder picks from the view type,
        // so a template position always reaches this branch.
        if (holder instanceof FeaturedViewHolder) {
            ((FeaturedViewHolder) holder).item = templates.get(position);
            // Templates take positions 0 to size-1, so the adapter position indexes them directly.
            ChecklistSummary checklist = templates.get(position);
            ((FeaturedViewHolder) holder).item = checklist;
            ((FeaturedViewHolder) holder).nameText.setText(checklist.getChecklistName());
            // A missing description is shown as empty text.
            if (checklist.getChecklistDescription() == null) {
                description = "";
            } else {
                description = checklist.getChecklistDescription();
            }
            ((FeaturedViewHolder) holder).descriptionText.setText(description);
            // The logo is handed to the application's image loader as a string. Without a logo,
            // the placeholder also replaces any image left on a recycled row.
            if (checklist.getLogo() != null) {
                PulseApplication.getInstance().loadImageUrl(checklist.getLogo().toString(), ((FeaturedViewHolder) holder).iconImage);
            } else {
                ((FeaturedViewHolder) holder).iconImage.setImageResource(R.drawable.blank_icon);
            }
        }

        if (holder instanceof ChecklistViewHolder) {
            ((ChecklistViewHolder) holder).item = filteredItems.get(position - templates.size());
            // Checklist rows come after the templates, e.g. position 3 with 2 templates reads
            // filteredItems index 1.
            ChecklistSummary checklist = filteredItems.get(position - templates.size());
            ((ChecklistViewHolder) holder).item = checklist;
            ((ChecklistViewHolder) holder).nameText.setText(checklist.getChecklistName());
            if (checklist.getChecklistDescription() == null) {
                description = "";
            } else {
                description = checklist.getChecklistDescription();
            }
            ((ChecklistViewHolder) holder).descriptionText.setText(description);
            if (checklist.getLogo() != null) {
                PulseApplication.getInstance().loadImageUrl(checklist.getLogo().toString(), ((ChecklistViewHolder) holder).iconImage);
            } else {
                ((ChecklistViewHolder) holder).iconImage.setImageResource(R.drawable.blank_icon);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder vh;
        // Only type 0 gets the featured layout; 1 and NULL_ITEM both get the checklist layout.
        if (viewType == 0) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_featured_template, parent, false);
            vh = new ChecklistAdapter2.FeaturedViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_checklist_workflow, parent, false);
            vh = new ChecklistAdapter2.ChecklistViewHolder(itemView);
        }
        return vh;
    }

    /**
     * Row for one template, with a download label and a tap handler that opens the preview.
     */
    public class FeaturedViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public LinearLayout layoutParent;
        public TextView nameText;
        public ImageView iconImage;
        ChecklistSummary item;
        public TextView descriptionText;
        public TextView downloadText;
        public View itemView;


        public FeaturedViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            layoutParent = (LinearLayout) itemView.findViewById(R.id.lyt_parent);
            nameText = (TextView) itemView.findViewById(R.id.tv_checklist_name);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_checklist_image);
            descriptionText = (TextView) itemView.findViewById(R.id.tv_description);
            downloadText = (TextView) itemView.findViewById(R.id.tv_download);

            // getAdapterPosition is read at tap time, so the item matches the row's current place
            // in the list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedChecklist = new ChecklistSummary();
                    // The template index is the adapter position itself, with no offset.
                    selectedChecklist = (ChecklistSummary) getTemplates(ChecklistAdapter2.this).get(getAdapterPosition());
                    Integer checklist_id;
                    checklist_id = selectedChecklist.getId();
                    formName = selectedChecklist.getChecklistName();
                    Log.d("ADebugTag", "Checklist Id : " + checklist_id);
                    Intent intent = new Intent(activity, TemplateWorkflowPreviewActivity.class);
                    intent.putExtra("formName", formName);
                    // The id goes under the key "checklistSerialNumber" together with the name
                    // under "formName".
                    intent.putExtra("checklistSerialNumber", checklist_id);
                    // Both row types use request code 201, so the activity's result handler gets
                    // the same code for either kind of row.
                    activity.startActivityForResult(intent, 201);
                }
            });

        }
    }

    /**
     * Static accessors through which the holders read and replace adapter state. They return raw
     * lists, so callers cast each element.
     */
    static ArrayList getTemplates(ChecklistAdapter2 adapter) {
        return adapter.templates;
    }

    static ArrayList getAllItems(ChecklistAdapter2 adapter) {
        return adapter.allItems;
    }

    static ArrayList getFilteredItems(ChecklistAdapter2 adapter) {
        return adapter.filteredItems;
    }

    /**
     * Replaces the visible list without notifying the adapter, so the caller has to trigger a
     * refresh.
     */
    static void setFilteredItems(ChecklistAdapter2 adapter, ArrayList arrayList) {
        adapter.filteredItems = arrayList;
    }


    /**
     * Row for one filtered checklist; its tap handler subtracts the template count from the
     * position.
     */
    public class ChecklistViewHolder extends RecyclerView.ViewHolder {
        ChecklistSummary item;
        public CardView cardView;
        public LinearLayout layoutParent;
        public TextView nameText;
        public ImageView iconImage;
        public TextView descriptionText;


        public ChecklistViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            layoutParent = (LinearLayout) itemView.findViewById(R.id.lyt_parent);
            nameText = (TextView) itemView.findViewById(R.id.tv_checklist_name);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_checklist_image);
            descriptionText = (TextView) itemView.findViewById(R.id.tv_description);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedChecklist = new ChecklistSummary();
                    // Checklist rows follow the templates, so the position is offset by their count.
                    selectedChecklist = (ChecklistSummary) getFilteredItems(ChecklistAdapter2.this)
                            .get(getAdapterPosition() - getTemplates(ChecklistAdapter2.this).size());
                    Integer checklist_id;
                    checklist_id = selectedChecklist.getId();
                    formName = selectedChecklist.getChecklistName();
                    Log.d("ADebugTag", "Checklist Id : " + checklist_id);
                    Intent intent = new Intent(activity, TemplateWorkflowPreviewActivity.class);
                    intent.putExtra("formName", formName);
                    intent.putExtra("checklistSerialNumber", checklist_id);
                    activity.startActivityForResult(intent, 201);
                }
            });
        }

    }
}
