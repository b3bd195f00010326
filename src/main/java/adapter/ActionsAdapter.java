/*
 * Feeds a RecyclerView with audit actions. An optional summary header of status and priority
 * counts can come first, and one footer row with a loading spinner always comes last. The list
 * comes from an ActionSummary; addActions grows it and replaceActions swaps it, and both refresh
 * the whole list. Paging starts when the footer is bound: if the last batch held 25 or more
 * actions, the footer calls LoadMoreListener.onLoadMore, and the caller is expected to answer with
 * addActions. Taps on header tiles go out through ActionFilterListener, and a tap on an action row
 * opens ActionFragmentActivity for that action.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Inspection.Activites.ActionFragmentActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.model5.ActionSummary;
import app.model5.AuditItem;
import app.model5.StatusUpdate;

/**
 * Uses the untyped ViewHolder base so three holder kinds can share one adapter, and
 * onBindViewHolder tells them apart with instanceof checks.
 */
public class ActionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Sent with every opened action as an intent extra. The header holder reads it when it is
     * built: if it is true then, the complete, can't-do, in-progress and reviewed tiles are
     * hidden. Set it before the list is first laid out.
     */
    public boolean unassigned = false;
    BaseActivity activity;
    /**
     * Scratch reference that each item bind overwrites, so it holds only the row bound last. Row
     * clicks use ActionViewHolder.action instead.
     */
    AuditItem currentItem;
    /**
     * True when the latest batch (initial, appended or replacement) had fewer than 25 actions. It
     * decides whether the footer hides itself or shows a spinner and asks for more.
     */
    boolean smallList = false;
    /**
     * Adds the header row at position 0 and shifts every action index up by one.
     */
    boolean showHeader = true;
    /**
     * Source of the header counts; replaceActions replaces it together with the rows.
     */
    ActionSummary actionList;
    LoadMoreListener loadMoreListener;
    /**
     * View type codes are 0 for the header and 1 for an action row. The footer uses the literal 2,
     * and onCreateViewHolder treats any other code as the footer.
     */
    private static int itemViewType = 1;
    private static int headerViewType = 0;
    private final int columnCount = 2;
    /**
     * Rows are bound straight from this list by position, so it should change only through methods
     * that also call notifyDataSetChanged.
     */
    private final ArrayList<AuditItem> actions;
    private ActionFilterListener actionListener;


    /**
     * Uses the list returned by getActions as the adapter's rows and derives smallList from its
     * size. For example, 24 actions sets smallList true and 25 leaves it false.
     */
    public ActionsAdapter(BaseActivity activity, ActionSummary actions, boolean showHeader, ActionFilterListener listener, LoadMoreListener loadMoreListener) {
        this.actions = actions.getActions();
        if (actions.getActions().size() < 25)
            smallList = true;
        else
            smallList = false;
        this.loadMoreListener = loadMoreListener;
        this.activity = activity;
        this.actionList = actions;
        this.actionListener = listener;
        this.showHeader = showHeader;
    }


    /**
     * Appends a page of results. smallList follows the size of this page alone, so a page of 10
     * after earlier pages of 25 marks the list as finished and the footer stops asking for more.
     */
    public void addActions(ArrayList<AuditItem> actions) {
        if (actions.size() < 25)
            smallList = true;
        else
            smallList = false;
        this.actions.addAll(actions);
        // Full refresh, because both the appended rows and the footer's position change.
        notifyDataSetChanged();


    }

    /**
     * Replaces the rows and the header summary together and resets smallList from the new list's
     * size.
     */
    public void replaceActions(ActionSummary actions) {
        if (actions.getActions().size() < 25)
            smallList = true;
        else
            smallList = false;

        // Clears the final list and refills it in place, so this.actions stays the same object
        // while its contents change.
        this.actions.clear();
        this.actions.addAll(actions.getActions());
        this.actionList = actions;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // The header and footer add two rows: 3 actions with a header give 5 rows, and without one
        // they give 4.
        if (showHeader)
            return actions.size() + 2;
        return actions.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // With the header, 3 actions map as 0 header, 1 to 3 items and 4 footer. Without it, they
        // map as 0 to 2 items and 3 footer.
        if (showHeader) {
            if (position == 0)
                return headerViewType;
            else if (actions.size() + 1 == position) {
                return 2;
            } else {
                return itemViewType;
            }
        } else {
            if (actions.size() == position) {
                return 2;
            } else {
                return itemViewType;
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ActionViewHolder) {
            // Subtracts the header row, so position 1 reads action index 0.
            if (showHeader)
                currentItem = actions.get(position - 1);
            else
                currentItem = actions.get(position);
            ((ActionViewHolder) holder).description.setText(currentItem.getTitle());
            ((ActionViewHolder) holder).projectName.setText(currentItem.getProjectName());
            ((ActionViewHolder) holder).status.setText(currentItem.getTranslatedActionStatus());
            // A missing extended deadline shows a dash instead of an empty field.
            if (currentItem.getExtendedDeadlineDate() == null) {
                ((ActionViewHolder) holder).date.setText("-");
            } else {
                ((ActionViewHolder) holder).date.setText(currentItem.getExtendedDeadlineDate());
            }
            ((ActionViewHolder) holder).location.setText(currentItem.getLocation());
            ((ActionViewHolder) holder).assignee.setText(currentItem.getAssignee());
            ((ActionViewHolder) holder).action = currentItem;


            ((ActionViewHolder) holder).priorityIcon.setVisibility(View.VISIBLE);
            // priority icons (drawable resource ids)
            switch (currentItem.getPriority().toLowerCase()) {
                // Matching uses the lowercased priority, so High and HIGH pick the same icon; any
                // other value gets the default icon.
                case "high":
                    ((ActionViewHolder) holder).priorityIcon.setImageResource(2131231377);
                    break;
                case "medium":
                    ((ActionViewHolder) holder).priorityIcon.setImageResource(2131231499);
                    break;
                case "low":
                    ((ActionViewHolder) holder).priorityIcon.setImageResource(2131231464);
                    break;
                default:
                    ((ActionViewHolder) holder).priorityIcon.setImageResource(2131230853);
                    break;
            }

            // The colour comes from getActionStatus, not from the translated text shown. It is
            // compared in lower case against fixed English strings, and complete and reviewed
            // share green.
            switch (currentItem.getActionStatus().toLowerCase()) {
                case "to-do":
                    ((ActionViewHolder) holder).status.setTextColor(activity.getResources().getColor(R.color.blue_700));
                    break;
                case "complete":
                    ((ActionViewHolder) holder).status.setTextColor(activity.getResources().getColor(R.color.green_700));
                    break;
                case "in progress":
                    ((ActionViewHolder) holder).status.setTextColor(activity.getResources().getColor(R.color.yellow_700));
                    break;
                case "can't do":
                    ((ActionViewHolder) holder).status.setTextColor(activity.getResources().getColor(R.color.red_700));
                    break;
                case "reviewed":
                    ((ActionViewHolder) holder).status.setTextColor(activity.getResources().getColor(R.color.green_700));
                    break;
                default:
                    // Unlisted statuses turn red when they contain overdue anywhere, and grey
                    // otherwise. For example, Overdue lowercases to overdue, matches no case above
                    // and turns red here.
                    if (currentItem.getActionStatus().toLowerCase().contains("overdue"))
                        ((ActionViewHolder) holder).status.setTextColor(activity.getResources().getColor(R.color.red_700));
                    else
                        ((ActionViewHolder) holder).status.setTextColor(activity.getResources().getColor(R.color.grey_700));
                    break;
            }

        } else if (holder instanceof ActionHeaderHolder) {
            // Counts the decimal digits of the to-do total by repeated division. For example, 125
            // goes to 12, then 1, then 0, which gives 3 digits. A count of 0 gives 0 digits
            // because the loop never runs.
            int digits = 0;
            int n = actionList.getToDoActions();

            // Java integer division truncates toward zero, so a negative count also reaches 0 and
            // is counted without its sign, e.g. -150 gives 3 digits.
            while (n != 0) {
                n /= 10;
                ++digits;
            }

            ((ActionHeaderHolder) holder).todoText.setText("" + actionList.getToDoActions());
            // Three or more digits shrink this tile's text to 20, while 0 to 99 stay at 28. The
            // other status tiles below shrink to 22 instead.
            if (digits > 2) {
                ((ActionHeaderHolder) holder).todoText.setTextSize(20);
            } else {

                ((ActionHeaderHolder) holder).todoText.setTextSize(28);
            }

            // Every following block measures its own count, so each field's text size follows
            // that count's width.
            digits = 0;
            n = actionList.getInProgressActions();
            while (n != 0) {
                n /= 10;
                ++digits;
            }
            ((ActionHeaderHolder) holder).progressText.setText("" + actionList.getInProgressActions());
            if (digits > 2) {
                ((ActionHeaderHolder) holder).progressText.setTextSize(22);
            } else {

                ((ActionHeaderHolder) holder).progressText.setTextSize(28);
            }

            digits = 0;
            n = actionList.getOverdueActions();
            while (n != 0) {
                n /= 10;
                ++digits;
            }
            ((ActionHeaderHolder) holder).overdueText.setText("" + actionList.getOverdueActions());
            if (digits > 2) {
                ((ActionHeaderHolder) holder).overdueText.setTextSize(22);
            } else {

                ((ActionHeaderHolder) holder).overdueText.setTextSize(28);
            }


            digits = 0;
            n = actionList.getCompletedActions();
            while (n != 0) {
                n /= 10;
                ++digits;
            }
            ((ActionHeaderHolder) holder).completeText.setText("" + actionList.getCompletedActions());
            if (digits > 2) {
                ((ActionHeaderHolder) holder).completeText.setTextSize(22);
            } else {

                ((ActionHeaderHolder) holder).completeText.setTextSize(28);
            }


            digits = 0;
            n = actionList.getCancelledActions();
            while (n != 0) {
                n /= 10;
                ++digits;
            }
            ((ActionHeaderHolder) holder).cantText.setText("" + actionList.getCancelledActions());
            if (digits > 2) {
                ((ActionHeaderHolder) holder).cantText.setTextSize(22);
            } else {

                ((ActionHeaderHolder) holder).cantText.setTextSize(28);
            }


            digits = 0;
            n = actionList.getReviewedActions();
            while (n != 0) {
                n /= 10;
                ++digits;
            }
            ((ActionHeaderHolder) holder).reviewedText.setText("" + actionList.getReviewedActions());
            if (digits > 2) {
                ((ActionHeaderHolder) holder).reviewedText.setTextSize(22);
            } else {

                ((ActionHeaderHolder) holder).reviewedText.setTextSize(28);
            }


            ((ActionHeaderHolder) holder).highText.setText("" + actionList.getHighPriorityActions());
            ((ActionHeaderHolder) holder).mediumText.setText("" + actionList.getMediumPriorityActions());
            ((ActionHeaderHolder) holder).lowText.setText("" + actionList.getLowPriorityActions());

        } else {
            // A short last batch means no more pages are expected, so the footer hides its
            // spinner.
            if (smallList) {
                ((ProgressHolder) holder).progressBar.setVisibility(View.GONE);
            } else {
                // Runs every time RecyclerView binds the footer, such as when it comes into view
                // or after a notifyDataSetChanged while it is visible.
                loadMoreListener.onLoadMore();
                ((ProgressHolder) holder).progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the action row and 0 the header. Every other code, in practice 2,
        // inflates the footer with the progress bar.
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_action, parent, false);
            return new ActionViewHolder(view);
        } else if (viewType == headerViewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_actions_header, parent, false);
            return new ActionHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progress_bar, parent, false);
            return new ProgressHolder(view);
        }
    }


    /**
     * Row holder whose views are filled in onBindViewHolder. Because rows are recycled, action is
     * reset on each bind so the click handler knows which item the row shows now.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder {
        public TextView projectName;
        public TextView description;
        public TextView status;
        public TextView date;
        public TextView location;
        public TextView assignee;
        public ImageView priorityIcon;
        /**
         * Set on each bind and read only when the row is tapped.
         */
        public AuditItem action;
        public CardView cardView;

        public ActionViewHolder(View view) {
            super(view);
            projectName = (TextView) view.findViewById(R.id.tv_project_name);
            description = (TextView) view.findViewById(R.id.tv_description);
            status = (TextView) view.findViewById(R.id.tv_status);
            date = (TextView) view.findViewById(R.id.tv_date);
            location = (TextView) view.findViewById(R.id.tv_location);
            assignee = (TextView) view.findViewById(R.id.tv_assignee);
            priorityIcon = view.findViewById(R.id.iv_priority);
            cardView = view.findViewById(R.id.card_view);

            // One listener per holder, installed once. It reads action at click time, so a
            // recycled row opens the item it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActionFragmentActivity.class);
                    // The whole item goes over as Gson JSON under action, with its id under
                    // action_id and the unassigned flag as read at tap time.
                    intent.putExtra("action", new Gson().toJson(action));
                    intent.putExtra("unassigned", unassigned);
                    intent.putExtra("action_id", action.getId());


                    activity.startActivity(intent);
                }
            });
        }

    }

    /**
     * Header holder whose tiles act as filters for status (to-do, in progress, overdue, complete,
     * can't do, reviewed) and for priority (high, medium, low).
     */
    public class ActionHeaderHolder extends RecyclerView.ViewHolder {
        View cardView;

        public TextView todoText;
        public TextView completeText;
        public TextView overdueText;
        public TextView progressText;
        public TextView cantText;
        public TextView reviewedText;
        public TextView highText;
        public TextView mediumText;
        public TextView lowText;

        public LinearLayout todoLayout;
        public LinearLayout completeLayout;
        public LinearLayout overdueLayout;
        public LinearLayout progressLayout;
        public LinearLayout cantLayout;
        public LinearLayout reviewedLayout;
        public LinearLayout highLayout;
        public LinearLayout mediumLayout;
        public LinearLayout lowLayout;


        public ActionHeaderHolder(View view) {
            super(view);
            cantText = (TextView) view.findViewById(R.id.tv_cant);
            completeText = (TextView) view.findViewById(R.id.tv_complete);
            overdueText = (TextView) view.findViewById(R.id.tv_over_due);
            progressText = (TextView) view.findViewById(R.id.tv_progress);
            todoText = (TextView) view.findViewById(R.id.tv_todo);
            reviewedText = (TextView) view.findViewById(R.id.tv_reviewed);
            lowText = (TextView) view.findViewById(R.id.tv_low);
            mediumText = (TextView) view.findViewById(R.id.tv_medium);
            highText = (TextView) view.findViewById(R.id.tv_high);

            reviewedLayout = (LinearLayout) view.findViewById(R.id.ll_reviewed);
            cantLayout = (LinearLayout) view.findViewById(R.id.ll_cant);
            completeLayout = (LinearLayout) view.findViewById(R.id.ll_complete);
            overdueLayout = (LinearLayout) view.findViewById(R.id.ll_over);
            progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
            todoLayout = (LinearLayout) view.findViewById(R.id.ll_todo);
            lowLayout = (LinearLayout) view.findViewById(R.id.ll_low);
            mediumLayout = (LinearLayout) view.findViewById(R.id.ll_medium);
            highLayout = (LinearLayout) view.findViewById(R.id.ll_high);

            cardView = view.findViewById(R.id.cv);

            // The header card follows showHeader as it stands when this holder is built.
            if (showHeader) {
                cardView.setVisibility(View.VISIBLE);
            } else {
                cardView.setVisibility(View.GONE);
            }

            // One listener shared by all nine tiles, which it tells apart by view id.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusUpdate statusUpdate = new StatusUpdate();
                    // Only the group of the tapped tile has its borders reset, so one status tile
                    // and one priority tile can stay highlighted at the same time.
                    if (v.getId() == R.id.ll_low || v.getId() == R.id.ll_medium || v.getId() == R.id.ll_high) {
                        highLayout.setBackgroundResource(R.drawable.imageview_border);
                        mediumLayout.setBackgroundResource(R.drawable.imageview_border);
                        lowLayout.setBackgroundResource(R.drawable.imageview_border);
                    } else {
                        cantLayout.setBackgroundResource(R.drawable.imageview_border);
                        completeLayout.setBackgroundResource(R.drawable.imageview_border);
                        overdueLayout.setBackgroundResource(R.drawable.imageview_border);
                        progressLayout.setBackgroundResource(R.drawable.imageview_border);
                        todoLayout.setBackgroundResource(R.drawable.imageview_border);
                        reviewedLayout.setBackgroundResource(R.drawable.imageview_border);
                    }

                    // The tapped tile is filled after the reset, so it keeps the highlight.
                    v.setBackgroundColor(activity.getResources().getColor(R.color.light_green_50));
                    // Status tiles wrap their localized label in a StatusUpdate for
                    // onStatusFilter. Priority tiles pass their localized label straight to
                    // onPriorityFilter.
                    switch (v.getId()) {
                        case R.id.ll_todo:
                            statusUpdate.setStatus(activity.getString(R.string.to_do));
                            actionListener.onStatusFilter(statusUpdate);
                            break;
                        case R.id.ll_complete:
                            statusUpdate.setStatus(activity.getString(R.string.complete));
                            actionListener.onStatusFilter(statusUpdate);
                            break;
                        case R.id.ll_cant:
                            statusUpdate.setStatus(activity.getString(R.string.cant_do));
                            actionListener.onStatusFilter(statusUpdate);
                            break;
                        case R.id.ll_progress:
                            statusUpdate.setStatus(activity.getString(R.string.in_progress));
                            actionListener.onStatusFilter(statusUpdate);
                            break;
                        case R.id.ll_over:
                            statusUpdate.setStatus(activity.getString(R.string.overdue));
                            actionListener.onStatusFilter(statusUpdate);
                            break;
                        // Reviewed sets the status and calls onStatusFilter like the other tiles.
                        case R.id.ll_reviewed:
                            statusUpdate.setStatus(activity.getString(R.string.reviewed));
                            actionListener.onStatusFilter(statusUpdate);
                            break;

                        case R.id.ll_low:
                            actionListener.onPriorityFilter(activity.getString(R.string.low));
                            break;

                        case R.id.ll_medium:
                            actionListener.onPriorityFilter(activity.getString(R.string.medium));
                            break;

                        case R.id.ll_high:
                            actionListener.onPriorityFilter(activity.getString(R.string.high));
                            break;
                    }

                }
            };
            view.findViewById(R.id.ll_todo).setOnClickListener(listener);
            view.findViewById(R.id.ll_complete).setOnClickListener(listener);
            view.findViewById(R.id.ll_over).setOnClickListener(listener);
            view.findViewById(R.id.ll_progress).setOnClickListener(listener);
            view.findViewById(R.id.ll_cant).setOnClickListener(listener);
            view.findViewById(R.id.ll_reviewed).setOnClickListener(listener);
            view.findViewById(R.id.ll_high).setOnClickListener(listener);
            view.findViewById(R.id.ll_medium).setOnClickListener(listener);
            view.findViewById(R.id.ll_low).setOnClickListener(listener);


            // Leaves only to-do, overdue and the priority tiles. The flag is read once here, so
            // changing it later has no effect on a header holder that already exists.
            if (unassigned) {
                completeLayout.setVisibility(View.GONE);
                cantLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                reviewedLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Footer holder; onBindViewHolder decides whether its spinner is visible.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Called from footer binding when more actions may exist. Implementations are expected to
     * fetch the next page and pass it to addActions.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Receives header tile taps: a status arrives as a StatusUpdate, and a priority arrives as its
     * label string.
     */
    public interface ActionFilterListener {
        void onStatusFilter(StatusUpdate status);

        void onPriorityFilter(String priority);
    }

}
