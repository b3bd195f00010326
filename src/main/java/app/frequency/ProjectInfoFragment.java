/*
 * Runs one blocking step of a stepper that edits a project's title, description and camera-only
 * switch, prefilled from the host setup activity's projectModel, and saves them when the step
 * completes. When the activity's projectId is 0, the save creates the project, stores the new id
 * on the activity and fetches the project again so the logo section appears; otherwise it updates
 * the project and finishes the stepper. A logo comes from the gallery or from the camera, after a
 * camera permission request if needed. onActivityResult rewrites the picked image as a PNG in the
 * app's external files directory, and uploadLogo posts it as a multipart part. projectModel,
 * projectId and the progress dialog live on the host activity, which every callback reaches again
 * through getActivity().
 */
package app.frequency;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.model3.ProjectResponse;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Project.Activites.ProjectSetUpActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;

import app.api.ProjectInfo;
import app.api.ProjectSettingsForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import app.listener.BitmapUtils;

/**
 * As a BlockingStep, the stepper moves only when onNextClicked, onCompleteClicked or onBackClicked
 * calls its callback, so completion can wait for the network result.
 */
public class ProjectInfoFragment extends Fragment implements BlockingStep {

    /**
     * Cast from getActivity() in both onCreate and onCreateView, so the host must be a
     * ProjectSetUpActivity or the cast throws.
     */
    private ProjectSetUpActivity activity;
    private EditText titleInput, descriptionInput;
    private LinearLayout titleLayout, descriptionLayout, logoLayout, logoContainer;
    private ImageView logoView;
    private TextView logoLabel;

    String logoUrl = "";
    private Switch privacySwitch;
    /**
     * Sent to the server as the cameraOnly flag, not as a separate privacy setting.
     */
    private Boolean isPrivate = false;

    private ImageButton closeButton;
    private CheckBox cameraOnlyCheckBox;

    /**
     * Set by onActivityResult to the rewritten PNG file and read by uploadLogo when it builds the
     * multipart part.
     */
    String logoPath;
    String projectRef;
    Bitmap logoBitmap;

