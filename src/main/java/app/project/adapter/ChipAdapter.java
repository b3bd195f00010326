/*
 * Binds a list of project groups to chip rows and lets the user remove a group from the action
 * group through a confirm dialog followed by a server call. Each bind shows a chip's name and
 * remove icon only when the group's action-group flag equals the holder's selected value, and
 * blanks the row otherwise. After confirmation it sends a delete request typed "is_action_group"
 * for the group id. On a successful response it drops the group from the shared list, redraws, and
 * asks the workforce fragment to reload its action groups. The adapter, its holders and their
 * callbacks share the items list and the selectedItem field.
 */
package app.project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Project.Activites.ProjectSetUpActivity;
import com.solmetia.pulsepro.R;

import dialogs.ConfirmDialog;
import app.api.GroupAssignment;
import app.api.ProjectGroup;
import app.frequency.ProjectWorkforceFragment;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;

/**
 * Shows project groups as chips that can be removed from the action group.
 */
public class ChipAdapter extends RecyclerView.Adapter<ChipAdapter.ChipViewHolder> {

    /**
     * Host activity; supplies strings, the dialog context, the API service and the progress and
     * message helpers used during removal.
     */
    ProjectSetUpActivity activity;

    GroupAssignment actionRequest;
    /**
     * Rewritten on every bind and again when a removal is confirmed, so it only reflects the most
     * recent of those; the network callback relies on its own captured copy instead.
     */
    ProjectGroup selectedItem;

    /**
     * Notified after a successful removal so it can reload the action groups.
     */
    ProjectWorkforceFragment callback;

    /**
     * Same list object the caller passed in; groups are removed from it in place, so the caller's
     * list shrinks too.
     */
    private final ArrayList<ProjectGroup> items;

    public ChipAdapter(ProjectSetUpActivity activity, ArrayList<ProjectGroup> items, ProjectWorkforceFragment callback) {
        this.items = items;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_chip, parent, false);
        return new ChipViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ChipViewHolder holder, int position) {
        selectedItem = items.get(position);
        // Since holder.selected is true, only groups whose action-group value equals Boolean true
        // show their name and remove icon; false, null or any other value give an empty chip with
        // no icon.
        if (holder.selected.equals(selectedItem.getActionGroup())) {
            holder.removeView.setVisibility(View.VISIBLE);
            holder.nameView.setText(selectedItem.getGroupName());
        } else {
            holder.removeView.setVisibility(View.GONE);
            holder.nameView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ChipViewHolder extends RecyclerView.ViewHolder {

        /**
         * Never changed after construction, so it is the fixed value each group's action-group
         * flag is compared against.
         */
        public Boolean selected = true;
        public View removeView;
        public TextView nameView;

        public ChipViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            removeView = itemView.findViewById(R.id.iv_remove);

            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal only starts after the user confirms; cancelling does nothing.
                    new ConfirmDialog(activity, activity.getString(R.string.remove), activity.getString(R.string.are_you_sure_you_want_to_remove_this), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                            // The group is looked up by the holder's adapter position at confirm
                            // time rather than bind time, so it matches the row the user tapped
                            // even if rows have moved.
                            selectedItem = items.get(getAdapterPosition());
                            // Captured as a final local so the response callback removes this
                            // exact group even if selectedItem is overwritten by a later bind
                            // before the reply arrives.
                            final ProjectGroup removedItem = selectedItem;

                            actionRequest = new GroupAssignment();
                            actionRequest.setType("is_action_group");

                            // The request body only carries the type; the group itself is
                            // identified by its id in the call.
                            activity.apiService.deleteSelectedGroupByType(actionRequest, selectedItem.getId())
                                    .enqueue(new Callback<GroupAssignment>() {
                                        @Override
                                        public void onFailure(Call<GroupAssignment> call, Throwable t) {
                                            t.printStackTrace();
                                            // On a network or conversion failure the list is left
                                            // untouched and a generic error is shown.
                                            activity.dismissProgressDialog();
                                            activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                        }

                                        @Override
                                        public void onResponse(Call<GroupAssignment> call, Response<GroupAssignment> response) {
                                            activity.dismissProgressDialog();
                                            // A non-successful HTTP response only dismisses the
                                            // progress dialog; the list and the action groups stay
                                            // as they were.
                                            if (response.isSuccessful()) {
                                                activity.showSuccessMessage(activity.getString(R.string.group_removed));
                                                // Removed by object rather than index, so it still
                                                // finds the group if its position changed meanwhile;
                                                // the whole list is then redrawn.
                                                items.remove(removedItem);
                                                notifyDataSetChanged();

                                                // Runs after the local removal so the fragment
                                                // reloads the action groups once the server has
                                                // accepted the delete.
                                                callback.loadActionGroups();

                                            }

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
}
