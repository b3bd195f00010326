/*
 * Shows a paged issue list as one RecyclerView: a header of status and priority counts at position
 * 0, one row per issue, and a final progress row. The constructor and replaceIssues take an
 * IssueSummary, and addIssues appends further pages. A batch of fewer than 25 issues sets
 * endReached, which decides whether binding the progress row asks LoadMoreListener for another
 * page. Header taps report status or priority filters through FilterListener. A row tap opens
 * IssueDetailActivity, and the delete icon asks for confirmation, sends a delete request through
 * the host activity's apiService, and drops the row only on a successful response.
 */
package adapter;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.IssueDetailActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.common.BaseModel;

import dialogs.ConfirmDialog;

import app.model5.ActionFilterRequest;
import app.model5.Issue;
import app.model5.IssueLocation;
import app.model5.IssueSummary;
import app.model5.StatusUpdate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IssueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    BaseActivity activity;
    LoadMoreListener loadMoreListener;
    Issue selectedIssue;
    IssueSummary summary;
    /**
     * True once a batch smaller than 25 has arrived. While it is false, every bind of the progress
     * row calls onLoadMore.
     */
    boolean endReached;
    /**
     * The three view-type ids must differ. headerViewType is never assigned, so as a static int it
     * stays 0, beside 1 for issues and 2 for progress.
     */
    private final int typeIssue = 1;
    private final int typeProgress = 2;
    private static int headerViewType;
    /**
     * Read only inside the HeaderViewHolder constructor, so it must be set before the header
     * holder is created to have any effect.
     */
    public boolean hideStatusFilters=false;
    /**
     * Issue rows map to positions shifted by one: issues.get(0) is shown at adapter position 1,
     * behind the header.
     */
    private ArrayList<Issue> issues;
    private FilterListener filterListener;

    /**
     * Keeps the list returned by issueSummary.getIssues() as the backing list, so later addIssues
     * and replaceIssues calls change that list. For example, 30 initial issues leave endReached
     * false, and 12 set it true.
     */
    public IssueListAdapter(BaseActivity activity,IssueSummary issueSummary, FilterListener statusUpdateListener, LoadMoreListener loadMoreListener) {
        this.issues = issueSummary.getIssues();
        if (issueSummary.getIssues().size() < 25){
            endReached = true;
        }else {
            endReached = false;
        }
        this.summary = issueSummary;
        this.filterListener = statusUpdateListener;
        this.loadMoreListener = loadMoreListener;
        this.activity=activity;

    }

    /**
     * Appends a further page and recomputes endReached from that page's size alone. After 25 and
     * then 25 more, loading continues, while a third page of 7 stops it.
     */
    public void addIssues(ArrayList<Issue> newIssues){
        if (newIssues.size() < 25){
            endReached = true;
        }else {
            endReached = false;
        }
        issues.addAll(newIssues);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the list rather than swapping the reference, and replaces the header
     * summary so the counts redraw with the new rows.
     */
    public void replaceIssues(ArrayList<Issue> newIssues, IssueSummary newSummary){
        if (newIssues.size() < 25){
            endReached = true;
        }else {
            endReached = false;
        }
        issues.clear();
        issues.addAll(newIssues);

        this.summary = newSummary;
        notifyDataSetChanged();
    }

    /**
     * Carries header taps out of the adapter. Status boxes call onStatusSelected, and priority
     * boxes call onPrioritySelected.
     */
    public interface FilterListener {
        void onStatusSelected(StatusUpdate statusUpdate);
        void onPrioritySelected(String priority);
    }

    /**
     * Called from onBindViewHolder whenever the progress row is bound while more pages may exist.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    @Override
    public int getItemCount() {
       // The two extra slots are the header and the progress row. With 3 issues the count is 5:
       // header at 0, issues at 1 to 3, progress at 4.
       return issues.size()+2;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Chooses the layout from the type given by getItemViewType. Any type other than issue or
        // header falls through to the progress layout.
        if (viewType == typeIssue) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_issue, parent, false);
            viewHolder = new IssueViewHolder(view);
            return viewHolder;
        } else if (viewType == headerViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_issues_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
            return viewHolder;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
        viewHolder = new ProgressViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof IssueViewHolder) {
            IssueViewHolder issueViewHolder = (IssueViewHolder)holder;
            // Subtracts one from the position to skip the header row. The holder keeps the issue
            // it was last bound to.
            issueViewHolder.issue = issues.get(position-1);
            Issue issue = issues.get(position - 1);
            String titleWithCreatedAt = issue.getTitle() + " - " + issue.getCreatedAt();
            issueViewHolder.titleText.setText(titleWithCreatedAt);
            // When custom field meta exists, only its first entry is used, and the location is
            // built as location, building, floor and room joined by " - ".
            if (issue.getCustomField()!=null&&issue.getCustomField().getCustomFieldMeta().size()>0){
                IssueLocation issueLocation=issue.getCustomField().getCustomFieldMeta().get(0);
                String location=issue.getIssueLocation()+" - "+issueLocation.getBuilding()+ " - "+issueLocation.getFloor()+" - "+issueLocation.getRoom();
                issueViewHolder.locationText.setText(location);
            }else {
                issueViewHolder.locationText.setText(issue.getIssueLocation());
            }

            issueViewHolder.assigneeText.setText(issue.getAssignee());
            issueViewHolder.statusText.setText(issue.getTranslatedStatus());
            issueViewHolder.dateText.setText(issue.getDeadlineDate());
            issueViewHolder.priorityIcon.setVisibility(View.VISIBLE);
            // Priority is compared case-insensitively. An unknown priority hides the icon, and the
            // VISIBLE set just above restores it for a recycled holder.
            switch(issue.getPriority().toLowerCase()) {
                case "low":
                    issueViewHolder.priorityIcon.setImageResource(2131231464);
                    break;
                case "medium":
                    issueViewHolder.priorityIcon.setImageResource(2131231499);
                    break;
                case "high":
                    issueViewHolder.priorityIcon.setImageResource(2131231377);
                    break;
                default:
                    // display no image
                    issueViewHolder.priorityIcon.setVisibility(View.GONE);
                    break;
            }
            // Status is lowercased before matching, so "On Hold" reaches the "on hold" case. Any
            // other status, including to-do and overdue, is shown in grey.
            switch (issue.getStatus().toLowerCase()){
                case "open":
                    issueViewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.blue_700));
                    break;
                case "closed":
                    issueViewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.yellow_700));
                    break;
                case "resolved":
                    issueViewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.green_700));
                    break;
                case "on hold":

                    issueViewHolder.statusText.setTextColor(Color.parseColor("#ff9f40"));
                    break;
                default:
                    issueViewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.grey_700));
                    break;
            }
        } else if (holder instanceof HeaderViewHolder) {
            // Counts are turned into text by appending "" so that setText does not treat the int
            // as a string resource id.
            HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
            headerViewHolder.openCount.setText(summary.getOpenIssues() + "");
            headerViewHolder.closedCount.setText(summary.getClosedIssues() + "");
            headerViewHolder.overdueCount.setText(summary.getOverdueIssues() + "");
            headerViewHolder.resolvedCount.setText(summary.getResolvedIssues() + "");
            headerViewHolder.onHoldCount.setText(summary.getOnholdIssues() + "");
            headerViewHolder.todoCount.setText(summary.getToDoIssues() + "");
            headerViewHolder.highCount.setText(summary.getHighPriorityIssues() + "");
            headerViewHolder.mediumCount.setText(summary.getMediumPriorityIssues() + "");
            headerViewHolder.lowCount.setText(summary.getLowPriorityIssues() + "");
        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder)holder;
            // At the end, the spinner is hidden but the row stays in place. Otherwise the next
            // page is requested during binding, so scrolling this row into view triggers loading.
            if (endReached) {
                progressViewHolder.getProgressBar().setVisibility(View.GONE);
            } else {
                loadMoreListener.onLoadMore();
                progressViewHolder.getProgressBar().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Must agree with getItemCount: position 0 is the header and position issues.size() + 1 is
        // the progress row. With 3 issues, positions 1 to 3 are issue rows.
        if (position == 0) {
            return headerViewType;
        } else if (issues.size() + 1 == position) {
            return typeProgress;
        } else {
            return typeIssue;
        }
    }

    /**
     * Holds the views of one issue row and wires its tap and delete actions. Both read the current
     * adapter position when clicked, not the position at bind time.
     */
    public class IssueViewHolder extends RecyclerView.ViewHolder{
        public Issue issue;
        public TextView titleText;
        public TextView locationText;
        public TextView assigneeText;
        public TextView statusText;
        public TextView dateText;
        public ImageView priorityIcon;
        public ImageView deleteIcon;
        public IssueViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_issue_with_created_at);
            locationText = view.findViewById(R.id.tv_location);
            assigneeText = view.findViewById(R.id.tv_assignee);
            priorityIcon = view.findViewById(R.id.iv_priority);
            statusText = view.findViewById(R.id.tv_status);
            dateText = view.findViewById(R.id.tv_date);
            deleteIcon = view.findViewById(R.id.iv_delete);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resolves the issue from the holder's current adapter position minus one for
                    // the header, and records it in the adapter-wide selectedIssue.
                    selectedIssue = issues.get(getAdapterPosition() - 1);
                    Intent intent = new Intent(activity, IssueDetailActivity.class);
                    intent.putExtra("issue_id", selectedIssue.getId());
                    intent.putExtra("category_id", selectedIssue.getCategoryId());
                    // Builds location_name the same way as the bound row text, so the detail
                    // screen receives the same string the row showed.
                    if (selectedIssue.getCustomField()!=null&&selectedIssue.getCustomField().getCustomFieldMeta().size()>0){
                        IssueLocation issueLocation=selectedIssue.getCustomField().getCustomFieldMeta().get(0);
                        String location=selectedIssue.getIssueLocation()+" - "+issueLocation.getBuilding()+ " - "+issueLocation.getFloor()+" - "+issueLocation.getRoom();
                        intent.putExtra("location_name", location);
                    }else {
                        intent.putExtra("location_name", selectedIssue.getIssueLocation());
                    }
                    Log.d("ADebugTag", "Category: "+ selectedIssue.getCategoryId());
                    // Request code 0 returns the detail screen's result to the host activity's
                    // onActivityResult.
                    activity.startActivityForResult(intent, 0);
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new ConfirmDialog(activity, activity.getString(R.string.delete),
                            activity.getString(R.string.are_you_sure_you_want_to_delete), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The position is read when the user confirms rather than when the
                            // icon was tapped. The issue object is then captured, because the list
                            // may change before the response arrives.
                            selectedIssue = issues.get(getAdapterPosition() - 1);
                            final Issue deletedIssue = selectedIssue;
                            ActionFilterRequest request = new ActionFilterRequest();
                            request.setDelete(true);
                            activity.showProgressDialog();
                            // A request whose delete flag is set is sent for this issue id. The
                            // progress dialog stays up until either callback runs.
                            activity.apiService.updateIssue(selectedIssue.getId(), request).enqueue(new Callback<BaseModel>() {
                                @Override
                                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                                    activity.dismissProgressDialog();
                                    if (response.isSuccessful()) {
                                        // Removes by object rather than by index, so the captured
                                        // issue is found even if rows shifted during the call. The
                                        // header counts are not recalculated here.
                                        issues.remove(deletedIssue);
                                        notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseModel> call, Throwable t) {
                                    // On a network failure only the dialog is dismissed, and the
                                    // row stays in the list.
                                    activity.dismissProgressDialog();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
        }
    }
    /**
     * Binds the nine count boxes and turns them into filter buttons. One shared listener tells the
     * boxes apart by view id.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView openCount;
        public TextView closedCount;
        public TextView overdueCount;
        public TextView resolvedCount;
        public TextView onHoldCount;
        public TextView todoCount;
        public TextView lowCount;
        public TextView mediumCount;
        public TextView highCount;

        public LinearLayout openContainer;
        public LinearLayout closedContainer;
        public LinearLayout resolvedContainer;
        public LinearLayout overdueContainer;
        public LinearLayout onHoldContainer;
        public LinearLayout todoContainer;
        public LinearLayout lowContainer;
        public LinearLayout mediumContainer;
        public LinearLayout highContainer;

        public HeaderViewHolder(View view) {
            super(view);
            openCount = view.findViewById(R.id.tv_open);
            closedCount = view.findViewById(R.id.tv_closed);
            overdueCount = view.findViewById(R.id.tv_over_due);
            resolvedCount = view.findViewById(R.id.tv_resolved);
            onHoldCount = view.findViewById(R.id.tv_on_hold);
            todoCount = view.findViewById(R.id.tv_todo);
            lowCount = view.findViewById(R.id.tv_low);
            mediumCount = view.findViewById(R.id.tv_medium);
            highCount = view.findViewById(R.id.tv_high);

            openContainer = view.findViewById(R.id.ll_open);
            closedContainer = view.findViewById(R.id.ll_closed);
            resolvedContainer = view.findViewById(R.id.ll_resolved);
            overdueContainer = view.findViewById(R.id.ll_over);
            onHoldContainer = view.findViewById(R.id.ll_on_hold);
            todoContainer = view.findViewById(R.id.ll_todo);
            lowContainer = view.findViewById(R.id.ll_low);
            mediumContainer = view.findViewById(R.id.ll_medium);
            highContainer = view.findViewById(R.id.ll_high);

            // Each tap clears the highlight of the tapped box's group only, so one status and one
            // priority box can stay highlighted at the same time.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatusUpdate statusUpdate = new StatusUpdate();

                    // The high, medium and low boxes form the priority group, and every other box
                    // belongs to the status group.
                    if ((view.getId() == R.id.ll_high) || (view.getId() == R.id.ll_medium) || (view.getId() == R.id.ll_low)) {
                        highContainer.setBackgroundResource(R.drawable.imageview_border);
                        mediumContainer.setBackgroundResource(R.drawable.imageview_border);
                        lowContainer.setBackgroundResource(R.drawable.imageview_border);
                    } else {
                        openContainer.setBackgroundResource(R.drawable.imageview_border);
                        closedContainer.setBackgroundResource(R.drawable.imageview_border);
                        overdueContainer.setBackgroundResource(R.drawable.imageview_border);
                        resolvedContainer.setBackgroundResource(R.drawable.imageview_border);
                        onHoldContainer.setBackgroundResource(R.drawable.imageview_border);
                        todoContainer.setBackgroundResource(R.drawable.imageview_border);
                    }

                    // Highlights the tapped box after its group was reset to the border drawable,
                    // so it ends up the only highlighted box in its group.
                    view.setBackgroundColor(activity.getResources().getColor(R.color.light_green_50));

                    // Most status values are fixed English strings, while overdue and the three
                    // priorities come from string resources, so the strings passed on for those
                    // depend on the device locale.
                    switch (view.getId()) {
                        case R.id.ll_open:
                            statusUpdate.setStatus("Open");
                            filterListener.onStatusSelected(statusUpdate);
                            break;
                        case R.id.ll_closed:
                            statusUpdate.setStatus("Closed");
                            filterListener.onStatusSelected(statusUpdate);
                            break;
                        case R.id.ll_over:
                            statusUpdate.setStatus(activity.getString(R.string.overdue));
                            filterListener.onStatusSelected(statusUpdate);
                            break;
                        case R.id.ll_resolved:
                            statusUpdate.setStatus("Resolved");
                            filterListener.onStatusSelected(statusUpdate);
                            break;
                        case R.id.ll_on_hold:
                            statusUpdate.setStatus("On Hold");
                            filterListener.onStatusSelected(statusUpdate);
                            break;
                        case R.id.ll_todo:
                            statusUpdate.setStatus("To-Do");
                            filterListener.onStatusSelected(statusUpdate);
                            break;
                        case R.id.ll_high:
                            filterListener.onPrioritySelected(activity.getString(R.string.high));
                            break;
                        case R.id.ll_medium:
                            filterListener.onPrioritySelected(activity.getString(R.string.medium));
                            break;
                        case R.id.ll_low:
                            filterListener.onPrioritySelected(activity.getString(R.string.low));
                            break;
                    }
                }
            };
            view.findViewById(R.id.ll_open).setOnClickListener(onClickListener);
            view.findViewById(R.id.ll_closed).setOnClickListener(onClickListener);
            view.findViewById(R.id.ll_over).setOnClickListener(onClickListener);
            view.findViewById(R.id.ll_resolved).setOnClickListener(onClickListener);
            view.findViewById(R.id.ll_on_hold).setOnClickListener(onClickListener);
            view.findViewById(R.id.ll_todo).setOnClickListener(onClickListener);
            view.findViewById(R.id.ll_high).setOnClickListener(onClickListener);
            view.findViewById(R.id.ll_medium).setOnClickListener(onClickListener);
            view.findViewById(R.id.ll_low).setOnClickListener(onClickListener);

            // The overdue box and the three priority boxes stay visible even when status filters
            // are hidden.
            if (hideStatusFilters) {
                openContainer.setVisibility(View.GONE);
                closedContainer.setVisibility(View.GONE);
                resolvedContainer.setVisibility(View.GONE);
                onHoldContainer.setVisibility(View.GONE);
                todoContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Holds the spinner of the last row, whose visibility onBindViewHolder sets from endReached.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }
    }
}
