/*
 * Shows a paged list of team members in a RecyclerView, ending in one extra row that shows a
 * spinner and requests the next page until a batch of fewer than 10 members arrives. allMembers
 * holds every loaded member and displayedMembers the rows on screen. An empty search points
 * displayedMembers back at allMembers itself, while a non-empty search gives it a fresh filtered
 * list, so addMembers and setMembers test reference equality to keep both updated. Member rows let
 * the user edit the role in EditUserRoleActivity, or resend an invitation or delete the member
 * through the activity's apiService after a ConfirmDialog. After a delete, the fragment given as
 * refreshListener reloads the list.
 */
package app.group.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.BaseModel;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Users.Activities.EditUserRoleActivity;
import com.solmetia.pulsepro.Users.Activities.UsersActivity;

import java.util.ArrayList;

import dialogs.ConfirmDialog;
import dialogs.SuccessDialog;
import app.listener.OnCompleteListener2;
import app.ui.users.AllMembersFragment;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import app.model8.Member;
import app.model8.MemberList;

import app.model7.UserSession;

public class UsersAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder: 0 is the
     * trailing progress row, 1 a member row.
     */
    private final int progressViewType = 0;
    private final int memberViewType = 1;

    /**
     * Supplies resources, colours, dialogs, the progress dialog, apiService and the context used
     * to start the role editor.
     */
    UsersActivity activity;

    /**
     * Member that the last confirmed action targets; the delete success path removes this object
     * from displayedMembers.
     */
    Member selectedUser;

    /**
     * Fragment whose loadMembers reloads the list after a successful delete.
     */
    AllMembersFragment refreshListener;

    /**
     * allMembers is what the filter searches and what an empty query restores; displayedMembers is
     * what the rows show and getItemCount counts.
     */
    private ArrayList<Member> allMembers;
    private ArrayList<Member> displayedMembers;

    private MemberList source;

    // set when the last loaded page held fewer than 10 members
    boolean endReached = false;


    /**
     * Both lists come from the first page. A first page of 7 members sets endReached so the
     * trailing row only hides its spinner, while exactly 10 lets it ask for more.
     */
    public UsersAdapter(UsersActivity activity, AllMembersFragment refreshListener, MemberList users,
                        LoadMoreListener loadMoreListener){
        this.allMembers = users.getMembers();
        this.displayedMembers = users.getMembers();

        if(users.getMembers().size() < 10){
            endReached = true;
        }else{
            endReached = false;
        }

        this.source = users;
        this.loadMoreListener = loadMoreListener;
        this.activity = activity;

        this.refreshListener = refreshListener;

    }

    public void addMembers(ArrayList<Member> members){

        // A page of 10 appends and keeps paging on; a page of 4 appends and sets endReached, which
        // stops further onLoadMore calls.
        if(members.size() < 10){
            endReached = true;
        }else{
            endReached = false;
        }
        // Appends to allMembers so new pages also become searchable, and to the filtered list
        // as well when a search is active.
        allMembers.addAll(members);
        // Reference equality tells whether a search result is showing. When both fields are one
        // list, a second addAll would add every member twice.
        if (displayedMembers != allMembers) {
            displayedMembers.addAll(members);
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the loaded members with a new first batch, with the same 10-member threshold as
     * addMembers. members must be a different list from the adapter's own, since clear runs before
     * addAll.
     */
    public void setMembers(ArrayList<Member> members) {

        if(members.size() < 10){
            endReached = true;
        }else{
            endReached = false;
        }


        // When both fields are one list, clearing allMembers empties displayedMembers as well, so
        // the second clear runs only for a filtered list. That list is refilled with the whole
        // batch: a search showing 2 of 20 followed by a batch of 10 shows all 10.
        allMembers.clear();
        allMembers.addAll(members);
        if (displayedMembers != allMembers) {
            displayedMembers.clear();
            displayedMembers.addAll(members);
        }


        notifyDataSetChanged();
    }

    // one extra row at the end for the progress bar
    @Override
    public int getItemCount() {
        return displayedMembers.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position equal to the list size is the one extra row, so an empty list still yields a
        // single progress row at position 0.
        if(displayedMembers.size() == position){
            return progressViewType;
        } else{
            return memberViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so each view set here overwrites what an earlier row left in it.
        if (holder instanceof UsersAdapter.MemberViewHolder) {

            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            memberViewHolder.member = displayedMembers.get(position);


            Member user =  displayedMembers.get(position);

            // The signed-in user's email from the session decides below whether this row is the
            // user's own.
            UserSession session = PulseApplication.getInstance().getSession();

            memberViewHolder.nameView.setText(user.getName());
            memberViewHolder.emailView.setText(user.getEmail());
            memberViewHolder.statusView.setText(user.getStatusText());
            memberViewHolder.member = displayedMembers.get(position);

            // Any non-null avatar URL goes to loadImageUrl; only null uses the placeholder
            // drawable.
            if (user.getAvatarUrl() != null){
                PulseApplication.getInstance().loadImageUrl(user.getAvatarUrl().toString(), memberViewHolder.avatarView);
            }else {
                memberViewHolder.avatarView.setImageResource(R.drawable.images);
            }

            // equals is called on getStatus, getEmail and getRole, so each must be non-null for a
            // row to bind. Pending members show orange with a resend button and no role editing;
            // others show green and no resend button. Colours are set in both branches so a
            // recycled holder never keeps the other state's colour.
            if(user.getStatus().equals("Pending")){

                memberViewHolder.editRoleButton.setVisibility(View.GONE);
                memberViewHolder.resendButton.setVisibility(View.VISIBLE);

                memberViewHolder.statusIcon.setImageResource(R.drawable.baseline_indeterminate_check_box_24);
                memberViewHolder.statusView.setTextColor(activity.getResources().getColor(R.color.orange_700));
                memberViewHolder.statusIcon.setColorFilter(activity.getResources().getColor(R.color.orange_700));
            }else {

                memberViewHolder.statusIcon.setImageResource(R.drawable.sharp_check_box_24);
                memberViewHolder.statusView.setTextColor(activity.getResources().getColor(R.color.green_600));
                memberViewHolder.statusIcon.setColorFilter(activity.getResources().getColor(R.color.green_600));

                memberViewHolder.resendButton.setVisibility(View.GONE);

                if (user.getEmail().equals(session.getEmail())) {
                    memberViewHolder.deleteButton.setVisibility(View.GONE);
                    memberViewHolder.editRoleButton.setVisibility(View.GONE);
                } else {
                    memberViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    memberViewHolder.editRoleButton.setVisibility(View.VISIBLE);
                }

            }

            // the signed-in user cannot edit or delete themselves
            if (user.getEmail().equals(session.getEmail())) {
                memberViewHolder.deleteButton.setVisibility(View.GONE);
                memberViewHolder.editRoleButton.setVisibility(View.GONE);
            } else {
                // This pass runs after the status branch and settles the final state. A pending
                // member who is not the user shows delete while edit stays hidden; an active
                // member who is not the user shows both.
                memberViewHolder.deleteButton.setVisibility(View.VISIBLE);
            }



            // Roles other than these three clear roleView, so a recycled holder does not show
            // the previous row's role text.
            if(user.getRole().equals("ROLE_ANALYST")){
                String roleText = activity.getResources().getString(R.string.analyst);
                memberViewHolder.roleView.setText(roleText);
            }else if(user.getRole().equals("ROLE_WORKER")){
                String roleText = activity.getResources().getString(R.string.worker);
                memberViewHolder.roleView.setText(roleText);
            }else if(user.getRole().equals("ROLE_SUPER_ADMIN")){
                String roleText = activity.getResources().getString(R.string.admin);
                memberViewHolder.roleView.setText(roleText);
            }else {
                memberViewHolder.roleView.setText("");
            }


        }else{

            // Any holder that is not a member row is the trailing progress row.
            UsersAdapter.ProgressViewHolder progressViewHolder = (UsersAdapter.ProgressViewHolder) holder;

            // While more pages may exist, every binding of this row calls onLoadMore, so the
            // listener gets one call per binding. The spinner stays visible until a batch of fewer
            // than 10 sets endReached.
            if(endReached){
                progressViewHolder.progressBar.setVisibility(View.GONE);
            }else{
                loadMoreListener.onLoadMore();
                progressViewHolder.progressBar.setVisibility(View.VISIBLE);
            }

        }




    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the member row layout for type 1 and the progress layout for any other type.
        if (viewType == memberViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_members_new, parent, false);
            return new UsersAdapter.MemberViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            return new UsersAdapter.ProgressViewHolder(view);
        }
    }


    /**
     * Holds only the spinner of the trailing row.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Keeps the row's views and wires its three buttons once, at creation. Each handler resolves
     * its member through the holder's adapter position in displayedMembers, which may be a
     * filtered list.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder  {

        public TextView nameView, emailView, statusView, roleView;
        /**
         * Set on every bind, while the click handlers look the member up by position instead.
         */
        public Member member;
        public ImageView avatarView;
        public ImageView statusIcon;

        public RelativeLayout imageLayout;
        public RelativeLayout checkedLayout;

        public ImageView editRoleButton;

        public ImageView resendButton;
        public ImageView deleteButton;





        public MemberViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_member_name);
            emailView = (TextView) itemView.findViewById(R.id.tv_email);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            roleView = (TextView) itemView.findViewById(R.id.tv_role);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_member_image);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);

            checkedLayout = (RelativeLayout) itemView.findViewById(R.id.lyt_checked);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.lyt_image);

            editRoleButton = (ImageView) itemView.findViewById(R.id.iv_edit_role);


            editRoleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // NO_POSITION means the holder is not bound to an item at the moment, so
                        // the click is dropped rather than used as an index into displayedMembers.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        selectedUser = displayedMembers.get(position);


                        Integer selectedId = selectedUser.getId();

                        Intent intent = new Intent(activity, EditUserRoleActivity.class);


                        // The id, role, email and name travel as extras to EditUserRoleActivity;
                        // request code 10 comes back to the activity's onActivityResult.
                        intent.putExtra("user_id", selectedId);
                        intent.putExtra("user_role", selectedUser.getRole());
                        intent.putExtra("user_email", selectedUser.getEmail());
                        intent.putExtra("user_name", selectedUser.getName());

                        activity.startActivityForResult(intent,10);

                    }
                });


            resendButton = (ImageView) itemView.findViewById(R.id.iv_resend_invitation);
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A click on a holder without a position does nothing and opens no dialog.
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // target is final so the anonymous confirm listener below can read it after
                    // this method returns.
                    final Member target = displayedMembers.get(position);

                    // 2131231671 is the dialog's icon resource
                    ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.resend_invitation), activity.getString(R.string.are_you_sure_to_invite), 2131231671, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(){

                            // The member is taken when the button was pressed, not read again
                            // by position when the user confirms.
                            selectedUser = target;


                            Integer selectedId = selectedUser.getId();

                            // The progress dialog shown here is dismissed in both callbacks, on
                            // response and on failure.
                            activity.showProgressDialog();
                            activity.apiService.resendInvitation(selectedId).enqueue(new Callback<BaseModel>() {
                                @Override
                                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                                    activity.dismissProgressDialog();
                                    // A refusal's own message is shown by AuthInterceptor; any
                                    // other failed status reports the same message as a thrown
                                    // error.
                                    if (response.isSuccessful()) {

                                        activity.showSuccessMessage(activity.getString(R.string.invitation_sent_successfully));

                                    } else if (response.code() > 500) {
                                        // Reached only for codes above 500; a 404 or a 500 ends
                                        // with the dialog dismissed and no message from this
                                        // callback.
                                        activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseModel> call, Throwable t) {
                                    activity.dismissProgressDialog();
                                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));

                                }
                            });

                        }

                        @Override
                        public void onCancel(){

                        }
                    });

                }
            });



            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same position check as for resending, so a click on an unbound holder opens
                    // no dialog.
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final Member target = displayedMembers.get(position);

                    // 2131231438 is the dialog's icon resource
                    ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.do_you_want_to_remove_the_member), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                            // Taken from the press, as for resending, so the confirmed delete
                            // removes the member the user tapped.
                            selectedUser = target;


                            Integer selectedId = selectedUser.getId();
                            Log.d("ADebugTag", "Value: " + selectedId);

                            // Both callbacks below dismiss this progress dialog.
                            activity.showProgressDialog();

                            activity.apiService.deleteMember(selectedId).enqueue(new Callback<Member>() {
                                @Override
                                public void onResponse(Call<Member> call, Response<Member> response) {
                                    activity.dismissProgressDialog();
                                    if (response.isSuccessful()) {
                                        // The member leaves the list only after the success dialog
                                        // completes. On a 500 or lower failure status nothing is
                                        // shown and the list is unchanged.
                                        new SuccessDialog(activity, activity.getString(R.string.member_deleted_successfully), new OnCompleteListener2() {
                                            @Override
                                            public void onComplete() {
                                                // remove finds the member with equals in
                                                // displayedMembers; the fragment's loadMembers then
                                                // asks for the list again.
                                                displayedMembers.remove(selectedUser);
                                                notifyDataSetChanged();
                                                refreshListener.loadMembers();
                                            }
                                        });
                                    } else if (response.code() > 500) {
                                        // Reached only for codes above 500, as in the resend
                                        // callback.
                                        activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                    }
                                }

                                @Override
                                public void onFailure(Call<Member> call, Throwable t) {
                                    activity.dismissProgressDialog();
                                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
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
     * Implemented by the screen to fetch the next page when the trailing row binds while
     * endReached is false.
     */
    public interface LoadMoreListener {
        public void onLoadMore();
    }
    UsersAdapter.LoadMoreListener loadMoreListener;


    @Override
    public Filter getFilter() {
        // Each filter searches the live allMembers, so members added by addMembers after getFilter
        // is called are still matched.
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // Runs off the main thread, as Filter does. The query is lowercased and trimmed
                // for matching but tested for emptiness before trimming, so a query of spaces is
                // not empty, trims to "", and matches every row, giving a fresh list of all
                // members.
                String charString = constraint.toString();
                ArrayList<Member> result;
                if (charString.isEmpty()) {
                    // An empty query restores the full list by reference.
                    result = allMembers;
                } else {
                    ArrayList<Member> filteredList = new ArrayList<>();
                    for (Member row : allMembers) {
                        // Role codes match as stored, so "analyst" finds ROLE_ANALYST and "role"
                        // finds every member with that prefix; a status query such as "pend" finds
                        // Pending members, and names are not searched.
                        if (row.getEmail().toLowerCase().contains(charString.toLowerCase().trim())
                                || row.getRole().toLowerCase().contains(charString.toLowerCase().trim())
                                || row.getStatus().toLowerCase().contains(charString.toLowerCase().trim())
                        ) {
                            filteredList.add(row);
                        }
                    }
                    // A non-empty query gives a fresh list.
                    result = filteredList;
                }
                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // displayedMembers is assigned only here, on the main thread, before redrawing.
                displayedMembers = (ArrayList<Member>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


}
