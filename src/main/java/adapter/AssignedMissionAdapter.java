/*
 * Shows one scrolling list made of three kinds of rows: locally stored form responses, then
 * server-supplied assigned missions, then a single trailing row that either hides or shows a
 * spinner and asks the ActionListener for the next page. Positions map to data by offset: with F
 * responses and M visible missions, rows 0..F-1 are responses, F..F+M-1 are missions and F+M is
 * the progress row. Holders wire their click handlers once at creation and read the item stored on
 * them at bind time. Deletions clear matching ObjectBox records (for missions only after the
 * server call succeeds) and report through onDataChanged; the text filter narrows only the mission
 * rows.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Mission.Activities.MissionActivity;
import com.solmetia.pulsepro.Mission.Activities.RepeatedTaskActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;
import com.solmetia.pulsepro.objectbox.QuestionAnswer;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;

import app.model5.MissionList;
import app.model5.ShopApplication;

import app.common.BaseModel;

import app.storage.ObjectBoxManager;

import dialogs.ConfirmDialog;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the locally saved form responses first, followed by the assigned missions,
 * with a progress row at the end that requests the next page.
 */
public class AssignedMissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Hosting screen, used for dialogs, starting activities, the API service, the user session,
     * local response lookup and the QuestionAnswer box.
     */
    BaseActivity activity;
    MissionList dataSource;
    ArrayList<FormResponse> formResponses;
    /**
     * Unfiltered mission list; the filter reads from it and appendMissions adds to it.
     */
    private ArrayList<ShopApplication> allMissions;
    /**
     * The missions currently displayed. It starts as the same list object as allMissions, so
     * replacing data writes through to allMissions until a filter assigns a new list. Appending
     * always adds to allMissions.
     */
    private ArrayList<ShopApplication> visibleMissions;
    /**
     * Receives onLoadMore when the progress row is bound before the end is reached, and
     * onDataChanged after a row's data has been deleted.
     */
    ActionListener listener;
    //pagination
    private final int TYPE_PROGRESS = 0;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder, where
     * TYPE_PROGRESS is the fallback branch.
     */
    private final int TYPE_MISSION = 1;
    private final int TYPE_FORM = 2;
    /**
     * True once a page held fewer than 10 missions; while true, binding the progress row hides the
     * spinner and requests nothing more.
     */
    boolean reachedEnd = false;
    /**
     * Read in each holder's constructor, so it decides delete-icon visibility when a holder is
     * created, not at bind time.
     */
    boolean canDelete = false;

    /**
     * Page size is treated as 10, so a first page of, for example, 7 missions marks the end at
     * once and the progress row never calls onLoadMore. The canDelete Boolean is unboxed on
     * assignment, so it must not be null.
     */
    public AssignedMissionAdapter(BaseActivity baseActivity, MissionList dataSource, ArrayList<FormResponse> formResponses, ActionListener listener, Boolean canDelete) {
        this.canDelete = canDelete;
        this.allMissions = dataSource.getMissions();
        this.visibleMissions = dataSource.getMissions();
        this.formResponses = formResponses;
        if(dataSource.getMissions().size() < 10){
            reachedEnd = true;
        } else {
            reachedEnd = false;
        }
        this.dataSource = dataSource;
        this.listener = listener;
        this.activity = baseActivity;
    }

    //pagination new ones
    public void appendMissions(ArrayList<ShopApplication> newItems){
        // Same 10-item rule as the constructor: appending 10 items keeps paging on, appending 4
        // stops it. The items go into allMissions only; they show while visibleMissions is that
        // same list, and otherwise after the filter runs again.
        if(newItems.size() < 10){
            reachedEnd = true;
        } else {
            reachedEnd = false;
        }
        allMissions.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a fresh first page of missions and the full set of local responses, resetting
     * reachedEnd by the same 10-item rule.
     */
    public void replaceData(ArrayList<ShopApplication> shopApplications, ArrayList<FormResponse> formResponses){
        if(shopApplications.size() < 10){
            reachedEnd = true;
        } else {
            reachedEnd = false;
        }
        // Each target list is cleared before being refilled, so neither argument may be the very
        // list the adapter already holds, or it would be emptied first.
        this.visibleMissions.clear();
        this.visibleMissions.addAll(shopApplications);
        // formResponses is the list passed to the constructor, so the caller's list is rewritten
        // as well.
        this.formResponses.clear();
        this.formResponses.addAll(formResponses);

        notifyDataSetChanged();
    }

    /**
     * Callback into the hosting screen for paging and for refreshing after a delete.
     */
    public interface ActionListener{
        public void onLoadMore();

        public void onDataChanged();
    }

    /**
     * Trailing row whose bar visibility is set on every bind from reachedEnd.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder{

        private ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Row for a server mission. Listeners are attached once here and read the mission field, which
     * onBindViewHolder replaces whenever the holder is reused for another position.
     */
    public class MissionHolder extends RecyclerView.ViewHolder{
        public TextView shopTitleView;
        public TextView applyDateView;
        public TextView statusMissedView;
        public TextView statusView;
        public TextView projectNameView;
        public ImageView logoView;
        public ImageView offlineIcon;
        public ImageView unpublishedIcon;
        public ImageView deleteIcon;
        public ShopApplication mission;
        public LinearLayout missedLayout, statusLayout;

        public MissionHolder(View itemView) {
            super(itemView);
            shopTitleView = itemView.findViewById(R.id.tv_shop_title);
            statusMissedView = itemView.findViewById(R.id.tv_status_missed);
            applyDateView = itemView.findViewById(R.id.tv_apply_date);
            statusView = itemView.findViewById(R.id.tv_status);
            projectNameView = itemView.findViewById(R.id.tv_project_name); // Project name
            logoView = itemView.findViewById(R.id.iv_logo); // Shop logo
            offlineIcon = itemView.findViewById(R.id.iv_offline);
            unpublishedIcon = itemView.findViewById(R.id.iv_unpublished);
            missedLayout = itemView.findViewById(R.id.ll_missed);
            statusLayout = itemView.findViewById(R.id.ll_status);
            deleteIcon = itemView.findViewById(R.id.iv_delete);

            if(canDelete){
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting a mission asks for confirmation, then marks the task inactive on
                    // the server; local data is touched only after a successful response.
                    new ConfirmDialog(activity, "", activity.getResources().getString(R.string.are_you_sure_you_want_to_delete), 0, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            activity.showProgressDialog();
                            // The progress dialog stays up until the call returns and is dismissed
                            // on both the response and the failure path.
                            activity.apiService.markTaskInactive(mission.getShopId()).enqueue(new Callback<BaseModel>() {
                                @Override
                                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                                    activity.dismissProgressDialog();
                                    if(response.isSuccessful()){
                                        // Only when the mission also has a saved local response
                                        // are that response, its MissionImages and its
                                        // QuestionAnswer rows removed, all matched by the shop id
                                        // used as mission id.
                                        FormResponse formResponse = getOuterAdapter().activity.findFormResponse(mission.getShopId(), false);
                                        if(formResponse != null){
                                            Box<FormResponse> formResponseBox = ObjectBoxManager.getStore().boxFor(FormResponse.class);
                                            formResponseBox.remove(formResponse);
                                            Box<MissionImages> missionImagesBox = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                                            missionImagesBox.remove(missionImagesBox.query().equal(MissionImagesEntityInfo.missionIdProperty, mission.getShopId()).build().find());
                                            Box<QuestionAnswer> qaBox = ObjectBoxManager.getStore().boxFor(QuestionAnswer.class);
                                            qaBox.remove(qaBox.query().equal(QuestionAnswerEntityInfo.missionIdProperty, mission.getShopId()).build().find());
                                        }
                                        // Reported on any successful response, whether or not
                                        // local records existed, so the host can reload; an
                                        // unsuccessful HTTP response only closes the dialog.
                                        listener.onDataChanged();
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseModel> call, Throwable t) {
                                    activity.dismissProgressDialog();
                                }
                            });
                        }
                    });
                }
            });

            // Both status icons only show an explanatory alert and carry no row-specific action.
            offlineIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showAlertDialog(activity.getString(R.string.offline_icon_msg));
                }
            });

            unpublishedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showAlertDialog(activity.getString(R.string.submit_icon_msg));
                }
            });

            // Tapping a mission opens its form only when getCanFill is true; otherwise an expiry
            // alert is shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mission.getCanFill()){
                        // An existing local response is reopened so saved answers are kept;
                        // otherwise a new FormResponse is built from the mission's fields without
                        // being stored here and is handed to the next screen through the intent.
                        FormResponse result = getOuterAdapter().activity.findFormResponse(mission.getShopId(), false);
                        if(result != null){
                            openResponse(result);
                        } else {
                            Integer missionId = mission.getShopId();
                            FormResponse response = new FormResponse();
                            response.user_id = activity.userSession.getUserId();
                            response.mission_id = missionId;
                            response.application_status = mission.getApplicationStatus();
                            response.apply_date = mission.getApplyDate();
                            response.project_id = mission.getProjectId();
                            response.project_name = mission.getProjectName();
                            response.shop_logo = mission.getShopLogo();
                            response.is_open_task = mission.getIsOpenTask();
                            response.shop_title = mission.getShopTitle();
                            response.is_repeated_inspection = mission.getIsRepeatedInspection();
                            openResponse(response);
                        }
                    } else{
                        activity.showAlertDialog(activity.getString(R.string.this_inspection_already_expired));
                    }
                }
            });
        }

        /**
         * Picks RepeatedTaskActivity for repeated inspections and MissionActivity otherwise, then
         * passes the ids, the open-task flag and the whole response as Gson JSON under
         * "formResponse".
         */
        private void openResponse(FormResponse formResponse) {
            Intent intent;
            if(formResponse.is_repeated_inspection){
                intent = new Intent(activity, RepeatedTaskActivity.class);
            } else {
                intent = new Intent(activity, MissionActivity.class);
            }
            // Metadata is left out of the serialized response
            formResponse.meta = null;
            String response = new Gson().toJson(formResponse);
            intent.putExtra("mission_id", formResponse.mission_id);
            intent.putExtra("project_id", formResponse.project_id);
            intent.putExtra("isOpenTask", formResponse.is_open_task);
            intent.putExtra("formResponse", response);
            activity.startActivity(intent);
        }

        /**
         * Gives the inner listeners an explicit reference to the enclosing adapter for reaching
         * its activity.
         */
        final private AssignedMissionAdapter getOuterAdapter() {
            return AssignedMissionAdapter.this;
        }
    }

    /**
     * Row for a locally stored FormResponse; it uses the same layout as mission rows.
     */
    public class FormResponseHolder extends RecyclerView.ViewHolder{
        public TextView shopTitleView;
        public TextView applyDateView;
        public TextView statusView;
        public TextView projectNameView;
        public ImageView logoView;
        public ImageView unpublishedIcon;
        public ImageView offlineIcon;
        public ImageView deleteIcon;
        public FormResponse response;

        public FormResponseHolder(View itemView) {
            super(itemView);
            shopTitleView = itemView.findViewById(R.id.tv_shop_title);
            applyDateView = itemView.findViewById(R.id.tv_apply_date);
            statusView = itemView.findViewById(R.id.tv_status);
            projectNameView = itemView.findViewById(R.id.tv_project_name);
            logoView = itemView.findViewById(R.id.iv_logo); // Shop logo
            unpublishedIcon = itemView.findViewById(R.id.iv_unpublished);
            offlineIcon = itemView.findViewById(R.id.iv_offline);
            // Response rows never show the missed-status block, so it is hidden once here instead
            // of on each bind.
            itemView.findViewById(R.id.ll_missed).setVisibility(View.GONE);
            deleteIcon = itemView.findViewById(R.id.iv_delete);

            if(canDelete){
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the mission row, deletion here makes no server call: after
                    // confirmation it removes the local response, its images and its question
                    // answers by mission id, then reports onDataChanged.
                    new ConfirmDialog(activity, activity.getResources().getString(R.string.are_you_sure_you_want_to_delete), "", 0, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            Box<FormResponse> formResponseBox = ObjectBoxManager.getStore().boxFor(FormResponse.class);
                            // The response is looked up again by mission id rather than removing
                            // the bound object directly.
                            formResponseBox.remove(getOuterAdapter().activity.findFormResponse(response.mission_id, false));
                            Box<MissionImages> missionImagesBox = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                            missionImagesBox.remove(missionImagesBox.query().equal(MissionImagesEntityInfo.missionIdProperty, response.mission_id).build().find());
                            Box<QuestionAnswer> qaBox = ObjectBoxManager.getStore().boxFor(QuestionAnswer.class);
                            qaBox.remove(qaBox.query().equal(QuestionAnswerEntityInfo.missionIdProperty, response.mission_id).build().find());
                            listener.onDataChanged();
                        }
                    });
                }
            });

            offlineIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showAlertDialog(activity.getString(R.string.offline_icon_msg));
                }
            });

            unpublishedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showAlertDialog(activity.getString(R.string.submit_icon_msg));
                }
            });

            // Opens the same screens as MissionHolder.openResponse, with meta cleared before the
            // response is serialized into the intent.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    response.meta = null;
                    if(response.is_repeated_inspection){
                        intent = new Intent(activity, RepeatedTaskActivity.class);
                    } else {
                        intent = new Intent(activity, MissionActivity.class);
                    }

                    intent.putExtra("mission_id", response.mission_id);
                    intent.putExtra("project_id", response.project_id);
                    intent.putExtra("isOpenTask", response.is_open_task);
                    intent.putExtra("formResponse", new Gson().toJson(response));
                    activity.startActivity(intent);
                }
            });
        }

        final private AssignedMissionAdapter getOuterAdapter() {
            return AssignedMissionAdapter.this;
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the progress row, present even when both lists are empty; then the only
        // row is position 0, the progress row.
        return visibleMissions.size() + formResponses.size() + 1;
    }

    @Override
    public Filter getFilter() {

        // Filters only missions; form responses always stay at the top, unfiltered.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Android's Filter runs performFiltering on a worker thread and publishResults on
                // the main thread, so allMissions is read off the main thread here.
                String s = constraint.toString();
                ArrayList<ShopApplication> filtered;
                // An empty query returns allMissions itself rather than a copy, so afterwards
                // visibleMissions and allMissions are the same list again.
                if(s.isEmpty()){
                    filtered = allMissions;
                } else {
                    ArrayList<ShopApplication> filteredList = new ArrayList<>();
                    for(ShopApplication row : allMissions){
                        // Case-insensitive substring match against project name, shop title or the
                        // untranslated status; only the query is trimmed. For example " miss"
                        // becomes "miss" and matches a status of "Missed".
                        if(row.getProjectName().toLowerCase().contains(s.toLowerCase().trim()) // match project name, shop title or status
                                || row.getShopTitle().toLowerCase().contains(s.toLowerCase().trim())
                                || row.getApplicationStatus().toLowerCase().contains(s.toLowerCase().trim())){
                            filteredList.add(row);
                        }
                    }
                    filtered = filteredList;
                }

                FilterResults results = new FilterResults();
                results.values = filtered;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replacing visibleMissions changes getItemCount and every mission position, which
                // is why the whole data set is refreshed.
                visibleMissions = (ArrayList<ShopApplication>)results.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * With F responses and M visible missions, position F+M is the progress row, positions above
     * F-1 are missions and the rest are responses. For F=2, M=3: 0 and 1 are responses, 2 to 4
     * missions, 5 progress.
     */
    @Override
    public int getItemViewType(int position) {
        // The end check comes first because the progress position is also greater than F-1.
        if(visibleMissions.size() + formResponses.size() == position){
            return TYPE_PROGRESS;
        } else if((formResponses.size() - 1) < position){
            return TYPE_MISSION;
        } else {
            return TYPE_FORM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FormResponseHolder){
            FormResponseHolder responseHolder = (FormResponseHolder) holder;
            // Response rows occupy positions 0..F-1, so position indexes formResponses directly.
            FormResponse response = formResponses.get(position);
            responseHolder.response = response;
            responseHolder.shopTitleView.setText(response.shop_title);
            responseHolder.projectNameView.setText(response.project_name);
            responseHolder.applyDateView.setText(response.apply_date);
            responseHolder.statusView.setText(response.application_status);
            if(response.shop_logo != null){
                PulseApplication.getInstance().loadImageUrl(response.shop_logo, responseHolder.logoView);
            } else {
                responseHolder.logoView.setImageResource(R.drawable.upload_image_icon);
            }
            // is_submit controls the iv_unpublished icon; the offline icon keeps its layout
            // default because this branch never sets it.
            if(response.is_submit){
                responseHolder.unpublishedIcon.setVisibility(View.VISIBLE);
            } else {
                responseHolder.unpublishedIcon.setVisibility(View.GONE);
            }
            // Counts visible, required questions for this mission, then those still incomplete;
            // the difference is the answered count. With 8 required and 3 incomplete the text
            // reads "Project (5/8)", replacing the plain name set above.
            Query<QuestionAnswer> questionAnswerQuery = activity.questionAnswerBox.query()
                    .equal(QuestionAnswerEntityInfo.missionIdProperty, response.mission_id)
                    .equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                    .equal(QuestionAnswerEntityInfo.isRequiredProperty, true)
                    .build();
            Query<QuestionAnswer> incompleteQuestionAnswerQuery = activity.questionAnswerBox.query()
                    .equal(QuestionAnswerEntityInfo.missionIdProperty, response.mission_id)
                    .equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                    .equal(QuestionAnswerEntityInfo.isCompletedProperty, false)
                    .equal(QuestionAnswerEntityInfo.isRequiredProperty, true)
                    .build();
            responseHolder.projectNameView.setText(response.project_name + " (" + (questionAnswerQuery.count() - incompleteQuestionAnswerQuery.count()) + "/" + questionAnswerQuery.count() + ")"); // Project name + (answered required questions/total required questions)
            // ObjectBox queries hold native resources, so both are closed once counted.
            questionAnswerQuery.close();
            incompleteQuestionAnswerQuery.close();
        } else if (holder instanceof MissionHolder) {
            MissionHolder missionHolder = (MissionHolder) holder;
            // Missions follow the responses, so the mission index is position minus F; with 2
            // responses, position 3 is mission 1.
            ShopApplication mission = visibleMissions.get(position - formResponses.size());
            missionHolder.mission = mission;
            missionHolder.shopTitleView.setText(mission.getShopTitle());
            missionHolder.projectNameView.setText(mission.getProjectName());
            missionHolder.applyDateView.setText(mission.getApplyDate());

            // The raw status is compared with "Missed" while the translated status is what is
            // displayed; a missed mission shows the missed block instead of the normal status
            // block.
            if (mission.getApplicationStatus().equals("Missed")){
                missionHolder.statusLayout.setVisibility(View.GONE);
                missionHolder.missedLayout.setVisibility(View.VISIBLE);
                missionHolder.statusMissedView.setText(mission.getTranslatedApplicationStatus());
            } else{
                missionHolder.statusLayout.setVisibility(View.VISIBLE);
                missionHolder.missedLayout.setVisibility(View.GONE);
                missionHolder.statusView.setText(mission.getTranslatedApplicationStatus());
            }

            // The offline icon marks a mission that also has a locally stored response; only then
            // are the submit icon and the answered/required count shown, computed as for response
            // rows. Both icons are reset otherwise because the holder may be reused.
            FormResponse formResponse = activity.findFormResponse(mission.getShopId(), false);
            if(formResponse != null){
                missionHolder.offlineIcon.setVisibility(View.VISIBLE);
                if(formResponse.is_submit){
                    missionHolder.unpublishedIcon.setVisibility(View.VISIBLE);
                } else {
                    missionHolder.unpublishedIcon.setVisibility(View.GONE);
                }
                Query<QuestionAnswer> questionAnswerQuery = activity.questionAnswerBox.query()
                        .equal(QuestionAnswerEntityInfo.missionIdProperty, mission.getShopId())
                        .equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                        .equal(QuestionAnswerEntityInfo.isRequiredProperty, true)
                        .build();
                Query<QuestionAnswer> incompleteQuestionAnswerQuery = activity.questionAnswerBox.query()
                        .equal(QuestionAnswerEntityInfo.missionIdProperty, mission.getShopId())
                        .equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                        .equal(QuestionAnswerEntityInfo.isCompletedProperty, false)
                        .equal(QuestionAnswerEntityInfo.isRequiredProperty, true)
                        .build();
                missionHolder.projectNameView.setText(mission.getProjectName() + " (" + (questionAnswerQuery.count() - incompleteQuestionAnswerQuery.count()) + "/" + questionAnswerQuery.count() + ")");
                questionAnswerQuery.close();
                incompleteQuestionAnswerQuery.close();
            } else {
                missionHolder.offlineIcon.setVisibility(View.GONE);
                missionHolder.unpublishedIcon.setVisibility(View.GONE);
            }

            // Null and empty logo strings both fall back to the placeholder image; otherwise the
            // URL is loaded.
            if(mission.getShopLogo() != null){
                if(!mission.getShopLogo().equals("")){
                    PulseApplication.getInstance().loadImageUrl(mission.getShopLogo().toString(), missionHolder.logoView);
                } else {
                    missionHolder.logoView.setImageResource(R.drawable.upload_image_icon);
                }
            } else {
                missionHolder.logoView.setImageResource(R.drawable.upload_image_icon);
            }
        } else {
            // Any holder that is neither response nor mission is the progress row, matching
            // onCreateViewHolder's fallback branch.
            ProgressHolder progressHolder = (ProgressHolder) holder;

            if (reachedEnd) {
                //hides progress bar
                progressHolder.progressBar.setVisibility(View.GONE);
            } else {
                // Called each time this row is bound while reachedEnd is false, for example again
                // after notifyDataSetChanged, until a short page sets reachedEnd.
                listener.onLoadMore();
                progressHolder.progressBar.setVisibility(View.VISIBLE);
            }

        }
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Response and mission rows inflate the same row_assigned_new layout and differ only in
        // the holder that binds it.
        if(viewType == TYPE_FORM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_assigned_new, parent, false);
            return new FormResponseHolder(view);
        } else if(viewType == TYPE_MISSION){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_assigned_new, parent, false);
            return new MissionHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            return new ProgressHolder(view);
        }

    }

}
