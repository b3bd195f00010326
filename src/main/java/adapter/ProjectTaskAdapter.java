/*
 * Shows one searchable RecyclerView list with project tags placed ahead of projects, using two row
 * types chosen by position. getItemViewType, onCreateViewHolder and onBindViewHolder all split
 * positions at filteredTags.size(), so the current tag count decides where project rows begin. The
 * filter builds new filtered lists of both kinds from the full lists and swaps them in together,
 * while the full lists stay as given. Tag rows report taps through tagClickListener. Project rows
 * open an audit screen, online or offline depending on a stored flag and connectivity, and their
 * sync icon queues a background project sync.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Mission.Activities.StartAuditActivity;
import com.solmetia.pulsepro.Mission.Activities.StartAuditOfflineActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Workers.ProjectSyncWorker;
import com.solmetia.pulsepro.objectbox.ProjectData;
import com.solmetia.pulsepro.objectbox.ProjectTag;

import app.listener.ConnectivityUtils;

import java.util.ArrayList;

public class ProjectTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Full project list given to the constructor; the filter always searches this, never the
     * filtered list.
     */
    private ArrayList<ProjectData> projects;
    /**
     * The list the rows show. The constructor points it at the same list as projects, and
     * publishResults later replaces it.
     */
    private ArrayList<ProjectData> filteredProjects;
    private ArrayList<ProjectTag> tags;
    /**
     * Tags shown ahead of projects; their count is the offset every project position is shifted
     * by.
     */
    private ArrayList<ProjectTag> filteredTags;
    BaseActivity activity;
    /**
     * Set by the caller after construction; while it is null, tapping a tag row does nothing.
     */
    public TagClickListener tagClickListener;

    public interface TagClickListener{
        void onTagClick(ProjectTag tag);
    }

    /**
     * The lists are stored as given, without copying, so the full and filtered fields start out as
     * the same objects.
     */
    public ProjectTaskAdapter(BaseActivity activity,  ArrayList<ProjectData> items, ArrayList<ProjectTag> tags) {
        projects = items;
        filteredProjects = items;
        this.tags = tags;
        filteredTags = tags;
        this.activity = activity;
    }

    // Tags come first, followed by projects
    @Override
    public int getItemCount() {
        return filteredProjects.size() + filteredTags.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Same split as getItemViewType: with 2 tags, positions 0 and 1 are tag rows and position
        // 2 maps to project index 0.
        if(position > filteredTags.size() - 1  ) {
            ProjectViewHolder taskHolder = (ProjectViewHolder) holder;
            ProjectData task = filteredProjects.get(position - filteredTags.size());
            taskHolder.project = task;

            taskHolder.titleView.setText(task.projectName);
            taskHolder.endDateView.setText(activity.getText(R.string.end_date) + task.endDate);

            // A null logo and an empty logo both get the placeholder image; only a non-empty value
            // is loaded from its URL.
            if (task.shopLogo != null) {
                if (!task.shopLogo.equals("")) {
                    PulseApplication.getInstance().loadImageUrl(task.shopLogo.toString(), taskHolder.logoView);
                } else {
                    taskHolder.logoView.setImageResource(R.drawable.upload_image_icon);
                }
            } else {
                taskHolder.logoView.setImageResource(R.drawable.upload_image_icon);
            }

            // With offline opening enabled, the sync icon is always shown and the offline icon
            // marks projects already synced; with it disabled, neither icon's visibility is
            // changed here.
            if(PulseApplication.getInstance().getBoolean("OPEN_TASK_OFFLINE_ENABLED")){
                if(task.synced){
                    taskHolder.offlineIcon.setVisibility(View.VISIBLE);
                    taskHolder.syncIcon.setVisibility(View.VISIBLE);
                }else {
                    taskHolder.offlineIcon.setVisibility(View.GONE);
                    taskHolder.syncIcon.setVisibility(View.VISIBLE);
                }
            }


            // The stripe color cycles through four colors by absolute adapter position, so tag
            // rows count too: with 3 tags, project 0 sits at position 3 and gets indigo, project 1
            // at position 4 gets red.
            int i = position%4;
            switch (i){
                case 0:
                    taskHolder.colorView.setBackgroundResource(R.color.red_200);
                    break;
                case 1:
                    taskHolder.colorView.setBackgroundResource(R.color.green_200);
                    break;
                case 2:
                    taskHolder.colorView.setBackgroundResource(R.color.brown_200);
                    break;
                case 3:
                    taskHolder.colorView.setBackgroundResource(R.color.indigo_200);
                    break;
            }
        }

        else{
            TagViewHolder tagHolder = (TagViewHolder) holder;
            tagHolder.tagName.setText(filteredTags.get(position).tag_name);
            tagHolder.tag = filteredTags.get(position);

            // Tags use the same four-color cycle, starting with red at position 0.
            int i = position%4;
            switch (i){
                case 0:
                    tagHolder.colorView.setBackgroundResource(R.color.red_200);
                    break;
                case 1:
                    tagHolder.colorView.setBackgroundResource(R.color.green_200);
                    break;
                case 2:
                    tagHolder.colorView.setBackgroundResource(R.color.brown_200);
                    break;
                case 3:
                    tagHolder.colorView.setBackgroundResource(R.color.indigo_200);
                    break;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a tag row and type 2 a project row; onCreateViewHolder picks the layout from
        // these numbers.
        if(position < filteredTags.size()) {
            return 1;
        }
        return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_open_task_new, parent, false);
            ProjectViewHolder taskVH = new ProjectViewHolder(view);
            return taskVH;
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_open_task_tag, parent, false);
            TagViewHolder tagViewHolder = new TagViewHolder(view);
            return tagViewHolder;
        }

    }


    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so the adapter fields change only in publishResults.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence keyword) {
                String key = keyword.toString();
                ArrayList<ProjectData> resultProjects;
                ArrayList<ProjectTag> resultTags;
                  // The emptiness check comes before trimming, so a keyword of only spaces trims
                  // to an empty string, matches every name, and yields new lists holding all
                  // items.
                  if(key.isEmpty()){
                      resultProjects = projects;
                      // Tags travel with the projects through publishResults.
                      resultTags = tags;
                  }else {
                      ArrayList<ProjectData> list = new ArrayList<>();
                      for (ProjectData s: projects) {
                          // Matching is a case-insensitive substring test on the project name;
                          // tags are matched the same way on tag_name.
                          if(s.projectName.toLowerCase().contains(key.toLowerCase().trim())){
                              list.add(s);
                          }
                      }
                      resultProjects = list;

                      ArrayList<ProjectTag> tagArrayList = new ArrayList<>();
                      for (ProjectTag t: tags) {
                          if(t.tag_name.toLowerCase().contains(key.toLowerCase().trim())){
                              tagArrayList.add(t);
                          }
                      }
                      resultTags = tagArrayList;

                  }


                FilterResults filterResults = new FilterResults();
                // Both results travel in one array so projects and tags are swapped together;
                // publishResults reads them back at index 0 and 1.
                filterResults.values = new Object[]{resultProjects, resultTags};
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence keyword, FilterResults filterResults) {
                Object[] values = (Object[]) filterResults.values;
                filteredProjects = (ArrayList<ProjectData>) values[0];
                filteredTags = (ArrayList<ProjectTag>) values[1];
                // A full refresh is used because the tag count, and with it every project row's
                // position, may have changed.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Inner class, so a tap can reach the adapter's tagClickListener.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView tagName;
        public ProjectTag tag;
        public View colorView;

        public TagViewHolder(View view) {
            super(view);
            tagName = view.findViewById(R.id.tv_tag);
            colorView = view.findViewById(R.id.colorView);

            // The tag field is set in onBindViewHolder, so a tap passes whichever tag was last
            // bound to this recycled row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(tagClickListener != null){
                        tagClickListener.onTagClick(tag);
                    }
                }
            });


        }

    }


    public class ProjectViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView endDateView;
        public TextView daysLeftView;
        public ImageView logoView, syncIcon, offlineIcon;
        public ProjectData project;
        public View colorView;


        public ProjectViewHolder(View view) {
            super(view);
            logoView = view.findViewById(R.id.iv_logo);
            titleView = view.findViewById(R.id.tv_task_title);
            daysLeftView = view.findViewById(R.id.tv_days_left);
            endDateView = view.findViewById(R.id.tv_end_date);
            offlineIcon = view.findViewById(R.id.iv_offline);
            syncIcon = view.findViewById(R.id.iv_sync);
            colorView = view.findViewById(R.id.colorView);

            // Queues a one-off ProjectSyncWorker for this row's project_id, which runs only with a
            // network connection and when the battery is not low. The progress dialog is shown
            // before the work is queued.
            syncIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showProgressDialog();

                    WorkManager workManager = WorkManager.getInstance(activity.getApplicationContext());

                    Data input = new Data.Builder()
                            .putInt("project_id", project.project_id)
                            .build();

                    Constraints constraints = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .setRequiresBatteryNotLow(true)
                            .build();
                    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ProjectSyncWorker.class)
                            .setInputData(input)
                            .setConstraints(constraints)
                            .build();
                    // The unique name with KEEP means that while unfinished work named
                    // project_sync exists, a new request is dropped, even when it is for another
                    // project.
                    workManager.enqueueUniqueWork("project_sync", ExistingWorkPolicy.KEEP, request);
                }
            });

            offlineIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showAlertDialog(activity.getString(R.string.offline_icon_msg));
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The offline audit screen opens only when the offline flag is on and there is
                    // no connection; otherwise the online screen opens. Both receive the project's
                    // stored open task JSON under the key open_task.
                    if(PulseApplication.getInstance().getBoolean("OPEN_TASK_OFFLINE_ENABLED") && !ConnectivityUtils.isConnected(activity)){
                        Intent intent = new Intent(activity, StartAuditOfflineActivity.class);
                        intent.putExtra("open_task", project.open_task_json);
                        activity.startActivity(intent);
                    }else {
                        Intent intent = new Intent(activity, StartAuditActivity.class);
                        intent.putExtra("open_task", project.open_task_json);
                        activity.startActivity(intent);
                    }

                }
            });


        }


    }

}
