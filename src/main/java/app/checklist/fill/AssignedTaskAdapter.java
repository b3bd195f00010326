/*
 * Lists saved form responses, each with a counter of answered required questions, plus a trailing
 * row that asks for more data. Each response row queries the ObjectBox QuestionAnswer box on the
 * activity to count answers for its mission. A tap opens either the repeated task screen or the
 * mission screen, passing the response as JSON. The list has one more row than there are
 * responses. When that last row is bound and loading is not marked complete, the LoadMoreListener
 * is called and a spinner is shown. The text filter swaps filteredResponses, and the progress row
 * stays last after filtering.
 */
package app.checklist.fill;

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

import com.google.gson.Gson;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Mission.Activities.MissionActivity;
import com.solmetia.pulsepro.Mission.Activities.RepeatedTaskActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.QuestionAnswer;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;

import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;

public class AssignedTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Called from onBindViewHolder each time the trailing progress row is bound while allLoaded is
     * false, so it can be called again when that row scrolls back into view.
     */
    public interface LoadMoreListener {
        public void onLoadMore();
    }
    LoadMoreListener loadMoreListener;

    private List<FormResponse> allResponses;
    private List<FormResponse> filteredResponses;

    /**
     * View type codes; getItemViewType returns viewTypeProgress only for the position just past
     * the last response.
     */
    private final int viewTypeProgress = 0;
    private final int viewTypeItem = 1;

    /**
     * Decides whether the trailing row shows a spinner and triggers loading; within this class it
     * is set only in the constructor.
     */
    boolean allLoaded = false;

    BaseActivity activity;
    FormResponse selectedResponse;

    public AssignedTaskAdapter(BaseActivity activity, List<FormResponse> allResponses, LoadMoreListener loadMoreListener) {
        this.allResponses = allResponses;
        this.filteredResponses = allResponses;
        // Fewer than 10 starting responses counts as everything loaded. With 7, the trailing row
        // is hidden and no load is requested. With 10 or more, the row shows a spinner and calls
        // the listener.
        if (allResponses.size()<10){
            allLoaded = true;
        } else {
            allLoaded = false;
        }
        this.loadMoreListener = loadMoreListener;

        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == viewTypeItem){
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_assigned_new, parent, false);
            return new FormResponseViewHolder(row);
        } else {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progress_bar, parent, false);
            return new ProgressBarViewHolder(row);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Branches on the holder class, which matches the view type chosen in onCreateViewHolder.
        if (holder instanceof FormResponseViewHolder) {
            FormResponseViewHolder view = (FormResponseViewHolder) holder;
            FormResponse response = filteredResponses.get(position);
            view.shopTitle.setText(response.shop_title);
            view.projectName.setText(response.project_name);
            view.applyDate.setText(response.apply_date);
            view.status.setText(response.application_status);

            if (response.shop_logo != null)
                PulseApplication.getInstance().loadImageUrl(response.shop_logo, view.logo);

            // is_submit controls the icon whose tap shows the submit message.
            if (response.is_submit) {
                view.unpublishedIcon.setVisibility(View.VISIBLE);
            } else {
                view.unpublishedIcon.setVisibility(View.GONE);
            }

            // Required, visible answers for this response's mission form the denominator of the
            // counter.
            Query<QuestionAnswer> totalAnswers = activity.questionAnswerBox.query()
                    .equal(QuestionAnswerEntityInfo.missionIdProperty, response.mission_id)
                    .equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                    .equal(QuestionAnswerEntityInfo.isRequiredProperty, true)
                    .build();

            // The same conditions plus isCompleted false select the unanswered ones; the two
            // queries differ only in that condition.
            Query<QuestionAnswer> totalAnswersConnected = activity.questionAnswerBox.query()
                    .equal(QuestionAnswerEntityInfo.missionIdProperty, response.mission_id)
                    .equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                    .equal(QuestionAnswerEntityInfo.isCompletedProperty, false)
                    .equal(QuestionAnswerEntityInfo.isRequiredProperty, true)
                    .build();

            // Completed is total minus unanswered: with 8 required visible answers of which 3 are
            // incomplete, this gives 5. totalAnswers is counted twice, once here and once on the
            // next line.
            long answerCompleted = totalAnswers.count() - totalAnswersConnected.count();
            long total = totalAnswers.count();

            // Overwrites the plain project name set above with a counter, e.g. "Project (5/8)";
            // with no required answers it reads "(0/0)".
            view.projectName.setText(response.project_name +" ("+ answerCompleted+"/"+total + ")");
        } else {
            ProgressBarViewHolder progressHolder = (ProgressBarViewHolder) holder;
            if (allLoaded) {
                progressHolder.getProgressBar().setVisibility(View.GONE);
            } else {
                // The load request comes from binding, so it fires when the spinner row is laid
                // out, just before the spinner is made visible.
                loadMoreListener.onLoadMore();
                progressHolder.getProgressBar().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size is the extra last row: with 12 responses, positions
        // 0–11 are items and 12 is the progress row.
        if (filteredResponses.size() == position) {
            return viewTypeProgress;
        }
        return viewTypeItem;
    }

    @Override
    public int getItemCount() {
         // one extra row at the end for the load-more progress bar
         return filteredResponses.size() + 1;
    }


    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<FormResponse> result;
                if (charString.isEmpty()) {
                    // An empty query brings back the full source list object.
                    result = allResponses;
                } else {
                    List<FormResponse> filteredList = new ArrayList<>();
                    for (FormResponse response : allResponses) {
                        // Matches project name, shop title or application status by
                        // case-insensitive substring; only the query is trimmed.
                        if ((response.project_name.toLowerCase().contains(charString.toLowerCase().trim())) ||
                                (response.shop_title.toLowerCase().contains(charString.toLowerCase().trim())) ||
                                (response.application_status.toLowerCase().contains(charString.toLowerCase().trim()))) {
                            filteredList.add(response);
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
                // Notifying the whole set also rebinds the trailing row, which can call onLoadMore
                // again.
                filteredResponses = (ArrayList<FormResponse>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class FormResponseViewHolder extends RecyclerView.ViewHolder {

        public TextView shopTitle, applyDate, status, projectName;
        public ImageView logo;
        public ImageView unpublishedIcon;
        public ImageView offlineIcon;

        public FormResponseViewHolder(View row) {
            super(row);

            shopTitle = row.findViewById(R.id.tv_shop_title);
            applyDate = row.findViewById(R.id.tv_apply_date);
            status = row.findViewById(R.id.tv_status);
            projectName = row.findViewById(R.id.tv_project_name);
            logo = row.findViewById(R.id.iv_logo);
            unpublishedIcon = row.findViewById(R.id.iv_unpublished);
            offlineIcon = row.findViewById(R.id.iv_offline);

            // The missed section is hidden once per holder here, not on each bind, since binding
            // never shows it.
            View missedLayout = row.findViewById(R.id.ll_missed);
            missedLayout.setVisibility(View.GONE);


            // Both icon taps only show an explanatory dialog and do not open the response.
            offlineIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showAlertDialog(activity.getString(R.string.offline_icon_msg));
                }
            });

            unpublishedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showAlertDialog(activity.getString(R.string.submit_icon_msg));
                }
            });

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, returned while the holder has no current
                    // position; the click is then ignored.
                    if (getAdapterPosition() > -1) {
                        selectedResponse = filteredResponses.get(getAdapterPosition());
                        Intent intent = null;
                        // meta is cleared on the response object held in the list before
                        // serialising, so the JSON extra leaves it out and the object keeps it
                        // null afterwards.
                        selectedResponse.meta = null;

                        // Repeated inspections open RepeatedTaskActivity and all others open
                        // MissionActivity; both get the same extras.
                        if (selectedResponse.is_repeated_inspection)
                            intent = new Intent(activity, RepeatedTaskActivity.class);
                        else
                            intent = new Intent(activity, MissionActivity.class);

                        intent.putExtra("mission_id", selectedResponse.mission_id);
                        intent.putExtra("project_id", selectedResponse.project_id);
                        intent.putExtra("isOpenTask", selectedResponse.is_open_task);
                        // The whole response is sent as a Gson JSON string alongside the separate
                        // id extras.
                        intent.putExtra("formResponse", new Gson().toJson(selectedResponse));

                        // Started with startActivity, not for a result, unlike the clicks in
                        // AllTaskAdapter.
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    public class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        public ProgressBarViewHolder(View row) {
            super(row);
            // Looks up the spinner once; getProgressBar lets the adapter show or hide it on each
            // bind.
            progressBar = row.findViewById(R.id.progressBar);
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }
    }
}
