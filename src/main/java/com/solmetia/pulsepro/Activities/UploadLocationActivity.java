/*
 * Lets the user pick a spreadsheet or CSV file of locations from device storage and upload it as a
 * multipart request. The choose button opens the file chooser, first asking which storage to
 * browse when a secondary storage variable is set. The chooser's listener checks the extension and
 * stores the path in filePath, which the upload button later reads back, so selection must come
 * first. A third button offers to open the format template in another app. A successful upload
 * returns RESULT_OK and closes the screen.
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

public class UploadLocationActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;

    private TextView fileNameView;

    private String timestamp;
    /**
     * The only link between selecting and uploading: the chooser listener sets it and uploadFile
     * reads it. It stays null until a file with an accepted extension is chosen.
     */
    private String filePath;
    private String fileExtension;

    File selectedFile;

    DialogProperties chooserConfig = new DialogProperties();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_location);

        rootView = findViewById(android.R.id.content);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.upload_location));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btn_upload).setOnClickListener(this);
        findViewById(R.id.btn_choose_file).setOnClickListener(this);
        findViewById(R.id.btn_download_format).setOnClickListener(this);

        fileNameView = findViewById(R.id.tv_file_name);
    }

    /**
     * Shown only when SECONDARY_STORAGE is set. The positive button browses EXTERNAL_STORAGE and
     * the negative button browses SECONDARY_STORAGE.
     */
    private void showStorageChoiceDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(UploadLocationActivity.this);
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
     * Builds fresh DialogProperties on each call, so settings never carry over between openings.
     * Both the chooser root and its error directory are set to rootLocation.
     */
    private void openFileChooser(String rootLocation){
        DialogProperties chooserConfig = new DialogProperties();
        chooserConfig.selection_mode = 0;
        chooserConfig.selection_type = 0;
        chooserConfig.root = new File(rootLocation);
        chooserConfig.error_dir = new File(rootLocation);
        // Accepted extensions are enforced in the selection listener below, after the user picks.
        chooserConfig.extensions = null;

        FilePickerDialog chooserDialog=new FilePickerDialog(this,chooserConfig);
        chooserDialog.setTitle(getString(R.string.upload_your_file));
        chooserDialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // Each returned path is checked on its own. Every accepted path overwrites
                // filePath, so the last accepted one wins, and every rejected path opens its own
                // message dialog.
                for (int i = 0; i < files.length; i++) {
                    // The extension check ignores case, so "DATA.CSV" is accepted too.
                    String lowerPath = files[i].toLowerCase(Locale.ROOT);
                    if (lowerPath.endsWith(".csv") || lowerPath.endsWith(".xls") || lowerPath.endsWith(".xlsx") || lowerPath.endsWith(".xlsm")){
                        File selectedFile = new File(files[i]);
                        // The buffer is sized from the file length cast to int. A read failure is
                        // recorded with Crashlytics, the stream is still closed in finally, and
                        // the file is still selected afterward.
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
                        // The name always holds a dot here because it passed the extension check,
                        // so the last split part is the extension; "sites.v2.xlsx" gives "xlsx".
                        String[] parts = name.split("\\.");
                        fileExtension = parts[parts.length - 1];
                        fileNameView.setText(selectedFile.getName());
                    }else{
                        new AlertDialog.Builder(UploadLocationActivity.this).setMessage(getString(R.string.select_xls))
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                }
            }
        });
        chooserDialog.show();
    }

    /**
     * Needs filePath from an earlier selection. With none chosen, new File(null) throws a
     * NullPointerException, and the catch below turns it into the generic error without sending
     * any request.
     */
    private void uploadFile(){
        try {
            selectedFile = new File(filePath);
            HashMap<String, RequestBody> requestBodyHashMap = new HashMap<>();

            // Every accepted type, CSV included, is sent with the same Excel media type, in a form
            // field named "csv" that carries the file's own name.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/vnd.ms-excel"), selectedFile);
            MultipartBody.Part uploadFile = MultipartBody.Part.createFormData("csv", selectedFile.getName(), requestBody);

            // Shown only after the request body is built, so an exception above skips it.
            showProgressDialog();
            PulseApplication.getInstance().getApiService().uploadLocationFile(uploadFile)
                    .enqueue(new Callback<Object>() {

                        @Override
                        public void onFailure(Call<Object> call, Throwable throwable) {
                            UploadLocationActivity.this.dismissProgressDialog();
                            // Every transport failure shows the generic error message.
                            new MessageSnackbar(UploadLocationActivity.this, getString(R.string.something_went_wrong));
                        }

                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            UploadLocationActivity.this.dismissProgressDialog();
                            // A refusal's own message is shown by AuthInterceptor; a server error
                            // (above 500) shows the generic error message.
                            if (response.isSuccessful()) {
                                new SuccessDialog(UploadLocationActivity.this, getString(R.string.location_csv_uploaded), new OnCompleteListener2() {
                                    @Override
                                    public void onComplete() {
                                        // The result is set only once the user completes the
                                        // success dialog.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            } else if (response.code() > 500) {
                                new MessageSnackbar(UploadLocationActivity.this, getString(R.string.something_went_wrong));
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
            case R.id.btn_upload:
                uploadFile();
                break;

            case R.id.btn_choose_file:
                timestamp = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                String directoryPath = System.getenv("EXTERNAL_STORAGE");
                // Storage is asked about only when SECONDARY_STORAGE is defined; otherwise the
                // chooser opens straight on EXTERNAL_STORAGE.
                boolean existPhysicalCard = System.getenv("SECONDARY_STORAGE") != null;

                if (existPhysicalCard) {
                    showStorageChoiceDialog();
                } else {
                    openFileChooser(directoryPath);
                }
                break;

            case R.id.btn_download_format:
                // Asks before leaving the app. On confirm, an ACTION_VIEW intent hands the
                // template address to whichever app handles it; cancel does nothing.
                new ConfirmDialog(UploadLocationActivity.this, getString(R.string.download_file_format),
                        getString(R.string.are_you_sure_you_want_to_downlaod_file_format), 2131231438, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        String url = "https://downloads.example/FileFormat/locationFormat.xlsx";
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and super still runs for every item.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
