/*
 * Lets the user pick a spreadsheet or CSV file from device storage and upload it. The choose
 * button opens a file picker, sometimes after asking which storage root to use; an accepted pick
 * stores its path in filePath and shows its name. The upload button's UploadClickListener reads
 * filePath when pressed, so a pick has to come first, and the caller's listener is only reached
 * after a successful upload. A download icon opens a template file in an outside viewer.
 */
package team.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import app.listener.OnCompleteListener2;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import dialogs.ConfirmDialog;
import com.github.angads25.filepicker.view.FilePickerDialog;

public class UploadCsvDialog extends AppCompatDialog {
    /**
     * Rebuilt from filePath by UploadClickListener on every upload press; nothing in this class
     * sets it.
     */
    File selectedFile;
    /**
     * Null until a file with an accepted extension is picked; each later accepted pick replaces
     * it.
     */
    String filePath;
    String fileExtension;
    TextView fileNameView;
    TextView headingView;
    String timestamp;

    /**
     * Shows itself at the end, so callers only construct it; activity and listener are passed
     * straight to the upload listener and not kept here.
     */
    public UploadCsvDialog(BaseActivity activity, OnCompleteListener2 listener) {
        super(activity);
        setContentView(R.layout.users_dialog_upload_csv);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        fileNameView = findViewById(R.id.tv_file_name);
        fileNameView = findViewById(R.id.tv_file_name);

        headingView = findViewById(R.id.tv_heading);
        headingView.setText(getContext().getString(R.string.upload_members_file));
        ImageView ivDownload = findViewById(R.id.iv_download_pdf);
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks before opening the template; cancelling does nothing, confirming opens it.
                new ConfirmDialog(getContext(), getContext().getString(R.string.download_file_format),
                        getContext().getString(R.string.are_you_sure_you_want_to_downlaod_file_format), 2131231438, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        Uri uri = Uri.parse("https://files.example/FileFormat/teamMembersFile.xlsx");
                        // ACTION_VIEW hands the fixed web address to whatever app handles it, and
                        // that app does the download.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getContext().startActivity(intent);
                    }
                });
            }
        });
        Button btnChooseFile = findViewById(R.id.btn_choose_file);
        btnChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hh is the 12-hour field, so times twelve hours apart format the same; the result
                // only goes into timestamp.
                SimpleDateFormat timeStampFormat = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault());
                Calendar now = Calendar.getInstance();
                timestamp = timeStampFormat.format(now.getTime());

                String storagePath = System.getenv("EXTERNAL_STORAGE");
                // When a secondary storage variable is set the user picks which root to browse;
                // otherwise the picker opens at EXTERNAL_STORAGE directly.
                if (System.getenv("SECONDARY_STORAGE") != null) {
                    showStorageChoiceDialog();
                } else {
                    openFilePicker(storagePath);
                }
            }
        });
        Button btnUpload = findViewById(R.id.btn_upload);
        // The upload listener keeps a reference to this dialog and reads its fields at press time.
        btnUpload.setOnClickListener(new UploadClickListener(this, activity, listener));
        Button btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        show();
    }

    /**
     * Both buttons re-read their environment variable when tapped and open the picker rooted
     * there; dismissing the alert opens nothing.
     */
    private void showStorageChoiceDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(R.string.txtUploadCSV);

        alertDialogBuilder.setPositiveButton(R.string.txtCSVPhone,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String storagePath = System.getenv("EXTERNAL_STORAGE");
                        openFilePicker(storagePath);
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.txtCSVOther,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String storagePath = System.getenv("SECONDARY_STORAGE");
                        openFilePicker(storagePath);
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Builds a single-file picker rooted at storagePath, which also serves as its error directory;
     * picks arrive in the selection listener.
     */
    private void openFilePicker(String storagePath) {
        DialogProperties config = new DialogProperties();
        // Single selection of files; extensions left null applies no filter there, so file type
        // is checked in the selection callback below.
        config.selection_mode = DialogConfigs.SINGLE_MODE;
        config.selection_type = DialogConfigs.FILE_SELECT;
        config.root = new File(storagePath);
        config.error_dir = new File(storagePath);
        config.extensions = null;

        FilePickerDialog dialog = new FilePickerDialog(getContext(), config);
        dialog.setTitle(getContext().getString(R.string.upload_your_file));
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] filesSelected) {
                // Each accepted entry overwrites filePath and the shown name, so if several arrive
                // the last accepted one wins.
                for (int i = 0; i < filesSelected.length; i++) {
                    // The extension check ignores case, so "TEAM.XLSX" is accepted too.
                    String lowerName = filesSelected[i].toLowerCase(Locale.ROOT);
                    if (lowerName.endsWith(".csv") || lowerName.endsWith(".xls")
                            || lowerName.endsWith(".xlsx") || lowerName.endsWith(".xlsm")) {
                        File file = new File(filesSelected[i]);
                        FileInputStream fis = null;
                        // The whole file is read into memory, sized by file.length() cast to int;
                        // a read error is logged and sent to Crashlytics, but the path is still
                        // accepted below.
                        byte[] fileContent = new byte[(int) file.length()];
                        try {
                            fis = new FileInputStream(file);
                            fis.read(fileContent);
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            ex.printStackTrace();
                        } finally {
                            // Closing in finally releases the stream whether or not the read
                            // threw.
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        filePath = file.getPath();

                        // split takes a regex, so the dot is escaped; "team.list.xlsx" gives three
                        // parts and fileExtension "xlsx".
                        String[] nameParts = file.getName().split("\\.");
                        // Logs the name and its parts as JSON through the application's Gson
                        // instance.
                        Log.i("array=", file.getName() + "=" + PulseApplication.getInstance().gson.toJson(nameParts));
                        fileExtension = nameParts[nameParts.length - 1];
                        fileNameView.setText(file.getName());
                    } else {
                        // A rejected path leaves filePath and the shown name as they were.
                        new AlertDialog.Builder(getContext())
                                .setMessage(getContext().getString(R.string.please_select_file_type))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                }
            }
        });
        dialog.show();
    }
}
