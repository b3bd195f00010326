/*
 * Shows a paged, searchable list of team members, with one extra footer row after the members. The
 * footer either shows a spinner and asks for the next page, or hides once a short page has
 * arrived. Pages come in through setMembers and appendMembers, which both update the full list and
 * set the end flag from the page size. getFilter narrows the full list by a query on a background
 * thread, and publishResults swaps in the list that the rows read. Writes to the full list and the
 * filter's copy of it happen under one lock, because the UI thread and the filter thread both
 * touch it.
 */
package app.checklist.form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.GettingStartedGuide.Activities.TeamListWorkflowActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.model8.Member;
import app.model8.MemberList;
import app.model7.UserSession;

public class TeamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Called on each binding of the footer row while isEndReached is false; nothing here tracks a
     * load in progress, so each binding makes a new call.
     */
    LoadMoreCallback loadMoreListener;
    // for pagination
    boolean isEndReached = false;
    TeamListWorkflowActivity activity;
    /**
     * Full list of every member loaded so far; it is changed in place and never reassigned.
     */
    private ArrayList<Member> allMembers;
    /**
     * The list that rows and the item count read; it is the same object as allMembers when no
     * filter result applies, and the identity check in appendMembers relies on that.
     */
    private ArrayList<Member> filteredMembers;
    private MemberList memberSource;
    /**
     * View type of the footer row, which sits at index filteredMembers.size().
     */
    private final int TYPE_PROGRESS = 0;
    /**
     * View type of a member row, for every index below filteredMembers.size().
     */
    private final int TYPE_ITEM = 1;
    /**
     * Guards allMembers between UI-thread writes and the snapshot taken in performFiltering.
     */
    private final Object membersLock = new Object();

    /**
     * The first page sets the end flag by the same rule as later pages.
     */
    public TeamListAdapter(TeamListWorkflowActivity activity, MemberList memberList, LoadMoreCallback loadMoreListener) {
        this.allMembers = memberList.getMembers();
        this.filteredMembers = memberList.getMembers();
        // A page shorter than 10 means no more pages; for example 7 members sets isEndReached, so
        // the footer hides and never calls loadMoreListener.
        if (memberList.getMembers().size() < 10) {
            isEndReached = true;
        } else {
            isEndReached = false;
        }
        this.memberSource = memberList;
        this.loadMoreListener = loadMoreListener;
        this.activity = activity;
    }

    /**
     * Adds to the full list and, while filtered, also to the list shown now.
     */
    public void appendMembers(ArrayList<Member> members) {
        // Each page resets the flag, so a full page of exactly 10 keeps loading and a page of 9
        // stops it.
        if(members.size() < 10){
            isEndReached = true;
        }else {
            isEndReached = false;
        }
        synchronized (membersLock) {
            this.allMembers.addAll(members);
        }
        // Skipped when both fields name one list, since the addAll above already put the page on
        // screen; otherwise the page joins the filtered view without being checked against the
        // current query.
        if (this.filteredMembers != this.allMembers) {
            this.filteredMembers.addAll(members);
        }
        // Rebinding brings the footer back into view, so after a full page this binding can
        // trigger the next onLoadMore.
        notifyDataSetChanged();
    }
    public void setMembers(ArrayList<Member> members){
        if(members.size() < 10){
            isEndReached = true;
        }else {
            isEndReached = false;
        }
        // The full list is replaced and shown again in place of any filtered list.
        ArrayList<Member> newMembers = new ArrayList<>(members);
        // The old contents are cleared and refilled in place so allMembers keeps its identity for
        // the filter.
        synchronized (membersLock) {
            this.allMembers.clear();
            this.allMembers.addAll(newMembers);
        }
        // Pointing the shown list back at allMembers drops any filter result, so later appends add
        // each member only once.
        this.filteredMembers = this.allMembers;
        notifyDataSetChanged();
    }

    /**
     * With 3 members the count is 4 and position 3 is the footer; an empty list still has one row,
     * the footer.
     */
    @Override
    public int getItemCount() {
        // we will add extra size for showing Progress bar at the bottom
        return filteredMembers.size()+1;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // A whitespace-only query is not empty here but trims to "", and every string
                // contains "", so it keeps all members in a new list.
                String charString = charSequence.toString();

                ArrayList<Member> result;
                if (charString.isEmpty()) {

                    // Returns the full list itself, not a copy, so after publishResults both
                    // fields name the same object again.
                    result = allMembers;
                } else {
                    ArrayList<Member> source;
                    // Copies under the lock so the loop walks a snapshot while the UI thread may
                    // append to allMembers.
                    synchronized (membersLock) {
                        source = new ArrayList<>(allMembers);
                    }
                    ArrayList<Member> filteredList = new ArrayList<>();
                    // Matching ignores case, so the query "ANN" keeps a member whose email, first
                    // name or last name contains "ann".
                    for (Member member : source) {

                        // match on email, first name or last name
                        if (member.getEmail().toLowerCase().contains(charString.toLowerCase().trim()) || member.getFirstName().toLowerCase().contains(charString.toLowerCase().trim()) || member.getLastName().toLowerCase().contains(charString.toLowerCase().trim())) {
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
                // Runs on the UI thread; the cast holds because both branches of performFiltering
                // store an ArrayList<Member>.
                filteredMembers = (ArrayList<Member>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemViewType(int position) {
        // For example, with 3 members positions 0 to 2 are members and position 3 is the footer.
        return filteredMembers.size() ==  position ? TYPE_PROGRESS : TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The branch is chosen by holder class; it agrees with the view type because
        // onCreateViewHolder builds MemberViewHolder only for TYPE_ITEM.
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder viewHolder = (MemberViewHolder) holder;

            viewHolder.member = filteredMembers.get(position);
            Member member = filteredMembers.get(position);

            viewHolder.tvMemberEmail.setText(member.getEmail());

            // The session supplies the signed-in user's name, which is compared with each member's
            // full name below.
            UserSession userSession = PulseApplication.getInstance().getSession();

            if (member.getFullName() != null) {
                // Matching is by full name only, so any member whose full name equals the session
                // name is shown with the localized "you" text.
                if (member.getFullName().equals(userSession.getName())) {
                    viewHolder.tvMemberName.setText(activity.getString(R.string.you));
                } else {
                    viewHolder.tvMemberName.setText(member.getFullName());
                }
            } else {
                viewHolder.tvMemberName.setText(member.getFullName());
            }

            viewHolder.member = member;

            // Without a URL the default drawable is set, so a recycled row never keeps the
            // previous member's picture.
            if (member.getImageUrl() != null)
                PulseApplication.getInstance().loadImageUrl(member.getImageUrl().toString(), viewHolder.ivMemberImage);
            else {
                viewHolder.ivMemberImage.setImageResource(R.drawable.images);
            }
        } else {

            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;


            // Binding the footer is the pagination trigger: it happens when the footer scrolls
            // into view and again after each notifyDataSetChanged.
            if (isEndReached) {
                progressViewHolder.getProgressBar().setVisibility(View.GONE);
            } else {
                // The load is requested before the spinner is shown; once a short page arrives,
                // the next binding hides the spinner instead.
                loadMoreListener.onLoadMore();
                progressViewHolder.getProgressBar().setVisibility(View.VISIBLE);
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Checks the view type to show item
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_workflow_team_list, parent, false);

            return new MemberViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progress_bar, parent, false);


            return new ProgressViewHolder(itemView);
        }
    }


    /**
     * Called on the UI thread from onBindViewHolder when the footer needs the next page.
     */
    public interface LoadMoreCallback {
        void onLoadMore();

    }

    /**
     * Holds a member row's views, looked up once per inflated row, and the member last bound to
     * it.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {

        public TextView tvMemberName, tvMemberEmail;
        public ImageView ivMemberImage;
        public Member member;

        public MemberViewHolder(final View itemView) {
            super(itemView);

            tvMemberName = itemView.findViewById(R.id.tv_member_name);
            tvMemberEmail = itemView.findViewById(R.id.tv_member_email);
            ivMemberImage = itemView.findViewById(R.id.iv_member_image);

        }
    }

    /**
     * Holds the footer's spinner, whose visibility is reset on every binding.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);


        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }
    }

}
