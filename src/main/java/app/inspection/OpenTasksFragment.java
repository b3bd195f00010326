/*
 * Shows the user's open inspection tasks by pulling them from the server into the local ObjectBox
 * store and then listing them from that store. On start it syncs when a network is available, or
 * else loads straight from the store. The sync runs off the main thread and then returns to the UI
 * thread to load the top-level list. That list holds untagged projects plus one row per tag.
 * Picking a tag narrows it to projects whose tag id array holds that tag, with a back button to
 * return. A WorkManager observer on the "project_sync" unique work reloads whichever view is
 * showing when that work succeeds.
 */
package app.inspection;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.objectbox.ProjectData;
import com.solmetia.pulsepro.objectbox.ProjectDataEntityInfo;
import com.solmetia.pulsepro.objectbox.ProjectMeta;
import com.solmetia.pulsepro.objectbox.ProjectMetaEntityInfo;
import com.solmetia.pulsepro.objectbox.ProjectTag;
import com.solmetia.pulsepro.objectbox.ProjectTagEntityInfo;

import adapter.ProjectTaskAdapter;
import app.listener.ConnectivityUtils;
import app.model5.Tag;
import app.model5.TagList;
import app.storage.ObjectBoxManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import io.objectbox.Box;
import io.objectbox.query.Query;
import retrofit2.Response;
import models.task.Mission;
import models.task.MissionsResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OpenTasksFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Read from the arguments under ARG_COLUMN_COUNT when they exist; otherwise it stays 1.
     */
    private int columnCount = 1;
    private BaseActivity activity;
    private ProjectTaskAdapter adapter;
    private RecyclerView tasksList;
    /**
     * Rows handed to the current adapter. Each load replaces it with a new list holding either the
     * untagged projects or the projects of one tag.
     */
    ArrayList<ProjectData> tasks;

    private RelativeLayout searchLayout;
    private EditText searchEdit;
    private ImageView searchIcon;
    /**
     * Last query taken from the search field; it is set only when the search icon is tapped.
     */
    String searchQuery = "";

    private LinearLayout emptyView;

    /**
     * Visible only while one tag's projects are shown; the WorkManager observer uses its
     * visibility to decide which view to reload.
     */
    private LinearLayout tagBackButton;
    private TextView tagTitle;
    /**
     * Tag whose projects were last loaded; set by loadProjectsForTag and read back when the sync
     * work succeeds while the tag view is open.
     */
    public ProjectTag selectedTag;

    /**
     * Downloads open tasks and tags on a background thread and rewrites the local ProjectData and
     * ProjectTag boxes from them. It then hides the progress dialog and rebuilds the top-level
     * list on the UI thread. Each tag's projects are fetched with their own request in the same
     * background run.
     */
    private void syncProjects() {

        activity.showProgressDialog();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Synchronous Retrofit call, made here because the runnable runs on
                    // AsyncTask's executor rather than the main thread. A null body is turned into
                    // an exception so the catch below reports it.
                    Response<TagList> tagsRes = activity.apiService.getOpenTasksWithTags().execute();
                    if (tagsRes.body() == null)
                        throw new IllegalStateException("Tag list request failed with status " + tagsRes.code());
                    Box<ProjectData> projectBox = ObjectBoxManager.getStore().boxFor(ProjectData.class);
                    Box<ProjectMeta> projectMetaBox = ObjectBoxManager.getStore().boxFor(ProjectMeta.class);
                    // The box is emptied before refilling, so the lookups below find only records
                    // written earlier in this same run, not ones from a previous sync.
                    projectBox.removeAll();

                    for (Mission project : tagsRes.body().getFinalUntaggedList()) {

                        Query<ProjectData> projectQuery = projectBox.query().equal(ProjectDataEntityInfo.projectIdProperty, project.getId()).build();
                        ProjectData projectData = projectQuery.findFirst();
                        projectQuery.close();

                        // New records start unsynced; the meta check further down may set the flag
                        // to true.
                        if (projectData == null) {
                            projectData = new ProjectData();
                            projectData.user_id = activity.userSession.getUserId();
                            projectData.synced = false;
                            projectData.project_id = project.getId();
                        }

                        // Untagged projects get an empty tag array, which is what loadAllProjects
                        // uses to list them at the top level. If the same project id later turns
                        // up under a tag, that tag is appended to this array and the project drops
                        // out of the top-level list.
                        projectData.tag_id_arr = new String[0];
                        projectData.startDate = project.getStartDate();
                        projectData.endDate = project.getEndDate();
                        projectData.shopLogo = project.getShopLogo();
                        projectData.shopContactDetails = project.getShopContactDetails();
                        projectData.description = project.getDescription();
                        projectData.projectName = project.getProjectName();
                        projectData.isRepeatedInspection = project.getRepeatedInspection();
                        // The whole mission is kept as JSON next to the copied fields.
                        projectData.open_task_json = new Gson().toJson(project);

                        Query<ProjectMeta> metaQuery = projectMetaBox.query().equal(ProjectMetaEntityInfo.projectIdProperty, project.getId()).build();
                        long metaCount = metaQuery.count();
                        metaQuery.close();
                        // Any ProjectMeta row for the project id marks it synced; a zero count
                        // leaves the current flag as it is.
                        if (metaCount > 0) {
                            projectData.synced = true;
                        }

                        projectBox.put(projectData);
                    }

                    Box<ProjectTag> projectTagBox = ObjectBoxManager.getStore().boxFor(ProjectTag.class);
                    // Tags are cleared only after the untagged pass, so an exception during that
                    // pass leaves the previously stored tags in place.
                    projectTagBox.removeAll();

                    for (Tag tag : tagsRes.body().getFinalTaggedList()) {

                        Query<ProjectTag> projectTagQuery = projectTagBox.query().equal(ProjectTagEntityInfo.tagIdProperty, tag.getTagId()).build();
                        ProjectTag projectTag = projectTagQuery.findFirst();
                        projectTagQuery.close();

                        // Tags created here start as synced, unlike new projects.
                        if (projectTag == null) {
                            projectTag = new ProjectTag();
                            projectTag.user_id = activity.userSession.getUserId();
                            projectTag.tag_id = tag.getTagId();
                            projectTag.synced = true;
                        }

                        projectTag.tag_name = tag.getTagName();

                        projectTagBox.put(projectTag);

                        // One extra request per tag, made after that tag has been stored.
                        Response<MissionsResponse> tagProjectsRes = activity.apiService.getOpenProjectsByTagId(tag).execute();

                        for (Mission project : tagProjectsRes.body().getMissions()) {
                            Query<ProjectData> projectQuery = projectBox.query().equal(ProjectDataEntityInfo.projectIdProperty, project.getId()).build();
                            ProjectData projectData = projectQuery.findFirst();
                            projectQuery.close();

                            // New projects start with an empty tag array so the list conversion
                            // below has something to copy.
                            if (projectData == null) {
                                projectData = new ProjectData();
                                projectData.user_id = activity.userSession.getUserId();
                                projectData.synced = false;
                                projectData.project_id = project.getId();

                                projectData.tag_id_arr = new String[0];

                            }

                            // The tag array is copied into a growable list, gets the tag id added
                            // as a string if absent, and is stored back. Example: a project seen
                            // first under tag 3 and then under tag 7 ends with {"3", "7"}, and
                            // meeting tag 7 a second time leaves it unchanged.
                            List<String> tags = new ArrayList<>(Arrays.asList(projectData.tag_id_arr));

                            if (!tags.contains("" + tag.getTagId()))
                                tags.add("" + tag.getTagId());

                            projectData.tag_id_arr = tags.toArray(new String[tags.size()]);

                            projectData.startDate = project.getStartDate();
                            projectData.endDate = project.getEndDate();
                            projectData.shopLogo = project.getShopLogo();
                            projectData.shopContactDetails = project.getShopContactDetails();
                            projectData.description = project.getDescription();
                            projectData.projectName = project.getProjectName();
                            projectData.isRepeatedInspection = project.getRepeatedInspection();

                            projectData.open_task_json = new Gson().toJson(project);

                            Query<ProjectMeta> metaQuery = projectMetaBox.query().equal(ProjectMetaEntityInfo.projectIdProperty, project.getId()).build();
                            long metaCount = metaQuery.count();
                            metaQuery.close();
                            if (metaCount > 0) {
                                projectData.synced = true;
                            }

                            projectBox.put(projectData);
                        }

                    }
                } catch (Exception e) {
                    // The user is told that the sync did not finish; the list still loads from
                    // whatever was stored before the failure.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showMessage(activity.getString(R.string.something_went_wrong));
                        }
                    });
                }

                // Runs after the try finishes or after the catch has reported the error, so the
                // dialog is dismissed and the list reloaded either way.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissProgressDialog();
                        loadAllProjects();
                    }
                });
            }
        });
    }

    /**
     * Builds the top-level view. It clears the search text, hides the tag back button, and lists
     * every stored project with an empty tag array together with every stored tag. The empty view
     * appears only when both lists are empty.
     */
    private void loadAllProjects() {

        searchEdit.setText("");

        tagBackButton.setVisibility(View.GONE);

        tasks = new ArrayList<>();

        Box<ProjectData> projectDataBox = ObjectBoxManager.getStore().boxFor(ProjectData.class);

        for (ProjectData projectData : projectDataBox.getAll()) {
            if (projectData.tag_id_arr.length == 0)
                tasks.add(projectData);
        }

        Box<ProjectTag> projectTagBox = ObjectBoxManager.getStore().boxFor(ProjectTag.class);

        ArrayList<ProjectTag> projectTags = new ArrayList<>();
        projectTags.addAll(projectTagBox.getAll());

        if (tasks.size() == 0 && projectTags.size() == 0) {

            emptyView.setVisibility(View.VISIBLE);
            // Detaching the adapter clears any rows still shown from an earlier load.
            tasksList.setAdapter(null);

        } else {

            emptyView.setVisibility(View.GONE);

            adapter = new ProjectTaskAdapter(activity, tasks, projectTags);

            // Each new adapter gets its own listener; a tag click shows the back button with the
            // tag name and switches to that tag's projects.
            adapter.tagClickListener = new ProjectTaskAdapter.TagClickListener() {
                @Override
                public void onTagClick(ProjectTag targetTag) {

                    tagBackButton.setVisibility(View.VISIBLE);
                    tagTitle.setText(targetTag.tag_name);

                    loadProjectsForTag(targetTag);
                }
            };

            tasksList.setAdapter(adapter);
            YoYo.with(Techniques.FadeIn).duration(1500).playOn(tasksList);
        }

    }

    /**
     * Lists the stored projects whose tag array holds the given tag id, compared as a string, so a
     * tag id of 12 matches the entry "12". Records the tag in selectedTag so a finished sync can
     * reload this view.
     */
    private void loadProjectsForTag(ProjectTag targetTag) {

        selectedTag = targetTag;
        searchEdit.setText("");
        tasks = new ArrayList<>();

        Box<ProjectData> projectDataBox = ObjectBoxManager.getStore().boxFor(ProjectData.class);

        for (ProjectData projectData : projectDataBox.getAll()) {

            List<String> tags = Arrays.asList(projectData.tag_id_arr);
            if (tags.contains("" + targetTag.tag_id))
                tasks.add(projectData);
        }

        if (tasks.size() == 0) {

            emptyView.setVisibility(View.VISIBLE);
            tasksList.setAdapter(null);

        } else {

            emptyView.setVisibility(View.GONE);

            // An empty tag list is passed so this view shows projects only, with no tag rows.
            adapter = new ProjectTaskAdapter(activity, tasks, new ArrayList<>());
            tasksList.setAdapter(adapter);
            YoYo.with(Techniques.FadeIn).duration(1500).playOn(tasksList);
        }
    }

    /**
     * Hands searchQuery to the adapter's filter; does nothing while no adapter has been built yet.
     */
    private void filterBySearchQuery() {

        if (adapter != null)
            adapter.getFilter().filter(searchQuery);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_open_tasks, container, false);

        tasksList = view.findViewById(R.id.rv_open_tasks_list);
        tasksList.setLayoutManager(new LinearLayoutManager(activity));

        emptyView = view.findViewById(R.id.ll_empty_view);

        searchLayout = view.findViewById(R.id.rl_search_layout);
        searchEdit = view.findViewById(R.id.et_search);
        searchIcon = view.findViewById(R.id.iv_search_icon);

        tagTitle = view.findViewById(R.id.tv_tag);

        tagBackButton = view.findViewById(R.id.btn_back_tag);
        // Starts hidden because the top-level list is shown first.
        tagBackButton.setVisibility(View.GONE);

        tagBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAllProjects();
            }
        });

        // Filtering happens only when the icon is tapped, using the field's current text.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (searchEdit.getText().toString() != null) {
                    searchQuery = searchEdit.getText().toString();

                } else searchQuery = "";

                filterBySearchQuery();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets activity, which syncProjects and both load methods rely on, before either is called
        // below.
        activity = (BaseActivity) getActivity();

        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

        // Observes the "project_sync" unique work for as long as the view exists. Only the first
        // WorkInfo is checked. On SUCCEEDED the dialog is dismissed and the view that is showing,
        // tag or top level, is rebuilt from the store.
        WorkManager.getInstance(activity.getApplicationContext()).getWorkInfosForUniqueWorkLiveData("project_sync").observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
            @Override
            public void onChanged(List<WorkInfo> workStatuses) {

                Log.i("dnsa", new Gson().toJson(workStatuses));

                if (workStatuses.size() > 0) {

                    if (workStatuses.get(0).getState() == WorkInfo.State.SUCCEEDED) {
                        activity.dismissProgressDialog();

                        if (tagBackButton.getVisibility() == View.VISIBLE) {
                            loadProjectsForTag(selectedTag);
                        } else loadAllProjects();
                    }
                }
            }
        });

        // Without a network the list comes straight from what is already stored locally.
        if (ConnectivityUtils.isNetworkAvailable(getContext())) {
            syncProjects();
        } else {
            loadAllProjects();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
