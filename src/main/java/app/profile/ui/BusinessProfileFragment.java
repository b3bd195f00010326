/*
 * Shows and edits a business profile. onResume fetches the customer profile, fills the form and
 * then loads countries. Picking a country loads its states, and picking a state loads its cities;
 * each pick stores an id and a name in fields that saveProfile later checks and sends. The
 * industry is either chosen from a spinner filled from the server or shown as text, depending on
 * the loaded profile. A logo from the gallery or camera arrives in onActivityResult, is written to
 * a file and posted by uploadLogo. Each network call shows the activity's progress dialog, and
 * each of its callbacks dismisses it.
 */
package app.profile.ui;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.profile.BusinessProfile;
import app.profile.BusinessProfileRequest;
import app.business.LogoUploadResponse;
import app.common.BaseModel;
import app.checklist.model.Industry;
import app.listener.BitmapUtils;
import app.listener.OnCompleteListener2;
import app.model4.CityListResponse;
import app.model4.CountryListResponse;
import app.model4.RegionItem;
import app.model4.RegionSelection;
import app.model4.StateListResponse;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Profile.Activities.ProfileFragmentsActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by a ProfileFragmentsActivity: onCreate casts the host to that type, so any other
 * host throws a ClassCastException there.
 */
public class BusinessProfileFragment extends Fragment{


    /**
     * Takes no arguments and puts nothing in a Bundle; everything the form shows is fetched from
     * the server after onResume.
     */
    public static BusinessProfileFragment newInstance() {
        return new BusinessProfileFragment();
    }

    /**
     * Set in onCreate and used for the API service, the progress and message dialogs, and as the
     * Context for adapters, files and intents, so it must be set before any loader runs.
     */
    public ProfileFragmentsActivity activity;
    /**
     * country, state and city hold the names that are either loaded from the profile or picked
     * from a dropdown, and saveProfile sends these names; imageFileName is set by openCamera and
     * imagePath is the file that uploadLogo reads.
     */
    String state, country, city, imageFileName, imagePath;

    private ImageView logoView;
    private EditText businessNameField, addressLine1Field, addressLine2Field, pincodeField, phoneField, industryField;
    private TextInputLayout businessNameLayout, industryInputLayout;
    private LinearLayout spinnerContainer;
    private Spinner industrySpinner;
    Bitmap logoBitmap;
    ArrayList<Industry> industryCategories;
    ArrayList<RegionItem> countries, states, cities;
    private AutoCompleteTextView countryField, stateField, cityField;
    BusinessProfile businessProfile;
    /**
     * Ids come only from dropdown picks and start at 0; countryId feeds loadStates and stateId
     * feeds loadCities, and 0 is also the id that the state placeholder carries.
     */
    Integer countryId = 0, stateId = 0, cityId = 0;


