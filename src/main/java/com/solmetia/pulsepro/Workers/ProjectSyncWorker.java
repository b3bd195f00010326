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

import database.ObjectBoxManager;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Date;

import model.CountryRequest;
import app.model.FieldFlags;
import app.model.GroupList;
import app.model.LocationCode;
import model.LocationFilter;
import app.model.LocationTag;
import app.model.ProjectSettings;
import app.model.Question;
import app.model.TaggedItem;

import network.ApiService;

import retrofit2.Response;

import models.task.ApplicationForm;

import team.TeamList;

import app.listener.ConnectivityUtils;

public class ProjectSyncWorker extends Worker {

    Context context;
    WorkerParameters workerParams;
    public ProjectSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context=context;
        this.workerParams = params;
    }

    @Override
    public Result doWork() {
        Log.i("upload","uploadWorkerCalled="+new Date().getTime());
        // With no connection the worker skips the sync entirely and still reports the result
        // below, so an offline run is not retried by this code.
        if (ConnectivityUtils.isConnected(context)) {
            // The project id comes from the work request's input data and falls back to 0 when
            // none was given.
            int projectId = workerParams.d().h("project_id", 0);
            ApiService apiService = PulseApplication.getInstance().getApiService();
            try {
                ProjectSettings projectSettings = new ProjectSettings();
                Response<TeamList> teamListResponse = apiService.getTeamListForReportFill().b();
                projectSettings.setTeams(teamListResponse.a().getTeams());
                projectSettings.setUsers(teamListResponse.a().getUsers());

                Response<FieldFlags> dateTimeCustomFieldsVisibility = apiService.getDateTimeCustomFieldsVisibility().b();
                projectSettings.setFieldFlags(dateTimeCustomFieldsVisibility.a().getDateTimeCustomFieldsNonEditable());

                Response customFieldListResponse = apiService.getCustomFieldList(projectId).b();
                projectSettings.setCustomFields((ArrayList) customFieldListResponse.a());

                // A question searchable as "Country" means locations are picked per country, tag and code
                boolean hasCountryCode = false;
                // This loop only reads the questions already on projectSettings; the responses
                // fetched above are what fill the settings before it runs.
                for (Question question : projectSettings.getQuestions()) {
                    if (question.getSearchableText() != null && question.getSearchableText().equalsIgnoreCase("Country")) {
                        hasCountryCode = true;
                    }
                }
                // The country path fetches per country, then per tag, then per location code, so
                // one sync makes one request per code on top of the per-tag and per-country calls.
                if (hasCountryCode) {
                    Response allCustomerCountries = apiService.getAllCustomerCountries().b();
                    projectSettings.setCountries((ArrayList) allCustomerCountries.a());
                    for (TaggedItem taggedItem : projectSettings.getTaggedItems()) {
                        CountryRequest countryRequest = new CountryRequest();
                        countryRequest.getCountryIds().add(taggedItem.getId());
                        Response<ArrayList<LocationTag>> tagListResponse = apiService.getTagsForDropdownByCountry(countryRequest).b();
                        taggedItem.setTags(tagListResponse.a());
                        for (LocationTag tag : tagListResponse.a()) {
                            LocationFilter locationFilter = new LocationFilter();
                            locationFilter.setFromDate(null);
                            locationFilter.setToDate(null);
                            locationFilter.getTagIds().add(tag.getId());
                            Response<ArrayList<LocationCode>> locationCodeListResponse = apiService.getAllCustomerLocationCodesByTags(locationFilter).b();
                            tag.setLocationCodes(locationCodeListResponse.a());
                            for (LocationCode locationCode : locationCodeListResponse.a()) {
                                // Codes without an id are kept in the list but get no locations
                                // attached.
                                if(locationCode.getId()!=null){
                                    LocationFilter locationFilter1 = new LocationFilter();
                                    locationFilter1.getLocationIds().add(locationCode.getId());
                                    Response<LocationDataGroup> response = apiService.getProjectLocationListForReportFill(locationFilter1, projectId).b();
                                    locationCode.setLocations(response.a().getLocations());
                                }
                            }
                        }
                    }
                } else {
                    // Without a Country question, locations are fetched once for the whole project
                    // instead of per code.
                    Response<LocationDataGroup> locationResponse = apiService.getProjectLocationListForReportFillById(projectId).b();
                    projectSettings.setLocations(locationResponse.a().getLocations());
                }
                Response<ApplicationForm> formResponse = apiService.getFormResponseDataByProjectId(projectId).b();
                projectSettings.setMeta(formResponse.a().getMeta());
                projectSettings.setCameraOnly(formResponse.a().getCameraOnly());
                projectSettings.setSmartFormingConditionsEnabled(formResponse.a().getSmartFormingConditionsEnabled());
                projectSettings.setReportPreviewShow(formResponse.a().getReportPreviewShow());
                projectSettings.setDocumentUploadEnabled(formResponse.a().getDocumentUploadEnabled());
                Response<ArrayList<GroupList>> groupListResponse = apiService.getGroupListByProjectId(projectId).b();
                // Only the groups of the first list entry are kept; an empty list throws here and
                // the whole sync is abandoned by the catch below.
                projectSettings.setGroups(groupListResponse.a().get(0).getGroups());
                Box<ProjectMeta> box = ObjectBoxManager.getInstance().getBox(ProjectMeta.class);
                ProjectMeta projectMetaResult = box.k().g(ProjectMetaEntityInfo.projectIdProperty,projectId).a().M();
                ProjectMeta projectMeta;
                // One ProjectMeta row per project id is reused, so repeated syncs overwrite the
                // stored settings rather than adding rows.
                if(projectMetaResult!=null){
                    projectMeta=projectMetaResult;
                }else{
                    projectMeta=new ProjectMeta();
                    projectMeta.project_id=projectId;
                    projectMeta.user_id= PulseApplication.getInstance().getUserProfile().getId();
                }
                // The timestamp and serialized settings are written only after every request above
                // succeeded, so a failed run leaves the previous snapshot in place.
                projectMeta.syncedTimestamp=new Date().getTime();
        projectMeta.meta=new Gson().u(projectSettings);
                box.i(projectMeta);
                Box<ProjectData> projectDataBox = ObjectBoxManager.getInstance().getBox(ProjectData.class);
                ProjectData projectData = projectDataBox.k().g(ProjectDataEntityInfo.projectIdProperty, projectId).a().M();
                // The ProjectData row is marked synced only after the meta is stored, and only if
                // such a row already exists; none is created here.
                if(projectData!=null){
                    projectData.synced=true;
                    projectDataBox.i(projectData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("upload","uploadWorkerCalledEnd="+new Date().getTime());
        return Result.c();
    }
}
