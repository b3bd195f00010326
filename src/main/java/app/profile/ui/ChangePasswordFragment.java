/*
 * Lets the user change their password: the three fields are checked on the screen, then the old
 * and new passwords are sent to the API, and a success dialog closes the host activity.
 * onCreateView builds the views and attaches live helper-text watchers to the old and new password
 * fields. onActivityCreated runs after it, stores the host ProfileFragmentsActivity and wires the
 * submit button, so the button listener can rely on both the views and the activity being set.
 * Progress, alerts and the finish on success all go through that activity.
 */
package app.profile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.textfield.TextInputLayout;
import com.solmetia.pulsepro.Profile.Activities.ProfileFragmentsActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import dialogs.SuccessDialog;
import app.profile.ChangePasswordRequest;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import app.listener.OnCompleteListener2;

import app.model7.UserSession;

public class ChangePasswordFragment extends Fragment {

    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private Button btnChangePassword;
    /**
     * Host activity, assigned in onActivityCreated; it stays null until then, so code that runs
     * before that callback must not use it.
     */
    public ProfileFragmentsActivity activity;
    /**
     * Each layout shows the helper text for its field; the submit handler clears all three before
     * showing at most one new message.
     */
    TextInputLayout newPasswordLayout, confirmPasswordLayout, oldPasswordLayout;
    private ImageView infoIcon;
    /**
     * A valid new password has at least 8 characters: at least one lower-case letter, one
     * upper-case letter, one digit and one of @#$%^&+=!*, and only letters, digits and those
     * symbols. For example "Secure@12" matches, while "password1" (no capital, no symbol) and
     * "Secure@1-2" (hyphen not allowed) do not. Without flags, Java's \p{Alnum} covers only ASCII
     * letters and digits.
     */
    private String passwordPattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*\\p{Alnum})" + "(?=.*[@#$%^&+=!*])" + "[\\p{Alnum}A-Za-z\\d@#$%^&+=!*]{8,}$";

    public static ChangePasswordFragment newInstance(){
        return new ChangePasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.profile_activity_change_password, container, false);
        etOldPassword = view.findViewById(R.id.et_old_password);
        etNewPassword = view.findViewById(R.id.et_new_password);

        newPasswordLayout = view.findViewById(R.id.hint_new_password);
        confirmPasswordLayout = view.findViewById(R.id.hint_confirm_password);
        oldPasswordLayout = view.findViewById(R.id.hint_old_password);


        etConfirmPassword = view.findViewById(R.id.et_confirm_password);

        btnChangePassword = view.findViewById(R.id.btn_change_password);

        infoIcon = view.findViewById(R.id.iv_info);
        // The info icon starts hidden; when shown and tapped, its dialog repeats the
        // valid-password rule text.
        infoIcon.setVisibility(View.GONE);


        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                    .setMessage(getResources().getString(R.string.enter_valid_password))
                    .setCancelable(true);

                alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                // This later call replaces the earlier setCancelable(true), so the dialog closes
                // only through its OK button, whose listener does nothing beyond the default
                // dismiss.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });

        etOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Reads the field itself rather than the Editable; an empty field shows the
                // prompt, and anything else clears it.
                if (etOldPassword.getText().length() == 0){
                    oldPasswordLayout.setHelperText(getResources().getString(R.string.enter_old_password));
                }else{
                    oldPasswordLayout.setHelperText("");
                }

            }
        });

        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Helper text tracks three states as the user types: an empty field prompts for a
                // password, text failing passwordPattern shows the rule, and a match clears the
                // message.
                if (etNewPassword.getText().length() == 0){
                    newPasswordLayout.setHelperText(getResources().getString(R.string.enter_new_password));
                }else{
                    if (!etNewPassword.getText().toString().matches(passwordPattern)) {
                        newPasswordLayout.setHelperText(getResources().getString(R.string.enter_valid_password));
                    }else{
                        newPasswordLayout.setHelperText("");
                    }

                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cast to the host type whose dialog helpers the handlers below need; it throws
        // ClassCastException if any other activity hosts the fragment.
        activity = (ProfileFragmentsActivity) getActivity();
        // Checks run in a fixed order and stop at the first failure: empty old, empty new, new
        // equal to old ignoring case, new not matching the pattern, confirm not equal to new. An
        // empty confirm field falls into the last check, since by then the new password is not
        // empty.
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing first means a stale message from an earlier attempt or from the
                // watchers never sits next to a new one.
                oldPasswordLayout.setHelperText("");
                newPasswordLayout.setHelperText("");
                confirmPasswordLayout.setHelperText("");

                if (etOldPassword.getText().toString().length() == 0 ){

                    activity.showAlertDialog(getResources().getString(R.string.enter_old_password));
                    oldPasswordLayout.setHelperText(getResources().getString(R.string.enter_old_password));

                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .playOn(etOldPassword);
                }else if (etNewPassword.getText().toString().length() == 0){

                    activity.showAlertDialog(getResources().getString(R.string.enter_new_password));
                    newPasswordLayout.setHelperText(getResources().getString(R.string.enter_new_password));

                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .playOn(etNewPassword);
                }else if (etNewPassword.getText().toString().equalsIgnoreCase(etOldPassword.getText().toString())){

                    // The comparison ignores case, so "Secure@12" as the old password and
                    // "secure@12" as the new one is still rejected here.
                    activity.showAlertDialog(getResources().getString(R.string.old_password_cannot_be_same));
                    newPasswordLayout.setHelperText(getResources().getString(R.string.old_password_cannot_be_same));


                }else if (!etNewPassword.getText().toString().matches(passwordPattern)) {

                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .playOn(etNewPassword);

                    activity.showAlertDialog(getResources().getString(R.string.enter_valid_password));
                    newPasswordLayout.setHelperText(getResources().getString(R.string.enter_valid_password));
                    activity.showMessage(getResources().getString(R.string.enter_valid_password));
                }else if(!etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString())) {

                    // Unlike the case-insensitive check above, this match is exact, so the confirm
                    // field must repeat the new password character for character.
                    Log.i("Password", "New and confirm password do not match");
                    activity.showAlertDialog(getResources().getString(R.string.password_mismatch));
                    confirmPasswordLayout.setHelperText(getResources().getString(R.string.password_mismatch));

                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .playOn(etNewPassword);

                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .playOn(etConfirmPassword);

                }else{

                    // Only the old and new passwords go in the request; the confirm field is
                    // checked locally and never sent.
                    ChangePasswordRequest request = new ChangePasswordRequest();
                    request.setOldPassword(etOldPassword.getText().toString());
                    request.setNewPassword(etNewPassword.getText().toString());
                    activity.showProgressDialog();
                    // The call is asynchronous; the progress dialog shown just before stays up
                    // until one of the two callbacks dismisses it.
                    PulseApplication.getInstance().getApiService().changePassword(request).enqueue(new Callback<UserSession>() {
                        @Override
                        public void onResponse(Call<UserSession> call, Response<UserSession> response) {

                            activity.dismissProgressDialog();
                            // A refusal's own message is shown by AuthInterceptor; any other
                            // failed status shows the HTTP status code and message.
                            if(response.isSuccessful() && response.body() != null){

                                // Success needs both a 2xx status and a parsed body; the host
                                // activity is finished from the dialog's completion callback, not
                                // right away.
                                new SuccessDialog(activity, activity.getString(R.string.password_updated), new OnCompleteListener2() {
                                    @Override
                                    public void onComplete() {

                                        activity.finish();
                                    }
                                });
                            } else if (response.code() > 500) {
                                // Only statuses above 500 reach this alert, shown as e.g. "503
                                // Service Unavailable"; exactly 500, and a 2xx with an empty body,
                                // show nothing from this callback.
                                activity.showAlertDialog(response.code() + " " + response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<UserSession> call, Throwable t) {
                            activity.dismissProgressDialog();
                            t.printStackTrace();
                            // Network and conversion errors land here; when the throwable has no
                            // localized message, its toString, which includes the class name, is
                            // shown instead.
                            activity.showAlertDialog(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString());
                        }
                    });
                }
            }
        });
    }
}