    /**
     * Set by openCamera and read again in onActivityResult to rebuild the same file path, because
     * the camera result intent does not carry that path back.
     */
    String captureTimestamp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.project_fragment_project_info, container, false);

        activity = (ProjectSetUpActivity) getActivity();

        closeButton = (ImageButton) v.findViewById(R.id.btn_close);
        titleInput = (EditText) v.findViewById(R.id.et_project_title);
        descriptionInput = (EditText) v.findViewById(R.id.et_project_description);
        titleLayout = (LinearLayout) v.findViewById(R.id.ll_title);
        descriptionLayout = (LinearLayout) v.findViewById(R.id.ll_description);
        logoLayout = (LinearLayout) v.findViewById(R.id.ll_logo);
        logoView = (ImageView) v.findViewById(R.id.iv_logo);
        logoLabel = (TextView) v.findViewById(R.id.tv_logo);
        logoContainer = (LinearLayout) v.findViewById(R.id.ll_logo_layout);
        cameraOnlyCheckBox = (CheckBox) v.findViewById(R.id.cb_camera_only);

        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(v.findViewById(R.id.ll_layout));

        // The inputs start from the activity's current model, so an edit shows the stored values
        // and a new project shows whatever the model holds.
        titleInput.setText(activity.projectModel.getProject());
        descriptionInput.setText(activity.projectModel.getDescription());
        projectRef = activity.projectModel.getProjectStatus();

        closeButton = (ImageButton) v.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the activity's own back handling, not through the stepper's
                // back step.
                activity.onBackPressed();
            }
        });

        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        });

        /**
         * Will hide project logo layout when activity called for
         * creating project but will show it if activity
         * called from edit project
         * */
        if (activity.projectId == 0) {
            v.findViewById(R.id.ll_logo_layout).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.ll_logo_layout).setVisibility(View.VISIBLE);
        }

        // A non-null logo URL is loaded into the image view by the application's helper; without
        // one the upload placeholder is shown.
        if (activity.projectModel.getProjectLogo() != null) {
            activity.showProgressDialog();
            PulseApplication.getInstance().loadImageUrl(activity.projectModel.getProjectLogo(), logoView);
            activity.dismissProgressDialog();
        } else {
            logoView.setImageDrawable(getResources().getDrawable(R.drawable.upload_image_icon));
        }

        privacySwitch = v.findViewById(R.id.switch1);
        // The switch starts unchecked so a null cameraOnly value leaves it off; the null check
        // below also keeps the Boolean from being unboxed when null.
        privacySwitch.setChecked(false);

        if (activity.projectModel.getCameraOnly() != null) {
            if (activity.projectModel.getCameraOnly()) {
                privacySwitch.setChecked(true);
            } else {
                privacySwitch.setChecked(false);
            }
        }

        // isPrivate starts from the checked state set above and follows the switch when the user
        // toggles it.
        isPrivate = privacySwitch.isChecked();
        privacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    isPrivate = true;
                } else {
                    isPrivate = false;
                }
            }
        });

        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code used when the camera option asks for permission, so only that
        // request opens the camera once it is granted.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                activity.showSuccessSnackbar(getString(R.string.camera_permission_granted));
                openCamera();
            } else {
                activity.showErrorSnackbar(getString(R.string.camera_permission_denied));
            }
        }
    }

    @Override
    public VerificationError verifyStep() {
        // Only an empty title fails; a title of spaces has length above zero and passes.
        if (titleInput.getText().toString().length() == 0) {
            YoYo.with(Techniques.Tada)
                    .duration(1000)
                    .playOn(titleLayout);

            activity.showErrorSnackbar(getResources().getString(R.string.enter_title_of_project));
            // A non-null VerificationError keeps the stepper on this step, and returning null
            // below lets it move on.
            return new VerificationError((String) null);
        }

        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(@NonNull VerificationError error) {
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // Moving forward saves nothing; the form is sent only from onCompleteClicked.
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        // The form is built from the inputs as they are at the moment the step completes.
        ProjectSettingsForm projectInfoForm = new ProjectSettingsForm();
        projectInfoForm.setProject(titleInput.getText().toString());
        projectInfoForm.setDescription(descriptionInput.getText().toString());
        projectInfoForm.setCameraOnly(isPrivate);

        activity.showProgressDialog();
        // Read before the request and kept final so the callback still knows which path was taken,
        // because the create path later writes a new projectId onto the activity.
        final boolean updating = activity.projectId != 0;

        Callback<ProjectResponse> saveCallback = new Callback<ProjectResponse>() {
            @Override
            public void onResponse(Call<ProjectResponse> call, Response<ProjectResponse> response) {
                ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                // A null response ends the callback with no message and the stepper left in place.
                if (response == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    // An update closes the setup screen once it is saved.
                    if (updating) {
                        callback.complete();
                        return;
                    }
                    // Example: with projectId 0 and a response whose project id is 57, the
                    // activity's projectId becomes 57, so a later logo upload targets project 57
                    // and a second completion takes the update path.
                    if (((ProjectSetUpActivity) getActivity()).projectId == 0) {
                        //only called when project newly created
                        activity.showSuccessSnackbar(getString(R.string.project_info_added_you_can_upload_logo));
                        ((ProjectSetUpActivity) getActivity()).projectId = response.body().getProjectId();
                    }
                    //update the project model locally
                    activity.projectModel.setProject(projectInfoForm.getProject());
                    activity.projectModel.setDescription(projectInfoForm.getDescription());
                    activity.projectModel.setCameraOnly(projectInfoForm.getCameraOnly());

                    ((ProjectSetUpActivity) getActivity()).showProgressDialog();
                    //fetch project data again so we can
                    //allow user to upload logo against project
                    ((ProjectSetUpActivity) getActivity()).apiService.getProjectDetails(response.body()
                            .getProjectId()).enqueue(new Callback<ProjectInfo>() {
                        @Override
                        public void onResponse(Call<ProjectInfo> call, Response<ProjectInfo> response) {
                            ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                            if (response.isSuccessful()) {
                                // The fetched project replaces the local model wholesale,
                                // overwriting the fields set just above with the server's values.
                                activity.projectModel = response.body();
                                // The logo section is shown only now, when the project exists and
                                // has an id to attach a logo to.
                                logoContainer.setVisibility(View.VISIBLE);

                                if (activity.projectModel.getProjectLogo() != null) {
                                    ((ProjectSetUpActivity) getActivity()).showProgressDialog();
                                    PulseApplication.getInstance().loadImageUrl(activity.projectModel.getProjectLogo(), logoView);
                                    ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ProjectInfo> call, Throwable t) {
                            t.printStackTrace();
                            ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ProjectResponse> call, Throwable t) {
                ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
            }
        };

        // The same callback handles both calls. Only the update path calls callback.complete(),
        // once the update is saved.
        if (activity.projectId == 0) {

            activity.showProgressDialog();
            // The save call returns the new project's id in its body, which the shared callback
            // reads.
            PulseApplication.getInstance().getApiService().saveProjectInfoScheduling(projectInfoForm).enqueue(saveCallback);
            activity.dismissProgressDialog();

        } else {
            activity.showProgressDialog();
            // The update call carries the existing projectId in the request besides the form.
            PulseApplication.getInstance().getApiService().updateProjectInfoScheduling(projectInfoForm, activity.projectId).enqueue(saveCallback);
            activity.dismissProgressDialog();
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    private void showImageSourceDialog() {
        // The gallery button starts request code 1 and the camera button request code 0, and
        // onActivityResult picks its branch by these codes.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder((ProjectSetUpActivity) getActivity());
        builder.setTitle(getString(R.string.upload_customer_logo));
        builder.setPositiveButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, 1);
            }
        });

        builder.setNegativeButton(getString(R.string.camera), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Requested through the fragment, so the answer arrives in this fragment's
                    // onRequestPermissionsResult with code 100.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                } else {
                    openCamera();
                }
            }
        });
        builder.show();
    }

    /** Opens the camera on a new photo file, whose name onActivityResult reads back. */
    private void openCamera() {
        // The name is built from day, month, year, hour, minute and second, so two photos taken in
        // the same second get the same file.
        captureTimestamp = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File output = new File(getActivity().getExternalFilesDir(null) + File.separator + captureTimestamp + ".jpg");
        // The camera app gets a FileProvider content URI for the file; the authority string must
        // match the one the FileProvider is declared with or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile((ProjectSetUpActivity) getActivity(), "com.solmetia.pulsepro.provider", output));
        startActivityForResult(intent, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here as well so the field holds the host before any view is created.
        activity = (ProjectSetUpActivity) getActivity();
    }

    private void uploadLogo() {
        try {
            // A null logoPath makes this constructor throw a NullPointerException, which the catch
            // below reports as a failed picture.
            File logo = new File(logoPath);

            Map<String, RequestBody> map = new HashMap<>();
            RequestBody logoFlag = RequestBody.create(null, "true");
            map.put("logo", logoFlag);

            // The content type is PNG because onActivityResult rewrites both camera and gallery
            // images as PNG before calling this method.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), logo);
            // The server receives the file under the form field name project_logo together with
            // the file's own name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("project_logo", logo.getName(), requestBody);

            activity.showProgressDialog();
            PulseApplication.getInstance().getApiService().saveProjectLogo(activity.projectId, body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                    // The success dialog appears only when the call succeeded and returned a body;
                    // an unsuccessful response shows nothing.
                    if (response.isSuccessful() && response.body() != null) {
                        new SuccessDialog((ProjectSetUpActivity) getActivity(), getString(R.string.project_logo_uploaded), null);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    ((ProjectSetUpActivity) getActivity()).dismissProgressDialog();
                    new MessageSnackbar((ProjectSetUpActivity) getActivity(), getString(R.string.please_try_again_with_different_picture));
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is recorded to Crashlytics, the
            // progress dialog is closed and the user is asked to try another picture.
            FirebaseCrashlytics.getInstance().recordException(e);
            activity.dismissProgressDialog();
            new MessageSnackbar((ProjectSetUpActivity) getActivity(), getString(R.string.please_try_again_with_different_picture));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cleared first so a cancelled or failed result cannot leave an older image or path to be
        // uploaded.
        logoBitmap = null;
        logoPath = null;

        // Request code 0 is the camera capture started by openCamera.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // Rebuilt from captureTimestamp, so it names the same file the camera was told to
                // write to.
                File output = new File(getActivity().getExternalFilesDir(null) + File.separator + captureTimestamp + ".jpg");
                logoPath = output.getAbsolutePath();
                try {
                    // Decoded at about the size of the logo view rather than at full camera
                    // resolution, which keeps memory use down.
                    logoBitmap = BitmapUtils.decodeSampledBitmap(output.getAbsolutePath(), logoView.getWidth(), logoView.getHeight());

                    Matrix rotationMatrix = new Matrix();
                    // The EXIF rotation is applied to the pixels. Example: for 90 degrees, a
                    // sampled bitmap 400 wide and 300 high becomes 300 wide and 400 high, so the
                    // image no longer relies on EXIF data to display upright.
                    int rotationAngle = BitmapUtils.getExifRotation(output.getAbsolutePath());
                    rotationMatrix.postRotate(rotationAngle);
                    Bitmap bitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), rotationMatrix, true);

                    try {
                        // The rotated image overwrites the captured JPEG file with PNG data; PNG
                        // is lossless, so the quality value of 100 has no effect.
                        FileOutputStream out = new FileOutputStream(logoPath);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    logoView.setImageBitmap(bitmap);
                    // Upload starts right after the preview is shown, with no separate confirm
                    // step.
                    uploadLogo();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toast.makeText((ProjectSetUpActivity) getActivity(), getString(R.string.take_picture_again), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            ProjectSetUpActivity activity = (ProjectSetUpActivity) getActivity();
            // Request code 1 is the gallery pick started from the image source dialog.
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                Uri uri = null;
                try {
                    if (intent != null) {
                        uri = intent.getData();
                        if (uri != null) {
                            logoView.setImageURI(uri);
                            // Loaded at full size through the content resolver, unlike the camera
                            // branch, which samples down to the view size.
                            logoBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);

                            // The PNG copy goes under the captureTimestamp name in the external
                            // files directory, and logoPath points uploadLogo at it.
                            File output = new File(getActivity().getExternalFilesDir(null) + File.separator + captureTimestamp + ".jpg");
                            logoPath = output.getAbsolutePath();

                            try {
                                FileOutputStream out = new FileOutputStream(logoPath);
                                logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            uploadLogo();
                        }

                    } else {
                        // A missing intent is treated as a cancelled pick, and nothing is
                        // uploaded.
                        Toast.makeText(activity.getApplicationContext(), getString(R.string.cancelled), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A failure to read or write the picked image is recorded to Crashlytics and
                    // shown as a toast instead of being thrown.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    Toast.makeText((ProjectSetUpActivity) getActivity(), getString(R.string.take_picture_again), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
