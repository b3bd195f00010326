/*
 * Fetches a project's report-fill settings from the API on a WorkManager background thread, builds
 * them into one ProjectSettings object and stores that object as JSON in the project's ProjectMeta
 * row. doWork makes its requests in a fixed order with blocking execute() calls: teams and users,
 * field flags and custom fields come first. Next come either the country, tag, code and location
 * tree or a flat location list, and then the form options and groups. ProjectMeta is written, and
 * the matching ProjectData marked synced, only after every request has returned. A failure part
 * way through leaves both stored rows untouched. Every outcome, including having no connection,
 * reports success.
 */
package com.solmetia.pulsepro.Workers;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.api.LocationDataGroup;

import com.google.gson.Gson;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.objectbox.ProjectData;
import com.solmetia.pulsepro.objectbox.ProjectDataEntityInfo;
import com.solmetia.pulsepro.objectbox.ProjectMeta;
import com.solmetia.pulsepro.objectbox.ProjectMetaEntityInfo;

import app.storage.ObjectBoxManager;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Date;

import model.CountrySearchRequest;
import app.model.FieldFlags;
import app.model.GroupList;
import app.model.LocationCode;
import app.model3.LocationSearchRequest;
import app.model.LocationTag;
import app.model.ProjectSettings;
import app.model.Question;
import app.model.TaggedItem;

import app.api2.ApiService;

import retrofit2.Response;

import models.task.ApplicationForm;

import network.UserDesignationResponse;

import app.listener.ConnectivityUtils;

public class ProjectSyncWorker extends Worker {

