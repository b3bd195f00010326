/*
 * Lists the members of a group, filterable by name or email, with a per-row remove action guarded
 * by a confirmation dialog. Rows bind from filteredMembers, which begins as the same list object
 * as members. The Filter replaces it with members itself for an empty query, or with a new list of
 * matches otherwise. Whether the remove icon shows is read from the hosting EditGroupActivity's
 * hideIcon when each holder is created. After a confirmed, successful removal, the member is taken
 * out of the lists held here and the view is refreshed without reloading from the server.
 */
package app.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Users.Activities.EditGroupActivity;

import java.util.ArrayList;

import dialogs.ConfirmDialog;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import app.model8.GroupMember;

public class GroupMembersAdapter extends RecyclerView.Adapter<GroupMembersAdapter.MemberViewHolder> implements Filterable {

    EditGroupActivity activity;
    private ArrayList<GroupMember> members;
    private ArrayList<GroupMember> filteredMembers;
    /**
     * Member chosen in the most recent confirmed removal. All rows share it, and the response
     * callback reads it again.
     */
    GroupMember selectedMember;

    public GroupMembersAdapter(EditGroupActivity activity, ArrayList<GroupMember> members) {
        this.members = members;
        filteredMembers = members;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        GroupMember member = filteredMembers.get(position);
        holder.name.setText(member.getName());
        holder.email.setText(member.getEmail());
        // A null or empty URL falls back to the bundled placeholder. Setting it explicitly also
        // replaces any image left in a recycled row.
        if (member.getImageUrl() != null) {
            if (!member.getImageUrl().equals("")) {
                PulseApplication.getInstance().loadImageUrl(member.getImageUrl().toString(), holder.image);
            } else {
                holder.image.setImageResource(R.drawable.images);
            }
        } else {
            holder.image.setImageResource(R.drawable.images);
        }

        // getRole must be non-null because equals is called on it. Roles other than these three
        // clear the label, so a recycled row shows no stale role.
        if (member.getRole().equals("ROLE_ANALYST")) {
            String role = activity.getResources().getString(R.string.analyst);
            holder.role.setText(role);
        } else if (member.getRole().equals("ROLE_WORKER")) {
            String role = activity.getResources().getString(R.string.worker);
            holder.role.setText(role);
        } else if (member.getRole().equals("ROLE_SUPER_ADMIN")) {
            String role = activity.getResources().getString(R.string.admin);
            holder.role.setText(role);
        } else {
            holder.role.setText("");
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_members, parent, false);
        return new MemberViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor gives an empty view here instead of an exception.
        if (filteredMembers != null) {
            return filteredMembers.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<GroupMember> result;

                // An empty query publishes members itself, so filteredMembers and members become
                // the same object again. The identity check in the removal callback depends on
                // this.
                if (charString.isEmpty()) {
                    result = getMembers(GroupMembersAdapter.this);
                } else {
                    ArrayList<GroupMember> filteredList = new ArrayList<>();
                    for (GroupMember member : (ArrayList<GroupMember>) getMembers(GroupMembersAdapter.this)) {
                        if (member.getEmail().toLowerCase().contains(charString.toLowerCase().trim()) || member.getName().toLowerCase().contains(charString.toLowerCase().trim())) {
                            filteredList.add(member);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredMembers = (ArrayList<GroupMember>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public TextView name, email;
        public ImageView removeIcon, addIcon, image;
        public TextView role;

        public MemberViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.tv_member_name);
            email = view.findViewById(R.id.tv_member_email);
            addIcon = view.findViewById(R.id.iv_add_member);
            // The add icon is hidden in every member row; the same row layout is also used by the
            // non-member list, which shows it.
            addIcon.setVisibility(View.GONE);
            image = view.findViewById(R.id.iv_member_image);
            role = view.findViewById(R.id.tv_role);
            removeIcon = view.findViewById(R.id.iv_remove_member);
            // hideIcon is read once per holder at creation, not on each bind, so a holder keeps
            // the visibility decided when it was made.
            activity.readIntentExtras();
            if (activity.hideIcon) {
                removeIcon.setVisibility(View.GONE);
            } else {
                removeIcon.setVisibility(View.VISIBLE);
            }
            removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.do_you_want_to_remove_the_user), R.drawable.warning_red, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {

                            // Unlike in the group list, the position is read when the dialog is
                            // confirmed, so it indexes filteredMembers as that list stands at that
                            // moment.
                            selectedMember = (GroupMember) getFilteredMembers(GroupMembersAdapter.this).get(getAdapterPosition());
                            Integer memberId = selectedMember.getId();
                            activity.showProgressDialog();
                            // The request sends only the member's id; no group id is passed with
                            // it.
                            activity.apiService.deleteUserFromGroup(memberId).
                                    enqueue(new Callback<GroupMember>() {

                                        @Override
                                        public void onResponse(Call<GroupMember> call, Response<GroupMember> response) {
                                            activity.dismissProgressDialog();
                                            // Unsuccessful statuses close the progress dialog but
                                            // show no message and leave both lists unchanged.
                                            if (response.isSuccessful()) {
                                                activity.showSuccessMessage(activity.getString(R.string.user_deleted_successfully));

                                                // The member is removed from the filtered list and,
                                                // if a filter is active and that list is a separate
                                                // copy, from the full list as well, so it does not
                                                // come back when the query is cleared.
                                                getFilteredMembers(GroupMembersAdapter.this).remove(selectedMember);
                                                // When both fields hold the same list, the first
                                                // remove has already taken the member out of it, so
                                                // the second call is skipped.
                                                if (getMembers(GroupMembersAdapter.this) != getFilteredMembers(GroupMembersAdapter.this)) {
                                                    getMembers(GroupMembersAdapter.this).remove(selectedMember);
                                                }
                                                // All rows are rebound, since the removed item's
                                                // former position is not tracked.
                                                notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<GroupMember> call, Throwable t) {
                                            activity.dismissProgressDialog();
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
     * Static accessors let the anonymous Filter and listeners reach the private lists. They return
     * a raw ArrayList, so callers cast each element.
     */
    static ArrayList getMembers(GroupMembersAdapter adapter) {
        return adapter.members;
    }

    static ArrayList getFilteredMembers(GroupMembersAdapter adapter) {
        return adapter.filteredMembers;
    }

    /**
     * Swaps the displayed list without notifying the adapter, so the caller must call
     * notifyDataSetChanged.
     */
    static void setFilteredMembers(GroupMembersAdapter adapter, ArrayList filteredMembers) {
        adapter.filteredMembers = filteredMembers;
    }
}
