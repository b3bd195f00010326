/*
 * Shows and edits the user's personal details and profile picture. onResume loads the profile only
 * while the profile field is null and fills the fields; the save button validates them in order,
 * sends an update and finishes the host activity after success. The camera button offers the
 * gallery (request code 1) or the camera (request code 0, after permission request 100).
 * onActivityResult writes the chosen image as a PNG under the app's external files directory, and
 * uploadProfileImage sends it as multipart. photoFileName and imagePath carry the image between
 * these steps, and activity, set in onActivityCreated, supplies progress, messages and the API
 * service.
 */
package app.profile.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.common.BaseModel;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hbb20.CountryCodePicker;
import com.solmetia.pulsepro.Profile.Activities.ProfileFragmentsActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.profile.PersonalInfoRequest;
import app.profile.ProfileImageResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import app.listener.BitmapUtils;
import app.listener.OnCompleteListener2;

import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;

import app.model7.UserProfile;

public class PersonalInfoFragment extends Fragment {

    private EditText firstNameEdit, lastNameEdit, emailEdit, mobileEdit;
    private ImageView profileImageView;
    private CountryCodePicker countryCodePicker;
    /**
     * Upper-case country name code taken from the loaded profile, in the form the picker expects.
     */
    private String countryCode = "";
    private String placeholderText = "";
    /**
     * Assigned in onActivityCreated, before onResume triggers fetchProfile; every network callback
     * and message goes through it.
     */
    public ProfileFragmentsActivity activity;
    /**
     * photoFileName is set by openCamera and read back in onActivityResult to rebuild the same
     * path; imagePath is set in onActivityResult and read by uploadProfileImage.
     */
    String photoFileName, imagePath;
    Bitmap selectedBitmap;
    /**
     * Null until a fetch succeeds, and null again after onDestroyView; onResume uses this to
     * decide whether to fetch.
     */
    UserProfile profile;

