/*
 * Lets the user choose a team member list file from device storage and post it to the server as
 * multipart data. Choosing runs through a storage prompt, when a secondary storage variable
 * exists, and then the file chooser. The chooser's listener accepts only four extensions and
 * records the path in filePath. Uploading reads that path, builds the request and reports the
 * outcome through the progress, success and error dialogs. Success returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.solmetia.pulsepro.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import dialogs.ConfirmDialog;
import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import app.listener.OnCompleteListener2;

import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.github.angads25.filepicker.controller.DialogSelectionListener;

/**
 * Same flow as the location upload, but for team members. It uses uploadTeamListCsv and a CSV
 * template.
 */
public class UploadTeamMembersActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;

    private TextView fileNameView;

    private String timestamp;
    /**
     * Set by the chooser listener and read by uploadFile. It is null until an accepted file is
     * picked, and a later accepted pick replaces it.
     */
    private String filePath;
    private String fileExtension;

    File selectedFile;

    DialogProperties chooserConfig = new DialogProperties();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_team_members);

        rootView = findViewById(android.R.id.content);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.upload_members));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btn_choose_file).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
        findViewById(R.id.btn_download_format).setOnClickListener(this);

        fileNameView = findViewById(R.id.tv_file_name);
    }

    /**
     * Shown only when SECONDARY_STORAGE is defined. Positive browses EXTERNAL_STORAGE, negative
     * browses SECONDARY_STORAGE.
     */
    private void showStorageChoiceDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(UploadTeamMembersActivity.this);
        builder.setMessage(R.string.txtUploadCSV);
        builder.setPositiveButton(R.string.txtCSVPhone, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String rootLocation = System.getenv("EXTERNAL_STORAGE");
                openFileChooser(rootLocation);
            }
        });
        builder.setNegativeButton(R.string.txtCSVOther, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String rootLocation = System.getenv("SECONDARY_STORAGE");
                openFileChooser(rootLocation);
            }
        });
        builder.show();
    }

    /**
     * Each call builds fresh DialogProperties, so no setting survives between openings. The
     * chooser root and its error directory both use rootLocation.
     */
    private void openFileChooser(String rootLocation){
        DialogProperties chooserConfig = new DialogProperties();
        chooserConfig.selection_mode = 0;
        chooserConfig.selection_type = 0;
        chooserConfig.root = new File(rootLocation);
        chooserConfig.error_dir = new File(rootLocation);
        // The allowed extensions are checked after selection in the listener below, not by the
        // chooser.
        chooserConfig.extensions = null;

        FilePickerDialog chooserDialog=new FilePickerDialog(this,chooserConfig);
        chooserDialog.setTitle(getString(R.string.upload_your_file));
        chooserDialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // Paths are handled one at a time. Each accepted path overwrites filePath and the
                // label, so the last accepted one stays selected, and each rejected path gets its
                // own message dialog.
                for (int i = 0; i < files.length; i++) {
                    // Extension matching ignores case. Other extensions fall through to
                    // the rejection dialog.
                    String lowerPath = files[i].toLowerCase(Locale.ROOT);
                    if (lowerPath.endsWith(".csv") || lowerPath.endsWith(".xls") || lowerPath.endsWith(".xlsx") || lowerPath.endsWith(".xlsm")){
                        File selectedFile = new File(files[i]);
                        // The buffer length comes from the file size cast to int. A failing read
                        // is logged to Crashlytics, finally still closes the stream, and the path
                        // is stored regardless.
                        byte[] buffer = new byte[(int) selectedFile.length()];
                        FileInputStream fin = null;
                        try {
                            fin = new FileInputStream(selectedFile);
                            fin.read(buffer);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        } finally {
                            if (fin != null) {
                                try {
                                    fin.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        filePath = selectedFile.getPath();
                        String name = selectedFile.getName();
                        // An accepted name always ends in a dotted extension, so the last split
                        // piece is that extension; "members.list.csv" yields "csv".
                        String[] parts = name.split("\\.");
                        fileExtension = parts[parts.length - 1];
                        fileNameView.setText(selectedFile.getName());
                    }else{
                        new AlertDialog.Builder(UploadTeamMembersActivity.this).setMessage("Please select file having csv, xls, xlsx, xlsm format.")
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                }
            }
        });
        chooserDialog.show();
    }

    /**
     * Depends on filePath from a prior selection. When nothing was chosen, new File(null) throws a
     * NullPointerException, which the catch below reports as the generic error without contacting
     * the server.
     */
    private void uploadFile() {

        try {
            selectedFile = new File(filePath);
            HashMap<String, RequestBody> requestBodyHashMap = new HashMap<>();

            // All four accepted types go out with the Excel media type, in a form field named
            // "csv" that uses the file's own name.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/vnd.ms-excel"), selectedFile);
            MultipartBody.Part uploadFile = MultipartBody.Part.createFormData("csv", selectedFile.getName(), requestBody);

            // The progress dialog appears only once the request body exists, so an exception
            // before this point never shows it.
            showProgressDialog();
            PulseApplication.getInstance().getApiService().uploadTeamListCsv(uploadFile)
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onFailure(Call<Object> call, Throwable throwable) {
                            UploadTeamMembersActivity.this.dismissProgressDialog();
                            // Any network-level failure is reported as a generic error.
                            new MessageSnackbar(UploadTeamMembersActivity.this, getString(R.string.something_went_wrong));
                        }

                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            UploadTeamMembersActivity.this.dismissProgressDialog();
                            // A refusal's own message is shown by AuthInterceptor; a server error
                            // (above 500) is reported as a generic error.
                            if (response.isSuccessful()) {
                                new SuccessDialog(UploadTeamMembersActivity.this, getString(R.string.team_csv_uploaded), new OnCompleteListener2() {
                                    @Override
                                    public void onComplete() {
                                        // RESULT_OK is set only when the user completes the
                                        // success dialog, just before the screen finishes.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            } else if (response.code() > 500) {
                                new MessageSnackbar(UploadTeamMembersActivity.this, getString(R.string.something_went_wrong));
                            }
                        }
                    });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            dismissProgressDialog();
            new MessageSnackbar(this, getString(R.string.something_went_wrong));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_choose_file:
                timestamp = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                String directoryPath = System.getenv("EXTERNAL_STORAGE");
                // The storage prompt appears only when SECONDARY_STORAGE is defined; otherwise the
                // chooser opens directly on EXTERNAL_STORAGE.
                boolean existPhysicalCard = System.getenv("SECONDARY_STORAGE") != null;

                if (existPhysicalCard) {
                    showStorageChoiceDialog();
                } else {
                    openFileChooser(directoryPath);
                }
                break;

            case R.id.btn_upload:
                uploadFile();
                break;

            case R.id.btn_download_format:
                // Confirms before handing the CSV template address to another app through an
                // ACTION_VIEW intent; cancelling leaves the screen unchanged.
                new ConfirmDialog(UploadTeamMembersActivity.this, getString(R.string.download_file_format),
                        getString(R.string.are_you_sure_you_want_to_downlaod_file_format), 2131231438, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        String url = "https://downloads.example/FileFormat/teamMembersFile.csv";
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves as back, and the super call runs for every menu item.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
