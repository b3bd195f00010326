/*
 * Shows a list of project groups as chips and lets the user remove a group from the invitation.
 * Each row is bound from the shared items list. Tapping a chip's remove icon opens a confirmation
 * dialog and then sends a delete request for that group with type is_invited_group. On a
 * successful reply the group is taken out of the list, the rows are redrawn and the workforce
 * fragment reloads its invited groups. The list belongs to the caller, so removals change the
 * caller's list too.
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
 * Shows the project's invited groups as chips that can be removed from the invitation.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ChipViewHolder> {

    /**
     * Supplies the API service, the strings and the progress and message helpers used by the
     * remove flow.
     */
    ProjectSetUpActivity activity;

    /**
     * Rebuilt on each confirmed removal, so it holds only the last request sent.
     */
    GroupAssignment actionRequest;
    /**
     * Set to the row being bound and overwritten by every bind.
     */
    ProjectGroup selectedItem;

    /**
     * Told to reload the invited groups after a removal succeeds.
     */
    ProjectWorkforceFragment callback;

    private final ArrayList<ProjectGroup> items;

    public GroupAdapter(ProjectSetUpActivity activity, ArrayList<ProjectGroup> items, ProjectWorkforceFragment callback) {
        // Kept by reference, not copied, so the caller's list shrinks when a group is removed
        // here.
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
        // Rows whose invited-group flag equals the holder's selected flag show the name and the
        // remove icon. All other rows are blanked and hide the icon, so they keep their place but
        // look empty.
        if (holder.selected.equals(selectedItem.getInvitedGroup())) {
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
         * Starts true and is not changed in this adapter, so every bound row is matched against
         * true.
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
                    new ConfirmDialog(activity, activity.getString(R.string.remove), activity.getString(R.string.are_you_sure_you_want_to_remove_this), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                            // Read when confirmed rather than when bound, and kept locally, since
                            // selectedItem is shared and overwritten by each bind.
                            final ProjectGroup removedItem = items.get(getAdapterPosition());

                            actionRequest = new GroupAssignment();
                            actionRequest.setType("is_invited_group");

                            // Sent asynchronously; both callbacks run later, and each dismisses
                            // the progress dialog before reporting.
                            activity.apiService.deleteSelectedGroupByType(actionRequest, removedItem.getId())
                                    .enqueue(new Callback<GroupAssignment>() {
                                        @Override
                                        public void onFailure(Call<GroupAssignment> call, Throwable t) {
                                            t.printStackTrace();
                                            activity.dismissProgressDialog();
                                            activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                        }

                                        @Override
                                        public void onResponse(Call<GroupAssignment> call, Response<GroupAssignment> response) {
                                            activity.dismissProgressDialog();
                                            if (response.isSuccessful()) {
                                                activity.showSuccessMessage(activity.getString(R.string.group_removed));
                                                // Removes by object rather than by position, so the
                                                // right group goes even if positions shifted while
                                                // the request was in flight.
                                                items.remove(removedItem);
                                                notifyDataSetChanged();

                                                // Reloads the fragment's invited groups so its view
                                                // reflects the removal.
                                                callback.loadInviteGroups();

                                            } else if (response.code() > 500) {
                                                // Only codes above 500 show an error; other
                                                // unsuccessful replies close the dialog without a
                                                // message.
                                                activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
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
