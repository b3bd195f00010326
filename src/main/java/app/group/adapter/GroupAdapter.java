/*
 * Shows groups in a RecyclerView with a name filter and per-row actions to view, edit or delete a
 * group. Rows are bound from filteredGroups, which starts as the same list object as groups and is
 * swapped by the Filter: an empty query restores the full list, and any other query yields a new
 * list of matches. Edit and preview both open EditGroupActivity for result with request code 1,
 * and differ only in the hide_icon extra. Delete asks for confirmation, calls the group delete
 * API, and on success asks the fragment to reload groups once the success dialog completes. The
 * clicked group is held in selectedGroup, which all rows share.
 */
package app.group.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Users.Activities.EditGroupActivity;

import java.util.ArrayList;

import dialogs.ConfirmDialog;
import dialogs.SuccessDialog;
import app.ui.users.GroupListFragment;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import app.listener.OnCompleteListener2;
import app.model8.Group;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> implements Filterable {
    BaseActivity activity;
    GroupListFragment listener;
    private ArrayList<Group> groups;
    private ArrayList<Group> filteredGroups;
    /**
     * Group from the most recent icon click in any row; the delete dialog and request callbacks
     * read this field rather than a local copy.
     */
    Group selectedGroup;

    public GroupAdapter(BaseActivity activity, GroupListFragment listenerFragment, ArrayList<Group> groups) {
        this.groups = groups;
        // Both fields start as the same list object, so until a non-empty query is filtered, a
        // change made through one is seen through the other.
        this.filteredGroups = groups;
        this.listener = listenerFragment;
        this.activity = activity;

    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        Group group = filteredGroups.get(position);
        holder.name.setText(group.getName());
        holder.createdBy.setText(activity.getString(R.string.created_by) + " :  " + group.getCreatedBy());
        // getUserCount must hold a decimal integer string, since parseInt throws otherwise. A
        // count of 0 or 1 takes the singular label, and a count of 3 takes the plural one.
        if (Integer.parseInt(group.getUserCount()) <= 1)
            holder.count.setText(activity.getString(R.string.no_of_user) + group.getUserCount());
        else
            holder.count.setText(activity.getString(R.string.no_of_users) + group.getUserCount());

        // All three icons are set in both branches because holders are recycled. Without this, a
        // row last bound to an editable group would keep its edit and delete icons. Non-editable
        // groups get only the preview icon.
        if (!group.isEditable()) {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.editIcon.setVisibility(View.GONE);
            holder.previewIcon.setVisibility(View.VISIBLE);
        } else {
            holder.previewIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.editIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_new, parent, false);
        return new GroupViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so positions given to onBindViewHolder and returned
        // by getAdapterPosition index filteredGroups, not groups.
        return filteredGroups.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Group> result;

                // The empty test uses the untrimmed query. An all-space query therefore reaches
                // the loop, trims to an empty string and matches every group, giving a new copy of
                // the full list instead of the list itself.
                if (charString.isEmpty()) {
                    result = getGroups(GroupAdapter.this);
                } else {
                    ArrayList<Group> filteredList = new ArrayList<>();
                    for (Group grp : (ArrayList<Group>) getGroups(GroupAdapter.this)) {
                        // Case-insensitive substring match on the name against the trimmed query:
                        // " ops " matches a group named "DevOps".
                        if (grp.getName().toLowerCase().contains(charString.toLowerCase().trim())) {
                            filteredList.add(grp);
                        }
                    }
                    result = filteredList;
                }

                // performFiltering runs off the main thread and only builds the result.
                // publishResults assigns filteredGroups on the main thread and notifies the view.
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The published list becomes the live data source. With an empty query it is
                // groups itself, which restores the shared-list state from construction.
                filteredGroups = (ArrayList<Group>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView name, createdBy, count;
        public ImageView deleteIcon, editIcon, previewIcon;

        public GroupViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.tv_group_name);
            createdBy = (TextView) view.findViewById(R.id.tv_created_by);
            count = (TextView) view.findViewById(R.id.tv_count);
            deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
            editIcon = (ImageView) view.findViewById(R.id.iv_edit);
            previewIcon = view.findViewById(R.id.iv_preview);

            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition() is the holder's position in this row, looked up when the
                    // click happens, so it indexes the filtered list as it stands at that moment.
                    selectedGroup = (Group) getFilteredGroups(GroupAdapter.this).get(getAdapterPosition());

                    Intent intent = new Intent(activity, EditGroupActivity.class);
                    // Edit and preview pass the same group id and name. hide_icon is false here
                    // and true for preview, and that is the only difference in what
                    // EditGroupActivity receives.
                    intent.putExtra("intGroupId", selectedGroup.getId());
                    intent.putExtra("group_name", selectedGroup.getName());
                    intent.putExtra("hide_icon", false);
                    // The result is delivered to the activity under request code 1, not to this
                    // adapter.
                    activity.startActivityForResult(intent, 1);

                }
            });
            previewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedGroup = (Group) getFilteredGroups(GroupAdapter.this).get(getAdapterPosition());
                    Intent intent = new Intent(activity, EditGroupActivity.class);
                    intent.putExtra("intGroupId", selectedGroup.getId());
                    intent.putExtra("group_name", selectedGroup.getName());
                    intent.putExtra("hide_icon", true);

                    activity.startActivityForResult(intent, 1);
                }
            });
            deleteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The group is captured at click time, before the dialog opens, and the
                    // confirm callback then uses that field.
                    selectedGroup = (Group) getFilteredGroups(GroupAdapter.this).get(getAdapterPosition());
                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.are_you_sure_you_want_to_delete_group), R.drawable.warning_red, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // The progress dialog shown here is dismissed first in both onResponse
                            // and onFailure, whatever the outcome.
                            activity.showProgressDialog();
                            activity.apiService.deleteGroup(selectedGroup.getId()).
                                    enqueue(new Callback<Group>() {
                                        @Override
                                        public void onResponse(Call<Group> call, Response<Group> response) {
                                            activity.dismissProgressDialog();
                                            // On success, the list is reloaded through the
                                            // fragment only after the success dialog completes. A
                                            // failed status other than a refusal, whose own
                                            // message AuthInterceptor shows, shows an error message.
                                            if (response.isSuccessful()) {

                                                new SuccessDialog(activity, activity.getString(R.string.group_deleted_successfully), new OnCompleteListener2() {
                                                    @Override
                                                    public void onComplete() {
                                                        // The deleted group is not removed from this
                                                        // adapter's lists here, so the displayed rows change
                                                        // only through what loadGroups does.
                                                        listener.loadGroups();
                                                    }
                                                });
                                            } else if (response.code() > 500) {
                                                // Only statuses above 500 reach this message. Other
                                                // unsuccessful statuses close the progress dialog
                                                // and show nothing from this callback.
                                                activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Group> call, Throwable t) {
                                            activity.dismissProgressDialog();
                                            // A failure with no HTTP response, such as a transport
                                            // error, always shows the generic error.
                                            activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                        }
                                    });
                        }
                    });

                }
            });
        }
    }

    /**
     * Static accessors give the anonymous Filter and click listeners a route to the private lists.
     * They return a raw ArrayList, so callers cast each element.
     */
    static ArrayList getGroups(GroupAdapter adapter) {
        return adapter.groups;
    }

    static ArrayList getFilteredGroups(GroupAdapter adapter) {
        return adapter.filteredGroups;
    }

    /**
     * Replaces the displayed list without calling notifyDataSetChanged, so the caller must notify
     * for the view to match.
     */
    static void setFilteredGroups(GroupAdapter adapter, ArrayList filteredGroups) {
        adapter.filteredGroups = filteredGroups;
    }
}
