/*
 * Shows a paged list of past tasks in a RecyclerView, with one extra row at the end that shows a
 * spinner and asks the listener for the next page. Pages come in through the constructor,
 * appendTasks and replaceTasks, and a page shorter than ten entries sets reachedEnd so the spinner
 * row stops asking. A text filter narrows allTasks into filteredTasks, which every position-based
 * method reads. A row's edit button opens the task's form, reusing a FormResponse when the
 * activity finds one, and its download button asks the server to regenerate the report PDF and
 * hands the link to PdfDownloader.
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

import androidx.recyclerview.widget.RecyclerView;

import app.model3.PdfResponse;
import com.google.gson.Gson;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Mission.Activities.MissionActivity;
import com.solmetia.pulsepro.Mission.Activities.RepeatedTaskActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.objectbox.FormResponse;
import dialogs.MessageSnackbar;
import app.listener.PdfDownloader;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import models.task.MissionDetail;
import models.task.MissionDetailsResponse;

import java.util.ArrayList;

public class PastTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View types; the loading type is returned only for the position one past the last filtered
     * task.
     */
    private final int TYPE_LOADING = 0;
    private final int TYPE_ITEM = 1;

    /**
     * Read when the loading row is bound: while false, binding that row requests another page.
     */
    boolean reachedEnd = false;

    OnLoadMoreListener loadMoreListener;

    /**
     * allTasks holds every loaded task and filteredTasks is what the rows show; both start as the
     * same list object and stay so until a non-empty filter produces a new list.
     */
    private ArrayList<MissionDetail> allTasks;
    private ArrayList<MissionDetail> filteredTasks;
    /**
     * Kept only for its report-editable flag, which decides edit-button visibility for every row.
     */
    private MissionDetailsResponse taskList;

    PdfResponse pdfResponse;
    BaseActivity activity;
    /**
     * Task of the row last clicked; each button listener sets it before using it.
     */
    MissionDetail selectedTask;

    public PastTaskAdapter(BaseActivity instance, MissionDetailsResponse taskList, OnLoadMoreListener loadMoreListener) {

        allTasks = taskList.getMissions();
        filteredTasks = taskList.getMissions();
        // A page with fewer than 10 entries means there is nothing more to load
        if (taskList.getMissions().size() < 10)
            this.reachedEnd = true;
        else this.reachedEnd = false;

        this.taskList = taskList;
        this.loadMoreListener = loadMoreListener;

        activity = instance;
    }

    /**
     * Adds a page to allTasks. While no filter is active filteredTasks is that same list, so the
     * new rows appear at once; with a filter active they sit in allTasks and show only after the
     * filter runs again. Appending 7 tasks, for example, sets reachedEnd, so the loading row hides
     * its spinner.
     */
    public void appendTasks(ArrayList<MissionDetail> tasks) {
        if (tasks.size() < 10)
            this.reachedEnd = true;
        else this.reachedEnd = false;

        allTasks.addAll(tasks);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the full list in place, so any list still aliased to allTasks loses its
     * old entries as well.
     */
    public void replaceTasks(ArrayList<MissionDetail> tasks) {
        if (tasks.size() < 10)
            this.reachedEnd = true;
        else this.reachedEnd = false;

        allTasks.clear();
        allTasks.addAll(tasks);
        filteredTasks = allTasks;
        notifyDataSetChanged();
    }

    // One extra row at the end for the loading indicator
    @Override
    public int getItemCount() {
        return filteredTasks.size() + 1;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An all-blank query is not empty here, but it trims to an empty string, which
                // every field contains, so it keeps every row in a new list.
                String charString = constraint.toString();
                ArrayList<MissionDetail> result;
                // An empty query returns allTasks itself, which makes the two lists the same
                // object again.
                if (charString.isEmpty()) {
                    result = allTasks;
                } else {
                    ArrayList<MissionDetail> filteredList = new ArrayList<>();
                    // Matching is a case-insensitive substring search with the query trimmed, so "
                    // shop " matches a shop titled "Main Shop".
                    for (MissionDetail row : allTasks) {

                        // match on project name, shop title or application status
                        if (row.getProjectName().toLowerCase().contains(charString.toLowerCase().trim()) || row.getShopTitle().toLowerCase().contains(charString.toLowerCase().trim()) || row.getApplicationStatus().toLowerCase().contains(charString.toLowerCase().trim())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering on a worker thread and this method on the UI
                // thread, so the list swap and the redraw happen together there.
                filteredTasks = (ArrayList<MissionDetail>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemViewType(int position) {

        // With 10 filtered tasks, positions 0 to 9 are task rows and position 10 is the loading
        // row.
        if (filteredTasks.size() == position)
            return TYPE_LOADING;

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TaskViewHolder) {

            TaskViewHolder taskHolder = (TaskViewHolder) holder;

            MissionDetail mission = filteredTasks.get(position);

            taskHolder.titleView.setText(mission.getShopTitle());
            taskHolder.projectView.setText(mission.getProjectName());
            taskHolder.dateView.setText(mission.getSubmittedDate().toString());
            taskHolder.statusView.setText(mission.getTranslatedApplicationStatus());

            // Visibility comes from the response the adapter was built with, not from each
            // mission, so later pages do not change it.
            if (this.taskList.getReportEditable())
                taskHolder.editButton.setVisibility(View.VISIBLE);
            else taskHolder.editButton.setVisibility(View.GONE);

            // A null or empty logo URL falls back to the upload placeholder; the else branches
            // also reset recycled holders that showed a logo before.
            if (mission.getShopLogo() != null) {
                if (!mission.getShopLogo().equals(""))
                    PulseApplication.getInstance().loadImageUrl(mission.getShopLogo().toString(), taskHolder.logoView);
                else taskHolder.logoView.setImageResource(R.drawable.upload_image_icon);
            } else taskHolder.logoView.setImageResource(R.drawable.upload_image_icon);


            // A score of 85 shows as "85%"; a missing score shows "--%".
            if (mission.getScore() != null)
                taskHolder.scoreView.setText(mission.getScore().toString() + "%");
            else taskHolder.scoreView.setText("--%");

        } else {

            LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;

            // Every bind of the loading row while more pages remain calls onLoadMore again, so the
            // listener may be called more than once before the next page arrives.
            if (reachedEnd) {
                loadingHolder.progressBar.setVisibility(View.GONE);
            } else {
                loadMoreListener.onLoadMore();
                loadingHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // Any view type other than TYPE_ITEM gets the progress-bar layout.
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_past_task_new, parent, false);
            return new TaskViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            return new LoadingViewHolder(view);
        }

    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView dateView;
        public TextView statusView;
        public TextView scoreView;
        public TextView projectView;
        public ImageView logoView;
        public ImageView editButton;
        public ImageView downloadButton;

        public TaskViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.tv_shop_title);
            dateView = (TextView) view.findViewById(R.id.tv_submitted_date);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            scoreView = (TextView) view.findViewById(R.id.tv_score);
            projectView = (TextView) view.findViewById(R.id.tv_project_name);
            logoView = (ImageView) view.findViewById(R.id.iv_logo);

            editButton = (ImageView) view.findViewById(R.id.iv_edit);

            // Listeners are set once per holder and read the holder's current adapter position at
            // click time, so they follow rebinding and recycling; NO_POSITION means the row is not
            // laid out or is being removed, and the click is ignored.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    selectedTask = filteredTasks.get(getAdapterPosition());
                    // Looks up a form response by the task's shop id; a hit is opened as returned.
                    FormResponse form = activity.findFormResponse(selectedTask.getShopId(), false);
                    if (form != null) {
                        openForm(form);
                    } else {
                        // No stored response yet: build one from the task details
                        MissionDetail mission = selectedTask;
                        Integer missionId = mission.getShopId();

                        FormResponse formResponse = new FormResponse();
                        formResponse.user_id = activity.userSession.getUserId();
                        formResponse.mission_id = missionId;
                        formResponse.application_status = mission.getApplicationStatus();
                        formResponse.project_id = mission.getProjectId();
                        formResponse.project_name = mission.getProjectName();
                        formResponse.shop_logo = mission.getShopLogo();
                        formResponse.is_open_task = mission.getOpenTask();
                        formResponse.shop_title = mission.getShopTitle();
                        // The built response is marked as a past task; its other fields are copied
                        // from the row's mission details.
                        formResponse.is_past_task = true;
                        formResponse.is_repeated_inspection = mission.getRepeatedInspection();

                        openForm(formResponse);
                    }
                }
            });

            downloadButton = (ImageView) view.findViewById(R.id.iv_download_pdf);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    selectedTask = filteredTasks.get(getAdapterPosition());
                    Integer missionId = selectedTask.getShopId();
                    pdfResponse = new PdfResponse();

                    // The progress dialog opened here is dismissed first thing in both callbacks.
                    activity.showProgressDialog();
                    Call<PdfResponse> call = activity.apiService.regenerateReportPdf(missionId);
                    call.enqueue(new Callback<PdfResponse>() {
                        @Override
                        public void onFailure(Call<PdfResponse> call, Throwable t) {
                            activity.dismissProgressDialog();
                            new MessageSnackbar(activity, activity.getString(R.string.something_went_wrong));
                        }

                        @Override
                        public void onResponse(Call<PdfResponse> call, Response<PdfResponse> response) {
                            activity.dismissProgressDialog();
                            // A response that does not pass this check shows the generic error,
                            // unless it is a refusal, whose own message AuthInterceptor shows.
                            if (response.isSuccessful() && response.body() != null) {

                                pdfResponse = response.body();

                                if (pdfResponse.getPdf() != null) {
                                    // Only a body carrying a PDF link starts the download; the
                                    // link and mission id go to PdfDownloader with the flags as
                                    // given.
                                    new PdfDownloader(activity, response.body().getPdf(), Boolean.FALSE, missionId, false, true);
                                } else if (response.code() > 500) new MessageSnackbar(activity, activity.getString(R.string.something_went_wrong));
                            } else if (response.code() > 500) new MessageSnackbar(activity, activity.getString(R.string.something_went_wrong));
                        }
                    });

                }
            });


        }
    }

    private void openForm(FormResponse formResponse) {
        Intent intent;
        // Repeated inspections open RepeatedTaskActivity and all others MissionActivity; both
        // receive the mission id and the response as a Gson JSON string under fixed extra keys.
        if (formResponse.is_repeated_inspection)
            intent = new Intent(activity, RepeatedTaskActivity.class);
        else intent = new Intent(activity, MissionActivity.class);

        // meta is cleared on the passed object itself before serializing, so the caller's object,
        // including one returned by findFormResponse, keeps meta null afterwards.
        formResponse.meta = null;
        intent.putExtra("mission_id", formResponse.mission_id);
        intent.putExtra("formResponse", new Gson().toJson(formResponse));

        activity.startActivity(intent);
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Called from onBindViewHolder each time the loading row is bound while reachedEnd is false.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
