/*
 * The constructor builds the whole view in code, renders the tags and shows the dialog. tags is a
 * private copy of the caller's list that changes only after the server confirms an add or remove
 * in sendTag, which then redraws the rows through showTags. A failed request leaves both the list
 * and the rows as they were.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.api2.ApiService;
import app.common.BaseModel;
import app.listener.OnCompleteListener2;
import app.model4.TagRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the tags of one schedule: each tag can be removed, and a typed tag can be added. Every
 * change is sent at once; the listener runs when the dialog closes so the list can reload.
 */
public class SchedulePickerDialog extends AppCompatDialog {
    private final BaseActivity activity;
    /**
     * Working copy of the shown tags; only the success path in sendTag modifies it.
     */
    private final ArrayList<String> tags;
    private final Integer projectId;
    private final LinearLayout tagsLayout;

    public SchedulePickerDialog(BaseActivity activity, ArrayList<String> tags, Integer projectId, final OnCompleteListener2 listener) {
        super(activity);
        this.activity = activity;
        // Copied so edits here never alter the caller's list; a null argument throws here from the
        // ArrayList constructor.
        this.tags = new ArrayList<>(tags);
        this.projectId = projectId;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        tagsLayout = new LinearLayout(activity);
        tagsLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(tagsLayout);
        final EditText tagInput = new EditText(activity);
        content.addView(tagInput);
        Button addButton = new Button(activity);
        // The button labelled with the save text is the one that adds the typed tag.
        addButton.setText(R.string.save);
        content.addView(addButton);
        Button doneButton = new Button(activity);
        doneButton.setText(R.string.ok);
        content.addView(doneButton);
        setContentView(content);
        setCancelable(true);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = tagInput.getText().toString().trim();
                // Empty input and a tag already in the list are skipped with no request; contains
                // uses equals, so "Urgent" and "urgent" count as different tags.
                if (tag.length() > 0 && !SchedulePickerDialog.this.tags.contains(tag)) {
                    // The input is cleared before the reply arrives, so a failed add leaves the
                    // field empty.
                    tagInput.setText("");
                    sendTag(tag, true);
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs on every close, whether from the OK button or a back-press cancel, so the caller
        // reloads even when no tag changed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        showTags();
        show();
    }

    /**
     * Rebuilds every row from tags; runs at start and after each confirmed change, so the rows
     * mirror the list. Each tag takes the row's spare width through weight 1 and zero width.
     */
    private void showTags() {
        tagsLayout.removeAllViews();
        for (final String tag : tags) {
            LinearLayout row = new LinearLayout(activity);
            TextView tagView = new TextView(activity);
            tagView.setText(tag);
            row.addView(tagView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button removeButton = new Button(activity);
            removeButton.setText(R.string.delete);
            // Each remove button captures its own tag string, so it sends that tag even after
            // later redraws reorder rows.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendTag(tag, false);
                }
            });
            row.addView(removeButton);
            tagsLayout.addView(row);
        }
    }

    private void sendTag(final String tag, final boolean add) {
        TagRequest request = new TagRequest();
        request.setTagName(tag);
        request.setProjectId(projectId);
        ApiService api = activity.apiService;
        // add selects the create-and-add endpoint, otherwise removal by tag name; both take the
        // same TagRequest of name and project id.
        Call<BaseModel> call = add ? api.createAndAddTagToProject(request) : api.removeTagFromProjectByTagName(request);
        activity.showProgressDialog();
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                activity.dismissProgressDialog();
                if (response.isSuccessful()) {
                    // The local list changes only after a 2xx reply, so rows never show an add or
                    // removal the server refused.
                    if (add) {
                        tags.add(tag);
                    } else {
                        tags.remove(tag);
                    }
                    showTags();
                } else {
                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                activity.dismissProgressDialog();
                activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
            }
        });
    }
}
