/*
 * Shows task summaries as cards in a RecyclerView, tints each status badge, decides whether to
 * offer an assign action, and lets a text search narrow the list. Binding and the item count read
 * filteredTasks, which starts as the very list passed in and is replaced only when the filter
 * publishes results. A tap on a card opens the task actions screen with the task's details as
 * extras. A tap on the action text opens shopper selection. Both screens are started for a result
 * through the hosting activity, under request codes 10 and 1.
 */
package app.checklist.fill;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.TaskActionsActivity;
import com.solmetia.pulsepro.Inspection.Activites.ShopperSelectionActivity;
import com.solmetia.pulsepro.R;

import models.task.ApplicationSummary;

import java.util.ArrayList;

public class AllTaskAdapter extends RecyclerView.Adapter<AllTaskAdapter.TaskViewHolder> implements Filterable {

    /**
     * Unfiltered source list; the filter always searches this one, so an earlier search never
     * narrows a later one.
     */
    private ArrayList<ApplicationSummary> allTasks;
    /**
     * List actually shown; positions from RecyclerView index into this list, not into allTasks.
     */
    private ArrayList<ApplicationSummary> filteredTasks;

    /**
     * Last task tapped, set by either click listener just before its Intent is built.
     */
    ApplicationSummary selectedTask;

    BaseActivity activity;

    public AllTaskAdapter(BaseActivity activity, ArrayList<ApplicationSummary> allTasks) {
        this.allTasks = allTasks;
        // Both fields refer to the same list object, so until a search is run, changes the caller
        // makes to that list appear here too once the adapter is notified.
        this.filteredTasks = allTasks;

        this.activity = activity;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_all_task, parent, false);
        return new TaskViewHolder(row);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {

        ApplicationSummary task = filteredTasks.get(position);

        holder.projectTitle.setText(task.getProjectName());
        holder.location.setText(task.getLocation());
        holder.startDate.setText(task.getStartDate());
        holder.endDate.setText(task.getEndDate());
        holder.assignee.setText(task.getAssignee());
        holder.status.setText(task.getShopApplicationStatus());

        // Status drives the row: "New" shows the assign action on an orange badge, "Accepted"
        // hides it on a green badge, and any other value hides it on an orange badge. Visibility
        // and background are set in every branch because holders are recycled, and a row bound
        // after a "New" row would otherwise keep its visible action.
        if (task.getShopApplicationStatus().equals("New")) {

            holder.action.setText(activity.getString(R.string.assign));
            holder.status.setBackgroundResource(R.drawable.tv_round_orange);
            holder.action.setVisibility(View.VISIBLE);

        } else if (task.getShopApplicationStatus().equals("Accepted")) {

            holder.action.setText(activity.getString(R.string.accepted));
            holder.status.setBackgroundResource(R.drawable.tv_round_green);
            holder.action.setVisibility(View.GONE);

        } else {

            holder.action.setText(activity.getString(R.string.assigned));
            holder.status.setBackgroundResource(R.drawable.tv_round_orange);
            holder.action.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return filteredTasks.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        public TextView projectTitle, location, startDate, endDate, assignee, status, action;
        public CardView cardView;

        public TaskViewHolder(View row) {
            super(row);

            projectTitle = row.findViewById(R.id.tv_project_title);
            location = row.findViewById(R.id.tv_location);
            startDate = row.findViewById(R.id.tv_start_date);
            endDate = row.findViewById(R.id.tv_end_date);
            assignee = row.findViewById(R.id.tv_assignee);
            status = row.findViewById(R.id.tv_status);
            action = row.findViewById(R.id.tv_action);
            cardView = row.findViewById(R.id.card_view);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() is -1 while the row is being removed or rebound, so the click
                    // is ignored then.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Reads from filteredTasks because the adapter position refers to the
                    // currently shown, possibly filtered, list.
                    selectedTask = filteredTasks.get(position);
                    Intent intent = new Intent(activity,TaskActionsActivity.class);
                    intent.putExtra("shop_id", selectedTask.getApplicationId());
                    intent.putExtra("application_count", selectedTask.getApplicationCount());
                    intent.putExtra("assignee_name", selectedTask.getAssignee());
                    intent.putExtra("end_date", selectedTask.getEndDate());
                    intent.putExtra("location_name", selectedTask.getLocation());
                    intent.putExtra("project_name", selectedTask.getProjectName());
                    intent.putExtra("end_date_validation", selectedTask.getEndDateValidation());
                    intent.putExtra("shop_application_status", selectedTask.getShopApplicationStatus());
                    intent.putExtra("shop_title", selectedTask.getShopTitle());
                    intent.putExtra("start_date", selectedTask.getStartDate());
                    intent.putExtra("project_type", selectedTask.getProjectType());

                    // Request code 10 lets the activity's result handling tell this screen apart
                    // from shopper selection, which uses 1.
                    activity.startActivityForResult(intent, 10);
                }
            });

            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same guard as the card click: there is no position while the holder is
                    // detached or changing.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedTask = filteredTasks.get(position);
                    Integer shopId = selectedTask.getApplicationId();

                    Intent sIntent = new Intent(activity, ShopperSelectionActivity.class);
                    // Only the application id is passed, under the key "shopId", while the card
                    // click uses "shop_id".
                    sIntent.putExtra("shopId", shopId);

                    // Request code 1 marks the shopper selection result.
                    activity.startActivityForResult(sIntent, 1);
                }
            });
        }
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this off the main thread; it only builds a result list and leaves
                // filteredTasks alone.
                String charString = constraint.toString();
                ArrayList<ApplicationSummary> resultList;
                if (charString.isEmpty()) {
                    // An empty query restores the full list object itself rather than a copy.
                    resultList = allTasks;
                } else {
                    ArrayList<ApplicationSummary> filteredList = new ArrayList<>();
                    for (ApplicationSummary row : allTasks) {

                        // Case-insensitive substring match on project name, location or status.
                        // Only the query is trimmed, so " acc " becomes "acc" and matches the
                        // status "Accepted".
                        if (row.getProjectName().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                row.getLocation().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                row.getShopApplicationStatus().toLowerCase().contains(charString.toLowerCase().trim())) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs this on the main thread; the list is swapped and every row is
                // redrawn, since no per-item changes are tracked.
                filteredTasks = (ArrayList<ApplicationSummary>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}
