/*
 * Shows an issue's activity feed as a chat-style list and lets the user add text comments, answer
 * prompt questions, and attach picked files or camera photos. The host must be an
 * IssueDetailActivity, which supplies issueId, categoryId, apiService, the session and the
 * progress dialog. onActivityCreated stores that activity and then calls setupView. setupView
 * builds the ChatAdapter, loads the feed, wires the send button and loads the prompt questions.
 * Comments go to editIssue through postComment, and attachments go to uploadIssueAttachment from
 * onActivityResult. After each success, a locally built ActivityLog for the current user is
 * appended to the adapter; the feed is not reloaded.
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
import android.util.Log;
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

import adapter.ChatAdapter;

import app.listener.BitmapUtils;
import app.listener.ConnectivityUtils;
import app.listener.FileUtils;

import app.model.FileAttachment;

import app.model5.ActionFilterRequest;
import app.model5.ActivityLog;
import app.model5.AuditDetail;

import app.common.BaseModel;
import data.IssueQuestion;
import app.model3.QuestionsResponse;
import app.model3.UploadResponse;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.IssueDetailActivity;
import com.solmetia.pulsepro.Inspection.Activites.CameraActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class IssueDetailFragment extends Fragment {

    // Request codes for the file chooser and the camera screen
    private static final int TAKE_FILE_REQUEST = 0;
    /**
     * These codes tell onActivityResult whether a result came from the system file chooser or from
     * CameraActivity.
     */
    private static final int TAKE_IMAGE_REQUEST = 1;

    /**
     * Filled by loadQuestions from the response and drawn into questionLayout by showQuestions.
     */
    ArrayList<IssueQuestion> issueQuestions;

    private ChatAdapter commentAdapter;
    private RecyclerView recyclerView;
    private EditText commentInput;
    private LinearLayout questionLayout;
    private ImageView sendButton;


    private String initialComment = "";
    /**
     * The last text built by the question dialog: the question, a space, then the typed answer.
     */
    private String currentComment = "";
    /**
     * The last text the send button took from the input box before posting it.
     */
    private String pendingComment = "";

    private IssueDetailActivity issueActivity;


    private TextWatcher emptyTextWatcher = new TextWatcher() {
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
     * Opens a new dialog for each question tap. Saving a non-empty answer posts the question text
     * and the answer joined by a space; for example, "Door locked?" and "yes" give "Door locked?
     * yes". The dialog then closes whether or not anything was posted.
     */
    private void showCommentDialog(String title) {
        final Dialog dialog = new Dialog(issueActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, only the background drawn by the dialog layout
        // itself shows around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_comment);


        final EditText input = dialog.findViewById(R.id.et_comment);

        TextView titleView = dialog.findViewById(R.id.tv_title);
        titleView.setText(title);

        dialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty answer posts nothing; the dialog just closes.
                if (input.getText().toString().length() != 0)
                {
                    currentComment = title + " " + input.getText().toString();
                    postComment(currentComment);
                }
                // Dismissing does not cancel a post already started, because its result is handled
                // by postComment's callback.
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

    public static IssueDetailFragment newInstance() {
        IssueDetailFragment fragment = new IssueDetailFragment();
        return fragment;
    }


    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);


    }

    @Override
    public void onResume() {
        super.onResume();

    }

     /**
      * Sends the text as the action comment of issueId through editIssue. An empty string returns
      * before the progress dialog is shown or any request is made. On success the comment is
      * appended to the feed locally, and the feed is not fetched again.
      */
     private void postComment(String comment)
     {
         ActionFilterRequest request = new ActionFilterRequest();
         request.setActionComment(comment);
         if (comment.isEmpty())
         {
             return;
         }

         issueActivity.showProgressDialog();
         issueActivity.apiService.editIssue(issueActivity.issueId,request).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                issueActivity.dismissProgressDialog();
                if (response.isSuccessful())
                {

                    ActivityLog activityLog = new ActivityLog();
                    // The new entry is labelled with the "you" string and marked as the current
                    // user's own non-file message.
                    activityLog.setObject(issueActivity.getString(R.string.you));
                    activityLog.setIsSameUser(true);
                    activityLog.setStatement(comment);
                    activityLog.setIsFile(false);
                    activityLog.setMimeType(null);
                    // The timestamp comes from the device clock, formatted as abbreviated month,
                    // day, 12-hour time and AM/PM marker in the default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, hh:mm a");
                    activityLog.setDate(sdf.format(new Date()));

                    commentAdapter.addMessage(activityLog);
                    // The input box is cleared only if it still holds exactly the posted text. A
                    // dialog answer, which carries the question prefix, or text edited during the
                    // request leaves the box as it is.
                    if (comment.equals(commentInput.getText().toString()))
                        commentInput.setText("");
                    // Scrolls to the last index, which is the item count minus one, so the new
                    // entry is visible.
                    recyclerView.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
                    commentAdapter.notifyDataSetChanged();

                }

            }

            // On failure the progress dialog closes, the comment is not added and the input box
            // keeps its text.
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                issueActivity.dismissProgressDialog();

            }
        });

     }

    /**
     * Clears the layout first, so a repeated load replaces the question rows instead of adding to
     * them. It then inflates one row per question, and each row opens the answer dialog titled
     * with that question.
     */
    private void showQuestions(LinearLayout questionLayout, ArrayList<IssueQuestion> issueQuestions){
        questionLayout.removeAllViews();;
        for (final IssueQuestion question : issueQuestions)
        {
            // Inflating with no parent means the row's root layout attributes from XML are not
            // applied.
            View view = LayoutInflater.from(issueActivity).inflate(R.layout.row_issue_question,null,false);
            TextView tvQuestion = view.findViewById(R.id.tv_question);
            tvQuestion.setText(question.getQuestion().toString());

            tvQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentDialog(question.getQuestion().toString());
                }
            });

            questionLayout.addView(view);


        }
    }


    public IssueDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only finds views and wires the upload and camera buttons here; wiring that needs the
        // host activity's session or API waits for setupView.
        View view = inflater.inflate(R.layout.fragment_issue_activity, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        sendButton = view.findViewById(R.id.btn_send);
        commentInput = view.findViewById(R.id.text_content);
        questionLayout = view.findViewById(R.id.ll_question);


        view.findViewById(R.id.iv_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                Intent chooser = Intent.createChooser(intent, "Choose a file");
                startActivityForResult(chooser, TAKE_FILE_REQUEST);
            }
        });


        view.findViewById(R.id.iv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(issueActivity, CameraActivity.class);
                intent.putExtra("comment", false);
                startActivityForResult(intent, TAKE_IMAGE_REQUEST);
            }
        });


        return view;
    }




    /**
     * Fetches the prompt questions for the given category and redraws them. On an error status or
     * failure, only the progress dialog is closed and the current rows stay.
     */
    public void loadQuestions(Integer categoryId) {
            issueActivity.showProgressDialog();
            issueActivity.apiService.getCustomerPromptQuestions(categoryId).enqueue(new Callback<QuestionsResponse>() {
                @Override
                public void onResponse(Call<QuestionsResponse> call, Response<QuestionsResponse> response) {
                    issueActivity.dismissProgressDialog();
                    if (response.isSuccessful()) {
                        issueQuestions = response.body().getQuestions();
                        showQuestions(questionLayout, issueQuestions);
                    }
                }

                @Override
                public void onFailure(Call<QuestionsResponse> call, Throwable t) {
                    issueActivity.dismissProgressDialog();
                }
            });
    }

    /**
     * Attaches the layout manager and adapter before the feed request so its callback has an
     * adapter to fill. With no session, the early return also leaves the send button unwired and
     * the questions unloaded.
     */
    public void setupView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // With no user loaded, the app logs out and the rest of the setup is skipped.
        if (issueActivity.application.getSession() == null) {
            issueActivity.application.logout();
            return;
        } else {
            // The adapter receives the session user's name along with the activity.
            commentAdapter = new ChatAdapter(issueActivity, issueActivity.application.getSession().getName());
            recyclerView.setAdapter(commentAdapter);

        }

        issueActivity.showProgressDialog();
        issueActivity.apiService.viewIssueReport(issueActivity.issueId).enqueue(new Callback<AuditDetail>() {
            @Override
            public void onResponse(Call<AuditDetail> call, Response<AuditDetail> response) {
                issueActivity.dismissProgressDialog();
                if (response.isSuccessful()) {

                    // Replaces the adapter's whole message list with the activities from the issue
                    // report.
                    commentAdapter.setMessages(response.body().getActivities());
                    commentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<AuditDetail> call, Throwable t) {
                issueActivity.dismissProgressDialog();

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentInput.getText().toString().length() != 0) {
                        pendingComment = commentInput.getText().toString();
                        postComment(pendingComment);
                    }
            }
        });

        commentInput.addTextChangedListener(emptyTextWatcher);

        // Questions are loaded for the category the host activity holds.
        loadQuestions(issueActivity.categoryId);

    }


    // Runs after the view exists, so the views set in onCreateView are ready here
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires an IssueDetailActivity host. setupView can run at once because
        // onCreateView has already found the views it uses.
        this.issueActivity = (IssueDetailActivity) getActivity();
        setupView();
    }



    /**
     * Both branches upload one file to issueId as a multipart part named "file", plus a
     * "mime_type" text part passed in a map. On success each appends a file entry whose statement
     * is the server's file URL, clears the input box and asks the host activity to refresh its
     * files. A result other than RESULT_OK does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case TAKE_FILE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The picked content is copied into the app's external files directory
                        // under the name FileUtils reports, so the upload can read it from a File.
                        File targetFile = new File(getActivity().getExternalFilesDir(null) + File.separator + FileUtils.getFileName(intent.getData(), getActivity()));
                        FileUtils.copyUriToFile(intent.getData(), targetFile, getActivity());
                        // The MIME type comes from the content resolver. If it is null,
                        // concatenating it with an empty string sends the text "null".
                        String fileType = getActivity().getContentResolver().getType(intent.getData());
                        final HashMap attachmentParam = new HashMap();
                        // A body created with a null media type is sent as a plain form field with
                        // no content type.
                        attachmentParam.put("mime_type", RequestBody.create(null, fileType + ""));
                        RequestBody requestFile;
                        if (targetFile.getName().contains(".png")) {
                            requestFile = RequestBody.create(MediaType.parse(fileType), targetFile);
                        } else {
                            requestFile = RequestBody.create(MediaType.parse(fileType), targetFile);
                        }

                        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", targetFile.getName(), requestFile);


                        // This path shows its own loading dialog instead of the activity's
                        // progress dialog.
                        final Dialog dialog = ConnectivityUtils.showLoadingDialog(issueActivity);
                        PulseApplication.getInstance().getApiService().uploadIssueAttachment(attachmentParam, filePart, issueActivity.issueId).enqueue(new Callback<UploadResponse>() {
                            @Override
                            public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                                // The dialog is dismissed only while the activity is still
                                // running, because dismissing a dialog whose window has gone can
                                // throw.
                                if (dialog != null && !issueActivity.isFinishing())
                                    dialog.dismiss();

                                if (response.isSuccessful() && response.body() != null) {

                                    ActivityLog activityLog = new ActivityLog();
                                    activityLog.setObject(issueActivity.getString(R.string.you));
                                    activityLog.setIsSameUser(true);
                                    activityLog.setIsFile(true);
                                    activityLog.setStatement(response.body().getFileUrl());
                                    Log.d("ADebugTag", "Value:Response " + response.body().getFileUrl());
                                    activityLog.setMimeType(fileType);
                                    activityLog.setIsSameUser(true);
                                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, hh:mm a");
                                    activityLog.setDate(sdf.format(new Date()));

                                    commentAdapter.addMessage(activityLog);
                                    commentInput.setText("");
                                    recyclerView.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
                                    commentAdapter.notifyDataSetChanged();
                                    issueActivity.refreshFiles();
                                }
                            }

                            @Override
                            public void onFailure(Call<UploadResponse> call, Throwable t) {
                                t.printStackTrace();
                                if (dialog != null && !issueActivity.isFinishing())
                                    dialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
                break;

            case TAKE_IMAGE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // CameraActivity returns the photo as a FileAttachment serialised to JSON in
                    // the "file" extra, which is parsed with the application's Gson.
                    FileAttachment attachment = PulseApplication.getInstance().gson.fromJson(intent.getStringExtra("file"), FileAttachment.class);

                    // For photos the MIME type is guessed from the file path rather than read from
                    // a content resolver.
                    String fileType = ConnectivityUtils.getMimeType(attachment.getUrl());
                    final HashMap attachmentParam = new HashMap();
                    attachmentParam.put("mime_type", RequestBody.create(null, fileType + ""));

                    File file = new File(attachment.getUrl());
                    // A compressed copy made by BitmapUtils is uploaded in place of the original
                    // file.
                    String filePath = BitmapUtils.compressBitmap(issueActivity, file.getAbsolutePath(), file.getName());
                    File targetFile = new File(filePath);
                    RequestBody requestFile;
                    // The part's content type follows the file name: any name containing ".png" is
                    // sent as image/png and every other name as image/jpg. The "mime_type" field
                    // still uses the type guessed from the original path.
                    if (targetFile.getName().contains(".png")) {
                        requestFile = RequestBody.create(MediaType.parse("image/png"), targetFile);
                    } else {
                        requestFile = RequestBody.create(MediaType.parse("image/jpg"), targetFile);
                    }

                    MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", targetFile.getName(), requestFile);


                    final Dialog dialog = ConnectivityUtils.showLoadingDialog(issueActivity);
                    PulseApplication.getInstance().getApiService().uploadIssueAttachment(attachmentParam, filePart, issueActivity.issueId).enqueue(new Callback<UploadResponse>() {
                        @Override
                        public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                            if (dialog != null && !issueActivity.isFinishing())
                                dialog.dismiss();

                            if (response.isSuccessful() && response.body() != null) {

                                ActivityLog activityLog = new ActivityLog();
                                activityLog.setObject(issueActivity.getString(R.string.you));
                                activityLog.setIsSameUser(true);
                                activityLog.setIsFile(true);
                                activityLog.setStatement(response.body().getFileUrl());
                                Log.d("ADebugTag", "Value:Response " + response.body().getFileUrl());
                                activityLog.setMimeType(fileType);
                                activityLog.setIsSameUser(true);
                                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, hh:mm a");
                                activityLog.setDate(sdf.format(new Date()));

                                commentAdapter.addMessage(activityLog);
                                commentInput.setText("");
                                recyclerView.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
                                commentAdapter.notifyDataSetChanged();
                                issueActivity.refreshFiles();
                            }
                        }

                        // On failure only the loading dialog is closed; no entry is added.
                        @Override
                        public void onFailure(Call<UploadResponse> call, Throwable t) {
                            if (dialog != null && !issueActivity.isFinishing())
                                dialog.dismiss();
                        }
                    });
                }

                break;
        }
    }

}
