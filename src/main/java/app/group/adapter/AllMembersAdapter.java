/*
 * Shows a paged list of team members in a RecyclerView, followed by one trailing row that either
 * shows a spinner and asks for the next page or hides once paging is done. The constructor,
 * addMembers and setMembers feed the lists and set endReached from the size of each batch. While
 * endReached is false, binding the trailing row calls LoadMoreListener.onLoadMore. Each member row
 * fills its text, avatar, status icon and buttons. Those buttons start the role editor, or resend
 * an invitation or delete the member through the activity's apiService after a ConfirmDialog.
 * getFilter narrows displayedMembers by email, role or status, and every redraw reads
 * displayedMembers.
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
import com.solmetia.pulsepro.Users.Activities.AllMembersActivity;
import com.solmetia.pulsepro.Users.Activities.EditUserRoleActivity;

import java.util.ArrayList;

import dialogs.ConfirmDialog;
import dialogs.SuccessDialog;
import app.listener.OnCompleteListener2;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import app.model8.Member;
import app.model8.MemberList;

import app.model7.UserSession;

public class AllMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder: 0 marks
     * the trailing progress row and 1 a member row.
     */
    private final int progressViewType = 0;
    private final int memberViewType = 1;

    /**
     * Supplies resources, intents, dialogs, the progress dialog, apiService and loadMembers, so
     * the adapter works only with this screen's activity.
     */
    AllMembersActivity activity;

    /**
     * Member that the last confirmed button acted on; the delete success path later removes this
     * same object from displayedMembers.
     */
    private Member selectedUser;

    /**
     * allMembers is the loaded list that the filter copies and restores; displayedMembers is what
     * the rows show and what getItemCount counts. publishResults replaces displayedMembers with
     * whatever list the filter returns.
     */
    private ArrayList<Member> allMembers;
    private ArrayList<Member> displayedMembers;

    private MemberList source;

    // set when the last loaded page held fewer than 10 members
    boolean endReached = false;


    /**
     * Both lists come from the first page. For example, a first page of 7 members sets endReached
     * so the trailing row never asks for more, while a page of exactly 10 leaves it false.
     */
    public AllMembersAdapter(AllMembersActivity activity, MemberList users,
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

    }

    /**
     * Appends a further page to displayedMembers, then redraws everything. A page of 10 keeps
     * paging on; a page of 0 to 9 stops it, so the next binding of the trailing row hides its
     * spinner instead of calling onLoadMore.
     */
    public void addMembers(ArrayList<Member> members){

        if(members.size() < 10){
            endReached = true;
        }else{
            endReached = false;
        }
        displayedMembers.addAll(members);

        notifyDataSetChanged();
    }

    /**
     * Replaces the shown members with a fresh batch, using the same 10-member threshold for
     * endReached as addMembers. members must be a different list from the adapter's own, since
     * clear runs before addAll and would otherwise leave it empty.
     */
    public void setMembers(ArrayList<Member> members) {

        if(members.size() < 10){
            endReached = true;
        }else{
            endReached = false;
        }


        // Cleared and refilled in place; allMembers is refilled too, also while a search is active.
        if (displayedMembers != allMembers) {
            allMembers.clear();
            allMembers.addAll(members);
        }
        displayedMembers.clear();
        displayedMembers.addAll(members);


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
        // Holders are recycled, so the views set here overwrite whatever an earlier row left in
        // them.
        if (holder instanceof AllMembersAdapter.MemberViewHolder) {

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

            // A null or empty avatar URL falls back to the bundled placeholder drawable; only a
            // non-empty URL is handed to loadImageUrl.
            if (user.getAvatarUrl() != null){

                if(!user.getAvatarUrl().equals("")) {
                    PulseApplication.getInstance().loadImageUrl(user.getAvatarUrl().toString(), memberViewHolder.avatarView);
                }else{
                    memberViewHolder.avatarView.setImageResource(R.drawable.images);
                }
            }else {
                memberViewHolder.avatarView.setImageResource(R.drawable.images);
            }

            // equals is called on getStatus, getEmail and getRole, so each must be non-null for a
            // member row to bind. Pending members get the resend button and no role editing; all
            // others lose the resend button.
            if(user.getStatus().equals("Pending")){

                memberViewHolder.editRoleButton.setVisibility(View.GONE);
                memberViewHolder.resendButton.setVisibility(View.VISIBLE);

                memberViewHolder.statusIcon.setImageResource(R.drawable.baseline_indeterminate_check_box_24);
            }else {


                memberViewHolder.statusIcon.setImageResource(R.drawable.sharp_check_box_24);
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
                // member who is not the user shows delete while edit stays hidden from the branch
                // above; an active member who is not the user shows both.
                memberViewHolder.deleteButton.setVisibility(View.VISIBLE);
            }



            // Maps the server role code to a localized label from the activity's resources.
            if(user.getRole().equals("ROLE_ANALYST")){
                String roleText = activity.getResources().getString(R.string.analyst);
                memberViewHolder.roleView.setText(roleText);
            }else if(user.getRole().equals("ROLE_WORKER")){
                String roleText = activity.getResources().getString(R.string.worker);
                memberViewHolder.roleView.setText(roleText);
            }else if(user.getRole().equals("ROLE_SUPER_ADMIN")){
                String roleText = activity.getResources().getString(R.string.admin);
                memberViewHolder.roleView.setText(roleText);
            }


        }else{

            // Any holder that is not a member row is the trailing progress row.
            AllMembersAdapter.ProgressViewHolder progressViewHolder = (AllMembersAdapter.ProgressViewHolder) holder;

            // While more pages may exist, every binding of this row calls onLoadMore, so the
            // listener gets one call per binding. The spinner stays up until a batch of fewer than
            // 10 sets endReached.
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
            return new AllMembersAdapter.MemberViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            return new AllMembersAdapter.ProgressViewHolder(view);
        }
    }


    /**
     * Holds only the spinner of the trailing row.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder{
        private ProgressBar progressBar;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Keeps the row's views and wires its three buttons once, when the holder is created. Each
     * handler reads the holder's current adapter position, so an action targets whichever member
     * is bound at that moment.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView, emailView, statusView, roleView;
        /**
         * Set on every bind, but the click handlers below look the member up by position in
         * displayedMembers instead.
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

                    // getAdapterPosition gives the row's current index into displayedMembers,
                    // which may be a filtered list while a search is active.
                    selectedUser = displayedMembers.get(getAdapterPosition());


                    Integer selectedId = selectedUser.getId();

                    Intent intent = new Intent(activity, EditUserRoleActivity.class);


                    // The id, role, email and name travel as extras to EditUserRoleActivity;
                    // request code 10 comes back to the activity's onActivityResult.
                    intent.putExtra("user_id", selectedId);
                    intent.putExtra("user_role", selectedUser.getRole().toString());
                    intent.putExtra("user_email", selectedUser.getEmail().toString());
                    intent.putExtra("user_name", selectedUser.getName().toString());
                    Log.i("user_name", "user_name=" + selectedUser.getName());

                    activity.startActivityForResult(intent,10);

                }
            });



            resendButton = (ImageView) itemView.findViewById(R.id.iv_resend_invitation);
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // 2131231671 is the dialog's icon resource
                    ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.resend_invitation), activity.getString(R.string.are_you_sure_to_invite), 2131231671, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(){

                            // The position is read when the user confirms, not when the button was
                            // pressed, so the member is the one bound to this holder at that
                            // moment.
                            selectedUser = displayedMembers.get(getAdapterPosition());


                            Integer selectedId = selectedUser.getId();

                            // The progress dialog shown here is dismissed in both callbacks, on
                            // response and on failure.
                            activity.showProgressDialog();
                            activity.apiService.resendInvitation(selectedId).enqueue(new Callback<BaseModel>() {
                                @Override
                                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                                    activity.dismissProgressDialog();
                                    // A refusal's own message is shown by AuthInterceptor; any
                                    // other failed status shows the same message as a thrown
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



                    // 2131231438 is the dialog's icon resource
                    ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.do_you_want_to_remove_the_member), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                            selectedUser = displayedMembers.get(getAdapterPosition());


                            Integer selectedId = selectedUser.getId();
                            Log.d("ADebugTag", "Value: " + selectedId);

                            // Same progress dialog handling as for resending: both callbacks
                            // dismiss it.
                            activity.showProgressDialog();

                            activity.apiService.deleteMember(selectedId).enqueue(new Callback<Member>() {
                                @Override
                                public void onResponse(Call<Member> call, Response<Member> response) {
                                    activity.dismissProgressDialog();
                                    if (response.isSuccessful()) {
                                        // The member leaves the list only after the success dialog
                                        // completes. Removing it from displayedMembers redraws at
                                        // once, and loadMembers then asks the activity to reload.
                                        new SuccessDialog(activity, activity.getString(R.string.member_deleted_successfully), new OnCompleteListener2() {
                                            @Override
                                            public void onComplete() {
                                                // remove finds the member with equals in
                                                // displayedMembers only.
                                                displayedMembers.remove(selectedUser);
                                                notifyDataSetChanged();
                                                activity.loadMembers();
                                            }
                                        });
                                    } else if (response.code() > 500) {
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
    LoadMoreListener loadMoreListener;


    @Override
    public Filter getFilter() {
        // The filter built here searches a copy of allMembers taken when getFilter is called, so
        // members loaded afterwards are not matched by this filter object. An empty query, by
        // contrast, returns the live allMembers list itself.
        final ArrayList<Member> snapshot = new ArrayList<>(allMembers);
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // Runs off the main thread, as Filter does. The query is lowercased and trimmed
                // for matching but tested for emptiness before trimming, so a query of spaces is
                // not empty, trims to "", and matches every row, giving a fresh list of all of
                // them.
                String charString = constraint.toString();
                ArrayList<Member> result;
                if (charString.isEmpty()) {
                    result = allMembers;
                } else {
                    ArrayList<Member> filteredList = new ArrayList<>();
                    for (Member row : snapshot) {
                        // Role codes match as stored, so "worker" finds ROLE_WORKER and "role"
                        // finds every member with that prefix; names are not searched.
                        if (row.getEmail().toLowerCase().contains(charString.toLowerCase().trim())
                                || row.getRole().toLowerCase().contains(charString.toLowerCase().trim())
                                || row.getStatus().toLowerCase().contains(charString.toLowerCase().trim())
                        ) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Assigns the result of performFiltering on the main thread, then redraws.
                displayedMembers = (ArrayList<Member>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


}