    /**
     * Fetches the cities of stateId and installs them as the city field's dropdown; an
     * unsuccessful response leaves whatever adapter the field had before.
     */
    private void loadCities(Integer stateId) {

        RegionSelection regionSelection = new RegionSelection();
        regionSelection.setStateId(stateId);
        activity.showProgressDialog();
        activity.apiService.getCities(regionSelection).enqueue(new Callback<CityListResponse>() {
            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                activity.dismissProgressDialog();
                if (response.isSuccessful()) {
                    cities = response.body().getCityList();
                    ArrayAdapter<RegionItem> adapter = new ArrayAdapter<RegionItem>(activity.getApplicationContext(), android.R.layout.select_dialog_item, cities);
                    // AutoCompleteTextView treats a threshold below 1 as 1, so filtering still
                    // needs one typed character; the focus listener below is what shows the full
                    // list when the field is entered.
                    cityField.setThreshold(0);
                    cityField.setAdapter(adapter);
                    cityField.setOnFocusChangeListener((v, hasFocus) -> { if (hasFocus) cityField.showDropDown(); });

                    cityField.setOnItemClickListener((adapterView, view, i, l) -> {
                        // adapter.getItem(i) is used rather than cities.get(i) because position i
                        // indexes the filtered list: after typing narrows the list to two entries,
                        // i = 1 is the second match, not the second city.
                        cityId  = adapter.getItem(i).getId();
                        city = adapter.getItem(i).getName();
                    });
                }
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * Runs once the profile has loaded; it installs the country dropdown, and a pick resets state
     * and city and then fetches that country's states.
     */
    private void loadCountries() {

        activity.showProgressDialog();
        activity.apiService.getAllCountries().enqueue(new Callback<CountryListResponse>() {
            @Override
            public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {
                activity.dismissProgressDialog();
                if (response.isSuccessful()) {


                    countries = response.body().getCountryList();
                    ArrayAdapter<RegionItem> adapter = new ArrayAdapter<RegionItem>(activity.getApplicationContext(), android.R.layout.select_dialog_item, countries);
                    countryField.setAdapter(adapter);
                    countryField.setThreshold(0);
                    countryField.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            countryField.showDropDown();
                        }

                    });

                    // The chosen id and name replace the loaded country, so saveProfile sends the
                    // newly picked name.
                    countryField.setOnItemClickListener((adapterView, view, i, l) -> {
                        countryId = adapter.getItem(i).getId();
                        country = adapter.getItem(i).getName();
                        // The visible text and the state and city fields are cleared, so
                        // saveProfile asks for a state and city under the new country.
                        stateField.setText("");
                        cityField.setText("");
                        state = "";
                        city = "";
                        loadStates(countryId);
                    });

                }
            }



            @Override
            public void onFailure(Call<CountryListResponse> call, Throwable t) {
                activity.dismissProgressDialog();
            }
        });

    }

