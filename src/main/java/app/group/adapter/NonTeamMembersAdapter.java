/*
 * Lists users who are not in a group, filterable by name or email, and adds a user to the group
 * with one tap on the row's add icon. filteredMembers starts as the same list object as members
 * and is swapped by the Filter: an empty query gives members itself, and any other query gives a
 * new list of matches. The add call sends the user id together with the hosting
 * GroupNonTeamMembersActivity's groupId. On success, the user is dropped from the lists held here,
 * so the row disappears without a reload.
 */
package app.group.adapter;

import android.util.Log;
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
import com.solmetia.pulsepro.Users.Activities.GroupNonTeamMembersActivity;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import app.model8.NonTeamMember;

public class NonTeamMembersAdapter extends RecyclerView.Adapter<NonTeamMembersAdapter.NonTeamMemberViewHolder> implements Filterable {

    GroupNonTeamMembersActivity activity;
    private ArrayList<NonTeamMember> members;
    private ArrayList<NonTeamMember> filteredMembers;
    /**
     * Last user whose add icon was tapped in any row.
     */
    NonTeamMember selectedMember;

    public NonTeamMembersAdapter(GroupNonTeamMembersActivity activity, ArrayList<NonTeamMember> members) {
        this.members = members;
        filteredMembers = members;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(NonTeamMemberViewHolder holder, int position) {
        NonTeamMember member = filteredMembers.get(position);
        holder.name.setText(member.getName());
        holder.email.setText(member.getEmail());
        // A null or empty URL falls back to the bundled placeholder, which also overwrites any
        // image left in a recycled row.
        if (member.getImageUrl() != null) {
            if (!member.getImageUrl().equals("")) {
                PulseApplication.getInstance().loadImageUrl(member.getImageUrl().toString(), holder.image);
            } else {
                holder.image.setImageResource(R.drawable.images);
            }
        } else {
            holder.image.setImageResource(R.drawable.images);
        }
        // getRole must be non-null. Any role other than these three clears the label, so a
        // recycled row shows no stale text.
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
    public NonTeamMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_members, parent, false);
        return new NonTeamMemberViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor gives an empty view rather than an exception.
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
                ArrayList<NonTeamMember> result;

                // An empty query restores members itself, making both fields the same object
                // again.
                if (charString.isEmpty()) {
                    result = getMembers(NonTeamMembersAdapter.this);
                } else {
                    ArrayList<NonTeamMember> filteredList = new ArrayList<>();
                    for (NonTeamMember member : (ArrayList<NonTeamMember>) getMembers(NonTeamMembersAdapter.this)) {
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
                filteredMembers = (ArrayList<NonTeamMember>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class NonTeamMemberViewHolder extends RecyclerView.ViewHolder {
        public TextView name, email;
        public ImageView removeIcon, addIcon, image;
        public TextView role;

        public NonTeamMemberViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.tv_member_name);
            email = view.findViewById(R.id.tv_member_email);
            addIcon = view.findViewById(R.id.iv_add_member);
            image = view.findViewById(R.id.iv_member_image);
            removeIcon = view.findViewById(R.id.iv_remove_member);
            role = view.findViewById(R.id.tv_role);

            // The remove icon is always hidden; in this list only the add icon acts.
            removeIcon.setVisibility(View.GONE);
            addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at tap time. There is no confirmation step, so the
                    // request starts at once.
                    selectedMember = (NonTeamMember) getFilteredMembers(NonTeamMembersAdapter.this).get(getAdapterPosition());
                    // addedMember keeps the tapped user for this request's callback, even if a
                    // later tap overwrites selectedMember before the response arrives.
                    final NonTeamMember addedMember = selectedMember;
                    Integer memberId = addedMember.getId();
                    // Logs the target group id at debug level before the request is sent.
                    Log.d("ADebugTag", "Value: " + activity.groupId);
                    activity.apiService.addUserToGroup(memberId, activity.groupId).
                            enqueue(new Callback<NonTeamMember>() {

                                @Override
                                public void onResponse(Call<NonTeamMember> call, Response<NonTeamMember> response) {
                                    activity.dismissProgressDialog();
                                    if (response.isSuccessful()) {

                                        activity.showSuccessMessage(activity.getString(R.string.member_added_successfully));
                                        // The user is removed from both the filtered list and the
                                        // full list, so clearing the query does not bring the
                                        // user back.
                                        getFilteredMembers(NonTeamMembersAdapter.this).remove(addedMember);
                                        // This removal is unconditional. When both fields hold the
                                        // same list, the previous call has already removed the
                                        // user, and this call removes a further occurrence only if
                                        // the list holds one.
                                        getMembers(NonTeamMembersAdapter.this).remove(addedMember);
                                        notifyDataSetChanged();
                                    } else if (response.code() > 500) {
                                        // Only statuses above 500 show this message. Other failed
                                        // statuses show nothing and leave the user listed.
                                        activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                    }
                                }

                                @Override
                                public void onFailure(Call<NonTeamMember> call, Throwable t) {
                                    activity.dismissProgressDialog();
                                    // A failure without an HTTP response shows the generic error
                                    // and leaves both lists unchanged.
                                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                }
                            });

                }
            });

        }
    }

    /**
     * Static accessors let the anonymous Filter and click listener reach the private lists. They
     * return a raw ArrayList, so callers cast each element.
     */
    static ArrayList getFilteredMembers(NonTeamMembersAdapter adapter) {
        return adapter.filteredMembers;
    }

    static ArrayList getMembers(NonTeamMembersAdapter adapter) {
        return adapter.members;
    }

    /**
     * Replaces the displayed list without notifying, so the caller must call notifyDataSetChanged.
     */
    static void setFilteredMembers(NonTeamMembersAdapter adapter, ArrayList filteredMembers) {
        adapter.filteredMembers = filteredMembers;
    }
}
