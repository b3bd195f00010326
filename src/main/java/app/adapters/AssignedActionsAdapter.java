/*
 * Binds a list of action items to rows that show the title, description, deadline, coordinates,
 * priority and status, and lets the user open a row or delete it. The adapter keeps the caller's
 * list itself, so a delete made here changes that same list. Labels and colors come from the
 * owning activity's resources. The row click and the delete button call back into that activity to
 * show the action sheet, the empty view and a confirmation message.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Mission.Activities.ActionsActivity;
import com.solmetia.pulsepro.R;

import app.model.ActionItem;
import dialogs.ConfirmDialog;

import java.util.ArrayList;

public class AssignedActionsAdapter extends RecyclerView.Adapter<AssignedActionsAdapter.ActionViewHolder> {

    ActionsActivity activity;
    private final ArrayList<ActionItem> actions;
    /**
     * Overwritten on every bind and on every confirmed delete, so it holds whichever item was
     * handled last, not an item the user chose.
     */
    ActionItem selectedAction;

    /**
     * Stores the given list reference rather than a copy, so the caller and the adapter see the
     * same additions and removals.
     */
    public AssignedActionsAdapter(ActionsActivity activity, ArrayList<ActionItem> actions) {
        this.actions = actions;
        this.activity = activity;
    }

    @Override
    public AssignedActionsAdapter.ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View contactView = inflater.inflate(R.layout.row_assign_action, parent, false);

        AssignedActionsAdapter.ActionViewHolder viewHolder = new AssignedActionsAdapter.ActionViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AssignedActionsAdapter.ActionViewHolder holder, int position) {

        ActionItem action = actions.get(position);

        this.selectedAction = action;

        holder.titleText.setText(selectedAction.getTitle());

        holder.descriptionText.setText(selectedAction.getDescription());

        // A non-empty fixed deadline date takes precedence; the relative days and hours are used
        // only when it is empty.
        if (selectedAction.getDeadlineDate().length() > 0) {
            holder.dateText.setText(selectedAction.getDeadlineDate());
        } else {
            String days = "", hours = "";

            // Days and hours each count only when non-null and non-empty. With days "2" and hours
            // "5" the row reads "2", the days label, "5", then the hours label. With only one of
            // them, just that part is shown. With neither, the text is cleared so a recycled row
            // loses its old deadline.
            if (selectedAction.getDeadlineDays() != null && selectedAction.getDeadlineDays().length() > 0 && selectedAction.getDeadlineHours() != null && selectedAction.getDeadlineHours().length() > 0) {
                days = selectedAction.getDeadlineDays() + " " + activity.getResources().getString(R.string.days);
                hours = selectedAction.getDeadlineHours() + " " + activity.getResources().getString(R.string.hours);
                holder.dateText.setText(days + " " + hours);
            } else if (selectedAction.getDeadlineDays() != null && selectedAction.getDeadlineDays().length() > 0) {
                days = selectedAction.getDeadlineDays() + " " + activity.getResources().getString(R.string.days);
                holder.dateText.setText(days);
            } else if (selectedAction.getDeadlineHours() != null && selectedAction.getDeadlineHours().length() > 0) {
                hours = selectedAction.getDeadlineHours() + " " + activity.getResources().getString(R.string.hours);
                holder.dateText.setText(hours);
            } else {
                holder.dateText.setText("");
            }
        }
        // Coordinates are shown as "latitude,longitude" exactly as the item returns them, with no
        // rounding or spacing.
        holder.locationText.setText(selectedAction.getLatitude() + "," + selectedAction.getLongitude());

        // Matched after lowercasing, so "High" and "HIGH" both hit the "high" case; any other
        // value shows the "none" label in grey.
        switch (selectedAction.getPriority().toLowerCase()) {
            case "low":
                holder.priorityText.setText(activity.getResources().getString(R.string.low));
                holder.priorityIcon.setImageResource(2131231464);
                holder.priorityText.setTextColor(activity.getResources().getColor(R.color.blue_700));
                break;
            case "medium":
                holder.priorityText.setText(activity.getResources().getString(R.string.medium));
                holder.priorityIcon.setImageResource(2131231499);
                holder.priorityText.setTextColor(activity.getResources().getColor(R.color.yellow_800));
                break;
            case "high":
                holder.priorityText.setText(activity.getResources().getString(R.string.high));
                holder.priorityIcon.setImageResource(2131231377);
                holder.priorityText.setTextColor(activity.getResources().getColor(R.color.red_700));
                break;
            default:
                holder.priorityText.setText(activity.getResources().getString(R.string.none));
                holder.priorityIcon.setImageResource(2131230853);
                holder.priorityText.setTextColor(activity.getResources().getColor(R.color.blue_grey_700));
        }

        // Set item views based on the data model
        switch (selectedAction.getStatus().toLowerCase()) {

            // Both spellings of to-do map to the same label and color.
            case "to do":
            case "to-do":
                holder.statusText.setText(activity.getResources().getString(R.string.to_do));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.blue_700));
                break;
            case "complete":
                holder.statusText.setText(activity.getResources().getString(R.string.complete));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.green_700));
                break;
            case "in progress":
                holder.statusText.setText(activity.getResources().getString(R.string.in_progress));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.yellow_700));
                break;
            case "can't do":
                holder.statusText.setText(activity.getResources().getString(R.string.cant_do));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.red_700));
                break;
            // An unknown status shows its own text in grey, so a recycled holder never keeps the
            // previous row's status text.
            default:
                holder.statusText.setText(selectedAction.getStatus());
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.blue_grey_700));

                break;

        }

    }

    public class ActionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView descriptionText;
        public TextView assigneeText;
        public ImageView priorityIcon;
        public View deleteButton;
        public TextView statusText;
        public TextView priorityText;
        public TextView dateText;
        public TextView locationText;

        public ActionViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_title);
            descriptionText = itemView.findViewById(R.id.tv_description);
            assigneeText = itemView.findViewById(R.id.tv_assignee);
            priorityIcon = itemView.findViewById(R.id.iv_priority);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            statusText = itemView.findViewById(R.id.tv_status);
            priorityText = itemView.findViewById(R.id.tv_priority);
            dateText = itemView.findViewById(R.id.tv_date);
            locationText = itemView.findViewById(R.id.tv_location);

            // Set the click listener to the whole row layout
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.showActionSheet(actions.get(getAdapterPosition()));

                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                      // The dialog title is empty. The item is removed only in onConfirm, so
                      // cancelling leaves the list unchanged.
                      new ConfirmDialog(activity, "",  activity.getResources().getString(R.string.are_you_sure_you_want_to_delete), 0,new ConfirmDialog.ConfirmListener()
                      {
                          @Override
                          public void onConfirm ()
                          {
                              // The position is read when the user confirms, not when the dialog
                              // opened.
                              selectedAction = actions.get(getAdapterPosition());
                              actions.remove(selectedAction);
                              // notifyDataSetChanged rebinds every row, so the shown positions
                              // match the shortened list.
                              notifyDataSetChanged();
                              // The empty view is shown only when the last item is removed;
                              // nothing here hides it again.
                              if (actions.size() == 0) {

                                  activity.emptyView.setVisibility(View.VISIBLE);
                              }
                              activity.showMessage(activity.getString(R.string.action_removed_successfully));
                          }

                          @Override
                          public void onCancel ()
                          {
                          }
                      });
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // The count is exactly the list size, with no header or footer rows.
        return actions.size();
    }
}
