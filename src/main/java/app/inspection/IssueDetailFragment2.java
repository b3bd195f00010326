/*
 * Shows one issue's details and lets the user edit them, sending each edit to the server as a
 * partial update. onResume calls loadIssue, which fetches the issue through the host activity's
 * API service, keeps it in issue and fills the views. Most edits only change a label: the priority
 * sheet, the status sheet and the resolve button set text, and text watchers compare that text
 * with issue, map it back to a server value and call sendUpdate. Title, deadline, category and
 * assignee edits build their own request and call sendUpdate. After a successful or failed update,
 * sendUpdate calls loadIssue again so the labels return to the stored values; the host activity
 * must be an IssueDetailActivity.
 */
package app.inspection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solmetia.pulsepro.Activities.IssueDetailActivity;
import com.solmetia.pulsepro.R;

import app.model5.ActionFilterRequest;
import app.model5.IssueDetail;

import app.common.BaseModel;

import dialogs.AssigneeDialog;
import dialogs.DaysHoursDialog;

import app.dialogs.IssueCategoryDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IssueDetailFragment2 extends Fragment {
    /**
     * Rebound from bottomSheetView each time a sheet or editor opens, so it is null until the
     * first one opens.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * The last issue the server returned. It is null until the first load succeeds, and the text
     * watchers compare label text against it to decide whether an edit is new.
     */
    IssueDetail issue;
    TextView dueDateText, priorityText, descriptionText, assigneeText, categoryText, statusText, titleText, groupText, statusLabel,locationText;
    ImageView priorityIcon, statusIcon,editButton;
    View assigneeLine,locationDivider;
    RelativeLayout priorityLayout, categoryLayout, statusLayout, groupLayout, assigneeLayout, dueDateLayout,locationLayout;
    /**
     * The sheet or editor now on screen. Each show method replaces it, and its dismiss listener
     * sets it back to null.
     */
    private BottomSheetDialog sheetDialog;
    /**
     * Server-side values such as "High" or "Open", kept apart from the translated labels shown in
     * the views; they are what the watchers put into update requests.
     */
    private String priority, status;
    private Button resolveButton;
    private View bottomSheetView;
    /**
     * Set in onActivityCreated and used by every network call for the API service, the issue id
     * and the progress dialog.
     */
    private IssueDetailActivity activity;


    /**
     * Takes no arguments: the issue to show is found through the host activity's issueId.
     */
    public static IssueDetailFragment2 newInstance() {
        IssueDetailFragment2 fragment = new IssueDetailFragment2();
        return fragment;
    }

    /**
     * Fetches the issue and fills every detail view from it. It runs on each resume and after each
     * update, so it also rolls back labels that were edited but not saved.
     */
    private void loadIssue() {
        // The progress dialog opened here is closed in both callbacks.
        activity.showProgressDialog();
        activity.apiService.getIssueDetails(activity.issueId).enqueue(new Callback<IssueDetail>() {
            @Override
            public void onFailure(Call<IssueDetail> call, Throwable t) {
                // The views keep their previous contents and issue keeps its previous value. An
                // issue that never loaded leaves nothing to edit, so the screen closes.
                activity.dismissProgressDialog();
                activity.showToast(activity.getString(R.string.something_went_wrong));
                if (issue == null) {
                    activity.finish();
                }
            }

            @Override
            public void onResponse(Call<IssueDetail> call, Response<IssueDetail> response) {
                activity.dismissProgressDialog();
                // A reply that comes after the user left the screen has no views to fill.
                if (!isAdded()) {
                    return;
                }
                // On a reply that is not successful, nothing changes: the views and issue keep
                // their previous values.
                if (response.isSuccessful()) {

                    // issue is replaced before any label is set. Setting the priority, status and
                    // due date labels below fires their text watchers, which then compare against
                    // this new issue and find no change to send.
                    issue = response.body();

                    // Coordinates are only shown when a non-zero longitude is present
                    if(issue.getLongitude()!=null && issue.getLongitude() != 0.0) {
                        // Latitude and longitude are joined with a comma, e.g. 12.5 and 77.25 show
                        // as "12.5,77.25".
                        locationText.setText(issue.getLatitude()+","+issue.getLongitude());
                        locationLayout.setVisibility(View.VISIBLE);
                        locationDivider.setVisibility(View.VISIBLE);
                    }else{
                        locationLayout.setVisibility(View.GONE);
                        locationDivider.setVisibility(View.GONE);
                    }

                    // A location name passed to the activity overrides the coordinates and shows
                    // the row even when no longitude came back; the divider keeps the visibility
                    // chosen above.
                    if(getActivity().getIntent().hasExtra("location_name")){
                        locationLayout.setVisibility(View.VISIBLE);
                        locationText.setText(activity.getIntent().getStringExtra("location_name"));
                    }

                    // The activity keeps its own copy of the category id, which the category
                    // dialog also writes to.
                    activity.categoryId = issue.getCategory();
                    descriptionText.setText(issue.getDescription());
                    // A missing deadline shows as "-", the same placeholder the due date watcher
                    // treats as no deadline.
                    if(issue.getExtendedDeadlineDate() == null){
                        dueDateText.setText("-");
                    }else {
                        dueDateText.setText(issue.getExtendedDeadlineDate().toString());
                    }

                    // With no group, the assignee row and its line are hidden and the group row
                    // shows a prompt instead.
                    if (issue.getGroupName().equals("")) {
                        groupText.setText(activity.getString(R.string.select_group));
                        assigneeLayout.setVisibility(View.GONE);
                        assigneeLine.setVisibility(View.GONE);

                    } else {
                        groupText.setText(issue.getGroupName());
                        assigneeLayout.setVisibility(View.VISIBLE);
                        assigneeLine.setVisibility(View.VISIBLE);

                    }
                    // An empty assignee shows a prompt instead of a name.
                    if (issue.getAssignee().equals("")) {
                        assigneeText.setText(activity.getString(R.string.select_assignee));
                    } else {
                        assigneeText.setText(issue.getAssignee());

                    }
                    categoryText.setText(issue.getTranslatedCategoryName());
                    titleText.setText(issue.getTitle());

                    // The server value is kept in priority before the label is set. A value other
                    // than High, Medium or Low leaves the icon and label as they were.
                    priority = issue.getPriority();
                    switch (issue.getPriority()) {

                        case "High":
                            priorityIcon.setImageResource(2131231377);
                            priorityText.setText(activity.getString(R.string.high));
                            break;
                        case "Medium":
                            priorityIcon.setImageResource(2131231499);
                            priorityText.setText(activity.getString(R.string.medium));
                            break;
                        case "Low":
                            priorityIcon.setImageResource(2131231464);
                            priorityText.setText(activity.getString(R.string.low));
                            break;
                    }

                    // Resolved and Closed hide the resolve button; Open, To-Do and On Hold show
                    // it. Only Resolved uses the green background with white text. A status
                    // outside these five leaves the status views unchanged.
                    status = issue.getStatus();
                    switch (issue.getStatus()) {
                        case "Open":
                            statusText.setText(activity.getString(R.string.open));
                            statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            statusLabel.setTextColor(getResources().getColor(R.color.gray));
                            statusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                            statusLayout.setBackgroundResource(R.drawable.et_round_light);
                            resolveButton.setVisibility(View.VISIBLE);
                            break;
                        case "To-Do":
                            statusText.setText(activity.getString(R.string.to_do));
                            statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            statusLabel.setTextColor(getResources().getColor(R.color.gray));
                            statusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                            statusLayout.setBackgroundResource(R.drawable.et_round_light);
                            resolveButton.setVisibility(View.VISIBLE);
                            break;
                        case "Resolved":
                            statusText.setText(activity.getString(R.string.resolved));
                            statusLabel.setTextColor(getResources().getColor(R.color.white));
                            statusText.setTextColor(getResources().getColor(R.color.white));
                            statusIcon.setColorFilter(getResources().getColor(R.color.white));
                            statusLayout.setBackgroundResource(R.drawable.et_round_green);
                            resolveButton.setVisibility(View.GONE);
                            break;
                        case "Closed":
                            statusText.setText(activity.getString(R.string.closed));
                            statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            statusLabel.setTextColor(getResources().getColor(R.color.gray));
                            statusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                            statusLayout.setBackgroundResource(R.drawable.et_round_light);
                            resolveButton.setVisibility(View.GONE);
                            break;

                        case "On Hold":
                            statusText.setText(activity.getString(R.string.on_hold));
                            statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            statusLabel.setTextColor(getResources().getColor(R.color.gray));
                            statusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                            statusLayout.setBackgroundResource(R.drawable.et_round_light);
                            resolveButton.setVisibility(View.VISIBLE);
                            break;


                    }


                }

            }
        });

    }

    /**
     * Lets the user choose a priority. A row tap only changes the label and icon; the priorityText
     * watcher added in onActivityCreated turns the new label into an update.
     */
    private void showPrioritySheet() {
        // The page's own bottom sheet is collapsed first if it is expanded, so it does not stay
        // open behind the dialog.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_priority, null);


        // The layout's copy row is hidden because priority has only three choices.
        sheetView.findViewById(R.id.lyt_make_copy).setVisibility(View.GONE);


        // The sheet rows reuse generic ids: preview = High, share = Medium, get_link = Low
        sheetView.findViewById(R.id.lyt_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priorityText.setText(activity.getString(R.string.high));
                // Same icon id that loadIssue uses for High; the Medium and Low rows below also
                // use the same ids as loadIssue.
                priorityIcon.setImageResource(2131231377);
                sheetDialog.dismiss();

            }
        });
        sheetView.findViewById(R.id.lyt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priorityText.setText(activity.getString(R.string.medium));
                priorityIcon.setImageResource(2131231499);
                sheetDialog.dismiss();

            }
        });
        sheetView.findViewById(R.id.lyt_get_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priorityText.setText(activity.getString(R.string.low));
                priorityIcon.setImageResource(2131231464);
                sheetDialog.dismiss();

            }
        });
        // A new dialog is built on every call, and the field now points to it so the row listeners
        // dismiss this one.
        sheetDialog = new BottomSheetDialog(getActivity());
        sheetDialog.setContentView(sheetView);

        // Lets the sheet draw under a translucent status bar.
        sheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        sheetDialog.show();

        // Clears the field once the sheet closes, by any row or by tapping outside.
        sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sheetDialog = null;
            }
        });
    }

    /**
     * Lets the user choose one of five statuses. As with priority, a row only sets the label and
     * its colours; the statusText watcher maps the label to a server value, sets the resolve
     * button and sends the update.
     */
    private void showStatusSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_issue_status, null);


        // The sheet rows reuse generic ids: preview = Open, share = Closed, get_link = Resolved
        sheetView.findViewById(R.id.lyt_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText(activity.getString(R.string.open));
                statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                statusLabel.setTextColor(getResources().getColor(R.color.gray));
                statusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                statusLayout.setBackgroundResource(R.drawable.et_round_light);
                sheetDialog.dismiss();

            }
        });
        sheetView.findViewById(R.id.lyt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText(activity.getString(R.string.closed));
                statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                statusLabel.setTextColor(getResources().getColor(R.color.gray));
                statusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                statusLayout.setBackgroundResource(R.drawable.et_round_light);
                sheetDialog.dismiss();

            }
        });
        sheetView.findViewById(R.id.lyt_get_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText(activity.getString(R.string.resolved));
                statusLabel.setTextColor(getResources().getColor(R.color.white));
                statusText.setTextColor(getResources().getColor(R.color.white));
                statusIcon.setColorFilter(getResources().getColor(R.color.white));
                statusLayout.setBackgroundResource(R.drawable.et_round_green);
                sheetDialog.dismiss();

            }
        });
        // On Hold and To-Do use their own row ids, not the shared generic ones.
        sheetView.findViewById(R.id.ll_onhold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText(activity.getString(R.string.on_hold));
                statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                statusLabel.setTextColor(getResources().getColor(R.color.gray));
                statusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                statusLayout.setBackgroundResource(R.drawable.et_round_light);
                sheetDialog.dismiss();

            }
        });
        sheetView.findViewById(R.id.ll_todo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText(activity.getString(R.string.to_do));
                statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                statusLabel.setTextColor(getResources().getColor(R.color.gray));
                statusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                statusLayout.setBackgroundResource(R.drawable.et_round_light);
                sheetDialog.dismiss();

            }
        });

        sheetDialog = new BottomSheetDialog(getActivity());
        sheetDialog.setContentView(sheetView);

        sheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        sheetDialog.show();

        sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sheetDialog = null;
            }
        });
    }

    /**
     * Edits title and description together in a sheet prefilled with the text now shown.
     */
    private void showTitleEditor() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View sheetView = getLayoutInflater().inflate(R.layout.sheet_issue_detail_title, null);
        final EditText titleInput = sheetView.findViewById(R.id.et_title);
        final EditText descriptionInput = sheetView.findViewById(R.id.et_description);
        titleInput.setText(titleText.getText().toString());
        descriptionInput.setText(descriptionText.getText().toString());


        // A save with a title sends both fields in one request and updates the labels at once; the
        // reload that follows the update then replaces them with the stored text.
        sheetView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty title closes the sheet without sending anything; the description alone
                // may be empty.
                if (titleInput.getText().toString().length() != 0) {
                    ActionFilterRequest actionFilterRequest = new ActionFilterRequest();
                    actionFilterRequest.setTitle(titleInput.getText().toString());
                    actionFilterRequest.setDescription(descriptionInput.getText().toString());
                    sendUpdate(actionFilterRequest);
                    titleText.setText(titleInput.getText().toString());
                    descriptionText.setText(descriptionInput.getText().toString());
                    sheetDialog.dismiss();


                } else {
                    sheetDialog.dismiss();
                }
            }
        });
        sheetView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();

            }
        });

        sheetDialog = new BottomSheetDialog(getActivity());
        sheetDialog.setContentView(sheetView);

        sheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        sheetDialog.show();

        sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sheetDialog = null;
            }
        });
    }


    /**
     * The dialog gets the shared issue and an empty request; when a group is picked, that same
     * request is sent, carrying whatever the dialog has set on it.
     */
    private void showAssigneePicker() {
        ActionFilterRequest actionFilterRequest = new ActionFilterRequest();
        AssigneeDialog dialog = new AssigneeDialog(activity, actionFilterRequest, activity.apiService, issue, activity.issueId,
                new AssigneeDialog.AssigneeListener() {


                    @Override
                    public void onPicked(String group) {
                        // A picked group means the assignee row can be shown, matching how
                        // loadIssue shows it only when a group exists.
                        assigneeLayout.setVisibility(View.VISIBLE);
                        assigneeLine.setVisibility(View.VISIBLE);
                        groupText.setText(group);
                        // The assignee name is read from issue, the object handed to the dialog,
                        // not from the server reply.
                        assigneeText.setText(issue.getAssignee());
                        sendUpdate(actionFilterRequest);
                        // Every editable row and both buttons are made clickable again once a
                        // group is picked.
                        statusLayout.setClickable(true);
                        priorityLayout.setClickable(true);
                        categoryLayout.setClickable(true);
                        locationLayout.setClickable(true);
                        resolveButton.setClickable(true);
                        editButton.setClickable(true);
                        dueDateLayout.setClickable(true);

                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });


    }

    /**
     * Sends a partial update, where only the fields set on the request change. On success the
     * activity refreshes, shows the server message and this screen reloads. On failure the user is
     * told and the screen reloads, so edited labels go back to the stored values.
     */
    private void sendUpdate(ActionFilterRequest request) {
        // Only the fields set on the request are filled, e.g. a status change sends a request with
        // only status set.
        activity.showProgressDialog();
        activity.apiService.updateIssue(activity.issueId, request).enqueue(new Callback<BaseModel>() {
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                activity.dismissProgressDialog();
                activity.showMessage(activity.getString(R.string.something_went_wrong));
                loadIssue();
            }

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                activity.dismissProgressDialog();
                // A reply that is not successful only closes the progress dialog: there is no
                // message and no reload, so edited labels stay as the user left them.
                if (response.isSuccessful()) {
                    // The activity refreshes before this screen reloads, and the server's message
                    // is shown from the reply body.
                    activity.refreshActivity();
                    activity.showMessage(response.body().message);
                    loadIssue();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Finds the views and wires the click listeners. The priority and status watchers are
        // added later, in onActivityCreated.
        View v = inflater.inflate(R.layout.fragment_issue_detail, container, false);
        resolveButton = v.findViewById(R.id.btn_rersolve);
        dueDateText = v.findViewById(R.id.et_actual_due_date);
        descriptionText = v.findViewById(R.id.et_description);
        titleText = v.findViewById(R.id.et_title);
        categoryText = v.findViewById(R.id.tv_category);
        assigneeLine = v.findViewById(R.id.assignee_line);
        editButton = v.findViewById(R.id.iv_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleEditor();
            }
        });

        dueDateLayout = v.findViewById(R.id.rl_due_date);
        // The deadline dialog offers two forms: a fixed date, or a number of days and hours.
        dueDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DaysHoursDialog daysHoursDialog = new DaysHoursDialog(activity, getResources().getString(R.string.enter_deadline), new DaysHoursDialog.DaysHoursListener() {
                    @Override
                    public void onDeadlineSelected(String date) {
                        ActionFilterRequest request = new ActionFilterRequest();
                        // For a fixed date, days and hours are set to null explicitly; the other
                        // branch does the reverse, so each request carries only one form of
                        // deadline.
                        request.setExtendDays(null);
                        request.setExtendHours(null);
                        request.setExtendDate(date);
                        sendUpdate(request);
                    }

                    @Override
                    public void onDaysHoursSelected(String days, String hours) {
                        ActionFilterRequest request = new ActionFilterRequest();
                        request.setExtendDays(days);
                        request.setExtendHours(hours);
                        request.setExtendDate(null);
                        sendUpdate(request);
                    }
                });
            }
        });

        assigneeText = v.findViewById(R.id.tv_assignee);
        priorityText = v.findViewById(R.id.tv_priority);
        statusText = v.findViewById(R.id.tv_status);
        statusLabel = v.findViewById(R.id.txt_status);
        groupText = v.findViewById(R.id.tv_group);
        bottomSheetView = v.findViewById(R.id.bottom_sheet);

        categoryLayout = v.findViewById(R.id.rl_category);
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionFilterRequest actionFilterRequest = new ActionFilterRequest();
                // The dialog gets an empty request and the shared issue. Picking a category only
                // updates the label and the activity's category id.
                IssueCategoryDialog issueCategoryDialog = new IssueCategoryDialog(activity, actionFilterRequest, activity.apiService, issue, activity.issueId,
                        new IssueCategoryDialog.OnCategorySelectedListener() {
                            @Override
                            public void onCategorySelected(String name, Integer categoryId) {
                                categoryText.setText(name);
                                activity.categoryId = categoryId;

                            }
                        });
                // The request is sent on every dismissal, whether or not a category was picked,
                // with whatever the dialog set on it.
                issueCategoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sendUpdate(actionFilterRequest);
                    }
                });


            }
        });
        priorityIcon = v.findViewById(R.id.iv_arrow_priority);
        statusIcon = v.findViewById(R.id.iv_arrow_status);
        statusLayout = v.findViewById(R.id.rl_change_status);
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusSheet();
            }
        });

        priorityLayout = v.findViewById(R.id.rl_priority);

        priorityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the issue's priority is restricted, tapping the row does nothing.
                if (!issue.getPriorityRestricted()) {
                    showPrioritySheet();
                }

            }
        });

        // Both the group row and the assignee row open the same picker.
        groupLayout = v.findViewById(R.id.rl_group);
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssigneePicker();
            }
        });

        assigneeLayout = v.findViewById(R.id.rl_assignee);
        assigneeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssigneePicker();
            }
        });

        // Pushes a new deadline only when the shown text differs from the stored one
        dueDateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // With no stored deadline, any text other than the "-" placeholder counts as a new
               // deadline and is sent.
               if (issue.getExtendedDeadlineDate() == null) {
                    issue.getExtendedDeadlineDate();
                    if(!"-".equalsIgnoreCase(s.toString())){
                        ActionFilterRequest actionFilterRequest = new ActionFilterRequest();
                        actionFilterRequest.setExtendDate(dueDateText.getText().toString());
                        sendUpdate(actionFilterRequest);
                    }

                } else {
                    // The comparison ignores case, so text that differs from the stored deadline
                    // only in case is not sent.
                    if (!issue.getExtendedDeadlineDate().equalsIgnoreCase(s.toString())) {
                        ActionFilterRequest actionFilterRequest = new ActionFilterRequest();
                        actionFilterRequest.setExtendDate(dueDateText.getText().toString());
                        sendUpdate(actionFilterRequest);

                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Marks the issue resolved on screen only. Changing statusText fires its watcher, which
        // sees the label differ from the stored status, sets status to "Resolved" and sends the
        // update.
        resolveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "Resolved";
                statusText.setText(activity.getString(R.string.resolved));
                statusLabel.setTextColor(getResources().getColor(R.color.white));
                statusText.setTextColor(getResources().getColor(R.color.white));
                statusIcon.setColorFilter(getResources().getColor(R.color.white));
                statusLayout.setBackgroundResource(R.drawable.et_round_green);
                resolveButton.setVisibility(View.GONE);


            }
        });

        // The location views are found last; only loadIssue and the assignee picker use them.
        locationDivider = v.findViewById(R.id.divider_location);
        locationText = v.findViewById(R.id.tv_location);
        locationLayout = v.findViewById(R.id.rl_location);

        return v;
    }

    /**
     * Reloads on every resume, so the details are fetched again each time the screen returns to
     * the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadIssue();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast needs the host to be IssueDetailActivity. This runs before onResume, so
        // activity is set before loadIssue first uses it.
        activity = (IssueDetailActivity) getActivity();
        // Fires on every change to the label, including the ones loadIssue makes. It sends nothing
        // when the text matches the issue's translated priority.
        priorityText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label is matched against the three translated choices to get the server
                // value, e.g. the text of R.string.medium gives "Medium". Text that matches none
                // leaves priority at its previous value, and that value is sent.
                if (!issue.getTranslatedPriority().equalsIgnoreCase(s.toString())) {
                    if (priorityText.getText().toString().equals(activity.getString(R.string.high))) {
                        priority = "High";
                        priorityIcon.setImageResource(2131231377);
                    } else if (priorityText.getText().toString().equals(activity.getString(R.string.medium))) {
                        priority = "Medium";
                        priorityIcon.setImageResource(2131231499);
                    } else if (priorityText.getText().toString().equals(activity.getString(R.string.low))) {
                        priority = "Low";
                        priorityIcon.setImageResource(2131231464);
                    }
                    // Only the priority is set on this request.
                    ActionFilterRequest actionFilterRequest = new ActionFilterRequest();
                    actionFilterRequest.setPriority(priority);
                    sendUpdate(actionFilterRequest);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern as the priority watcher, for the five statuses; each branch also repeats
        // loadIssue's colours and resolve button visibility for that status.
        statusText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that matches the issue's translated status, ignoring case, is treated as
                // unchanged and sends nothing.
                if (!s.toString().equalsIgnoreCase(issue.getTranslatedStatus())) {
                    if (statusText.getText().toString().equals(activity.getString(R.string.open))) {
                        status = "Open";
                        statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        statusLabel.setTextColor(getResources().getColor(R.color.gray));
                        statusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                        statusLayout.setBackgroundResource(R.drawable.et_round_light);
                        resolveButton.setVisibility(View.VISIBLE);

                    } else if (statusText.getText().toString().equals(activity.getString(R.string.closed))) {
                        status = "Closed";
                        statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        statusLabel.setTextColor(getResources().getColor(R.color.gray));
                        statusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                        statusLayout.setBackgroundResource(R.drawable.et_round_light);
                        resolveButton.setVisibility(View.GONE);

                    } else if (statusText.getText().toString().equals(activity.getString(R.string.resolved))) {
                        status = "Resolved";
                        statusLabel.setTextColor(getResources().getColor(R.color.white));
                        statusText.setTextColor(getResources().getColor(R.color.white));
                        statusIcon.setColorFilter(getResources().getColor(R.color.white));
                        statusLayout.setBackgroundResource(R.drawable.et_round_green);
                        resolveButton.setVisibility(View.GONE);

                    } else if (statusText.getText().toString().equals(activity.getString(R.string.on_hold))) {
                        status = "On Hold";
                        statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        statusLabel.setTextColor(getResources().getColor(R.color.gray));
                        statusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                        statusLayout.setBackgroundResource(R.drawable.et_round_light);
                        resolveButton.setVisibility(View.VISIBLE);

                    } else if (statusText.getText().toString().equals(activity.getString(R.string.to_do))) {
                        status = "To-Do";
                        statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        statusLabel.setTextColor(getResources().getColor(R.color.gray));
                        statusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                        statusLayout.setBackgroundResource(R.drawable.et_round_light);
                        resolveButton.setVisibility(View.VISIBLE);

                    }
                    // Only the status is set. Text that matches none of the five labels leaves
                    // status at its previous value, and that value is sent.
                    ActionFilterRequest actionFilterRequest = new ActionFilterRequest();
                    actionFilterRequest.setStatus(status);
                    sendUpdate(actionFilterRequest);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }
}
