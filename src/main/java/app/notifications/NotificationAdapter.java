/*
 * Binds a list of Notification objects to RecyclerView rows and makes each row open a screen for
 * its notification. onBindViewHolder fills the row's text, picks an icon from the notification
 * type and stores the notification on the holder. The click listener is set once per holder when
 * the holder is created, and it reads that stored notification at click time, so a recycled row
 * acts on the item it currently shows. The constructor keeps the caller's list as given, so later
 * changes to that list appear only after the caller notifies the adapter.
 */
package app.notifications;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.IssueDetailActivity;
import com.solmetia.pulsepro.Inspection.Activites.ActionFragmentActivity;
import com.solmetia.pulsepro.Inspection.Activites.AssignedTasksActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Users.Activities.AllMembersActivity;

import java.util.ArrayList;

import notificationmodel.Notification;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {
    private final ArrayList<Notification> notifications;
    /**
     * Overwritten on every bind, so it holds the most recently bound notification, not the one the
     * user picked.
     */
    Notification selectedNotification;
    BaseActivity activity;

    public NotificationAdapter(BaseActivity activity, ArrayList<Notification> notifications) {
        this.notifications = notifications;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder holder, int position) {

        selectedNotification = notifications.get(position);
        holder.titleView.setText(selectedNotification.getTitle());
        holder.bodyView.setText(selectedNotification.getBody());
        holder.dateView.setText(selectedNotification.getCreatedDate());

        // Needed because holders are reused: the listener created in the holder's constructor
        // reads this field rather than capturing a notification.
        holder.notification=selectedNotification;

        // Icon depends on the notification type
        switch (selectedNotification.getType()) {

            // Matching is exact and case-sensitive, so "payment" falls to the default icon. A null
            // type throws NullPointerException at the switch.
            case "team_member_invitation":
                holder.imageView.setImageResource(2131231700);
                break;

            case "new_assignment_available":
                holder.imageView.setImageResource(2131231562);
                break;

            case "team_member_accept_invitation":
                holder.imageView.setImageResource(2131231500);
                break;

            case "Payment":
                holder.imageView.setImageResource(2131231638);
                break;

            // Every type not listed above, including all action_ and issue_ types, gets this icon.
            default:
                holder.imageView.setImageResource(2131231935);
                break;

        }


    }

    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);

        return new NotificationHolder(view);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }


    /**
     * Non-static inner class, so the click listener can reach the adapter's activity field.
     */
    public class NotificationHolder extends RecyclerView.ViewHolder {

        public TextView titleView, bodyView, dateView;
        public ImageView imageView;
        public Notification notification;

        public NotificationHolder(@NonNull View v) {
            super(v);

            titleView = v.findViewById(R.id.tv_title);
            bodyView = v.findViewById(R.id.tv_body);
            dateView = v.findViewById(R.id.tv_created_date);
            imageView = v.findViewById(R.id.iv_notification_image);

            // Opens the screen that belongs to the notification type
            v.findViewById(R.id.lyt_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View item) {

                    final Intent intent;

                    // Types with no case here, such as "team_member_accept_invitation" or
                    // "Payment", do nothing on click. A null type throws NullPointerException.
                    switch (notification.getType()) {
                        case "action_title_changed":
                        case "action_image_upload":
                        case "action_comment":
                        case "action_event_created":
                        case "action_priority_changed":
                        case "action_due_date_extend":
                        case "action_status_changed":
                        case "action_reassigned":
                        case "action_description_changed":
                            // Every action_ event opens the action screen, passing the target id
                            // under the "action_id" extra.
                            intent = new Intent(activity, ActionFragmentActivity.class);
                            intent.putExtra("action_id", notification.getTargetId());
                            activity.startActivity(intent);
                            break;
                        case "issue_event_reopened":
                        case "issue_event_created":
                        case "issue_event_send_reminder":
                        case "issue_event_deleted":
                        case "issue_status_changed":
                        case "issue_reassigned":
                        case "issue_prompt_question_added":
                        case "issue_comment":
                        case "issue_priority_changed":
                        case "issue_title_changed":
                        case "issue_category_changed":
                        case "issue_description_changed":
                        case "issue_file_upload":
                        case "issue_due_date_extend":
                            // Every issue_ event opens the issue detail screen with the same
                            // target id, passed under "issue_id" instead.
                            intent = new Intent(activity, IssueDetailActivity.class);
                            intent.putExtra("issue_id", notification.getTargetId());
                            activity.startActivity(intent);
                            break;
                        case "new_assignment_available":
                            // Passes no extras, so this opens the assigned-tasks screen itself
                            // rather than a specific assignment.
                            intent = new Intent(activity, AssignedTasksActivity.class);
                            activity.startActivity(intent);
                            break;
                        case "team_member_invitation":
                                // Opens the members list without passing the notification's target
                                // id.
                                intent = new Intent(activity, AllMembersActivity.class);
                                activity.startActivity(intent);
                            break;
                    }
                }
            });
        }
    }
}
