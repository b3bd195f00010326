/*
 * Declares the HTTP contract between the app and its backend as a Retrofit interface: each
 * abstract method describes one request, and Retrofit generates the implementation that builds it.
 * Arguments reach the wire in several ways: as a JSON body through the converter, as form fields,
 * as query parameters, as values put into the path template, or as multipart parts. Responses are
 * parsed into model classes from many packages, or left as raw Gson trees. The methods share no
 * state and need no call order, and several endpoints are declared more than once under different
 * names or with different body and response types.
 */
package app.api2;

import app.model.LocationTag;
import app.model.GroupList;
import app.model.ConditionResponse;
import app.model.AuditData;
import app.model.SyncStatusResponse;
import app.model.ScheduleTask;
import app.model.TaggedItem;
import app.model.Question;
import app.model.LocationQuestions;
import app.model.EntityRef;
import app.model.FieldFlags;
import app.model.LocationCode;
import model.CountrySearchRequest;

import app.model2.Checklist;
import app.model2.FormPayload;
import app.model2.FormResponse2;
import app.model2.FormRecord;
import app.model2.LocationResponse;
import app.model2.FormCopyRequest;
import app.model2.FormListQuery;
import app.model2.FormPermissions;
import app.model2.QuestionDetails;
import app.model2.FormNameRequest;
import app.model2.TemplateListResponse;

import app.common.BaseModel;
import app.model3.ProjectResponse;
import app.model3.ProjectListResponse;
import app.model3.InviteConflictResponse;
import cc.ProjectResponse2;
import api.SubmitResponse;
import app.model3.UploadResponse;
import app.model3.WorkforceRequest;
import app.model3.QuestionsResponse;
import app.model3.LocationSearchResponse;
import app.model3.LocationSearchRequest;
import network.ConditionsRequest;
import app.model3.GroupListResponse;
import app.model3.FaqContent;
import app.model3.PdfResponse;
import app.model3.FilterOptions;
import app.model3.FilterOptionGroup;
import app.model3.MailSettingResponse;
import app.model3.ActionItem;
import app.model3.GroupOptionsResponse;
import app.model3.ProjectRequest;
import app.model3.GroupNameRequest;
import app.model3.NonGroupMembersResponse;
import app.model3.GroupUsersResponse;
import app.model3.FormCreateResponse;
import app.model3.LocationListResponse;
import app.model3.SampleInspectionResponse;
import app.model3.SampleInspectionCustomFields;
import app.model3.DaywiseRequest;
import api.InfoRequest;
import app.model3.DeviceTokenRequest;

import app.model4.StateListResponse;
import app.model4.TagRequest;
import app.model4.RegionSelection;
import app.model4.ScheduleRequest;
import app.model4.LocationRequest;
import app.model4.InspectionForm;
import app.model4.DepartmentSelection;
import app.model4.DesignationSelection;
import app.model4.AssignmentOptions;
import app.model4.CityListResponse;
import app.model4.CountryListResponse;
import app.model4.FormListResponse;
import app.model4.OrgChartSettings;
import app.model4.NamedItem;
import app.model4.Location2;

import app.model5.LocationList;
import app.model5.AuditFilter;
import app.model5.TaskFilter;
import app.model5.MissionList;
import app.model5.BannerConfig;
import app.model5.TagList;
import app.model5.CategoryRequest;
import app.model5.QuestionRequest;
import app.model5.CategoryWrapper;
import app.model5.ItemChoice;
import app.model5.ActionRequest;
import app.model5.CategoryListHolder;
import app.model5.ActionFilterRequest;
import app.model5.ScoreResponse;
import app.model5.ChecklistRequest;
import app.model5.IssueRequest;
import app.model5.ReportFilter;
import app.model5.IssueActionResponse;
import app.model5.AuditDetail;
import app.model5.ItemOption;
import app.model5.IssueSummary;
import app.model5.ItemOption2;
import app.model5.CategoryListResponse;
import app.model5.DataResponse;
import app.model5.TaskStatistics;
import app.model5.Tag;
import app.model5.ActionSummary;
import app.model5.IssueDetail;

import app.model6.FilterResult;
import app.model6.CompletionRateItem;
import app.model6.ScheduleSummary;

import notificationmodel.Notification;

import app.model8.GroupMember;
import app.model8.NonTeamMember;
import app.model8.MemberList;
import app.model8.TemplateListRequest;
import app.model8.Member;
import app.model8.GroupsResponse;
import app.model3.AllGroupsResponse;
import app.model8.GroupModel;
import app.model8.Group;
import app.model8.GroupRequest;
import app.model8.TeamMemberRoleRequest;

import app.model7.UserProfile;
import app.model9.LoginRequest;
import app.model7.SignUpRequest;
import models.BusinessDetailsRequest;
import app.model7.UserSession;

import app.profile.ChangePasswordRequest;
import app.profile.PincodeInfo;
import app.profile.BusinessProfileRequest;
import app.profile.PersonalInfoRequest;
import app.profile.ProfileImageResponse;

import queue.QueueSubmitRequest;

import app.checklist.model.ChecklistDetail;
import app.checklist.model.IndustryLibrary;
import app.checklist.model.IndustryFilter;
import app.checklist.model.Industry;
import app.checklist.model.ShareEmails;

import app.checklist.fill.TeamSummary;

import app.api.ProjectSetupStatus;
import app.api.ProjectInfo;
import app.api.GroupAssignment;
import app.api.ScheduleRange;
import app.api.ProjectIdRequest;
import app.api.FormField;
import app.api.SelectableLocationGroup;
import app.api.ProjectBrief;
import app.api.ProjectSummary;
import app.api.FrequencyConfig;
import app.api.FormFieldDetail;
import app.api.ProjectSettingsForm;
import app.api.ProjectSchedule;
import app.api.LocationDataGroup;
import app.api.LocationNameGroup;
import app.api.LocationCounts;
import app.api.ProjectSetUpModel;
import app.api.FilterRequest;
import api.MonthlyRequest;
import api.WeeklyRequest;

import models.task.GeoAction;
import models.task.ApplicationForm;
import models.task.MissionDetailsResponse;
import models.task.MissionNotes;
import models.task.Mission;
import models.task.MissionsResponse;
import models.task.MissionFilterRequest;
import models.task.AuditRecordResponse;
import models.task.Applicant;
import models.task.ApplicationSummaryResponse;
import models.task.FilePathResponse;

