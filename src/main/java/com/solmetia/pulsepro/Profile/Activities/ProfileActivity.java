/*
 * Shows and edits the personal details and picture from the profile that getProfile returns.
 * onCreate binds the fields and calls loadProfile, which fetches the profile and fills the form.
 * The save menu item runs submitProfile, which checks the fields in order and then sends an
 * update. The camera button offers gallery or camera. Either result reaches onActivityResult,
 * which writes the image to a file in the app's external files directory and then calls
 * uploadImage to send that file as a multipart part. The timeStamp field ties a camera launch to
 * its result, because it names both the file the camera writes and the file read back afterwards.
 */
package com.solmetia.pulsepro.Profile.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.listener.BitmapUtils;
import app.listener.OnCompleteListener2;

import app.common.BaseModel;

import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;

import app.profile.PersonalInfoRequest;
import app.profile.ProfileImageResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.model7.UserProfile;

/**
 * Acts as its own click listener, but only the camera button is registered with it, so other view
 * ids fall through the switch in onClick.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText mobileField;
    private ImageButton cameraButton;
    private ImageView profileImageView;
    /**
     * Holds the decoded camera or gallery image until it is written to disk. It is reset to null
     * at the start of every onActivityResult.
     */
    Bitmap profileBitmap;
    /**
     * Base name of the capture file. It is set just before each camera launch and kept in the
     * saved state so that onActivityResult can rebuild the same path.
     */
    String timeStamp;
    /**
     * Absolute path of the file that uploadImage sends. onActivityResult sets it before calling
     * uploadImage and clears it at the start of each result.
     */
    String imagePath;
    /**
     * Last profile returned by getProfile. It stays null until that request succeeds.
     */
    UserProfile profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A capture's file name survives a recreation while the camera app is in front.
        if (savedInstanceState != null) {
            timeStamp = savedInstanceState.getString("timeStamp");
        }
        setContentView(R.layout.profile_activity_profile);
        rootView = findViewById(android.R.id.content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.personal_information));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        firstNameField = (EditText) findViewById(R.id.et_first_name);
        lastNameField = (EditText) findViewById(R.id.et_last_name);
        emailField = (EditText) findViewById(R.id.et_email);
        mobileField = (EditText) findViewById(R.id.et_mobile_number);
        // Fades the form container in over 1500 ms while the profile request is still running.
        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(findViewById(R.id.ll_layout));
        cameraButton = (ImageButton) findViewById(R.id.btn_camera);
        cameraButton.setOnClickListener(this);
        profileImageView = (ImageView) findViewById(R.id.iv_profile_pic);
        // The form fills asynchronously, so the fields stay empty until loadProfile's callback
        // runs.
        loadProfile();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. Without it, a camera result delivered to a recreated
        // activity would build its path from a null timeStamp instead of the name the camera wrote
        // to.
        outState.putString("timeStamp", timeStamp);
    }

    private void loadProfile() {
        // Both callbacks dismiss the progress dialog as their first step, so it is closed
        // whichever way the call ends.
        showProgressDialog();
        apiService.getProfile().enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                dismissProgressDialog();
                // A non-2xx response leaves the fields as they are and shows the user nothing.
                if (response.isSuccessful()) {
                    profile = response.body();
                    // Without an image URL, the default person icon is set so the view does not
                    // keep whatever it showed before.
                    if (profile.getImageUrl() != null) {
                        PulseApplication.getInstance().loadImageUrl(profile.getImageUrl(), profileImageView);
                    } else {
                        profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_person));
                    }
                    firstNameField.setText(profile.getFirstName());
                    lastNameField.setText(profile.getLastName());
                    mobileField.setText(profile.getMobileNumber());
                    emailField.setText(profile.getEmail());

                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                dismissProgressDialog();
                // A network failure is only logged, and the form stays unfilled.
                t.printStackTrace();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item submits. Any other item, including the home arrow, sets RESULT_OK and
        // closes the screen.
        if (item.getItemId() == R.id.action_save) {
            submitProfile();
            return true;
        } else {
            setResult(Activity.RESULT_OK);
            finish();
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_camera:
                showImageSourceDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a two-choice dialog. The positive button picks from the gallery under request code 1,
     * and the negative button launches the camera under request code 0 once the camera permission
     * is held.
     */
    private void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.upload_profile_image));
        builder.setPositiveButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        });
        builder.setNegativeButton(getString(R.string.camera), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without the permission, the request goes out under code 100.
                // onRequestPermissionsResult handles that code and launches the camera itself on a
                // grant, so the user need not tap again.
                if (ContextCompat.checkSelfPermission(ProfileActivity.this,
                        android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request the camera permission
                    ActivityCompat.requestPermissions(ProfileActivity.this,
                            new String[]{android.Manifest.permission.CAMERA},
                            100);
                } else {
                    // The pattern gives a 14-digit name: two digits each for day and month, four
                    // for the year, then two each for hour, minute and second, with .jpg added
                    // below.
                    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault());
                    String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                    timeStamp = currentDateandTime;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file sits in the app-specific external files directory. FileProvider
                    // turns it into a content URI under the given authority, which the camera app
                    // writes the full photo to.
                    File imageFile = new File(getExternalFilesDir(null)
                            + File.separator + timeStamp + ".jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ProfileActivity.this,
                            "com.solmetia.pulsepro.provider", imageFile));
                    startActivityForResult(intent, 0);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing both fields first means a failed or cancelled result leaves no image from an
        // earlier pick behind.
        profileBitmap = null;
        imagePath = null;
        // Request code 0 is the camera capture, which writes straight to the timestamp file. Code
        // 1 is the gallery pick, which returns a content URI in data. Any other code or a result
        // other than RESULT_OK does nothing here.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The path depends on timeStamp still holding the value set when the capture was
                // launched. The field is kept in the saved instance state, so it survives a
                // recreation of the activity in between.
                File imgFile = new File(getExternalFilesDir(null) + File.separator + timeStamp + ".jpg");
                // The same path is decoded here and then overwritten below, so the file sent is
                // the processed one rather than the raw capture.
                imagePath = imgFile.getAbsolutePath();
                try {
                    // load downsampled bitmap
                    profileBitmap = BitmapUtils.decodeSampledBitmap(imgFile.getAbsolutePath(), profileImageView.getWidth(),
                            profileImageView.getHeight());
                    Matrix matrix = new Matrix();

                    // The rotation is read from the original file's EXIF data before the write
                    // below replaces that file.
                    matrix.postRotate(BitmapUtils.getExifRotation(imgFile.getAbsolutePath()));
                    // The whole sampled bitmap is rotated, so the full photo is kept at the
                    // downsampled size.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(profileBitmap, 0, 0, profileBitmap.getWidth(),
                            profileBitmap.getHeight(), matrix, true);
                    // Writes the rotated bitmap as PNG over the capture at imagePath. PNG is
                    // lossless, so the quality value 100 has no effect. A write failure is only
                    // logged, and the upload still runs.
                    try (FileOutputStream out = new FileOutputStream(imagePath)) {
                        rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    profileImageView.setImageBitmap(rotatedBitmap);

                    // The upload only starts after the file has been rewritten, so the server
                    // receives the rotated image.
                    uploadImage();
                } catch (Exception e) {
                    // Any decode, rotate or file error is reported to Crashlytics and the user is
                    // asked to take the picture again. No upload happens in that case.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    showErrorMessage(getString(R.string.take_picture_again));
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                // A null result intent is reported to the user as a cancelled pick.
                if (data != null) {

                    Uri contentURI = data.getData();
                    if (contentURI != null) {
                        // The view shows the URI directly, while the full-size bitmap from the
                        // content resolver is what gets written and uploaded. Unlike the camera
                        // path, no downsampling or EXIF rotation is applied.
                        profileImageView.setImageURI(contentURI);
                        profileBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                        // The gallery copy reuses the timestamp file name, so it lands in the same
                        // directory as camera captures.
                        File imgFile = new File(getExternalFilesDir(null)
                                + File.separator + timeStamp + ".jpg");
                        imagePath = imgFile.getAbsolutePath();
                        try (FileOutputStream out = new FileOutputStream(imagePath)) {
                            profileBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        uploadImage();
                    }
                } else {
                    showErrorMessage(getString(R.string.cancelled));
                }
            } catch (Exception e) {
                // Errors reading the URI or the bitmap are sent to Crashlytics, logged, and shown
                // as a request to pick again.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                showErrorMessage(getString(R.string.take_picture_again));
            }
        }
    }

    /**
     * Sends the file at imagePath as a multipart part named image_url with the image/png media
     * type and the file's own name.
     */
    private void uploadImage() {
        try {
            // imagePath must already be set. onActivityResult calls this only after writing the
            // file.
            File file = new File(imagePath);

            HashMap<String, RequestBody> params = new HashMap<>();
            params.put("image_url", RequestBody.create(null, "true"));

            RequestBody requestFile =
                    RequestBody.create(
                            MediaType.parse("image/png"),
                            file
                    );
            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("image_url", file.getName(), requestFile);

            showProgressDialog();
            // Success shows a dialog only when a body is present. A network failure hides the
            // progress dialog and shows an error message.
            PulseApplication.getInstance().getApiService().uploadProfileImage(body)
                    .enqueue(new Callback<ProfileImageResponse>() {
                        @Override
                        public void onResponse(Call<ProfileImageResponse> call, Response<ProfileImageResponse> response) {
                            dismissProgressDialog();
                            if (response.isSuccessful()) {
                                // A successful response with an empty body closes the progress
                                // dialog silently, with no dialog shown.
                                if (response.body() != null) {
                                    new SuccessDialog(ProfileActivity.this,
                                            getString(R.string.profile_image_uploaded), null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfileImageResponse> call, Throwable t) {
                            dismissProgressDialog();
                            showErrorMessage(getString(R.string.something_went_wrong));
                        }
                    });
        } catch (Exception e) {
            // Building the parts or starting the call can throw. The error goes to Crashlytics,
            // the progress dialog is dismissed, and a snackbar asks for a different picture.
            FirebaseCrashlytics.getInstance().recordException(e);
            dismissProgressDialog();
            new MessageSnackbar(this, getString(R.string.please_try_again_with_different_picture));
        }
    }

    private void submitProfile() {
        // The checks run in form order and stop at the first failure. That failure shakes the
        // field's container and shows the field's own message.
        if (firstNameField.getText().toString().length() == 0) {
            YoYo.with(Techniques.Tada).duration(1000).playOn(findViewById(R.id.ll_first_name));
            showErrorMessage(getResources().getString(R.string.enter_first_name));
        } else if (lastNameField.getText().toString().length() == 0) {
            YoYo.with(Techniques.Tada).duration(1000).playOn(findViewById(R.id.ll_last_name));
            showErrorMessage(getResources().getString(R.string.enter_last_name));
        } else if (emailField.getText().toString().length() == 0) {
            YoYo.with(Techniques.Tada).duration(1000).playOn(findViewById(R.id.ll_email));
            showErrorMessage(getResources().getString(R.string.error_fill_email));
        } else if (!emailField.getText().toString()
                .matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            // The email must be one or more letters, digits, dots, underscores, plus or minus
            // signs, then an at sign, a domain label, and at least one dot followed by another
            // label. A domain with no dot fails here even after the empty check above has passed.
            YoYo.with(Techniques.Tada).duration(1000).playOn(findViewById(R.id.ll_email));
            showErrorMessage(getResources().getString(R.string.enter_valid_email));
        } else if (mobileField.getText().toString().length() == 0) {
            // The mobile number is only checked for being non-empty, with no format rule.
            YoYo.with(Techniques.Tada).duration(1000).playOn(findViewById(R.id.ll_number));
            showErrorMessage(getResources().getString(R.string.enter_mobile_no));
        } else {
            // The request is built only after every check passes, and it uses the field text
            // exactly as typed, without trimming.
            PersonalInfoRequest request = new PersonalInfoRequest();
            request.setFirstName(firstNameField.getText().toString());
            request.setLastName(lastNameField.getText().toString());
            request.setEmail(emailField.getText().toString());
            request.setMobileNumber(mobileField.getText().toString());
            // new service call for save profile personal details
            showProgressDialog();
            PulseApplication.getInstance().getApiService().updateProfile(request).enqueue(new Callback<BaseModel>() {
                @Override
                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        // The success dialog shows the server's message, and its completion
                        // callback closes the screen.
                        new SuccessDialog(ProfileActivity.this, response.body().message, new OnCompleteListener2() {
                            @Override
                            public void onComplete() {
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<BaseModel> call, Throwable t) {
                    // A failure is only logged, and the user's edits stay in the form for another
                    // attempt.
                    dismissProgressDialog();
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 100, the camera request from showImageSourceDialog, is handled. Other codes
        // are ignored.
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSuccessMessage(getString(R.string.camera_permission_granted));
                    // As on the dialog path, the camera writes to the timestamp path that
                    // onActivityResult reads for request code 0.
                    timeStamp = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                    // The capture goes out under request code 0, so onActivityResult treats it
                    // like a launch from the dialog.
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.solmetia.pulsepro.provider",
                            new File(getExternalFilesDir(null) + File.separator + timeStamp + ".jpg")));
                    startActivityForResult(i, 0);

                } else {
                    // A denial shows a message and launches nothing, so the user has to tap the
                    // camera option again to be asked.
                    showErrorMessage(getString(R.string.camera_permission_denied));
                }
            }
        }
    }
}
