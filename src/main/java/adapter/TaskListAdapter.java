/*
 * Shows a paginated, searchable list of inspection tasks, with a loading footer as the last row.
 * The constructor, appendItems and replaceItems each treat a batch of fewer than 10 items as the
 * final page, and binding the footer calls loadMoreListener until that page has arrived. The
 * filter narrows allItems into items, which every bind and click reads by adapter position.
 * Tapping a row opens the task actions screen. The delete and restore icons ask for confirmation,
 * call the API, and on success have the fragment reload its tasks.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.TaskActionsActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.inspection.ManageTasksFragment;
import dialogs.ConfirmDialog;
import app.common.BaseModel;
import models.task.ApplicationSummary;
import models.task.ApplicationSummaryResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type values compared by getItemViewType and onCreateViewHolder.
     */
    private final int VIEW_TYPE_PROGRESS = 0;
    private final int VIEW_TYPE_ITEM = 1;
    /**
     * items is what the rows show and what the click handlers read; allItems is the unfiltered set
     * the filter searches.
     */
    private ArrayList<ApplicationSummary> items;
    private ArrayList<ApplicationSummary> allItems;
    /**
     * True once a batch of fewer than 10 items has arrived; it hides the footer spinner and stops
     * further load requests.
     */
    boolean reachedEnd = false;
    BaseActivity activity;
    /**
     * Fragment told to reload its tasks after a successful delete or restore.
     */
    ManageTasksFragment refreshCallback;
    ApplicationSummaryResponse taskCollection;
    /**
     * Shared by the three click handlers; each one sets it before use, and the API callbacks read
     * it later.
     */
    ApplicationSummary selectedTask;
    LoadMoreListener loadMoreListener;

    public interface LoadMoreListener{
        void onLoadMore();
    }

    /**
     * With 7 tasks in the first page, reachedEnd is true and no further page is requested. With
     * exactly 10 it stays false, so another page is asked for even if that page turns out empty.
     */
    public TaskListAdapter(BaseActivity activity, ManageTasksFragment refreshCallback, ApplicationSummaryResponse paginatedTaskList, LoadMoreListener loadMoreListener) {
        items = paginatedTaskList.getData();
        allItems = paginatedTaskList.getData();
        if(paginatedTaskList.getData().size() < 10){
            reachedEnd = true;
        }else{
            reachedEnd = false;
        }
        this.taskCollection = paginatedTaskList;
        this.loadMoreListener = loadMoreListener;
        this.refreshCallback = refreshCallback;
        this.activity = activity;
    }

    /**
     * A batch of fewer than 10 items marks the last page: pages of 10, 10 and then 4 leave
     * reachedEnd true after the third call.
     */
    public void appendItems(ArrayList<ApplicationSummary> items){
        if(items.size() < 10){
            reachedEnd = true;
        }else{
            reachedEnd =  false;
        }
        // Adds to whichever list items currently refers to, and also to allItems when a keyword
        // filter has given items a separate copy.
        if (this.items != allItems) allItems.addAll(items);
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Reloads the list from scratch; the size of the new batch sets reachedEnd the same way
     * appendItems does.
     */
    public void replaceItems(ArrayList<ApplicationSummary> items){
        if(items.size() < 10){
            reachedEnd = true;
        }else{
            reachedEnd =  false;
        }
        // Clearing before adding keeps the same list object, so allItems still shares it when no
        // filter has replaced items; otherwise allItems is refreshed separately.
        if (this.items != allItems) { allItems.clear(); allItems.addAll(items); }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    // One extra row at the end holds the loading indicator
    @Override
    public int getItemCount() {
        return items.size()+1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows are told apart by holder class here, not by position.
        if(holder instanceof TaskViewHolder) {
            TaskViewHolder tvh = (TaskViewHolder) holder;
            tvh.task = items.get(position);
            ApplicationSummary task = items.get(position);
            // Status 0 shows restore instead of delete, so each row offers exactly one of the two
            // actions.
            if(task.getStatus() == 0){
                tvh.deleteIcon.setVisibility(View.GONE);
                tvh.restoreIcon.setVisibility(View.VISIBLE);
            }else {
                tvh.deleteIcon.setVisibility(View.VISIBLE);
                tvh.restoreIcon.setVisibility(View.GONE);
            }
            // A null logo and an empty logo both get the placeholder image.
            if(task.getProjectLogo() != null) {
                if(!task.getProjectLogo().equals("")){
                    PulseApplication.getInstance().loadImageUrl(task.getProjectLogo().toString(), tvh.memberImageView);
                }else {
                    tvh.memberImageView.setImageResource(R.drawable.upload_image_icon);
                }
            }else {
                tvh.memberImageView.setImageResource(R.drawable.upload_image_icon);
            }

            tvh.titleView.setText(task.getProjectName());
            tvh.locationView.setText(task.getLocation());
            tvh.dateView.setText(task.getDateOfAudit());
            tvh.assigneeView.setText(task.getAssignee());
            tvh.statusView.setText(task.getTranslatedShopApplicationStatus());
            // Color and icon are chosen from the untranslated status, while the text shown is the
            // translated status. Any status other than these three gets the blue style.
            if(task.getShopApplicationStatus().equals("Accepted")){
                tvh.statusView.setTextColor(activity.getResources().getColor(R.color.green_600));
                // A transparent color filter leaves the Accepted icon in its own colors, replacing
                // any tint left from a recycled row.
                tvh.statusIcon.setColorFilter(activity.getResources().getColor(R.color.transparent));
                tvh.statusIcon.setImageResource(2131231360);
            }else if(task.getShopApplicationStatus().equals("Assigned")) {
                tvh.statusView.setTextColor(activity.getResources().getColor(R.color.orange_700));
                tvh.statusIcon.setImageResource(R.drawable.baseline_indeterminate_check_box_24);
                tvh.statusIcon.setColorFilter(activity.getResources().getColor(R.color.orange_700));
            }else if(task.getShopApplicationStatus().equals("Missed")){
                tvh.statusView.setTextColor(activity.getResources().getColor(R.color.red_500));
                tvh.statusIcon.setImageResource(2131231678);
                tvh.statusIcon.setColorFilter(activity.getResources().getColor(R.color.red_500));
            }else{
                tvh.statusView.setTextColor(activity.getResources().getColor(R.color.blue_400));
                tvh.statusIcon.setImageResource(R.drawable.sharp_category_24);
                tvh.statusIcon.setColorFilter(activity.getResources().getColor(R.color.blue_400));
            }
        }else {
            ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
            // onLoadMore runs on every bind of the footer while reachedEnd is false, for example
            // each time notifyDataSetChanged rebinds the footer while it is on screen.
            if(reachedEnd){
                progressHolder.progressBar.setVisibility(View.GONE);
            }else {
                // Showing the footer requests the next page
                loadMoreListener.onLoadMore();
                progressHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last item is the footer: with 5 items, position 5 is the
        // progress row and positions 0 to 4 are tasks.
        return items.size() == position ? VIEW_TYPE_PROGRESS : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType == VIEW_TYPE_ITEM){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_manage_task, parent, false);
            TaskViewHolder taskVH = new TaskViewHolder(view);
            return taskVH;
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            ProgressViewHolder progressViewHolder = new ProgressViewHolder(view);
            return progressViewHolder;
        }

    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence keyword) {
                String key = keyword.toString();
                ArrayList<ApplicationSummary> result;
                // An empty keyword restores allItems itself, not a copy. Any other keyword is
                // trimmed and lowercased and matched as a substring of the project name, location
                // or untranslated status.
                if (key.isEmpty()) {
                    result = allItems;
                } else {
                    ArrayList<ApplicationSummary> list = new ArrayList<>();
                    for (ApplicationSummary s : allItems) {
                        if (s.getProjectName().toLowerCase().contains(key.toLowerCase().trim()) || s.getLocation().toLowerCase().contains(key.toLowerCase().trim()) || s.getShopApplicationStatus().toLowerCase().contains(key.toLowerCase().trim())) {
                            list.add(s);
                        }
                    }
                    result = list;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence keyword, FilterResults filterResults) {
                // Replacing items changes what each position means, for binding and for the click
                // handlers alike.
                items = (ArrayList<ApplicationSummary>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        public ImageView memberImageView;
        public TextView titleView, locationView, dateView, assigneeView, statusView;
        public ApplicationSummary task;
        public CardView cardView;
        public ImageView deleteIcon, statusIcon, restoreIcon;


        public TaskViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_project_title);
            locationView = view.findViewById(R.id.tv_location);
            dateView = view.findViewById(R.id.tv_date);
            assigneeView = view.findViewById(R.id.tv_assignee);
            statusView = view.findViewById(R.id.tv_status);
            memberImageView = view.findViewById(R.id.iv_member_image);
            cardView = view.findViewById(R.id.card_view);
            deleteIcon = view.findViewById(R.id.iv_delete);
            statusIcon = view.findViewById(R.id.iv_status);
            restoreIcon = view.findViewById(R.id.iv_restore);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position indexes items; the click reads the currently filtered
                    // list.
                    selectedTask = items.get(getAdapterPosition());
                    Intent intent = new Intent(activity, TaskActionsActivity.class);
                    intent.putExtra("shop_id", selectedTask.getApplicationId());
                    intent.putExtra("application_count", selectedTask.getApplicationCount());
                    intent.putExtra("assignee_name", selectedTask.getAssignee());
                    intent.putExtra("end_date", selectedTask.getEndDate());
                    intent.putExtra("location_name", selectedTask.getLocation());
                    intent.putExtra("project_name", selectedTask.getProjectName());
                    intent.putExtra("end_date_validation", selectedTask.getEndDateValidation());
                    intent.putExtra("shop_application_status", selectedTask.getTranslatedShopApplicationStatus());
                    intent.putExtra("shop_title", selectedTask.getShopTitle());
                    intent.putExtra("start_date", selectedTask.getStartDate());
                    intent.putExtra("project_type", selectedTask.getTranslatedProjectType());
                    // Request code 10 lets the activity recognise the result coming back from the
                    // task actions screen.
                    activity.startActivityForResult(intent, 10);
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On confirm, markTaskInactive is called. On success the server's response
                    // message is shown and the task list is reloaded; a response that isn't
                    // successful only closes the progress dialog.
                    selectedTask = items.get(getAdapterPosition());
                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.are_you_sure_you_want_to_delete), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            activity.showProgressDialog();
                            // The callback reads selectedTask only for the call itself, so the
                            // request targets the task that was tapped.
                            activity.apiService.markTaskInactive(selectedTask.getApplicationId()).enqueue(new Callback<BaseModel>() {
                                @Override
                                public void onFailure(Call<BaseModel> call, Throwable t) {
                                    activity.dismissProgressDialog();
                                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                }

                                @Override
                                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                                    activity.dismissProgressDialog();
                                    if (response.isSuccessful()) {
                                        activity.showSuccessMessage(response.message());
                                        refreshCallback.loadTasks();
                                    }

                                }
                            });
                        }
                    });
                }
            });

            restoreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedTask = items.get(getAdapterPosition());
                    // Works like delete but calls markTaskActive and shows a fixed success string
                    // instead of the server's message.
                    new ConfirmDialog(activity, activity.getString(R.string.restore), activity.getString(R.string.are_you_sure_you_want_to_restore_this), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {

                            activity.showProgressDialog();
                            activity.apiService.markTaskActive(selectedTask.getApplicationId()).enqueue(new Callback<BaseModel>() {
                                @Override
                                public void onFailure(Call<BaseModel> call, Throwable t) {
                                    activity.dismissProgressDialog();
                                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                }

                                @Override
                                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                                    activity.dismissProgressDialog();
                                    if (response.isSuccessful()) {
                                        activity.showSuccessMessage(activity.getString(R.string.inspection_restored_successfully));
                                        refreshCallback.loadTasks();
                                    }

                                }
                            });
                        }
                    });
                }
            });


        }

    }

    /**
     * Footer row; a bind changes only its progress bar's visibility.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

}