    /**
     * Kept from the constructor for the connectivity check in doWork.
     */
    Context context;
    /**
     * Holds the input data that carries "project_id".
     */
    WorkerParameters workerParams;
    public ProjectSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context=context;
        this.workerParams = params;
    }

    /**
     * Runs on the worker's background thread, so the synchronous execute() calls below may block.
     * When offline it skips all work and still returns success, so nothing schedules a retry.
     */
    @Override
    public Result doWork() {
        Log.i("upload","uploadWorkerCalled="+new Date().getTime());
        if (ConnectivityUtils.isConnected(context)) {
            // A missing "project_id" falls back to 0, and every project-scoped request and both
            // box queries then use 0.
            int projectId = workerParams.getInputData().getInt("project_id", 0);
            ApiService apiService = PulseApplication.getInstance().getApiService();
            try {
                ProjectSettings projectSettings = new ProjectSettings();
                // Each body() is dereferenced without a check. A null body, for example from an
                // error response, throws NullPointerException and jumps to the catch, which skips
                // everything after it, including the database writes.
                Response<UserDesignationResponse> teamListResponse = apiService.getTeamListForReportFill().execute();
                projectSettings.setTeams(teamListResponse.body().getTeams());
                projectSettings.setUsers(teamListResponse.body().getUsers());

                Response<FieldFlags> dateTimeCustomFieldsVisibility = apiService.getDateTimeCustomFieldsVisibility().execute();
                projectSettings.setFieldFlags(dateTimeCustomFieldsVisibility.body().getDateTimeCustomFieldsNonEditable());

                // Raw Response: the body is stored as an untyped ArrayList with no conversion.
                Response customFieldListResponse = apiService.getCustomFieldList(projectId).execute();
                projectSettings.setCustomFields((ArrayList) customFieldListResponse.body());

                // A question searchable as "Country" means locations are picked per country, tag and code
                boolean hasCountryCode = false;
                for (Question question : projectSettings.getQuestions()) {
                    if (question.getSearchableText() != null && question.getSearchableText().equalsIgnoreCase("Country")) {
                        hasCountryCode = true;
                    }
                }
                // Each level of the tree costs one request per item of the level above. Example: 2
                // tagged items with 3 tags each and 4 codes per tag give 1 countries + 2 tag + 6
                // code + 24 location requests, 33 in all.
                if (hasCountryCode) {
                    Response allCustomerCountries = apiService.getAllCustomerCountries().execute();
                    projectSettings.setCountries((ArrayList) allCustomerCountries.body());
                    for (TaggedItem taggedItem : projectSettings.getTaggedItems()) {
                        CountrySearchRequest countryRequest = new CountrySearchRequest();
                        // The tagged item's id is sent as the country id, one request per tagged
                        // item.
                        countryRequest.getCountryIds().add(taggedItem.getId());
                        Response<ArrayList<LocationTag>> tagListResponse = apiService.getTagsForDropdownByCountry(countryRequest).execute();
                        taggedItem.setTags(tagListResponse.body());
                        for (LocationTag tag : tagListResponse.body()) {
                            LocationSearchRequest locationFilter = new LocationSearchRequest();
                            // Null dates leave the code lookup unbounded in time.
                            locationFilter.setFromDate(null);
                            locationFilter.setToDate(null);
                            locationFilter.getLocationTagIds().add(tag.getId());
                            Response<ArrayList<LocationCode>> locationCodeListResponse = apiService.getAllCustomerLocationCodesByTags(locationFilter).execute();
                            tag.setLocationCodes(locationCodeListResponse.body());
                            for (LocationCode locationCode : locationCodeListResponse.body()) {
                                // Codes without an id stay in the tag's list but get no locations,
                                // since there is nothing to filter by.
                                if(locationCode.getId()!=null){
                                    LocationSearchRequest codeFilter = new LocationSearchRequest();
                                    codeFilter.getLocationCodeIds().add(locationCode.getId());
                                    Response<LocationDataGroup> response = apiService.getProjectLocationListForReportFill(codeFilter, projectId).execute();
                                    locationCode.setLocations(response.body().getLocations());
                                }
                            }
                        }
                    }
                } else {
                    // Without a country question, the project's locations arrive as one flat list.
                    Response<LocationDataGroup> locationResponse = apiService.getProjectLocationListForReportFillById(projectId).execute();
                    projectSettings.setLocations(locationResponse.body().getLocations());
                }
                // Five form-level options are copied from this one response.
                Response<ApplicationForm> formResponse = apiService.getFormResponseDataByProjectId(projectId).execute();
                projectSettings.setMeta(formResponse.body().getMeta());
                projectSettings.setCameraOnly(formResponse.body().getCameraOnly());
                projectSettings.setSmartFormingConditionsEnabled(formResponse.body().getSmartFormingConditionsEnabled());
                projectSettings.setReportPreviewShow(formResponse.body().getReportPreviewShow());
                projectSettings.setDocumentUploadEnabled(formResponse.body().getDocumentUploadEnabled());
                Response<ArrayList<GroupList>> groupListResponse = apiService.getGroupListByProjectId(projectId).execute();
                // Only the groups of the first list entry are kept; an empty list leaves the
                // groups unset.
                if (!groupListResponse.body().isEmpty()) {
                    projectSettings.setGroups(groupListResponse.body().get(0).getGroups());
                }
                // The row is looked up by project id only, and findFirst takes the first match. An
                // existing row is updated in place, so repeated syncs keep one row and its id.
                Box<ProjectMeta> box = ObjectBoxManager.getStore().boxFor(ProjectMeta.class);
                ProjectMeta projectMetaResult = box.query().equal(ProjectMetaEntityInfo.projectIdProperty,projectId).build().findFirst();
                ProjectMeta projectMeta;
                if(projectMetaResult!=null){
                    projectMeta=projectMetaResult;
                }else{
                    // Only a new row gets the current user's id; an existing row keeps the user id
                    // it already had.
                    projectMeta=new ProjectMeta();
                    projectMeta.project_id=projectId;
                    projectMeta.user_id= PulseApplication.getInstance().getUserProfile().getUserId();
                }
                // Epoch milliseconds of this sync.
                projectMeta.syncedTimestamp=new Date().getTime();
        // The whole ProjectSettings tree, including any nested tags, codes and locations, is
        // serialized into this one string column.
        projectMeta.meta=new Gson().toJson(projectSettings);
                box.put(projectMeta);
                Box<ProjectData> projectDataBox = ObjectBoxManager.getStore().boxFor(ProjectData.class);
                ProjectData projectData = projectDataBox.query().equal(ProjectDataEntityInfo.projectIdProperty, projectId).build().findFirst();
                // A project without a ProjectData row gets no new row; only an existing row is
                // flagged.
                if(projectData!=null){
                    projectData.synced=true;
                    projectDataBox.put(projectData);
                }
            } catch (Exception e) {
                // Success is still reported: OpenTasksFragment dismisses the sync progress only on
                // SUCCEEDED, and a retrying "project_sync" (KEEP) would block later syncs.
                e.printStackTrace();
            }
        }
        // Reached on every path, whether the sync succeeded, failed or was skipped while offline.
        Log.i("upload","uploadWorkerCalledEnd="+new Date().getTime());
        return Result.success();
    }
}
