/*
 * Feeds a RecyclerView with a timeline for one action: adapter position 0 is always a header built
 * from the ActionItem, and each later position p shows the ActivityEntry at items index p - 1.
 * getItemViewType compares each entry's author with currentUser, ignoring case, to choose between
 * the "me" and "others" chat layouts, which share ItemViewHolder. Binding the header also sets the
 * hosting activity's toolbar title and wires the mark-complete button to activity.updateAction.
 * Entries come in through setItems or addItem, and binding reads the activity's toolbar, location,
 * application and updateAction.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model3.ActionItem;
import app.model5.ActionRequest;
import app.model5.ActivityEntry;
import com.solmetia.pulsepro.Activities.ImageFullscreenActivity;
import com.solmetia.pulsepro.Inspection.Activites.ActionFragmentActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;
import java.util.List;

public class ActionTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder picks a layout from these codes and getItemViewType returns them, so only
     * their being distinct matters.
     */
    private final int TYPE_ME = 100;
    private final int TYPE_OTHERS = 200;
    private final int TYPE_HEADER = 300;
    private List<ActivityEntry> items = new ArrayList<>();
    private ActionFragmentActivity activity;
    private String currentUser;
    ActionItem action;

    /**
     * The action must be non-null before the header row binds, because onBindViewHolder reads its
     * fields without a null check.
     */
    public ActionTimelineAdapter(final ActionFragmentActivity activity, String currentUser, ActionItem action) {
        this.activity = activity;
        this.currentUser = currentUser;
        this.action = action;
    }

    public void addItem(ActivityEntry item) {
        items.add(item);
        // getItemCount() already counts the header, so after the add the new item's adapter
        // position is getItemCount() - 1 (size - 1 + 1); with one item it is 1, not 0.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * The list reference is stored, not copied, so later addItem calls add to the caller's list,
     * and an unmodifiable list would make addItem throw. No notify is sent here, so the caller has
     * to refresh the RecyclerView itself.
     */
    public void setItems(List<ActivityEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // one extra row for the header
        return items.size() + 1;
    }


    /**
     * For example, with currentUser "ab", an entry by "AB" at position 1 gives TYPE_ME and one by
     * "cd" gives TYPE_OTHERS. An entry with a null author throws NullPointerException here.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return items.get(position - 1).getActionTakenBy().equalsIgnoreCase(currentUser) ? TYPE_ME : TYPE_OTHERS;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Dispatch is on the holder's class rather than the view type, so both "me" and "others"
        // rows take the ItemViewHolder branch.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.description.setText(action.getDescription());
            headerViewHolder.title.setText(action.getTitle());


            // A null toolbar title falls back to "-", so the toolbar never keeps the previous
            // screen's title.
            if (action.getToolbarTitle()==null){
                activity.toolbar.setTitle("-");
            }
            else {
                activity.toolbar.setTitle(action.getToolbarTitle());
            }
            headerViewHolder.section.setText(action.getSection());
            headerViewHolder.question.setText(action.getQuestion());

            // An empty assignee string shows the localized "select assignee" prompt instead of a
            // blank field.
            if (action.getAssignee().equals("")) {
                headerViewHolder.assignee.setText(activity.getString(R.string.select_assignee));
            } else {
                headerViewHolder.assignee.setText(action.getAssignee());
            }


            // The label text comes from the activity's location object, not from the action. It is
            // set only when the action has a location, so otherwise the view keeps its layout
            // default.
            if (action.getLocation()!=null){
                headerViewHolder.location.setText(activity.location.getName());}

            // Only "High", "Low" and "Medium" map to localized labels. Any other value leaves the
            // text unchanged, and a null priority throws, as a switch on a null String does.
            switch (action.getPriority()) {
                case "High":
                    headerViewHolder.priority.setText(activity.getString(R.string.high));
                    break;
                case "Low":
                    headerViewHolder.priority.setText(activity.getString(R.string.low));
                    break;
                case "Medium":
                    headerViewHolder.priority.setText(activity.getString(R.string.medium));
                    break;
            }

            // A completed action shows the check-box drawable with no text, and any other status
            // shows the rounded button with the prompt.
            if (action.getStatus().equalsIgnoreCase("Complete")) {
                headerViewHolder.markComplete.setBackgroundResource(R.drawable.sharp_check_box_24);
                headerViewHolder.markComplete.setText("");
            } else {
                headerViewHolder.markComplete.setBackgroundResource(R.drawable.et_round);
                headerViewHolder.markComplete.setText(R.string.mark_this_complete);
            }

            headerViewHolder.markComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status, assignee and lock are read at click time, so changes to the same
                    // ActionItem object after binding still apply. The request carries only the
                    // new status.
                    if (!action.getStatus().equalsIgnoreCase("Complete") && !action.getAssignee().equals("") && !action.isLocked()) {
                        ActionRequest updateActionRequest = new ActionRequest();
                        updateActionRequest.setStatus("Complete");
                        activity.updateAction(updateActionRequest);
                    }
                }
            });

        } else if (holder instanceof ItemViewHolder) {
            // The offset of one skips the header, so adapter position 1 reads items index 0.
            final ActivityEntry entry = items.get(position - 1);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The image is hidden on every bind so that a recycled holder from an "Image Upload"
            // row shows no old picture. Only that case makes it visible again.
            itemViewHolder.image.setVisibility(View.GONE);

            // Most cases build the text as author + localized phrase + comment. For example,
            // author "AB" on a "Priority Changed" entry with comment "High" reads "AB" + phrase +
            // "High". An unknown event type leaves the content text as the recycled holder last
            // had it.
            switch (entry.getEventType()) {
                case "Status Changed":
                    itemViewHolder.content.setText(entry.getActionTakenBy() + activity.getString(R.string.change_the_status) + entry.getComment());

                    break;
                case "Priority Changed":
                    itemViewHolder.content.setText(entry.getActionTakenBy() + activity.getString(R.string.change_the_priority) + entry.getComment());

                    break;
                case "Reassign":
                    itemViewHolder.content.setText(entry.getActionTakenBy() + activity.getString(R.string.reassign_task) + entry.getComment());
                    break;
                case "Due Date Extend":
                    itemViewHolder.content.setText(entry.getActionTakenBy() + activity.getString(R.string.changed_due_date) + entry.getComment());
                    break;
                case "Comment":
                    itemViewHolder.content.setText(entry.getActionTakenBy() + " - " + entry.getComment());
                    break;
                case "Group Changed":
                    itemViewHolder.content.setText(entry.getActionTakenBy() + activity.getString(R.string.changed_group) + entry.getComment());
                    break;
                case "Image Upload":
                    itemViewHolder.image.setVisibility(View.VISIBLE);
                    itemViewHolder.content.setText(entry.getActionTakenBy());
                    // The picture is fetched from the entry URL through the application's
                    // imageLoader straight into the row's image view.
                    activity.application.imageLoader.load(entry.getUrl()).into(itemViewHolder.image);
                    break;
                case "Created":
                    itemViewHolder.content.setText(entry.getActionTakenBy() + " " + activity.getString(R.string.created_the_action));
                    break;
            }

            // The badge shows at most the first two characters of the author name; a shorter
            // name is shown whole.
            itemViewHolder.initials.setText(entry.getActionTakenBy().substring(0, Math.min(2, entry.getActionTakenBy().length())).toUpperCase());

            // The listener is attached on every row, but it can only fire when the image is
            // visible, which means "Image Upload" rows. It passes the same URL under the "url"
            // extra.
            itemViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent imageIntent = new Intent(activity, ImageFullscreenActivity.class);
                    imageIntent.putExtra("url", entry.getUrl());
                    activity.startActivity(imageIntent);
                }
            });

            // The timestamp is shown exactly as the entry supplies it, without formatting.
            itemViewHolder.time.setText(entry.getCreatedAt());
            itemViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rows have no click action
                }
            });
        }
    }

    /**
     * Any view type other than the header or TYPE_ME falls through to the "others" layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_action_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == TYPE_ME) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_me, parent, false);
            viewHolder = new ItemViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_others, parent, false);
            viewHolder = new ItemViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Both fields and lookups target the row_action_header layout. The priority label is looked up
     * under the R.id.tv_status id.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView description;
        public TextView projectName;
        public ImageView priorityIcon;
        public TextView priority;
        public TextView date;
        public TextView location;
        public TextView assignee;
        public TextView section;
        public TextView question;
        public TextView title;
        public TextView markComplete;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            projectName = itemView.findViewById(R.id.tv_project_name);
            description = itemView.findViewById(R.id.tv_description);
            priority = itemView.findViewById(R.id.tv_status);
            date = itemView.findViewById(R.id.tv_date);
            location = itemView.findViewById(R.id.tv_location);
            assignee = itemView.findViewById(R.id.tv_assignee);
            priorityIcon = itemView.findViewById(R.id.iv_priority);
            section = itemView.findViewById(R.id.tv_section);
            question = itemView.findViewById(R.id.tv_question);
            title = itemView.findViewById(R.id.tv_title);
            markComplete = itemView.findViewById(R.id.tv_mark_complete);

        }
    }

    /**
     * Both row_chat_me and row_chat_others must contain every id looked up here. Otherwise
     * findViewById returns null and onBindViewHolder throws when it sets text or visibility.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public TextView time;
        public ImageView image;
        public TextView initials;

        public View parentLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);

            image = itemView.findViewById(R.id.iv_image);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
            initials = itemView.findViewById(R.id.tv_label);
        }
    }



    public interface ActionListener {


    }


}
