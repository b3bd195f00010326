/*
 * Shows a dialog for naming and uploading a checklist template file. Choose file opens a file
 * picker rooted at the EXTERNAL_STORAGE path. When SECONDARY_STORAGE is also set, the user first
 * picks which of the two to browse. An accepted file leaves its path, extension and name in the
 * fields here. Upload hands this dialog to TemplateUploadClickListener, which reads
 * templateNameInput and filePath when clicked, and the download icon opens the format file after a
 * confirmation. The constructor shows the dialog itself.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;

import app.listener.OnCompleteListener2;

import dialogs.ConfirmDialog;

public class TemplateUploadDialog extends AppCompatDialog {
    TextView headingView;
    TextView fileNameView;
    /**
     * Read by TemplateUploadClickListener; an empty value blocks the upload.
     */
    EditText templateNameInput;
    /**
     * Time of the latest Choose file press in the ddMMyyyyhhmmss pattern, with a 12-hour hour
     * field.
     */
    String timestamp;
    /**
     * Also read by TemplateUploadCallback to host the success dialog.
     */
    BaseActivity activity;

    /**
     * Text after the last dot of the accepted name, in its original case; for example, form.XLSM
     * gives XLSM.
     */
    String fileExtension;
    /**
     * Path of the last accepted file. It is null until one is picked.
     */
    String filePath;
    /**
     * Filled from filePath by TemplateUploadClickListener when Upload is pressed.
     */
    File selectedFile;

    /**
     * The given listener goes to the upload click listener and is reached through
     * TemplateUploadDoneListener once the success dialog reports completion.
     */
    public TemplateUploadDialog(BaseActivity activity, OnCompleteListener2 listener) {
        super(activity);
        setContentView(R.layout.dialog_upload_template);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        // The field is set before any click listener below can run, so those handlers always see
        // it.
        this.activity = activity;
        templateNameInput = findViewById(R.id.et_template_name);

        fileNameView = findViewById(R.id.tv_file_name);

        headingView = findViewById(R.id.tv_heading);
        headingView.setText(getContext().getString(R.string.upload_template_file));

        ImageView imageView = findViewById(R.id.iv_download_pdf);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A confirmation comes before the format file is opened. Cancelling does nothing.
                new ConfirmDialog(
                        getContext(),
                        getContext().getString(R.string.download_file_format),
                        getContext().getString(R.string.are_you_sure_you_want_to_downlaod_file_format),
                        2131231438,
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                Uri u = Uri.parse("https://files.example/FileFormat/pulse_checklist_upload_format.xlsx");
                                Intent i = new Intent(Intent.ACTION_VIEW, u);
                                // This viewer is started from the dialog's own context.
                                getContext().startActivity(i);
                            }
                        }
                );
            }
        });

        Button chooseFileButton = findViewById(R.id.btn_choose_file);
        chooseFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern gives 14 digits, day-month-year then hhmmss; hh runs 01 to 12.
                DateFormat sdf = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault());
                Date date = Calendar.getInstance().getTime();
                timestamp = sdf.format(date);

                // Both locations are environment variables read on every press. A set
                // SECONDARY_STORAGE is what makes the user choose between the two.
                String externalStoragePath = System.getenv("EXTERNAL_STORAGE");
                String secondaryStoragePath = System.getenv("SECONDARY_STORAGE");

                if (secondaryStoragePath != null) {
                    chooseStorage();
                } else {
                    showFilePicker(externalStoragePath);
                }
            }
        });

        Button uploadButton = findViewById(R.id.btn_upload);
        // The listener reads this dialog's fields when clicked, so the name and file present at
        // that moment are sent.
        uploadButton.setOnClickListener(new TemplateUploadClickListener(this, activity, listener));

        Button doneBtn = findViewById(R.id.btn_close);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close only dismisses the dialog; the completion listener is not called.
                dismiss();
            }
        });

        show();


    }

    /**
     * The positive button browses EXTERNAL_STORAGE and the negative one SECONDARY_STORAGE. Each
     * reads its variable again when clicked.
     */
    private void chooseStorage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.upload_template);

        builder.setPositiveButton(R.string.txtCSVPhone, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String path = System.getenv("EXTERNAL_STORAGE");
                showFilePicker(path);
            }
        });

        builder.setNegativeButton(R.string.txtCSVOther, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String path = System.getenv("SECONDARY_STORAGE");
                showFilePicker(path);
            }
        });

        builder.show();
    }

    /**
     * The picker is set to single file selection, with path as its root and fallback directory. No
     * extension filter is set, so all files are listed and the suffix test below does the
     * filtering.
     */
    private void showFilePicker(String path) {
        DialogProperties config = new DialogProperties();
        config.selection_mode = DialogConfigs.SINGLE_MODE;
        config.selection_type = DialogConfigs.FILE_SELECT;
        config.root = new File(path);
        config.error_dir = new File(path);
        config.extensions = null;

        FilePickerDialog filePickerDialog = new FilePickerDialog(activity, config);
        filePickerDialog.setTitle(getContext().getString(R.string.upload_template));

        filePickerDialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // Each returned path is handled in turn, so with several paths the last accepted
                // one is kept and every rejected one raises its own alert.
                for (int i = 0; i < files.length; i++) {
                    // Only names ending in .csv, .xls, .xlsx or .xlsm are accepted; the suffix
                    // test ignores case.
                    String lowerName = files[i].toLowerCase(Locale.ROOT);
                    if (lowerName.endsWith(".csv") || lowerName.endsWith(".xls") || lowerName.endsWith(".xlsx") || lowerName.endsWith(".xlsm")) {
                        File file = new File(files[i]);

                        // The whole file is read into a buffer sized from its length. A failed
                        // read is only recorded, and the path is still stored.
                        byte[] fileData = new byte[(int) file.length()];
                        try (FileInputStream fileInputStream = new FileInputStream(file)) {
                            fileInputStream.read(fileData);
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            ex.printStackTrace();
                        }
                        filePath = file.getPath();

                        // The name is split on a literal dot, so form.v2.xlsx gives [form, v2,
                        // xlsx]. Accepted names end in a dot and suffix, so the last element is
                        // always that suffix.
                        String[] array = file.getName().split("\\.");
                        Log.i("array=", file.getName() + "=" + PulseApplication.getInstance().gson.toJson(array));
                        fileExtension = array[array.length - 1];
                        fileNameView.setText(file.getName());
                    } else {
                        // A rejected path raises the select_xls alert and keeps the earlier
                        // choice.
                        new AlertDialog.Builder(getContext())
                                .setMessage(TemplateUploadDialog.this.getContext().getString(R.string.select_xls))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                }
            }
        });

        filePickerDialog.show();
    }
}
