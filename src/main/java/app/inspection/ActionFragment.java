/*
 * Shows one action's timeline and lets the user post text comments and upload images for it,
 * working through the host ActionFragmentActivity's API service, session, progress dialog and menu
 * items. setupViews, run from onActivityCreated and from every onResume, reads the action id from
 * the activity's intent and starts a chain of requests: action details, then timeline, then prompt
 * questions, each one sent only after the previous response succeeded. Tapping a prompt question
 * opens a dialog whose text, prefixed with the question, is posted as a comment. Successful posts
 * and uploads are added to the local timeline adapter instead of reloading it from the server.
 */
package app.inspection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model3.ActionItem;
import app.common.BaseModel;
import response.CommentsResponse;
import data.IssueQuestion;
import app.model3.QuestionsResponse;
import app.model3.UploadResponse;

import com.solmetia.pulsepro.Inspection.Activites.ActionFragmentActivity;
import com.solmetia.pulsepro.Inspection.Activites.CameraActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.model.FileAttachment;
import app.model5.ActionRequest;
import app.model5.ActivityEntry;

import adapter.ActionTimelineAdapter;

import app.listener.ConnectivityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActionFragment extends Fragment {
    /**
     * Read from the intent extra "action_id" in setupViews, defaulting to 0 when the extra is
     * absent; every request in this fragment is keyed on it.
     */
    int actionId;
    private EditText textContent;
    private ImageView sendButton;

    /**
     * Prompt questions from the last successful loadComments response; null until that response
     * arrives.
     */
    ArrayList<IssueQuestion> questions;
    private RecyclerView recyclerView;
    /**
     * Set in onActivityCreated and null before it, which is why setupViews returns early when it
     * is missing; supplies the API service, session, progress dialog and menu items.
     */
    private ActionFragmentActivity activity;
    /**
     * Created only when the timeline response succeeds, so the comment and upload callbacks check
     * it for null before adding entries or scrolling.
     */
    private ActionTimelineAdapter adapter;

    private LinearLayout questionLayout;

    /**
     * All three callbacks are empty, so this watcher has no effect on the input field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Fetches the action, updates the menu items from its state and then loads its comments.
     */
    private void loadActionDetails() {
        activity.showProgressDialog();
        activity.apiService.getActionDetails(actionId).enqueue(new Callback<ActionItem>() {
            @Override
            public void onFailure(Call<ActionItem> call, Throwable t) {
                activity.dismissProgressDialog();

            }

            @Override
            public void onResponse(Call<ActionItem> call, Response<ActionItem> response) {
                activity.dismissProgressDialog();
                if (response.isSuccessful()) {
                    // The loaded action and its location are kept on the activity, where the menu
                    // visibility below and the timeline adapter read them.
                    activity.actionItem = response.body();
                    activity.location = activity.actionItem.getLocation();
                    // Shown again for the timeline request that follows; that request's callbacks
                    // dismiss it.
                    activity.showProgressDialog();
                    activity.addItem.setVisible(activity.actionItem.canComment());
                    // Upload starts hidden like the other items and shows once the action is
                    // loaded; the closed check below hides it again.
                    activity.uploadItem.setVisible(true);
                    // Order matters: empty text hides comment and camera, otherwise save, comment
                    // and camera are shown, then a closed action hides upload, camera and save
                    // whatever came before. For example, a closed action with text ends with
                    // comment visible but camera and save hidden.
                    if (activity.actionItem.getText().equals("")) {
                        activity.commentItem.setVisible(false);
                        activity.cameraItem.setVisible(false);
                    } else {
                        activity.saveItem.setVisible(true);
                        activity.commentItem.setVisible(true);
                        activity.cameraItem.setVisible(true);
                    }
                    if (activity.actionItem.isClosed()) {
                        activity.uploadItem.setVisible(false);
                        activity.cameraItem.setVisible(false);
                        activity.saveItem.setVisible(false);
                    }
                    // The timeline is fetched only after the details succeed, because the adapter
                    // built below needs activity.actionItem.
                    activity.apiService.getActionPlanTimeline(actionId).enqueue(new Callback<CommentsResponse>() {
                        @Override
                        public void onFailure(Call<CommentsResponse> call, Throwable t) {
                            activity.dismissProgressDialog();
                        }

                        @Override
                        public void onResponse(Call<CommentsResponse> call, Response<CommentsResponse> response) {
                            activity.dismissProgressDialog();
                            if (response.isSuccessful()) {
                                // A fresh adapter replaces any earlier one on each load, so every
                                // resume rebuilds the list from the server's items.
                                adapter = new ActionTimelineAdapter(activity, activity.application.getSession().getName(), activity.actionItem);
                                recyclerView.setAdapter(adapter);
                                adapter.setItems(response.body().getItems());
                                adapter.notifyDataSetChanged();
                                // Prompt questions are loaded only after the timeline succeeds; a
                                // failed timeline call leaves the question rows as they were.
                                loadComments();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens a title-less dialog headed by the question; saving posts the question and the typed
     * text joined by one space, for example "Status?" and "done" become "Status? done". Empty
     * input posts nothing, but the dialog still closes.
     */
    private void showCommentDialog(final String question) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_comment);
        final EditText etComment = (EditText) dialog.findViewById(R.id.et_comment);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(question);
        dialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etComment.getText().toString().length() != 0) {
                    // The combined text is routed through the main input field because
                    // postTextComment reads its text from there and clears it on success.
                    textContent.setText(question + " " + etComment.getText().toString());
                    postTextComment();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public ActionFragment() {
    }

    public static ActionFragment newInstance() {
        return new ActionFragment();
    }


    /**
     * Sends the input field's text to takeAction for this action. On success it appends a
     * "Comment" entry stamped with the session user's name and the device's local time, clears the
     * field and scrolls to the end; on failure the text stays in the field.
     */
    public void postTextComment() {
        final String commentText = textContent.getText().toString();
        ActionRequest request = new ActionRequest();
        request.setActionComment(commentText);
        // Empty text returns before any progress dialog or network call.
        if (commentText.isEmpty()) return;
        activity.showProgressDialog();
        activity.apiService.takeAction(actionId, request).enqueue(new Callback<BaseModel>() {
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                activity.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                activity.dismissProgressDialog();
                if (response.isSuccessful()) {
                    ActivityEntry activityEntry = new ActivityEntry();
                    activityEntry.setActionTakenBy(activity.application.getSession().getName());
                    activityEntry.setComment(commentText);
                    activityEntry.setEventType("Comment");
                    // Pattern gives abbreviated month, day and 12-hour time with AM or PM and no
                    // year, taken from the device clock rather than the server.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, hh:mm a");
                    activityEntry.setCreatedAt(simpleDateFormat.format(new Date()));
                    if (adapter != null) adapter.addItem(activityEntry);
                    textContent.setText("");
                    // getItemCount() already includes the entry just added, so count minus one is
                    // that new last row.
                    if (adapter != null) recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Clears the layout first so repeated loads do not stack duplicate rows; each row's click
     * opens the comment dialog for its own question.
     */
    private void populateQuestions(LinearLayout linearLayout, ArrayList<IssueQuestion> questions) {
        linearLayout.removeAllViews();
        for (final IssueQuestion question : questions) {
            View view = LayoutInflater.from(activity).inflate(R.layout.row_issue_question, null, false);
            TextView tv = (TextView) view.findViewById(R.id.tv_question);
            tv.setText(question.getText().toString());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCommentDialog(question.getText().toString());
                }
            });
            linearLayout.addView(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only views and the camera button are bound here; the listeners that need the host
        // activity are attached in setupViews.
        View rootView = inflater.inflate(R.layout.inspection_fragment_action_activity, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        sendButton = (ImageView) rootView.findViewById(R.id.btn_send);
        textContent = (EditText) rootView.findViewById(R.id.text_content);
        questionLayout = (LinearLayout) rootView.findViewById(R.id.ll_question);
        rootView.findViewById(R.id.iv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launched from the fragment with request code 1 and "comment" set to false, so
                // the result comes back to this fragment's onActivityResult branch for code 1.
                Intent i = new Intent(activity, CameraActivity.class);
                i.putExtra("comment", false);
                startActivityForResult(i, 1);
            }
        });
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setupViews runs here as well as in onActivityCreated, so coming back from the camera or
        // another screen reloads details, timeline and questions.
        setupViews();
    }

    /**
     * Fetches the prompt questions, not timeline comments, stores them in questions and rebuilds
     * the question rows; failure only dismisses the dialog.
     */
    public void loadComments() {
        activity.showProgressDialog();
        activity.apiService.getActionPromptQuestions().enqueue(new Callback<QuestionsResponse>() {
            @Override
            public void onFailure(Call<QuestionsResponse> call, Throwable t) {
                activity.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<QuestionsResponse> call, Response<QuestionsResponse> response) {
                activity.dismissProgressDialog();
                if (response.isSuccessful()) {
                    questions = response.body().getQuestions();
                    populateQuestions(questionLayout, questions);
                }
            }
        });
    }

    public void setupViews() {
        if (activity == null) return;
        // Missing extra yields 0, which is still sent to the server as the action id.
        actionId = activity.getIntent().getIntExtra("action_id", 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Without a session the user is logged out and no request is made.
        if (activity.application.getSession() == null) {
            activity.application.logout();
        } else {
            loadActionDetails();
        }

        // Each call sets the click listener anew, so the send button keeps one listener that posts
        // the current text.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postTextComment();
            }
        });

        textContent.addTextChangedListener(textWatcher);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an ActionFragmentActivity; any other host fails this cast.
        activity = (ActionFragmentActivity) getActivity();
        setupViews();
    }

    // Request code 0 is a picked file, 1 is a photo from CameraActivity.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 sends the picked content under form field "file" with the type reported by the
        // content resolver; code 1 sends the camera file under "image" as image/png. Results other
        // than RESULT_OK do nothing.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // The path is taken straight from the returned URI and used as a file path for the
                // upload body.
                File imageFile = new File(data.getData().getPath());
                RequestBody fbody = RequestBody.create(MediaType.parse(getActivity().getContentResolver().getType(data.getData())), imageFile);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", imageFile.getName(), fbody);
                // The upload dialog is dismissed in both callbacks only while the activity is not
                // finishing.
                final Dialog dialog = ConnectivityUtils.createProgressDialog(activity);
                PulseApplication.getInstance().getApiService().uploadActionImage(body, actionId).enqueue(new Callback<UploadResponse>() {
                    @Override
                    public void onFailure(Call<UploadResponse> call, Throwable t) {
                        if (dialog != null && !activity.isFinishing()) dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                        if (dialog != null && !activity.isFinishing()) dialog.dismiss();
                        if (response.isSuccessful()) {
                            ActivityEntry activityEntry = new ActivityEntry();
                            activityEntry.setActionTakenBy(activity.application.getSession().getName());
                            // The timeline entry points at the URL the server returned, not at the
                            // local file.
                            activityEntry.setUrl(response.body().getUrl());
                            activityEntry.setEventType("Image Upload");
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, hh:mm a");
                            activityEntry.setCreatedAt(simpleDateFormat.format(new Date()));
                            if (adapter != null) adapter.addItem(activityEntry);
                            textContent.setText("");
                            if (adapter != null) {
                                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                                // A full refresh follows the scroll so the new image row is drawn.
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // CameraActivity returns the attachment as JSON in the "file" extra; its url field
                // holds the local image path that is uploaded.
                FileAttachment attachment = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);
                File imageFile = new File(attachment.getUrl());
                RequestBody fbody = RequestBody.create(MediaType.parse("image/png"), imageFile);
                MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), fbody);
                final Dialog dialog = ConnectivityUtils.createProgressDialog(activity);
                PulseApplication.getInstance().getApiService().uploadActionImage(body, actionId).enqueue(new Callback<UploadResponse>() {
                    @Override
                    public void onFailure(Call<UploadResponse> call, Throwable t) {
                        if (dialog != null && !activity.isFinishing()) dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                        if (dialog != null && !activity.isFinishing()) dialog.dismiss();
                        if (response.isSuccessful()) {
                            ActivityEntry activityEntry = new ActivityEntry();
                            activityEntry.setActionTakenBy(activity.application.getSession().getName());
                            activityEntry.setUrl(response.body().getUrl());
                            activityEntry.setEventType("Image Upload");
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, hh:mm a");
                            activityEntry.setCreatedAt(simpleDateFormat.format(new Date()));
                            if (adapter != null) adapter.addItem(activityEntry);
                            textContent.setText("");
                            if (adapter != null) {
                                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
            }
        }
    }
}