import app.data.AssigneeList;
import models.AuthRequest;
import app.profile.BusinessProfile;
import response.CommentsResponse;
import model.CompletionResponse;
import app.model.InstructionSet;
import app.business.LogoUploadResponse;
import responses.ScheduleCompletion;
import model.ScheduleItem;
import cc.ScheduleResponse;
import app.model6.TimeIntervalStat;
import network.UserDesignationResponse;
import models.WorkflowStatus;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface ApiService {

    // Authentication & Onboarding
    @POST("common/gat_lang_file_for_app/")
    @FormUrlEncoded
    Call<JsonObject> getLangFileForApp(@Field("language") String language);

    /**
     * Sends the same request as getLangFileForApp, but the response is parsed as a general
     * JsonElement, so a top-level array or primitive is accepted as well, while JsonObject fits
     * only a JSON object.
     */
    @POST("common/gat_lang_file_for_app/")
    @FormUrlEncoded
    Call<JsonElement> getLanguageFile(@Field("language") String language);

    /**
     * The SignUpRequest is converted to JSON as the whole request body, and the reply is parsed
     * into UserSession, the type that login and both password-reset calls also return.
     */
    @POST("customer/register_first_step/")
    Call<UserSession> registerFirstStep(@Body SignUpRequest body);

    /**
     * Nothing here ties this call to registerFirstStep; any order the server needs between the two
     * registration steps must be kept by the caller.
     */
    @POST("customer/register_second_step/")
    Call<UserSession> registerSecondStep(@Body BusinessDetailsRequest body);

    /**
     * Form-encoded, so the argument goes as field "email" in an application/x-www-form-urlencoded
     * body; Retrofit drops a null field, so a null argument sends an empty form.
     */
    @POST("password_reset/")
    @FormUrlEncoded
    Call<UserSession> requestPasswordReset(@Field("email") String emailOrUsername);

    /**
     * Builds the same form-encoded request to password_reset/ as requestPasswordReset and parses
     * the same UserSession type.
     */
    @POST("password_reset/")
    @FormUrlEncoded
    Call<UserSession> forgotPassword(@Field("email") String emailOrUsername);

    /**
     * Posts LoginRequest as JSON; the UserSession parsed from the reply is the same type that
     * registration and password changes return.
     */
    @POST("common/login/")
    Call<UserSession> login(@Body LoginRequest body);

    /**
     * The same AuthRequest type is both sent here and returned by createUserFirebase. Changing
     * its fields affects both calls.
     */
    @POST("common/validate_user_uuid/")
    Call<UserSession> validateUserUuid(@Body AuthRequest body);

    /**
     * Posts ChangePasswordRequest as JSON and parses the reply as UserSession rather than the
     * generic BaseModel that most update calls use.
     */
    @POST("common/change_password/")
    Call<UserSession> changePassword(@Body ChangePasswordRequest body);

    /**
     * BaseModel is the shared response type for many update, delete and trigger calls in this
     * interface, where the caller needs only the common fields and no specific payload.
     */
    @POST("common/save_device_token/")
    Call<BaseModel> saveDeviceToken(@Body DeviceTokenRequest body);

    /**
     * The request carries no parameters, so whose profile comes back can only depend on data
     * outside this signature, such as headers on the request.
     */
    @GET("common/get_profile/")
    Call<UserProfile> getProfile();

    /**
     * Same GET on common/get_profile/ as getProfile, parsed into the same UserProfile type.
     */
    @GET("common/get_profile/")
    Call<UserProfile> getUserProfile();

    /**
     * The returned AuthRequest is a new object parsed from the response body; it is not the
     * instance that was passed in.
     */
    @POST("common/create_user_firebase/")
    Call<AuthRequest> createUserFirebase(@Body AuthRequest body);

    /**
     * Posts InfoRequest as JSON; only the BaseModel fields of the reply are read.
     */
    @POST("common/request_token/")
    Call<BaseModel> requestToken(@Body InfoRequest body);

    /**
     * Posts PersonalInfoRequest as JSON; the reply is the generic BaseModel.
     */
    @POST("common/update_profile/")
    Call<BaseModel> updateProfile(@Body PersonalInfoRequest body);

    // Country & Global Data
    @GET("global_data/get_all_countries/")
    Call<CountryListResponse> getAllCountries();

    /**
     * Sends a RegionSelection as the JSON body; whichever of its fields the caller fills are all
     * the server receives for the lookup.
     */
    @POST("global_data/get_state_from_country/")
    Call<StateListResponse> getStateFromCountry(@Body RegionSelection body);

    /**
     * Same POST and types as getStateFromCountry under a second name.
     */
    @POST("global_data/get_state_from_country/")
    Call<StateListResponse> getStates(@Body RegionSelection body);

    /**
     * Uses the same RegionSelection body type as the state lookups, so one selection object can
     * feed both calls, with only the path changing.
     */
    @POST("global_data/get_city_from_state/")
    Call<CityListResponse> getCityFromState(@Body RegionSelection body);

    /**
     * Same POST and types as getCityFromState.
     */
    @POST("global_data/get_city_from_state/")
    Call<CityListResponse> getCities(@Body RegionSelection body);

    /**
     * PincodeInfo is both the request body and the response type; the response is a new instance
     * parsed from the reply.
     */
    @POST("global_data/get_location_details_from_pincode/")
    Call<PincodeInfo> getLocationDetailsFromPincode(@Body PincodeInfo body);

    // Customer & Team
    @GET("customer/get_customer/")
    Call<BusinessProfile> getCustomer();

    /**
     * The write side uses BusinessProfileRequest while getCustomer reads a BusinessProfile, so a
     * value that is read must be copied into the request type before it is sent back.
     */
    @POST("customer/update_customer/")
    Call<BaseModel> updateCustomer(@Body BusinessProfileRequest body);

    @GET("customer/get_completed_stages")
    Call<WorkflowStatus> getCompletedStages();

    /**
     * The reply is a bare JSON array; because the full generic type ArrayList<Industry> is in the
     * signature, the converter knows to parse each element as Industry.
     */
    @GET("customer/industry_category/")
    Call<ArrayList<Industry>> getIndustryCategory();

    /**
     * Same GET and element type as getIndustryCategory.
     */
    @GET("customer/industry_category/")
    Call<ArrayList<Industry>> getIndustries();

    /**
     * A MultipartBody.Part carries its own form-field name and filename, so the caller must build
     * it, for example with MultipartBody.Part.createFormData, under the name the server expects.
     */
    @Multipart
    @POST("customer/upload_logo/")
    Call<LogoUploadResponse> uploadLogo(@Part MultipartBody.Part file);

    /**
     * Single-part multipart upload; the field name is fixed by how the caller built the part, not
     * by this method.
     */
    @Multipart
    @POST("common/upload_image/")
    Call<ProfileImageResponse> uploadImage(@Part MultipartBody.Part file);

    /**
     * Same multipart POST to common/upload_image/ as uploadImage, with the same response type.
     */
    @Multipart
    @POST("common/upload_image/")
    Call<ProfileImageResponse> uploadProfileImage(@Part MultipartBody.Part file);

    /**
     * A null projectId makes Retrofit throw IllegalArgumentException before anything is sent; the
     * reply is typed Object, so Gson returns plain maps, lists, strings, booleans or doubles.
     */
    @Multipart
    @POST("customer/save_project_logo/{id}/")
    Call<Object> saveProjectLogo(@Path("id") Integer projectId, @Part MultipartBody.Part file);

    /**
     * GET with no parameters; getTeamListByFilter uses the same path with POST and a JSON body.
     */
    @GET("customer/get_team_list/")
    Call<MemberList> getTeamList();

    /**
     * Differs from getTeamList only in using POST and sending a TemplateListRequest body, the
     * request type also used for locations, forms and mission lists.
     */
    @POST("customer/get_team_list/")
    Call<MemberList> getTeamListByFilter(@Body TemplateListRequest body);

    /**
     * Uploads one file part to the csv/ sub-path; the untyped reply is parsed into Gson's generic
     * map and list objects.
     */
    @Multipart
    @POST("customer/get_team_list/csv/")
    Call<Object> uploadTeamListCsv(@Part MultipartBody.Part file);

    @GET("customer/get_team_list_for_report_fill/")
    Call<UserDesignationResponse> getTeamListForReportFill();

    /**
     * The Integer replaces {id} in its URL-encoded string form; for example 42 gives
     * customer/get_team_list/42/.
     */
    @GET("customer/get_team_list/{id}/")
    Call<Member> getTeamMembers(@Path("id") Integer id);

    /**
     * Builds the same request as getTeamMembers, a GET on customer/get_team_list/{id}/, and parses
     * the same Member type.
     */
    @GET("customer/get_team_list/{id}/")
    Call<Member> deleteMember(@Path("id") Integer id);

    /**
     * The body is a CountrySearchRequest serialized as JSON, and the reply is a JSON array parsed
     * element by element into LocationTag.
     */
    @POST("customer/get_tags_for_dropdown_by_country/")
    Call<ArrayList<LocationTag>> getTagsForDropdownByCountry(@Body CountrySearchRequest body);

    /**
     * The body comes before the path argument here; Retrofit binds arguments by their annotations,
     * so the parameter order matters only to callers.
     */
    @POST("customer/change_team_member_role/{id}/")
    Call<TeamMemberRoleRequest> changeTeamMemberRole(@Body TeamMemberRoleRequest body, @Path("id") Integer memberId);

    /**
     * Posts ShareEmails as JSON and parses the reply as InviteConflictResponse instead of the
     * generic BaseModel.
     */
    @POST("customer/add_multiple_team_member/")
    Call<InviteConflictResponse> addMultipleTeamMembers(@Body ShareEmails body);

    /**
     * Member is both the body that is sent and the type parsed from the reply.
     */
    @POST("customer/add_team_member/")
    Call<Member> addTeamMember(@Body Member body);

    /**
     * A GET with only the member id in the path; no body is sent.
     */
    @GET("customer/resend_invitation/{id}/")
    Call<BaseModel> resendInvitation(@Path("id") Integer memberId);

    /**
     * The path id here is a group id and the reply lists members outside that group.
     */
    @GET("customer/get_all_members_not_added_to_group/{id}/")
    Call<NonGroupMembersResponse> getAllMembersNotAddedToGroup(@Path("id") Integer groupId);

    /**
     * The two ids go to different places: addUserToGroup(7, 3) requests
     * customer/add_user_to_group/7/?group_id=3. A null groupId is left out of the query, while a
     * null memberId throws.
     */
    @GET("customer/add_user_to_group/{id}/")
    Call<NonTeamMember> addUserToGroup(@Path("id") Integer memberId, @Query("group_id") Integer groupId);

    /**
     * Only the member id goes in the request; the call carries no group id.
     */
    @GET("customer/delete_user_from_group/{id}/")
    Call<GroupMember> deleteUserFromGroup(@Path("id") Integer memberId);

    /**
     * Sends GroupNameRequest as JSON with the group id in the path, and parses the reply into the
     * same request type.
     */
    @POST("customer/edit_group_name/{id}/")
    Call<GroupNameRequest> editGroupName(@Body GroupNameRequest body, @Path("id") Integer groupId);

    /**
     * The path id is a group id; the reply is parsed as GroupUsersResponse.
     */
    @GET("customer/get_group_users/{id}/")
    Call<GroupUsersResponse> getGroupUsers(@Path("id") Integer groupId);

    /**
     * Performed as a GET; the reply is parsed into Group.
     */
    @GET("customer/delete_group/{id}/")
    Call<Group> deleteGroup(@Path("id") Integer groupId);

    /**
     * Posts GroupRequest and receives a GroupModel, a different type from the Group returned by
     * deleteGroup.
     */
    @POST("customer/add_group/")
    Call<GroupModel> addGroup(@Body GroupRequest body);

    @GET("customer/get_groups/")
    Call<GroupsResponse> getGroups();

    /**
     * The path id is a project id; compare getGroups, which takes no parameters.
     */
    @GET("customer/get_groups_by_project/{id}/")
    Call<GroupListResponse> getGroupsByProject(@Path("id") Integer projectId);

    // Locations
    @GET("analytics/get_location_list/")
    Call<LocationList> getLocationList();

    /**
     * Posts a TemplateListRequest to customer/locations/ and parses the same LocationListResponse
     * type that getLocation reads from customer/locations/{id}/.
     */
    @POST("customer/locations/")
    Call<LocationListResponse> createLocations(@Body TemplateListRequest body);

    /**
     * GET on the id-specific sub-path of customer/locations/.
     */
    @GET("customer/locations/{id}/")
    Call<LocationListResponse> getLocation(@Path("id") Integer locationId);

    /**
     * shopId is a primitive int, so the query is always present: markTaskActive(12) requests
     * customer/mark_task_active/?shop_id=12.
     */
    @GET("customer/mark_task_active/")
    Call<BaseModel> markTaskActive(@Query("shop_id") int shopId);

    /**
     * Same shape as markTaskActive, with the always-present shop_id query on the inactive path.
     */
    @GET("customer/mark_task_inactive/")
    Call<BaseModel> markTaskInactive(@Query("shop_id") int shopId);

    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL, so
     * any path segments in the base URL are not part of this request, unlike the relative paths
     * used elsewhere.
     */
    @GET("/customer/delete_project/{id}/")
    Call<ProjectSummary> deleteProject(@Path("id") Integer id);

    /**
     * Same host-root GET and ProjectSummary reply as deleteProject.
     */
    @GET("/customer/delete_project/{id}/")
    Call<ProjectSummary> deleteSchedule(@Path("id") Integer id);

    @GET("customer/get_location_details_from_id/{id}/")
    Call<LocationResponse> getLocationDetailsFromId(@Path("id") Integer locationId);

    /**
     * The reply is a bare JSON array parsed into Location2 elements, even though a single location
     * id is sent.
     */
    @GET("customer/edit_location/{id}/")
    Call<ArrayList<Location2>> getEditLocation(@Path("id") Integer locationId);

    /**
     * LocationRequest serves as both the JSON body and the parsed reply.
     */
    @POST("customer/add_location/")
    Call<LocationRequest> addLocation(@Body LocationRequest body);

    /**
     * Same endpoint as addLocation plus ?location_id=; a null locationId is left out of the query,
     * which makes the request identical to addLocation.
     */
    @POST("customer/add_location/")
    Call<LocationRequest> addLocationById(@Body LocationRequest body, @Query("location_id") Integer locationId);

    /**
     * The path id is a project id; the reply is parsed into LocationCounts.
     */
    @GET("customer/get_loc_count/{id}/")
    Call<LocationCounts> getLocationCount(@Path("id") Integer projectId);

    /**
     * Multipart upload of a single CSV part with an untyped reply.
     */
    @Multipart
    @POST("customer/locations/csv/")
    Call<Object> uploadLocationsCsv(@Part MultipartBody.Part file);

    /**
     * Same multipart POST to customer/locations/csv/ as uploadLocationsCsv.
     */
    @Multipart
    @POST("customer/locations/csv/")
    Call<Object> uploadLocationFile(@Part MultipartBody.Part file);

    /**
     * Sends ProjectSetUpModel as JSON and puts the project id in the path;
     * addMultipleLocationsToProject uses the same body type on its own path.
     */
    @POST("customer/delete_multiple_location/{id}/")
    Call<Object> deleteMultipleLocations(@Body ProjectSetUpModel body, @Path("id") Integer projectId);

    /**
     * Mirrors deleteMultipleLocations: same body type and path-id pattern, but a different path.
     */
    @POST("customer/add_multiple_location_to_project/{id}/")
    Call<Object> addMultipleLocationsToProject(@Body ProjectSetUpModel body, @Path("id") Integer projectId);

    /**
     * Posts LocationSearchRequest as JSON and parses a JSON array of LocationCode; the same body
     * type also drives several analytics location lookups.
     */
    @POST("customer/get_all_customer_location_codes_by_tags/")
    Call<ArrayList<LocationCode>> getAllCustomerLocationCodesByTags(@Body LocationSearchRequest body);

    /**
     * Posts a FilterRequest and parses an array of ItemChoice; getAllCustomerCountriesFiltered
     * uses the same pair of types.
     */
    @POST("customer/get_project_location_list_for_filter_on_report/")
    Call<ArrayList<ItemChoice>> getProjectLocationListForFilterOnReport(@Body FilterRequest body);

    /**
     * Same POST and types as getProjectLocationListForFilterOnReport.
     */
    @POST("customer/get_project_location_list_for_filter_on_report/")
    Call<ArrayList<ItemChoice>> getLocations(@Body FilterRequest body);

    /**
     * A GET on this path with only the project id; getProjectLocationListForReportFill sends a
     * POST to the same template with a LocationSearchRequest body.
     */
    @GET("customer/get_project_location_list_for_report_fill/{id}/")
    Call<LocationDataGroup> getProjectLocationListForReportFillById(@Path("id") Integer projectId);

    // Projects / Launch / Scheduling
    @POST("customer/save_project_info_scheduling/")
    Call<ProjectResponse> saveProjectInfoScheduling(@Body ProjectSettingsForm body);

    /**
     * Sends the same ProjectSettingsForm as saveProjectInfoScheduling, with ?project_id= added; a
     * null projectId drops that query.
     */
    @POST("customer/update_project_info_scheduling/")
    Call<ProjectResponse> updateProjectInfoScheduling(@Body ProjectSettingsForm body, @Query("project_id") Integer projectId);

    /**
     * The path id is a project id; the reply is ProjectInfo.
     */
    @GET("customer/get_project_details/{id}/")
    Call<ProjectInfo> getProjectDetails(@Path("id") Integer projectId);

    /**
     * The reply is parsed as ProjectSetupStatus.
     */
    @GET("customer/get_project_launch_details/{id}/")
    Call<ProjectSetupStatus> getProjectLaunchDetails(@Path("id") Integer projectId);

    /**
     * Parameterless GET; the reply type comes from the cc package.
     */
    @GET("customer/get_mapped_customer_location_list_for_scheduling/")
    Call<ScheduleResponse> getMappedCustomerLocationListForScheduling();

    /**
     * All four ints are always sent, in parameter order; (5, 2, 9, 31) gives
     * ?project_id=5&frequency_day_id=2&frequency_time_slot_id=9&locationId=31, and the last key is
     * written exactly as shown.
     */
    @GET("customer/get_shop_by_project_location_time_slot/")
    Call<ProjectResponse2> getShopByProjectLocationTimeSlot(@Query("project_id") int projectId,
            @Query("frequency_day_id") int frequencyDayId,
            @Query("frequency_time_slot_id") int frequencyTimeSlotId,
            @Query("locationId") int locationId);

    /**
     * save_project_frequency/{id}/ is declared four times with different body types
     * (ScheduleRange, ScheduleRequest, MonthlyRequest, WeeklyRequest). The
     * server receives whatever JSON shape the chosen method serializes.
     */
    @POST("customer/save_project_frequency/{id}/")
    Call<BaseModel> saveProjectFrequencyDetails(
            @Path("id") Integer projectId,
            @Body ScheduleRange body
    );

    /**
     * GET with the project id in the path, parsed as LocationNameGroup.
     */
    @GET("customer/get_project_location_list/{id}/")
    Call<LocationNameGroup> getProjectLocationList(@Path("id") Integer projectId);

    /**
     * Same GET and type as getProjectLocationList.
     */
    @GET("customer/get_project_location_list/{id}/")
    Call<LocationNameGroup> getTaskLocations(@Path("id") Integer projectId);

    /**
     * The reply is the same SelectableLocationGroup type that getProjectLocationDetails parses.
     */
    @GET("customer/get_all_locations_not_added_to_project/{id}")
    Call<SelectableLocationGroup> getAllLocationsNotAddedToProject(@Path("id") Integer projectId);

    /**
     * The action and invitation variants share the GroupOptionsResponse type; only the path
     * differs.
     */
    @GET("customer/get_all_groups_not_added_to_project_for_action/{id}")
    Call<GroupOptionsResponse> getAllGroupsNotAddedToProjectForAction(@Path("id") Integer projectId);

    /**
     * Counterpart of the action variant, with the same response type.
     */
    @GET("customer/get_all_groups_not_added_to_project_for_invitation/{id}")
    Call<GroupOptionsResponse> getAllGroupsNotAddedToProjectForInvitation(@Path("id") Integer projectId);

    /**
     * GroupAssignment is both the body and the reply; addGroupToProjectByType uses the same type,
     * so one object can describe both removal and addition.
     */
    @POST("customer/delete_selected_group_by_type/{id}/")
    Call<GroupAssignment> deleteSelectedGroupByType(@Body GroupAssignment body, @Path("id") Integer projectId);

    /**
     * Same body, reply and path-id pattern as deleteSelectedGroupByType.
     */
    @POST("customer/add_group_to_project_by_type/{id}/")
    Call<GroupAssignment> addGroupToProjectByType(@Body GroupAssignment body, @Path("id") Integer projectId);

    /**
     * Same GET as getProjectLocationList, but parsed into SelectableLocationGroup; Gson fills only
     * the fields whose names match the reply and ignores the rest.
     */
    @GET("customer/get_project_location_list/{id}/")
    Call<SelectableLocationGroup> getProjectLocationDetails(@Path("id") Integer projectId);

    /**
     * The template placeholder is shop_id, so the annotation value must match it exactly or
     * Retrofit rejects the method.
     */
    @GET("customer/get_prefilled_custom_fields/{shop_id}/")
    Call<LocationQuestions> getPrefilledCustomFields(@Path("shop_id") Integer shopId);

    /**
     * Parses the custom-field array as Question; getCustomFields reads the same endpoint as
     * FormFieldDetail.
     */
    @GET("customer/get_custom_fields/{project_id}/")
    Call<ArrayList<Question>> getCustomFieldList(@Path("project_id") Integer projectId);

    /**
     * FormField is the JSON body, and the project id is added as the query key projectId, written
     * exactly as shown.
     */
    @POST("customer/create_custom_fields/")
    Call<FormField> createCustomFields(@Body FormField formField, @Query("projectId") Integer projectId);

    /**
     * Delete performed as a GET, with the custom-field id in the path.
     */
    @GET("customer/delete_custom_fields/{id}")
    Call<BaseModel> deleteCustomFields(@Path("id") Integer customFieldId);

    /**
     * DataResponse is fully qualified because the imported name refers to app.model5.DataResponse;
     * the leading slash resolves this path from the host root.
     */
    @POST("/customer/get_entity_custom_fields/")
    Call<app.model.DataResponse> getEntityCustomFields(@Body EntityRef body);

    @GET("customer/get_org_chart_visibility/")
    Call<OrgChartSettings> getOrgChartVisibility();

    /**
     * QuestionDetails is both the body and the parsed reply.
     */
    @POST("customer/create_question/")
    Call<QuestionDetails> createQuestion(@Body QuestionDetails questionDetails);

    /**
     * Same FormField body as createCustomFields, but the id goes under the query key
     * project_custom_field_id.
     */
    @POST("customer/edit_custom_fields/")
    Call<FormField> editCustomFields(@Body FormField formField, @Query("project_custom_field_id") Integer projectCustomFieldId);

    /**
     * Same GET as getCustomFieldList, parsing each element as FormFieldDetail instead of Question.
     */
    @GET("customer/get_custom_fields/{project_id}/")
    Call<ArrayList<FormFieldDetail>> getCustomFields(@Path("project_id") Integer projectId);

    /**
     * A primitive int, so project_id is always in the query.
     */
    @GET("customer/get_project_hint/")
    Call<InstructionSet> getProjectHint(@Query("project_id") int projectId);

    /**
     * The project id travels inside a JSON body here, not in the path or query as in most project
     * calls.
     */
    @POST("customer/get_project_frequency/")
    Call<ProjectSchedule> getProjectFrequency(@Body ProjectIdRequest body);

    @GET("customer/get_frequency_options/")
    Call<FrequencyConfig> getFrequencyOptions();

    /**
     * This overload takes app.api.ScheduleRequest, fully qualified because the imported
     * ScheduleRequest is app.model4.ScheduleRequest, which createScheduleFromTemplateWithData
     * sends.
     */
    @POST("customer/save_project_frequency/{id}/")
    Call<BaseModel> saveProjectFrequencyOptions(@Path("id") Integer id, @Body app.api.ScheduleRequest body);

    /**
     * Combines a query and a body: the date string is URL-encoded into ?date= as given, with no
     * format check here, and DaywiseRequest goes as the JSON body.
     */
    @POST("shopper/get_all_daywise_scheduled_tasks/")
    Call<ArrayList<ScheduleTask>> getAllDaywiseScheduledTasks(@Query("date") String date, @Body DaywiseRequest body);

    /**
     * Each of the three query values is left out if null, so the server may receive only some of
     * them.
     */
    @GET("customer/shop_extend_reschedule_flag_wise/")
    Call<BaseModel> shopExtendRescheduleFlagWise(@Query("shop_id_list") Integer shopIds, @Query("date") String date, @Query("shop_change_extend_reschedule_flag") Integer flag);

    /**
     * Four query parameters; each one that is null is left out of the URL.
     */
    @GET("customer/change_shop_application_status_by_shop_id_list/")
    Call<BaseModel> changeShopApplicationStatus(@Query("shop_id_list") Integer shopIds, @Query("shopper_id") Integer shopperId, @Query("shop_application_status") String status, @Query("preferred_date") String preferredDate);

    /**
     * Posts MissionFilterRequest and parses the reply as ApplicationSummaryResponse.
     */
    @POST("customer/get_shop_filter/")
    Call<ApplicationSummaryResponse> getShopFilter(@Body MissionFilterRequest body);

    /**
     * A GET with project_id in the query; a null id sends the path with no query at all.
     */
    @GET("customer/project_launch/")
    Call<BaseModel> projectLaunch(@Query("project_id") Integer projectId);

    @GET("checklist/get_industry_list/")
    Call<ArrayList<Industry>> getIndustryList();

    /**
     * Posts IndustryFilter and parses the reply as IndustryLibrary.
     */
    @POST("checklist/get_recent_ten_checklist_industry_wise/")
    Call<IndustryLibrary> getRecentTenChecklistIndustryWise(@Body IndustryFilter body);

    /**
     * The path id is a checklist id.
     */
    @GET("checklist/get_question_list_checklist/{id}/")
    Call<ChecklistDetail> getQuestionListChecklist(@Path("id") Integer checklistId);

    /**
     * Sends an ApplicationForm as JSON with the id in the path; submitTask builds the same
     * request.
     */
    @POST("shopper/save_form_response_data/{id}/")
    Call<SubmitResponse> saveFormResponseWithDynamicFields(@Body ApplicationForm body, @Path("id") Integer id);

    /**
     * Same POST and types as saveFormResponseWithDynamicFields.
     */
    @POST("shopper/save_form_response_data/{id}/")
    Call<SubmitResponse> submitTask(@Body ApplicationForm body, @Path("id") Integer id);

    /**
     * Posts TemplateListRequest and parses FormListResponse, the same type deleteForm returns.
     */
    @POST("customer/forms/")
    Call<FormListResponse> getForms(@Body TemplateListRequest body);

    /**
     * Same POST and types as getForms.
     */
    @POST("customer/forms/")
    Call<FormListResponse> getTemplateList(@Body TemplateListRequest body);

    /**
     * The file part comes first, then each map entry becomes its own part named by its key;
     * Retrofit throws if the map, a key or a value is null.
     */
    @Multipart
    @POST("customer/upload_form/")
    Call<Object> uploadForm(@Part MultipartBody.Part file, @PartMap HashMap<String, RequestBody> params);

    /**
     * Returns FormListResponse, the list type, rather than a single-item or BaseModel reply.
     */
    @GET("customer/del_form/{id}")
    Call<FormListResponse> deleteForm(@Path("id") Integer id);

    /**
     * The reply is FormRecord, which is not the FormPayload type that getForm and updateForm use.
     */
    @GET("customer/get_form_details/{id}/")
    Call<FormRecord> getFormDetails(@Path("id") Integer id);

    /**
     * Posts InspectionForm and parses FormCreateResponse.
     */
    @POST("customer/add_form/")
    Call<FormCreateResponse> addForm(@Body InspectionForm form);

    /**
     * FormPayload is also what getForm reads, so a form can be fetched, edited and posted back
     * without converting types.
     */
    @POST("customer/put_form/{id}/")
    Call<FormPayload> updateForm(@Body FormPayload body, @Path("id") Integer formId);

    /**
     * FormNameRequest is both the body and the reply.
     */
    @POST("customer/change_form_name/{id}/")
    Call<FormNameRequest> changeFormName(@Body FormNameRequest body, @Path("id") Integer formId);

    @POST("customer/create_schedule_from_template/{id}/")
    Call<ProjectBrief> createScheduleFromTemplate(@Path("id") Integer id);

    /**
     * Same path as createScheduleFromTemplate, but with a model4 ScheduleRequest as the JSON body.
     */
    @POST("customer/create_schedule_from_template/{id}/")
    Call<ProjectBrief> createScheduleFromTemplateWithData(@Body ScheduleRequest body, @Path("id") Integer id);

    // Auditing & Submission
    @POST("shopper/get_current_missions/")
    Call<MissionList> getCurrentMissions(@Body TemplateListRequest body);

    /**
     * The param map comes before the file part in the request, and each entry becomes a separate
     * part; uploadFilesToServer differs only in its path.
     */
    @Multipart
    @POST("common/upload_attachments/")
    Call<FilePathResponse> uploadAttachments(@PartMap HashMap<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Same part layout and FilePathResponse reply as uploadAttachments.
     */
    @Multipart
    @POST("common/upload_files_to_server/")
    Call<FilePathResponse> uploadFilesToServer(@PartMap HashMap<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * The path id is a String rather than an Integer; Retrofit URL-encodes it before putting it
     * into the path.
     */
    @GET("shopper/get_open_tasks_details/{id}/")
    Call<Mission> getOpenTasksDetails(@Path("id") String id);

    /**
     * Same ApplicationForm body and SubmitResponse reply as saveFormResponseWithDynamicFields, but
     * on the _version path.
     */
    @POST("shopper/save_form_response_data_version/{id}/")
    Call<SubmitResponse> saveFormResponseDataVersion(@Body ApplicationForm body, @Path("id") Integer id);

    /**
     * Same POST and types as saveFormResponseDataVersion.
     */
    @POST("shopper/save_form_response_data_version/{id}/")
    Call<SubmitResponse> submitPastTask(@Body ApplicationForm body, @Path("id") Integer id);

    /**
     * A GET with the id under the shop_id placeholder; the reply is BaseModel.
     */
    @GET("customer/sync_form_response_data/{shop_id}/")
    Call<BaseModel> syncFormResponseData(@Path("shop_id") Integer shopId);

    /**
     * Uses the TemplateListRequest body shared with the current-missions and report list calls.
     */
    @POST("shopper/get_past_missions/")
    Call<MissionDetailsResponse> getPastMissions(@Body TemplateListRequest body);

    /**
     * Same TemplateListRequest body, with the reply parsed as AuditRecordResponse.
     */
    @POST("customer/get_customer_report_list_with_offset/")
    Call<AuditRecordResponse> getCustomerReportListWithOffset(@Body TemplateListRequest body);

    /**
     * The reply is FormResponse2, the same type saveAsAnotherVersion returns.
     */
    @GET("customer/get_checklist_convert_into_meta/{id}/")
    Call<FormResponse2> getChecklistConvertIntoMeta(@Path("id") Integer id);

    /**
     * Reads an ApplicationForm, the same type the save endpoints send, so a fetched response can
     * be edited and submitted again.
     */
    @GET("shopper/get_form_response_data/{id}/")
    Call<ApplicationForm> getFormResponseData(@Path("id") Integer id);

    /**
     * Same reply type, with the project id as the path key.
     */
    @GET("shopper/get_form_response_data_by_project_id/{project_id}/")
    Call<ApplicationForm> getFormResponseDataByProjectId(@Path("project_id") Integer projectId);

    /**
     * GET on the sample meta path; saveSampleResponseMeta posts to the same path.
     */
    @GET("customer/get_sample_response_meta/{id}/")
    Call<ApplicationForm> getSampleResponseMeta(@Path("id") Integer projectId);

    /**
     * Same GET and type as getSampleResponseMeta.
     */
    @GET("customer/get_sample_response_meta/{id}/")
    Call<ApplicationForm> getSampleInspectionForm(@Path("id") Integer projectId);

    /**
     * Reads FormPayload, the type updateForm sends.
     */
    @GET("customer/get_form/{id}/")
    Call<FormPayload> getForm(@Path("id") Integer formId);

    /**
     * The leading slash resolves from the host root; the body is a QueueSubmitRequest.
     */
    @POST("/customer/save_queue_data/")
    Call<BaseModel> saveQueueData(@Body QueueSubmitRequest body);

    @GET("common/get_maintenance_banner/")
    Call<BannerConfig> getMaintenanceBanner();

    // Checklist & Forms Management
    @GET("customer/get_quality_check_permission/")
    Call<FormPermissions> getQualityCheckPermission();

    /**
     * Same GET and FormPermissions type as getQualityCheckPermission.
     */
    @GET("customer/get_quality_check_permission/")
    Call<FormPermissions> getFormPermissions();

    @GET("customer/get_date_time_custom_fields_visibility/")
    Call<FieldFlags> getDateTimeCustomFieldsVisibility();

    /**
     * The preview reply is parsed as AuditData, while regenerateReportPdf parses PdfResponse.
     */
    @GET("customer/report_preview_pdf/{id}")
    Call<AuditData> getReportPreviewPdf(@Path("id") Integer id);

    @GET("customer/regenerate_report_pdf/{id}/")
    Call<PdfResponse> regenerateReportPdf(@Path("id") Integer id);

    /**
     * Posts ConditionsRequest and parses ProjectResponse2; saveCustomFields sends the same types
     * to another path.
     */
    @POST("customer/save_prefilled_custom_fields/")
    Call<ProjectResponse2> savePrefilledCustomFields(@Body ConditionsRequest body);

    /**
     * Parses the reply as an ItemOption2 array; the filter list below uses ItemOption.
     */
    @GET("customer/get_active_project_checklist/")
    Call<ArrayList<ItemOption2>> getActiveProjectChecklist();

    /**
     * A parameterless GET whose reply is a bare array of ItemOption.
     */
    @GET("customer/get_project_active_for_filter/")
    Call<ArrayList<ItemOption>> getProjectActiveForFilter();

    /**
     * Same GET and type as getProjectActiveForFilter.
     */
    @GET("customer/get_project_active_for_filter/")
    Call<ArrayList<ItemOption>> getProjects();

    /**
     * Four methods post to this path: two send FormListQuery and parse TemplateListResponse, and
     * two send ProjectRequest and parse ProjectListResponse. The server receives whichever JSON
     * shape was chosen.
     */
    @POST("customer/get_all_projects_by_status/")
    Call<TemplateListResponse> getAllProjectsByStatus(@Body FormListQuery body);

    /**
     * Same POST and types as getAllProjectsByStatus.
     */
    @POST("customer/get_all_projects_by_status/")
    Call<TemplateListResponse> getFormList(@Body FormListQuery body);

    /**
     * The ProjectRequest and ProjectListResponse pairing on the shared path.
     */
    @POST("customer/get_all_projects_by_status/")
    Call<ProjectListResponse> getProjectsByStatus(@Body ProjectRequest body);

    /**
     * Same POST and types as getProjectsByStatus.
     */
    @POST("customer/get_all_projects_by_status/")
    Call<ProjectListResponse> getProjectList(@Body ProjectRequest body);

    /**
     * FormCopyRequest is the body and the form id is in the path.
     */
    @POST("customer/save_as_another_version/{id}/")
    Call<FormResponse2> saveAsAnotherVersion(@Body FormCopyRequest body, @Path("id") Integer formId);

    /**
     * Checklist is both the body and the reply.
     */
    @POST("customer/create_section/")
    Call<Checklist> createSection(@Body Checklist body);

    /**
     * Same ConditionsRequest and ProjectResponse2 pairing as savePrefilledCustomFields.
     */
    @POST("customer/save_custom_fields/")
    Call<ProjectResponse2> saveCustomFields(@Body ConditionsRequest body);

    // Reports & Analytics
    @GET("analytics/get_assignee_by_group_id/{id}/")
    Call<AssigneeList> getAssigneeByGroupId(@Path("id") int groupId);

    /**
     * The issue id goes in the path and groupId, a primitive, is always in the query.
     */
    @GET("analytics/get_assignee_by_issue_id/{id}/")
    Call<AssigneeList> getAssigneeByIssueId(@Path("id") Integer issueId, @Query("group_id") int groupId);

    /**
     * Posts IssueRequest and parses IssueActionResponse.
     */
    @POST("analytics/create_issue/")
    Call<IssueActionResponse> createIssue(@Body IssueRequest body);

    /**
     * A POST with both a LocationSearchRequest body and the project id under the project_id
     * placeholder.
     */
    @POST("customer/get_project_location_list_for_report_fill/{project_id}/")
    Call<LocationDataGroup> getProjectLocationListForReportFill(@Body LocationSearchRequest body, @Path("project_id") Integer projectId);

    /**
     * Single form field; a null locationId leaves the form empty. This is the third DataResponse
     * type used in the interface, qualified as app.model2.
     */
    @FormUrlEncoded
    @POST("customer/get_tag_mapping_for_report_fill/")
    Call<app.model2.DataResponse> getTagMappingForReportFill(@Field("location_id") Integer locationId);

    /**
     * Retrofit builds the request body only when the Call runs, so changes to the ReportFilter
     * after creating the Call but before execute or enqueue are sent.
     */
    @POST("analytics/get_completion_rate_for_scheduled_projects/")
    Call<ArrayList<ScheduleCompletion>> getCompletionRateForScheduledProjects(@Body ReportFilter body);

    /**
     * Parses an array of TimeIntervalStat, the same element type as getTrendOfOpenTasks.
     */
    @POST("analytics/get_trend_of_schedule_tasks/")
    Call<ArrayList<TimeIntervalStat>> getTrendOfScheduleTasks(@Body ReportFilter body);

    /**
     * Several analytics endpoints return the JsonElement type, not a dedicated model. Callers read their
     * fields directly.
     */
    @POST("analytics/get_view_site_progress_open_project/")
    Call<JsonElement> getViewSiteProgressOpenProject(@Body ReportFilter body);

    /**
     * The unqualified DataResponse here is the imported app.model5 type.
     */
    @POST("analytics/get_recent_ten_days_audit_audit_progress/")
    Call<DataResponse> getRecentTenDaysAuditProgress(@Body ReportFilter body);

    /**
     * Parses ScoreResponse, the same type as getTopTenPoint.
     */
    @POST("analytics/get_bottom_ten_point/")
    Call<ScoreResponse> getBottomTenPoint(@Body ReportFilter body);

    /**
     * Parses FilterResult, shared with the sub-manager open-task chart.
     */
    @POST("analytics/get_view_site_progress_open_tasks/")
    Call<FilterResult> getViewSiteProgressOpenTasks(@Body ReportFilter body);

    /**
     * Same ReportFilter body and FilterResult reply as the view-site open-task call.
     */
    @POST("analytics/get_sub_manager_site_progress_chart_open_tasks/")
    Call<FilterResult> getSubManagerSiteProgressChartOpenTasks(@Body ReportFilter body);

    /**
     * Reply kept as a raw Gson tree.
     */
    @POST("analytics/get_completion_rate_for_open_projects/")
    Call<JsonElement> getCompletionRateForOpenProjects(@Body ReportFilter body);

    @POST("analytics/get_worker_wise_audit_count/")
    Call<DataResponse> getWorkerWiseAuditCount(@Body ReportFilter body);

    @POST("analytics/get_sub_manager_site_progress_chart_scheduled_project/")
    Call<JsonElement> getSubManagerSiteProgressChartScheduledProject(@Body ReportFilter body);

    @POST("analytics/get_location_wise_audit_score_performance/")
    Call<DataResponse> getLocationWiseAuditScorePerformance(@Body ReportFilter body);

    @POST("analytics/get_top_ten_point/")
    Call<ScoreResponse> getTopTenPoint(@Body ReportFilter body);

    /**
     * The int path id is always present, and the ReportFilter is sent alongside it as JSON.
     */
    @POST("analytics/get_daily_progress_for_scheduled_projects/{id}/")
    Call<ScheduleSummary> getDailyProgressForScheduledProjects(@Path("id") int scheduleId, @Body ReportFilter body);

    /**
     * The path id is passed through unchanged; the reply is QuestionsResponse, the same type as
     * getActionPromptQuestions.
     */
    @GET("analytics/get_customer_prompt_questions/{id}/")
    Call<QuestionsResponse> getCustomerPromptQuestions(@Path("id") Integer id);

    /**
     * The reply is an array of ScheduleItem.
     */
    @POST("analytics/get_completion_rate_for_scheduled_tasks/")
    Call<ArrayList<ScheduleItem>> getCompletionRateForScheduledTasks(@Body ReportFilter body);

    @POST("analytics/get_view_site_progress_scheduled_project/")
    Call<JsonElement> getViewSiteProgressScheduledProject(@Body ReportFilter body);

    @POST("analytics/get_view_site_missed_scheduled_project/")
    Call<JsonElement> getViewSiteMissedScheduledProject(@Body ReportFilter body);

    /**
     * Parses TaskStatistics from the shared ReportFilter body.
     */
    @POST("analytics/get_task_status_wise_count_data/")
    Call<TaskStatistics> getTaskStatusWiseCountData(@Body ReportFilter body);

    @GET("analytics/get_action_details/{action_plan_id}/")
    Call<ActionItem> getActionDetails(@Path("action_plan_id") Integer actionPlanId);

    /**
     * The path key is action_id; the reply is CommentsResponse.
     */
    @GET("analytics/get_action_plan_timeline/{action_id}/")
    Call<CommentsResponse> getActionPlanTimeline(@Path("action_id") Integer actionId);

    /**
     * The action id goes in the path and the ActionRequest as the JSON body.
     */
    @POST("analytics/take_action/{action_id}/")
    Call<BaseModel> takeAction(@Path("action_id") Integer actionId, @Body ActionRequest body);

    /**
     * A reminder triggered by a GET; only BaseModel is read back.
     */
    @GET("analytics/send_action_plan_reminder/{id}/")
    Call<BaseModel> sendActionPlanReminder(@Path("id") Integer id);

    /**
     * Returns a single GroupList object; getGroupListByProjectId returns an array of them.
     */
    @GET("analytics/get_group_list_by_action_id/{action_id}/")
    Call<GroupList> getGroupListByActionId(@Path("action_id") Integer actionId);

    @GET("analytics/get_customer_category/{id}/")
    Call<CategoryWrapper> getCustomerCategory(@Path("id") Integer categoryId);

    @GET("analytics/get_issue_details/{id}/")
    Call<IssueDetail> getIssueDetails(@Path("id") Integer issueId);

    /**
     * Two form fields; a null pk is dropped from the form, while rule_name is sent only when it is
     * non-null.
     */
    @FormUrlEncoded
    @POST("rule_engine/get_rule_value/")
    Call<SyncStatusResponse> getRuleValue(@Field("rule_name") String ruleName, @Field("pk") Integer pk);

    @POST("analytics/get_sub_manager_site_progress_chart_open_project/")
    Call<JsonElement> getSubManagerSiteProgressChartOpenProject(@Body ReportFilter body);

    @POST("analytics/get_recent_progress_for_scheduled_projects/")
    Call<JsonElement> getRecentProgressForScheduledProjects(@Body ReportFilter body);

    /**
     * Same ReportFilter and DataResponse pairing as the location and checklist score calls.
     */
    @POST("analytics/get_city_wise_audit_score_performance/")
    Call<DataResponse> getCityWiseAuditScorePerformance(@Body ReportFilter body);

    /**
     * Same element type as getTrendOfScheduleTasks.
     */
    @POST("analytics/get_trend_of_open_tasks/")
    Call<ArrayList<TimeIntervalStat>> getTrendOfOpenTasks(@Body ReportFilter body);

    /**
     * LocationSearchRequest body, with the reply parsed as the LocationList type that
     * getLocationList also returns.
     */
    @POST("analytics/get_location_issue_list_post/")
    Call<LocationList> getLocationIssueListPost(@Body LocationSearchRequest body);

    /**
     * Same body type, parsed into LocationSearchResponse.
     */
    @POST("analytics/get_locations_by_cities/")
    Call<LocationSearchResponse> getLocationsByCities(@Body LocationSearchRequest body);

    @GET("analytics/get_customer_categories/")
    Call<CategoryListResponse> getCustomerCategories();

    /**
     * Reads CategoryListHolder, unlike the CategoryListResponse of getCustomerCategories.
     */
    @GET("analytics/get_active_customer_categories/")
    Call<CategoryListHolder> getActiveCustomerCategories();

    /**
     * CategoryRequest is sent and the reply is CategoryWrapper, the same type getCustomerCategory
     * reads.
     */
    @POST("analytics/edit_customer_category/{id}/")
    Call<CategoryWrapper> editCustomerCategory(@Body CategoryRequest body, @Path("id") Integer categoryId);

    /**
     * Parses CompletionResponse, the same type as getViewSiteProgressScheduledTasks.
     */
    @POST("analytics/get_sub_manager_site_progress_chart_scheduled_tasks/")
    Call<CompletionResponse> getSubManagerSiteProgressChartScheduledTasks(@Body ReportFilter body);

    @POST("analytics/get_view_site_progress_scheduled_tasks/")
    Call<CompletionResponse> getViewSiteProgressScheduledTasks(@Body ReportFilter body);

    @POST("analytics/get_checklist_wise_audit_score_performance/")
    Call<DataResponse> getChecklistWiseAuditScorePerformance(@Body ReportFilter body);

    /**
     * Parsed as an array of arrays, each inner item kept as a raw tree; for example [["X", 80]]
     * gives one outer element holding two JsonElements.
     */
    @POST("analytics/get_state_wise_audit_score_performance/")
    Call<List<List<JsonElement>>> getStateWiseAuditScorePerformance(@Body ReportFilter body);

    /**
     * Parses an array of CompletionRateItem.
     */
    @POST("analytics/get_completion_rate_for_open_tasks/")
    Call<ArrayList<CompletionRateItem>> getCompletionRateForOpenTasks(@Body ReportFilter body);

    /**
     * The path key is shop_id, bound from a primitive int.
     */
    @GET("analytics/get_group_list_by_shop_id/{shop_id}/")
    Call<GroupList> getGroupListByShopId(@Path("shop_id") int shopId);

    /**
     * Parameterless; getAllGroupList reads the same AllGroupsResponse type with an id in the path.
     */
    @GET("analytics/get_all_groups/")
    Call<AllGroupsResponse> getAllGroups();

    @GET("analytics/get_action_prompt_questions/")
    Call<QuestionsResponse> getActionPromptQuestions();

    /**
     * Posts QuestionRequest; only BaseModel is read back.
     */
    @POST("analytics/edit_customer_prompt_questions/")
    Call<BaseModel> editCustomerPromptQuestions(@Body QuestionRequest body);

    /**
     * Returns an array of GroupList, unlike the single GroupList of the action and shop variants.
     */
    @GET("analytics/get_group_list_by_project_id/{project_id}/")
    Call<ArrayList<GroupList>> getGroupListByProjectId(@Path("project_id") int projectId);

    @GET("analytics/get_all_group_list/{id}/")
    Call<AllGroupsResponse> getAllGroupList(@Path("id") Integer id);

    /**
     * Posts TaskFilter and parses ActionSummary.
     */
    @POST("analytics/get_actions_by_filters/")
    Call<ActionSummary> getActionsByFilters(@Body TaskFilter body);

    /**
     * A GET with no filter body; getAllListsForFilter posts a ChecklistRequest instead.
     */
    @GET("analytics/get_all_lists_for_issue_filter/")
    Call<ArrayList<FilterOptions>> getAllListsForIssueFilter();

    @POST("analytics/get_all_lists_for_filter/")
    Call<ArrayList<FilterOptionGroup>> getAllListsForFilter(@Body ChecklistRequest body);

    /**
     * Posts AuditFilter and parses IssueSummary.
     */
    @POST("analytics/get_issues_by_filters/")
    Call<IssueSummary> getIssuesByFilters(@Body AuditFilter body);

    /**
     * Same part layout as uploadAttachments, on the sample-inspection path.
     */
    @Multipart
    @POST("common/upload_attachments_sample_inspection/")
    Call<FilePathResponse> uploadAttachmentsSampleInspection(@PartMap HashMap<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Three kinds of argument: the map parts, then the file part, with the issue id put into the
     * path.
     */
    @Multipart
    @POST("analytics/upload_issue_attachment/{id}/")
    Call<UploadResponse> uploadIssueAttachment(@PartMap HashMap<String, RequestBody> params, @Part MultipartBody.Part file, @Path("id") Integer issueId);

    @GET("analytics/view_issue_report/{id}/")
    Call<AuditDetail> viewIssueReport(@Path("id") Integer issueId);

    /**
     * The placeholder is named shop_id, and group_id is added as a query that is left out when
     * null.
     */
    @GET("analytics/get_assignee_by_group_action_id/{shop_id}/")
    Call<AssigneeList> getAssigneeByGroupActionId(@Path("shop_id") Integer shopId, @Query("group_id") Integer groupId);

    /**
     * Posts ActionFilterRequest to the issue path; updateIssue builds the same request.
     */
    @POST("analytics/edit_issue/{id}/")
    Call<BaseModel> editIssue(@Path("id") Integer issueId, @Body ActionFilterRequest body);

    /**
     * Same POST and types as editIssue.
     */
    @POST("analytics/edit_issue/{id}/")
    Call<BaseModel> updateIssue(@Path("id") Integer issueId, @Body ActionFilterRequest body);

    /**
     * One file part, with the action id in the path.
     */
    @Multipart
    @POST("analytics/upload_action_image/{action_id}/")
    Call<UploadResponse> uploadActionImage(@Part MultipartBody.Part file, @Path("action_id") Integer actionId);

    // Missions & Tasks
    @GET("shopper/get_shoppers_by_search/?search_term=")
    Call<ArrayList<Applicant>> getShoppersBySearch(@Query("shop_id") Integer shopId);

    /**
     * The project id goes in the path and the location as a form field; a null locationId sends an
     * empty form.
     */
    @FormUrlEncoded
    @POST("shopper/check_repeated_open_task/{id}/")
    Call<ConditionResponse> checkRepeatedOpenTask(@Path("id") Integer projectId, @Field("location_id") Integer locationId);

    /**
     * The Tag is serialized as the JSON body.
     */
    @POST("customer/get_open_projects_by_tag_id/")
    Call<MissionsResponse> getOpenProjectsByTagId(@Body Tag tag);

    @GET("shopper/get_open_tasks_with_tags/")
    Call<TagList> getOpenTasksWithTags();

    /**
     * Pairs with removeTagFromProjectByTagName; both send a TagRequest body.
     */
    @POST("customer/create_and_add_tag_to_project/")
    Call<BaseModel> createAndAddTagToProject(@Body TagRequest body);

    /**
     * Same TagRequest body as the create call.
     */
    @POST("customer/remove_tag_from_project_by_tag_name/")
    Call<BaseModel> removeTagFromProjectByTagName(@Body TagRequest body);

    @GET("customer/get_available_and_free_seats/")
    Call<TeamSummary> getAvailableAndFreeSeats();

    /**
     * Two form fields; each one that is null is dropped from the form.
     */
    @FormUrlEncoded
    @POST("customer/get_customer_support_content/")
    Call<FaqContent> getCustomerSupportContent(@Field("iso_code") String isoCode, @Field("type") String type);

    /**
     * Same form POST and FaqContent type as getCustomerSupportContent.
     */
    @FormUrlEncoded
    @POST("customer/get_customer_support_content/")
    Call<FaqContent> getFaqContent(@Field("iso_code") String isoCode, @Field("type") String type);

    @GET("customer/get_customer_user_email/")
    Call<ArrayList<NamedItem>> getCustomerUserEmail();

    /**
     * MissionNotes is sent and parsed back, the same type getSavedNotes reads.
     */
    @POST("shopper/save_notes_by_workers/{id}/")
    Call<MissionNotes> saveNotesByWorkers(@Body MissionNotes payload, @Path("id") Integer id);

    /**
     * Reads the notes type that saveNotesByWorkers writes.
     */
    @GET("shopper/get_saved_notes/{id}/")
    Call<MissionNotes> getSavedNotes(@Path("id") Integer id);

    /**
     * The path id comes first and GeoAction is the JSON body, which is also the type parsed from
     * the reply.
     */
    @POST("shopper/save_checkin_checkout_data/{id}/")
    Call<GeoAction> saveCheckinCheckoutData(@Path("id") Integer id, @Body GeoAction body);

    /**
     * Three methods post an ApplicationForm to this path and receive SubmitResponse.
     */
    @POST("customer/save_sample_response_meta/{id}/")
    Call<SubmitResponse> saveSampleResponseMeta(@Body ApplicationForm body, @Path("id") Integer projectId);

    /**
     * Same request and types as saveSampleResponseMeta.
     */
    @POST("customer/save_sample_response_meta/{id}/")
    Call<SubmitResponse> submitSampleInspection(@Body ApplicationForm body, @Path("id") Integer projectId);

    /**
     * Same request and types as saveSampleResponseMeta.
     */
    @POST("customer/save_sample_response_meta/{id}/")
    Call<SubmitResponse> saveSampleInspectionForm(@Body ApplicationForm body, @Path("id") Integer projectId);

    @GET("notifications/get_all_notifications_login_user/")
    Call<ArrayList<Notification>> getAllNotificationsLoginUser();

    /**
     * The MonthlyRequest overload of the shared frequency path.
     */
    @POST("customer/save_project_frequency/{id}/")
    Call<BaseModel> saveProjectFrequencyPlan(@Path("id") Integer projectId, @Body MonthlyRequest body);

    /**
     * The WeeklyRequest overload of the shared frequency path.
     */
    @POST("customer/save_project_frequency/{id}/")
    Call<BaseModel> saveProjectFrequencySchedule(@Path("id") Integer projectId, @Body WeeklyRequest body);

    /**
     * A GET on this path parses TaggedItem elements, while the POST below parses ItemChoice.
     */
    @GET("customer/get_all_customer_countries/")
    Call<ArrayList<TaggedItem>> getAllCustomerCountries();

    /**
     * Same path as a POST with a FilterRequest body.
     */
    @POST("customer/get_all_customer_countries/")
    Call<ArrayList<ItemChoice>> getAllCustomerCountriesFiltered(@Body FilterRequest body);

    @GET("customer/get_customer_department_and_designation/")
    Call<AssignmentOptions> getCustomerDepartmentAndDesignation();

    /**
     * Posts DepartmentSelection and parses DesignationSelection.
     */
    @POST("customer/get_customer_department_wise_designation/")
    Call<DesignationSelection> getCustomerDepartmentWiseDesignation(@Body DepartmentSelection departmentSelection);

    /**
     * setting_type selects the setting; if it is null, the query is left out.
     */
    @GET("customer/get_perticular_customer_settings/")
    Call<MailSettingResponse> getCustomerSettings(@Query("setting_type") String settingType);

    /**
     * Posts SampleInspectionCustomFields and parses SampleInspectionResponse.
     */
    @POST("customer/save_sample_inspection_custom_fields/")
    Call<SampleInspectionResponse> saveSampleInspectionCustomFields(@Body SampleInspectionCustomFields body);

    /**
     * WorkforceRequest is both the body and the reply, and the project id goes in the path.
     */
    @POST("customer/save_workforce/{id}/")
    Call<WorkforceRequest> saveWorkforce(@Body WorkforceRequest body, @Path("id") Integer projectId);
}