    public static PersonalInfoFragment newInstance(){
        return new PersonalInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_activity_personalinformation, container, false);
        firstNameEdit = view.findViewById(R.id.et_first_name);
        lastNameEdit = view.findViewById(R.id.et_last_name);
        emailEdit = view.findViewById(R.id.et_email);
        mobileEdit = view.findViewById(R.id.et_mobile_number);
        profileImageView = view.findViewById(R.id.iv_profile_pic);
        countryCodePicker = view.findViewById(R.id.country_code);

        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(view.findViewById(R.id.ll_layout));
        // Tapping the camera button opens the gallery-or-camera chooser rather than the camera
        // directly.
        view.findViewById(R.id.btn_camera).setOnClickListener(v -> showImageSourceDialog());

        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitProfile();
            }
        });
        return view;
    }


    /**
     * Loads the profile and copies it into the fields; a network failure only dismisses the
     * progress dialog and leaves profile null, so the next onResume tries again.
     */
    private void fetchProfile(){

        activity.showProgressDialog();
        activity.apiService.getProfile().enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                activity.dismissProgressDialog();
                if(response.isSuccessful()){

                    profile = response.body();
                    // A null image URL shows the built-in person icon instead.
                    if (profile.getImageUrl() != null){
                        PulseApplication.getInstance().loadImageUrl(profile.getImageUrl(), profileImageView);
                    }else{
                        profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_person));
                    }
                    firstNameEdit.setText(profile.getFirstName());
                    lastNameEdit.setText(profile.getLastName());

                    // A null mobile number leaves whatever the field already holds.
                    if (profile.getMobileNumber() != null){
                        mobileEdit.setText(profile.getMobileNumber());
                    }
                    emailEdit.setText(profile.getEmail());

                    if(profile.getCountryCode() != null){
                        // The server's code is upper-cased for the picker, e.g. "us" becomes "US";
                        // submitProfile lowercases the picker's code again before sending, so the
                        // value round-trips.
                        countryCode = profile.getCountryCode().toUpperCase();
                        countryCodePicker.setCountryForNameCode(countryCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                activity.dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * Checks stop at the first failure, in field order: first name, last name, email empty, email
     * format, mobile. Each failure shakes its field and shows one error message.
     */
    private void submitProfile(){

        if ( firstNameEdit.getText().toString().length() == 0){
            YoYo.with(Techniques.Tada)
                    .duration(1000)
                    .playOn(firstNameEdit);
            activity.showErrorMessage(getResources().getString(R.string.enter_first_name));
        }else if (lastNameEdit.getText().toString().length() == 0){
            YoYo.with(Techniques.Tada)
                    .duration(1000)
                    .playOn(lastNameEdit);
            activity.showErrorMessage(getResources().getString(R.string.enter_last_name));
        }else if (emailEdit.getText().toString().length() == 0){
            YoYo.with(Techniques.Tada)
                    .duration(1000)
                    .playOn(emailEdit);
            activity.showErrorMessage(getResources().getString(R.string.error_fill_email));
        }else if (!emailEdit.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")){
            YoYo.with(Techniques.Tada)
                    .duration(1000)
                    .playOn(emailEdit);
            activity.showErrorMessage(getResources().getString(R.string.enter_valid_email));
        }else if (mobileEdit.getText().toString().length() == 0){
            YoYo.with(Techniques.Tada)
                    .duration(1000)
                    .playOn(mobileEdit);
            activity.showErrorMessage(getResources().getString(R.string.enter_mobile_no));
        }else {
            PersonalInfoRequest request = new PersonalInfoRequest();
            request.setFirstName(firstNameEdit.getText().toString());
            request.setLastName(lastNameEdit.getText().toString());
            request.setEmail(emailEdit.getText().toString());
            request.setMobileNumber(mobileEdit.getText().toString());
            // Country goes as a lower-case name code, e.g. "US" becomes "us", and the dial code
            // goes as "+" plus the picker's phone code, e.g. "+1".
            request.setCountryCode(countryCodePicker.getSelectedCountryNameCode().toLowerCase());
            request.setDialCode("+" + countryCodePicker.getSelectedCountryCode());

            activity.showProgressDialog();
            // The progress dialog stays up until one of the two callbacks dismisses it.
            PulseApplication.getInstance().getApiService().updateProfile(request).enqueue(new Callback<BaseModel>() {
                @Override
                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                    activity.dismissProgressDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        // The success dialog shows the server's own message from the body, and its
                        // completion callback finishes the host activity.
                        new SuccessDialog(activity, response.body().message, new OnCompleteListener2() {
                            @Override
                            public void onComplete() {
                                activity.finish();
                            }
                        });
                    } else if (response.code() > 500) {
                        // Only statuses above 500 reach this message, e.g. "503 Service
                        // Unavailable"; exactly 500, 4xx, or a 2xx without a body show nothing
                        // from here.
                        activity.showErrorMessage(response.code() + " " + response.message());
                    }
                }

                @Override
                public void onFailure(Call<BaseModel> call, Throwable t) {
                    activity.dismissProgressDialog();
                    t.printStackTrace();
                    // String.valueOf turns a null localized message into the text "null" instead
                    // of throwing.
                    activity.showErrorMessage(String.valueOf(t.getLocalizedMessage()));
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onResume, so activity is set by the time fetchProfile uses it; the cast
        // throws ClassCastException under any other host activity.
        activity = (ProfileFragmentsActivity) getActivity();
    }

    private void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.upload_profile_image));
        // The positive button picks from the gallery under request code 1, and the negative one
        // takes a photo under request code 0; onActivityResult tells them apart by these codes.
        builder.setPositiveButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, 1);
            }
        });
        builder.setNegativeButton(getString(R.string.camera), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Without camera permission, the request goes out under code 100 and
                // onRequestPermissionsResult opens the camera once it is granted; with permission,
                // the camera opens at once.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                }else{
                    openCamera();
                }
            }
        });

        // Show the dialog
        builder.show();
    }

    /** Opens the camera on a new photo file, whose name onActivityResult reads back. */
    private void openCamera() {
        // The name is the current time as day, month, year, hour in 12-hour form, minute and
        // second; onActivityResult rebuilds the same path from it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault());
        photoFileName = simpleDateFormat.format (Calendar.getInstance().getTime());
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The file lives in the app-specific external files directory; FileProvider turns it into
        // a content URI that the camera app can write to, under the declared authority.
        File file = new File(activity.getExternalFilesDir(null) + File.separator + photoFileName + ".jpg");
        Uri fileUri = null;

        fileUri = FileProvider.getUriForFile(activity, "com.solmetia.pulsepro.provider", file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // With EXTRA_OUTPUT set, the camera writes the full image to that file, so
        // onActivityResult reads the file rather than the returned Intent.
        startActivityForResult(cameraIntent, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {

            // An empty results array, which the platform gives when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                activity.showSuccessMessage(getString(R.string.camera_permission_granted));

                openCamera();
            }else{
                activity.showErrorMessage(getString(R.string.camera_permission_denied));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only until a profile has loaded, so returning from the camera or gallery keeps
        // unsaved edits in the fields.
        if (profile == null) {
            fetchProfile();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view has empty fields, so its first resume fetches the profile again.
        profile = null;
    }

    /**
     * Sends the file at imagePath as a multipart part named image_url with type image/png,
     * matching the PNG bytes onActivityResult writes there. Any exception while building the
     * request, such as a null imagePath making new File throw, is recorded to Crashlytics and
     * answered with a snackbar asking for another picture.
     */
    private void uploadProfileImage() {

        try {

            File file = new File(imagePath);

            HashMap<String, RequestBody> map = new HashMap<>();
            map.put("image_url", RequestBody.create(
                    null
                    ,"true"));

            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image_url", file.getName(), fileBody);

            activity.showProgressDialog();
            PulseApplication.getInstance().getApiService().uploadProfileImage(body).enqueue(new Callback<ProfileImageResponse>() {
                @Override
                public void onResponse(Call<ProfileImageResponse> call, Response<ProfileImageResponse> response) {

                    activity.dismissProgressDialog();
                    if(response.isSuccessful() && response.body() != null){

                        // On success the returned URL replaces the local preview, and the dialog
                        // does nothing on completion, so unlike a profile save the screen stays
                        // open; any other response only dismisses the progress dialog.
                        PulseApplication.getInstance().loadImageUrl(response.body().getImageUrl(), profileImageView);
                        new SuccessDialog(activity, getString(R.string.profile_image_uploaded), new OnCompleteListener2() {
                            @Override
                            public void onComplete() {

                            }
                        });
                    }

                }

                @Override
                public void onFailure(Call<ProfileImageResponse> call, Throwable t) {
                    activity.dismissProgressDialog();
                    activity.showErrorMessage(String.valueOf(t.getLocalizedMessage()));
                }
            });

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            activity.dismissProgressDialog();
            new MessageSnackbar(activity, getString(R.string.please_try_again_with_different_picture));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both are cleared first, so a cancelled or unrelated result cannot leave an older path
        // for uploadProfileImage.
        selectedBitmap = null;
        imagePath = null;
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {

            if (resultCode == Activity.RESULT_OK) {

                File file = new File(activity.getExternalFilesDir(null) + File.separator + photoFileName + ".jpg");
                imagePath = file.getAbsolutePath();

                try {
                    // Decodes the photo sampled toward the image view's current size, then rotates
                    // it by the EXIF angle so it is upright before cropping.
                    selectedBitmap = BitmapUtils.decodeSampledBitmap(file.getAbsolutePath(), profileImageView.getWidth(), profileImageView.getHeight());
                    Matrix matrix = new Matrix();
                    matrix.postRotate(BitmapUtils.getExifRotation(file.getAbsolutePath()));

                    Bitmap rotatedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);

                    // Crop to a centered square
                    if (rotatedBitmap.getWidth() >= rotatedBitmap.getHeight()){

                        // Landscape or square: keep the full height and take a height-wide square
                        // from the middle. For 1200 by 900, the left edge is 600 - 450 = 150,
                        // giving a 900 by 900 crop of columns 150 to 1049.
                        rotatedBitmap = Bitmap.createBitmap(
                                rotatedBitmap,
                                rotatedBitmap.getWidth()/2 - rotatedBitmap.getHeight()/2,
                                0,
                                rotatedBitmap.getHeight(),
                                rotatedBitmap.getHeight()
                        );

                    }else{

                        // Portrait: keep the full width and start halfway down minus half the
                        // width; e.g. 900 by 1200 starts at row 600 - 450 = 150.
                        rotatedBitmap = Bitmap.createBitmap(
                                rotatedBitmap,
                                0,
                                rotatedBitmap.getHeight()/2 - rotatedBitmap.getWidth()/2,
                                rotatedBitmap.getWidth(),
                                rotatedBitmap.getWidth()
                        );
                    }

                    // The cropped image overwrites the captured file as PNG under the same path; a
                    // write error is rethrown, so the outer catch asks for a new picture and
                    // nothing is uploaded.
                    try (FileOutputStream out = new FileOutputStream(imagePath)) {
                        rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        // PNG is a lossless format, the compression factor (100) is ignored
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }

                    profileImageView.setImageBitmap(rotatedBitmap);
                    // Upload runs only after the file is written, since it reads the image from
                    // imagePath on disk.
                    uploadProfileImage();
                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().recordException(e);
                    activity.showErrorMessage(getString(R.string.take_picture_again));
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1){

            try {

                if (data != null){

                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        // The image view shows the picked URI straight away, while the upload uses
                        // a PNG copy written to the path built from photoFileName.
                        profileImageView.setImageURI(selectedImageUri);

                        // Convert the image to Bitmap
                        selectedBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), selectedImageUri);

                        File file = new File(activity.getExternalFilesDir(null) + File.separator + photoFileName + ".jpg");
                        imagePath = file.getAbsolutePath();

                        // Unlike the camera branch, a write error here is only printed, and the
                        // upload still runs with whatever the file holds.
                        try (FileOutputStream out = new FileOutputStream(imagePath)) {
                            selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            // PNG is a lossless format, the compression factor (100) is ignored
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        uploadProfileImage();
                    }
                }else{
                    // A successful result with no Intent data is reported as cancelled; a non-OK
                    // result reaches neither branch and shows nothing.
                    activity.showErrorMessage(getString(R.string.cancelled));
                }


            }catch (Exception e){

                // Failures loading the picked image, such as a stream error from the content
                // resolver, are recorded and the user is asked to try again.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                activity.showErrorMessage(getString(R.string.take_picture_again));
            }
        }
    }
}