    /**
     * Runs from onResume until a profile has loaded, so returning from the image picker or camera
     * keeps unsaved edits in the form.
     */
    private void loadBusinessProfile() {
        // The form is filled first and loadCountries runs last, so the country dropdown only
        // appears once the profile fields are set.
        activity.showProgressDialog();
        activity.apiService.getCustomer().enqueue(new Callback<BusinessProfile>() {
            @Override
            public void onResponse(Call<BusinessProfile> call, Response<BusinessProfile> response) {
                activity.dismissProgressDialog();
                if (response.isSuccessful()) {

                    businessProfile = response.body();

                    // A missing logo URL shows the upload placeholder image instead.
                    if (businessProfile.getLogo() != null) {
                        PulseApplication.getInstance().loadImageUrl(businessProfile.getLogo(),logoView);
                    } else {
                        logoView.setImageDrawable(getResources().getDrawable(R.drawable.upload_image_icon));
                    }

                    pincodeField.setText(businessProfile.getPinCode());

                    //lock company name field once populated

                    if(businessProfile.getBusinessName().equals("")){
                        // An empty stored name leaves the field editable for a first entry.
                        businessNameField.setEnabled(true);
                        businessNameField.setBackground(activity.getDrawable(R.drawable.et_round_light));
                    }else{
                        // A stored name is shown in a disabled field, and saveProfile still reads
                        // this field's text, so the same name is sent back unchanged.
                        businessNameField.setText(businessProfile.getBusinessName());
                        businessNameField.setEnabled(false);
                        businessNameField.setBackground(activity.getDrawable(R.drawable.et_round_light_disable));
                    }

                    addressLine1Field.setText(businessProfile.getAddressLine1());
                    addressLine2Field.setText(businessProfile.getAddressLine2());


                    // Copying the stored names lets saveProfile pass validation without
                    // re-picking; the state and city fields get dropdown adapters only after a
                    // country or state is picked, so without a new pick these names are the ones
                    // sent.
                    country = businessProfile.getCountry();
                    state = businessProfile.getState();
                    city = businessProfile.getCity();


                    countryField.setText(country);
                    stateField.setText(state);
                    cityField.setText(city);

                    phoneField.setText(businessProfile.getPhoneNumber());

                    // An industry of "0" shows the spinner and fetches choices; any other value is
                    // shown as text. saveProfile checks the spinner's visibility to decide which
                    // of the two to send.
                    if (businessProfile.getIndustry().equals("0")) {
                        industrySpinner.setVisibility(View.VISIBLE);
                        spinnerContainer.setVisibility(View.VISIBLE);
                        industryInputLayout.setVisibility(View.GONE);
                        industryField.setVisibility(View.GONE);
                        loadIndustries();
                    } else {
                        industrySpinner.setVisibility(View.GONE);
                        spinnerContainer.setVisibility(View.GONE);
                        industryField.setVisibility(View.VISIBLE);
                        industryInputLayout.setVisibility(View.VISIBLE);
                        industryField.setText(businessProfile.getIndustry().toString());
                    }

                    loadCountries();


                }
            }

            @Override
            public void onFailure(Call<BusinessProfile> call, Throwable t) {
                activity.dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * Fills the industry spinner; industryCategories is kept so that saveProfile can turn the
     * selected position into an id.
     */
    private void loadIndustries() {

        activity.showProgressDialog();
        activity.apiService.getIndustries().enqueue(new Callback<ArrayList<Industry>>() {
            @Override
            public void onResponse(Call<ArrayList<Industry>> call, Response<ArrayList<Industry>> response) {
                activity.dismissProgressDialog();
                if (response.isSuccessful()) {


                    industryCategories = response.body();
                    // The adapter is built directly on industryCategories, so spinner position n
                    // is list index n, which is what saveProfile relies on.
                    ArrayAdapter<Industry> adapter = new ArrayAdapter<Industry>(activity.getApplicationContext(), R.layout.spinner_row_black, industryCategories);
                    adapter.setDropDownViewResource(R.layout.spinner_row_black);
                    industrySpinner.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Industry>> call, Throwable t) {
                activity.dismissProgressDialog();

            }
        });


    }

    /**
     * Fetches the states of countryId and installs them as the state dropdown, with a placeholder
     * entry at the top.
     */
    private void loadStates(Integer countryId) {

        RegionSelection regionSelection = new RegionSelection();
        regionSelection.setCountryId(countryId);
        activity.showProgressDialog();
        activity.apiService.getStates(regionSelection).enqueue(new Callback<StateListResponse>() {
            @Override
            public void onResponse(Call<StateListResponse> call, Response<StateListResponse> response) {
                activity.dismissProgressDialog();
                if (response.isSuccessful()) {



                    states = response.body().getStateList();
                    RegionItem selectState = new RegionItem();
                    selectState.setName(getString(R.string.select_state));
                    selectState.setId(0);
                    // Choosing the placeholder sets stateId to 0 and leaves state empty, then
                    // loads cities for state 0.
                    states.add(0, selectState);


                    ArrayAdapter<RegionItem> adapter = new ArrayAdapter<RegionItem>(activity.getApplicationContext(), android.R.layout.select_dialog_item, states);
                    stateField.setAdapter(adapter);
                    stateField.setThreshold(0);
                    stateField.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            stateField.showDropDown();
                        }
                    });

                    // Each pick clears the city, because the old city belongs to the previous
                    // state, and then fetches the new state's cities.
                    stateField.setOnItemClickListener((adapterView, view, i, l) -> {
                        stateId = adapter.getItem(i).getId();
                        // Example: picking the placeholder gives stateId 0 and an empty state, so
                        // saveProfile stops at the state check until a real state is chosen.
                        state = stateId == 0 ? "" : adapter.getItem(i).getName();
                        cityField.setText("");
                        city = "";
                        loadCities(stateId);
                    });
                }
            }



            @Override
            public void onFailure(Call<StateListResponse> call, Throwable t) {
                activity.dismissProgressDialog();
            }
        });

    }

    /**
     * Two-button dialog: the positive button starts the gallery with request code 1 and the
     * negative button starts the camera path with request code 0; onActivityResult tells them
     * apart by these codes.
     */
    private void showImagePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.upload_customer_logo));
        builder.setPositiveButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // ACTION_PICK over external images returns the chosen image as a Uri in the result
                // intent's data.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 1);
            }
        });
        builder.setNegativeButton(getString(R.string.camera), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Without the camera permission only the request is made; the camera is opened
                // from onRequestPermissionsResult once it is granted.
                if (!(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                    // Request code 100 is sent through this fragment, so its
                    // onRequestPermissionsResult receives the result.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                } else {
                    openCamera();
                }

            }
        });
        builder.show();


    }

    /**
     * Writes the logo to imagePath as PNG at quality 100 (PNG ignores the quality value), which
     * uploadLogo then sends; the stream is closed either way.
     */
    private void writeLogoFile(Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Opens the camera on a new image file, whose name onActivityResult reads back. */
    private void openCamera() {
        // The name is built from day, month, year and 12-hour time to the second; it is kept in a
        // field because the camera result carries no file path.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault());
        imageFileName = simpleDateFormat.format(Calendar.getInstance().getTime());
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(activity.getExternalFilesDir(null) + File.separator + imageFileName + ".jpg");
        // With EXTRA_OUTPUT the camera writes the full photo to this file. FileProvider throws if
        // this authority is not declared with a path covering getExternalFilesDir.
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.solmetia.pulsepro.provider", file));
        // Request code 0 marks the camera branch in onActivityResult.
        startActivityForResult(takePicture, 0);
    }

    private void saveProfile() {

        if (businessNameField.getText().toString().length() == 0) {
            YoYo.with(Techniques.Tada).duration(1500).playOn(businessNameLayout);
            activity.showMessageDialog(getResources().getString(R.string.error_fill_business_name));
        } else if (country == null || country.toString().length() == 0) {
            YoYo.with(Techniques.Tada).duration(1000).playOn(countryField);
            activity.showMessageDialog(getResources().getString(R.string.select_country));
        }  else if (state == null || state.toString().length() == 0) {
                YoYo.with(Techniques.Tada).duration(1000).playOn(stateField);
                activity.showMessageDialog(getResources().getString(R.string.select_state));
        } else if (city == null || city.toString().length() == 0) {
            YoYo.with(Techniques.Tada).duration(1000).playOn(cityField);
            activity.showMessageDialog(getResources().getString(R.string.select_city));
        } else if (addressLine1Field.getText().toString().length() == 0) {
            YoYo.with(Techniques.Tada).duration(1500).playOn(addressLine1Field);
            activity.showMessageDialog(getResources().getString(R.string.enter_address_line_1));
        } else if (addressLine2Field.getText().toString().length() == 0) {
            YoYo.with(Techniques.Tada).duration(1500).playOn(addressLine2Field);
            activity.showMessageDialog(getResources().getString(R.string.enter_address_line_2));
        } else {

            BusinessProfileRequest businessProfileUpdate = new BusinessProfileRequest();
            businessProfileUpdate.setBusinessName(businessNameField.getText().toString());
            businessProfileUpdate.setPinCode(pincodeField.getText().toString());

            businessProfileUpdate.setAddressLine1(addressLine1Field.getText().toString());
            businessProfileUpdate.setAddressLine2(addressLine2Field.getText().toString());

            businessProfileUpdate.setCity(city);
            businessProfileUpdate.setState(state);
            businessProfileUpdate.setCountry(country);

            businessProfileUpdate.setPhoneNumber(phoneField.getText().toString());

            // A visible spinner means the profile had no industry, so the id of the selected
            // category is sent; otherwise the text from the industry field is sent.
            if (industrySpinner.getVisibility() == View.VISIBLE) {
                // With no categories loaded or nothing selected, the user is told, the list is
                // fetched again and no request is made.
                if (industryCategories == null || industrySpinner.getSelectedItemPosition() < 0) {
                    activity.showMessageDialog(getResources().getString(R.string.please_select_industry));
                    loadIndustries();
                    return;
                }
                businessProfileUpdate.setIndustry(industryCategories.get(industrySpinner.getSelectedItemPosition()).getId().toString());

            } else {
                businessProfileUpdate.setIndustry(industryField.getText().toString());
            }


            activity.showProgressDialog();
            PulseApplication.getInstance().getApiService().updateCustomer(businessProfileUpdate).enqueue(new Callback<BaseModel>() {
                @Override
                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                    activity.dismissProgressDialog();
                    // On success a dialog shows the server message and finishes the host activity
                    // once it completes; other outcomes only dismiss the progress dialog.
                    if (response.isSuccessful() && response.body() != null) {

                        new SuccessDialog(activity, response.body().message, new OnCompleteListener2() {
                            @Override
                            public void onComplete() {
                                activity.finish();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<BaseModel> call, Throwable t) {
                    activity.dismissProgressDialog();
                    t.printStackTrace();
                }
            });
        }
    }


    private void watchRequiredField(EditText ed) {
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String adrs1 = addressLine1Field.getText().toString();
                String adrs2 = addressLine2Field.getText().toString();
                String num = phoneField.getText().toString();


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Binds the views and the logo and save click listeners; the form is filled later from
     * onResume, not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.profile_fragment_businessprofilefragment, container, false);


        logoView = root.findViewById(R.id.iv_cust_logo);

        businessNameField = root.findViewById(R.id.et_business_name);
        businessNameLayout = root.findViewById(R.id.field_business);
        addressLine1Field = root.findViewById(R.id.et_address_line_1);
        addressLine2Field = root.findViewById(R.id.et_address_line_2);
        pincodeField = root.findViewById(R.id.et_pincode);
        phoneField = root.findViewById(R.id.et_number);
        industrySpinner = root.findViewById(R.id.sp_industry_category);
        spinnerContainer = root.findViewById(R.id.ll_spinner);
        industryInputLayout = root.findViewById(R.id.ll_industry);
        industryField = root.findViewById(R.id.et_industry);


        cityField = root.findViewById(R.id.auto_city);
        stateField = root.findViewById(R.id.auto_state);
        countryField = root.findViewById(R.id.auto_country);

        watchRequiredField(addressLine1Field);
        watchRequiredField(addressLine2Field);
        watchRequiredField(phoneField);

        root.findViewById(R.id.ll_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });
        root.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        // Fades in the main layout over 1500 ms each time the view is created.
        YoYo.with(Techniques.FadeIn).duration(1500).playOn(root.findViewById(R.id.ll_layout));
        return root;
    }

    /**
     * Handles only request code 100, the camera permission asked for in showImagePicker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Android delivers empty result arrays when the request is interrupted, so the length
            // check treats that case as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                activity.showToast(
                        getString(R.string.camera_permission_granted));
                openCamera();
            } else {
                activity.showMessageDialog(
                        getString(R.string.camera_permission_denied));
            }
        }
    }

    /**
     * businessProfile is null on first show and after onDestroyView, so the profile is fetched
     * exactly when the current views have not yet been filled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (businessProfile == null) {
            loadBusinessProfile();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are about to be rebuilt, so clearing the profile makes the next onResume fill
        // the new views.
        businessProfile = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later lifecycle calls and callbacks use this cast reference rather than getActivity().
        activity = (ProfileFragmentsActivity) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cleared on every result, so a cancelled or failed pick leaves no bitmap or path from an
        // earlier one.
        logoBitmap = null;
        imagePath = null;


        if (resultCode == RESULT_OK && requestCode == 0) {

            if (resultCode == RESULT_OK) {

                // Rebuilds the same path that openCamera handed to the camera, from the
                // imageFileName it stored.
                File file = new File(activity.getExternalFilesDir(null) + File.separator + imageFileName + ".jpg");
                imagePath = file.getAbsolutePath();
                try {
                    logoBitmap = BitmapUtils.decodeSampledBitmap(file.getAbsolutePath(), logoView.getWidth(), logoView.getHeight());
                    Matrix matrix = new Matrix();

                    // The value from getExifRotation is used as degrees by postRotate, and
                    // createBitmap with this matrix turns the decoded image before it is cropped.
                    matrix.postRotate(BitmapUtils.getExifRotation(file.getAbsolutePath()));

                    Bitmap rotatedBmp = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(),
                            matrix, true);


                    // crop the rotated picture to a centred square
                    Bitmap dstBmp = null;
                    if (rotatedBmp.getWidth() >= rotatedBmp.getHeight()){

                        // Landscape or square: a 1200x900 image gives x = 600 - 450 = 150, so the
                        // 900x900 square runs from x 150 to 1050.
                        dstBmp = Bitmap.createBitmap(
                                rotatedBmp,
                                rotatedBmp.getWidth()/2 - rotatedBmp.getHeight()/2,
                                0,
                                rotatedBmp.getHeight(),
                                rotatedBmp.getHeight());

                    }else{
                        // Portrait: a 900x1200 image gives y = 600 - 450 = 150, so the 900x900
                        // square runs from y 150 to 1050.
                        dstBmp = Bitmap.createBitmap(
                                rotatedBmp,
                                0,
                                rotatedBmp.getHeight()/2 - rotatedBmp.getWidth()/2,
                                rotatedBmp.getWidth(),
                                rotatedBmp.getWidth());
                    }


                    // The cropped square is written back over the camera file, so uploadLogo
                    // sends the cropped image, not the raw photo, even though the name still ends
                    // in .jpg.
                    writeLogoFile(dstBmp);

                    // The preview shows the cropped square, the same image that is uploaded.
                    logoView.setImageBitmap(dstBmp);

                    uploadLogo();


                } catch (Exception ex) {
                    // Any failure while decoding, rotating, cropping or writing is sent to
                    // Crashlytics, and the user is asked to take the picture again.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    Toast.makeText(activity, getString(R.string.take_picture_again), Toast.LENGTH_LONG).show();
                }

            }
        } else if (resultCode == RESULT_OK && requestCode == 1) {

            try {

                if (data != null) {

                    final Uri imageUri = data.getData();

                    if (imageUri != null) {

                        // The picked image is shown straight from its Uri before the upload
                        // finishes.
                        logoView.setImageURI(imageUri);

                        // The full-size bitmap is read through the content resolver and then
                        // written as PNG to imagePath, which uploadLogo reads.
                        logoBitmap =  MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);

                        File file = new File(activity.getExternalFilesDir(null) + File.separator + imageFileName + ".jpg");
                        imagePath = file.getAbsolutePath();

                        writeLogoFile(logoBitmap);

                        uploadLogo();
                    }
                } else {
                    // A RESULT_OK with no intent data is reported as cancelled.
                    Toast.makeText(activity.getApplicationContext(), getString(R.string.cancelled), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {
                // A failure reading or writing the picked image is sent to Crashlytics and the
                // user is asked to try again.
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
                Toast.makeText(activity, getString(R.string.take_picture_again), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Posts the file at imagePath as a multipart part and, on success, shows the server's logo URL
     * in logoView. An exception while building the request, such as a NullPointerException from a
     * null imagePath in the File constructor, is recorded and reported with a snackbar.
     */
    private void uploadLogo() {

        try {
            activity.showProgressDialog();
            File file = new File(imagePath);

            Map<String, RequestBody> params = new HashMap<String, RequestBody>();
            params.put("logo", RequestBody.create(null, "true"));
            // The image/png type matches the PNG that writeLogoFile puts in the file, whatever the
            // file's extension.
            RequestBody rBody = RequestBody.create(MediaType.parse("image/png"), file);
            // The form field is named logo, and the part's filename is the file's own name, such
            // as the timestamp name ending in .jpg.
            MultipartBody.Part part = MultipartBody.Part.createFormData("logo", file.getName(), rBody);


            activity.showProgressDialog();
            PulseApplication.getInstance().getApiService().uploadLogo(part).enqueue(new Callback<LogoUploadResponse>() {
                @Override
                public void onResponse(Call<LogoUploadResponse> call, Response<LogoUploadResponse> response) {
                    activity.dismissProgressDialog();

                    if (response.isSuccessful() && response.body() != null) {
                        // After an upload, logoView is reloaded from the URL the server returns,
                        // replacing the local preview.
                        PulseApplication.getInstance().loadImageUrl(response.body().getUrl(), logoView);

                        // A null listener means closing this dialog does nothing further, unlike
                        // the save dialog, which finishes the activity.
                        new SuccessDialog(activity, getString(R.string.customer_logo_uploaded), null);
                    }
                }

                @Override
                public void onFailure(Call<LogoUploadResponse> call, Throwable t) {
                    // A failed upload only dismisses the progress dialog; the local preview stays
                    // in logoView.
                    activity.dismissProgressDialog();
                }
            });
        } catch (Exception ex) {
            // The progress dialog shown above is dismissed here, because no callback will run when
            // the request was never queued.
            FirebaseCrashlytics.getInstance().recordException(ex);
            activity.dismissProgressDialog();
            new MessageSnackbar(activity, getString(R.string.please_try_again_with_different_picture));

        }

    }

}
