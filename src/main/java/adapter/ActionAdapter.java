/*
 * Shows a summary header of six status tiles followed by one card per audit action in a
 * RecyclerView. Position 0 is always the header and each later position p shows actions.get(p -
 * 1), so getItemCount, getItemViewType and onBindViewHolder must agree on this one-slot offset.
 * Tapping a tile builds a StatusUpdate carrying the localized status name and passes it to the
 * listener. Tapping a card either shows an expired-action dialog or opens ActionFragmentActivity
 * for that action. The unassigned flag is shared by both holders: it hides four tiles when the
 * header is built and is forwarded to the detail screen on every card tap.
 */
package adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Inspection.Activites.ActionFragmentActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.model5.ActionSummary;
import app.model5.AuditItem;
import app.model5.StatusUpdate;

public class ActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list obtained from summary.getActions() in the constructor. setActions refills this same
     * object instead of replacing it, so anything else holding that list object sees the new
     * contents too.
     */
    private final ArrayList<AuditItem> actions;
    /**
     * Supplies the six header counts; only the reference is kept, so the header shows the
     * summary's values as they are at each bind.
     */
    ActionSummary summary;
    /**
     * Scratch field overwritten on every item bind; each card keeps its own reference in
     * ActionViewHolder.action, which is what click handling reads.
     */
    AuditItem currentAction;
    /**
     * Read when a header holder is constructed and whenever a card is tapped, so it must be set
     * before the RecyclerView first lays out the header for tile hiding to take effect.
     */
    public boolean unassigned = false;

    /**
     * Must be non-null, since every tile tap calls it without a check.
     */
    private OnActionClickListener listener;

    public interface OnActionClickListener {
        void onActionClick(StatusUpdate update);
    }

    /**
     * View type numbers, 0 for the header and 1 for action rows; onCreateViewHolder treats any
     * type other than TYPE_ITEM as the header.
     */
    private static int TYPE_HEADER = 0;
    private static int TYPE_ITEM = 1;
    BaseActivity activity;


    /**
     * Takes its rows from the summary itself, so the header counts and the rows come from the same
     * summary object.
     */
    public ActionAdapter(BaseActivity activity, ActionSummary summary, OnActionClickListener listener) {
        this.actions = summary.getActions();
        this.activity = activity;
        this.summary = summary;

        this.listener = listener;
    }

    /**
     * clear runs before addAll, so the argument must be a different list object from the one held;
     * the full-data notify also rebinds the header.
     */
    public void setActions(ArrayList<AuditItem> actions) {
        this.actions.clear();
        this.actions.addAll(actions);
        notifyDataSetChanged();
    }

    /**
     * Header row with six clickable count tiles; click handling and tile hiding are set up once
     * here, not on each bind.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTodo;
        public TextView tvProgress;
        public TextView tvOverDue;
        public TextView tvComplete;
        public TextView tvCant;
        public TextView tvReviewed;

        public LinearLayout llTodo;
        public LinearLayout llProgress;
        public LinearLayout llOver;
        public LinearLayout llComplete;
        public LinearLayout llCant;
        public LinearLayout llReviewed;


        public HeaderViewHolder(View view) {
            super(view);

            tvCant = (TextView) view.findViewById(R.id.tv_cant);
            tvComplete = (TextView) view.findViewById(R.id.tv_complete);
            tvOverDue = (TextView) view.findViewById(R.id.tv_over_due);
            tvProgress = (TextView) view.findViewById(R.id.tv_progress);
            tvTodo = (TextView) view.findViewById(R.id.tv_todo);
            tvReviewed = (TextView) view.findViewById(R.id.tv_reviewed);

            llReviewed = (LinearLayout) view.findViewById(R.id.ll_reviewed);

            llCant = (LinearLayout) view.findViewById(R.id.ll_cant);
            llComplete = (LinearLayout) view.findViewById(R.id.ll_complete);
            llOver = (LinearLayout) view.findViewById(R.id.ll_over);
            llProgress = (LinearLayout) view.findViewById(R.id.ll_progress);
            llTodo = (LinearLayout) view.findViewById(R.id.ll_todo);

            // The priority tiles in the header layout are always hidden in this list.
            view.findViewById(R.id.ll_low).setVisibility(View.GONE);
            view.findViewById(R.id.ll_medium).setVisibility(View.GONE);
            view.findViewById(R.id.ll_high).setVisibility(View.GONE);

            // One listener serves all six tiles: it resets every tile to the bordered drawable,
            // then fills the tapped one with light green, so exactly one tile looks selected after
            // each tap.
            View.OnClickListener clickListener=new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatusUpdate update = new StatusUpdate();
                    llCant.setBackgroundResource(R.drawable.imageview_border);
                    llComplete.setBackgroundResource(R.drawable.imageview_border);
                    llOver.setBackgroundResource(R.drawable.imageview_border);
                    llProgress.setBackgroundResource(R.drawable.imageview_border);
                    llTodo.setBackgroundResource(R.drawable.imageview_border);
                    llReviewed.setBackgroundResource(R.drawable.imageview_border);

                    view.setBackgroundColor(activity.getResources().getColor(R.color.light_green_50));
                    // The tapped view's id picks the status. Only the six tile ids get this
                    // listener, so one case always matches, and the listener receives translated
                    // text from getString.
                    switch (view.getId()) {
                        case R.id.ll_todo:
                            update.setStatus(activity.getString(R.string.to_do));
                            break;

                        case R.id.ll_progress:
                            update.setStatus(activity.getString(R.string.in_progress));
                            break;

                        case R.id.ll_over:
                            update.setStatus(activity.getString(R.string.overdue));
                            break;

                        case R.id.ll_complete:
                            update.setStatus(activity.getString(R.string.complete));
                            break;

                        case R.id.ll_cant:
                            update.setStatus(activity.getString(R.string.cant_do));
                            break;

                        case R.id.ll_reviewed:
                            update.setStatus(activity.getString(R.string.reviewed));
                            break;
                    }
                    // Fires on every tap, even when the same tile is tapped twice in a row.
                    listener.onActionClick(update);
                }
            };

            view.findViewById(R.id.ll_todo).setOnClickListener(clickListener);
            view.findViewById(R.id.ll_complete).setOnClickListener(clickListener);
            view.findViewById(R.id.ll_over).setOnClickListener(clickListener);
            view.findViewById(R.id.ll_progress).setOnClickListener(clickListener);
            view.findViewById(R.id.ll_cant).setOnClickListener(clickListener);
            view.findViewById(R.id.ll_reviewed).setOnClickListener(clickListener);

            // Checked once at construction; the to-do and overdue tiles stay visible for
            // unassigned lists, and changing the flag later does not alter a header already built.
            if (unassigned){
                llComplete.setVisibility(View.GONE);
                llCant.setVisibility(View.GONE);
                llProgress.setVisibility(View.GONE);
                llReviewed.setVisibility(View.GONE);
            }
        }

    }


    /**
     * One action card; the action field is filled by onBindViewHolder and read by the click
     * listener, so it always refers to the action last bound to this recycled view.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder {

        public TextView tvProjectName;
        public TextView tvDescription;
        public TextView tvStatus;
        public TextView tvDate;
        public TextView tvLocation;
        public TextView tvAssignee;
        public ImageView ivPriority;
        public CardView cardView;

        public AuditItem action;

        public ActionViewHolder(View view) {
            super(view);

            tvProjectName = (TextView) view.findViewById(R.id.tv_project_name);
            tvDescription = (TextView) view.findViewById(R.id.tv_description);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvLocation = (TextView) view.findViewById(R.id.tv_location);
            tvAssignee = (TextView) view.findViewById(R.id.tv_assignee);
            ivPriority = (ImageView) view.findViewById(R.id.iv_priority);
            cardView = (CardView) view.findViewById(R.id.card_view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The status must equal "overdue" after lowercasing, so "Overdue" matches but
                    // "Overdue 2d" does not, while the colour logic in onBindViewHolder uses
                    // contains. Only an overdue action whose assignee equals the session's name
                    // gets the expired dialog; an overdue action assigned to someone else still
                    // opens the detail screen.
                    if (action.getActionStatus().toLowerCase().equals("overdue")) {
                        if (PulseApplication.getInstance().getSession().getName().equals(action.getAssignee())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(activity.getString(R.string.action_expired));
                            builder.setMessage(activity.getString(R.string.deadline_action_passed));
                            builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            // Both branches pass the same "unassigned" and "action_id" extras.
                            Intent intent = new Intent(activity, ActionFragmentActivity.class);
                            intent.putExtra("unassigned", unassigned);
                            intent.putExtra("action_id", action.getId());
                            activity.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(activity, ActionFragmentActivity.class);
                        intent.putExtra("unassigned", unassigned);
                        intent.putExtra("action_id", action.getId());
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty list still yields one row.
        return actions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;
        else
            return TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ActionViewHolder) {
            // Subtract one for the header; e.g. position 1 shows actions.get(0).
            currentAction = actions.get(position - 1);
            final ActionViewHolder actionHolder = (ActionViewHolder) holder;
            actionHolder.tvDescription.setText(currentAction.getTitle());
            actionHolder.tvProjectName.setText(currentAction.getProjectName());

            // The translated status is displayed, but the colour choice below uses the raw
            // getActionStatus value.
            actionHolder.tvStatus.setText(currentAction.getTranslatedActionStatus());

            Log.d("ADebugTag", "Value: " + currentAction.getStatusLabel(activity));
            Log.d("ADebugTag", "Value: " + currentAction.getActionStatus());

            // A missing extended deadline shows as a dash rather than empty text.
            if (currentAction.getExtendedDeadlineDate() == null)
                actionHolder.tvDate.setText("-");
            else
                actionHolder.tvDate.setText(currentAction.getExtendedDeadlineDate());
            actionHolder.tvLocation.setText(currentAction.getLocation());
            actionHolder.tvAssignee.setText(currentAction.getAssignee());
            actionHolder.action = currentAction;
            // Visibility is reset on every bind because holders are recycled. Lowercasing in the
            // switch below makes the priority match case-insensitive, so "HIGH" and "High" both
            // hit "high", and any other value gets the default image.
            actionHolder.ivPriority.setVisibility(View.VISIBLE);

            // priority indicator drawables
            switch (currentAction.getPriority().toLowerCase()){
                case "high":
                    actionHolder.ivPriority.setImageResource(2131231377);
                    break;
                case "medium":
                    actionHolder.ivPriority.setImageResource(2131231499);
                    break;
                case "low":
                    actionHolder.ivPriority.setImageResource(2131231464);
                    break;
                default:
                    actionHolder.ivPriority.setImageResource(2131230853);
                    break;
            }

            // Matching is case-insensitive: to-do is blue, in progress yellow, complete and
            // reviewed green, can't do red. The default branch colours any status containing
            // "overdue" red and the rest grey; e.g. "In Progress" gives yellow, "Overdue" red and
            // "Draft" grey.
            switch (currentAction.getActionStatus().toLowerCase()) {
                case "to-do":
                    actionHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.blue_700));
                    break;
                case "in progress":
                    actionHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.yellow_700));
                    break;
                case "complete":
                    actionHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.green_700));
                    break;
                case "can't do":
                    actionHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.red_700));
                    break;
                case "reviewed":
                    actionHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.green_700));
                    break;
                default:
                    if(currentAction.getActionStatus().toLowerCase().contains("overdue"))
                        actionHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.red_700));
                    else
                        actionHolder.tvStatus.setTextColor(activity.getResources().getColor(R.color.grey_700));
                    break;
            }

        } else if (holder instanceof HeaderViewHolder) {

            // Each tile gets its count as text plus a size chosen from that count's digit count.
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            // text is shrunk when the to-do count has more than two digits
            int count=0;
            // Counts decimal digits by dividing by ten until zero; e.g. 1234 goes 123, 12, 1, 0
            // for a count of 4, while 0 gives a count of 0 and keeps the large size.
            int n = summary.getToDoActions();
            while (n != 0) {
                n = n/10;
                ++count;
            }

            headerHolder.tvTodo.setText("" + summary.getToDoActions());

            if (count > 2)
                headerHolder.tvTodo.setTextSize(20);
            else
                headerHolder.tvTodo.setTextSize(28);


            // Every block below measures its own tile's count, so each tile's
            // size follows how many digits that count has.
            count=0;
            n = summary.getInProgressActions();
            while (n != 0) {
                n = n/10;
                ++count;
            }

            headerHolder.tvProgress.setText("" + summary.getInProgressActions());

            // The to-do tile shrinks to 20 but the other five shrink to 22; all use 28 for counts
            // up to 99. Sizes are in scaled pixels, the default unit of setTextSize(float).
            if (count > 2)
                headerHolder.tvProgress.setTextSize(22);
            else
                headerHolder.tvProgress.setTextSize(28);

            count=0;
            n = summary.getOverdueActions();
            while (n != 0) {
                n = n/10;
                ++count;
            }

            headerHolder.tvOverDue.setText("" + summary.getOverdueActions());

            if (count > 2)
                headerHolder.tvOverDue.setTextSize(22);
            else
                headerHolder.tvOverDue.setTextSize(28);

            count=0;
            n = summary.getCompletedActions();
            while (n != 0) {
                n = n/10;
                ++count;
            }

            headerHolder.tvComplete.setText("" + summary.getCompletedActions());

            if (count > 2)
                headerHolder.tvComplete.setTextSize(22);
            else
                headerHolder.tvComplete.setTextSize(28);

            count=0;
            // The can't-do tile shows getCancelledActions.
            n = summary.getCancelledActions();
            while (n != 0) {
                n = n/10;
                ++count;
            }

            headerHolder.tvCant.setText("" + summary.getCancelledActions());

            if (count > 2)
                headerHolder.tvCant.setTextSize(22);
            else
                headerHolder.tvCant.setTextSize(28);

            count=0;
            n = summary.getReviewedActions();
            while (n != 0) {
                n = n/10;
                ++count;
            }

            headerHolder.tvReviewed.setText("" + summary.getReviewedActions());

            if (count > 2)
                headerHolder.tvReviewed.setTextSize(22);
            else
                headerHolder.tvReviewed.setTextSize(28);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_ITEM inflates the header layout.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_action, parent, false);
            return new ActionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_actions_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }
}
