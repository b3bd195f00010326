/*
 * Shows a dialog for building a list of email addresses as chips. On opening, it fetches the team
 * list, gathers each member's email into allEmails and fills the autocomplete with those not yet
 * selected. Add appends a typed address that matches emailPattern. Tapping a chip removes it after
 * a confirmation. Done passes the final list to the EmailsSelectedListener and closes the dialog.
 * After each change the chip text is rewritten from selectedEmails, and refreshSuggestions
 * rebuilds the dropdown as allEmails minus selectedEmails.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.hootsuite.nachos.ChipConfiguration;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tokenizer.ChipTokenizer;
import app.chips.ChipSpan;
import app.chips.ChipSpanFactory;
import app.chips.ChipView;

import dialogs.ConfirmDialog;

import app.model8.Member;
import app.model8.MemberList;

public class EmailChipsDialog extends AppCompatDialog {
    private BaseActivity activity;
    private AutoCompleteTextView emailInput;
    private NachoTextView chipsInput;
    private EmailsSelectedListener callback;
    private TextView typeLabel;
    /**
     * Only shown as the label text above the input.
     */
    private String emailType = "";

    private List<String> selectedEmails = new ArrayList<>();
    /**
     * Emails of all fetched team members. It stays empty if the fetch fails, and then there are no
     * suggestions.
     */
    private ArrayList<String> allEmails = new ArrayList<>();
    private ArrayList<Member> members;
    private Member currentMember;
    private ArrayList<String> suggestions;

    String emailPattern = "^([_a-zA-Z0-9+-]+(\\.[_a-zA-Z0-9+-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z0-9-]{1,6}))?$";

    /**
     * The callback receives the list only when Done is pressed; closing any other way returns
     * nothing.
     */
    public EmailChipsDialog(BaseActivity activity, String emailType, List<String> selectedEmails, EmailsSelectedListener callback) {
        super(activity);

        this.activity = activity;
        this.callback = callback;
        this.emailType = emailType;
        // The caller's list is kept by reference until the first add, remove or done, which replace
        // this field with a new list.
        this.selectedEmails = selectedEmails;

        setContentView(R.layout.dailog_email_chips);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(true);

        emailInput = findViewById(R.id.actvSearch);
        typeLabel = findViewById(R.id.tv_email_type);
        typeLabel.setText(emailType);

        // The progress dialog is dismissed in both onResponse and onFailure.
        activity.showProgressDialog();
        // The fetch is asynchronous. Until it succeeds, refreshSuggestions has not run, so the
        // input has no adapter and no dropdown.
        activity.apiService.getTeamList().enqueue(new Callback<MemberList>() {
            @Override
            public void onFailure(Call<MemberList> call, Throwable t) {
                activity.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<MemberList> call, Response<MemberList> response) {
                activity.dismissProgressDialog();
                if (response.isSuccessful()) {
                    // Each member's email is added in response order as returned, so duplicates
                    // are kept.
                    members = response.body().getMembers();
                    for (int i = 0; i < members.size(); ++i) {
                        currentMember = new Member();
                        currentMember = members.get(i);
                        allEmails.add(currentMember.getEmail());
                    }
                    Log.d("All members name", allEmails.toString());
                    refreshSuggestions();
                }
            }
        });

        chipsInput = findViewById(R.id.et_tag_get);
        // Typing a newline in the chip field turns the text before it into a chip.
        chipsInput.addChipTerminator('\n', 0);
        // create chip tokenizer
        ChipTokenizer<ChipSpan> chipTokenizer = new ChipTokenizer<>(activity, new ChipSpanFactory() {
            @Override
            public void configureChip(ChipSpan chip, ChipConfiguration data) {
                super.configureChip(chip, data);
                chip.setCloseOnStart(false);
            }

            @Override
            public ChipSpan createChip(Context chipContext, CharSequence text, Object data) {
                return new ChipSpan(chipContext, text, ContextCompat.getDrawable(chipContext, 2131231392), data);
            }
        }, ChipSpan.class);
        chipsInput.setChipTokenizer(chipTokenizer);

        // pre-fill text with selected emails
        if (selectedEmails.size() != 0) {
            chipsInput.setText(selectedEmails);
        }

        Button addBtn = findViewById(R.id.btn_add);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and input that fails the pattern show the same alert. Because the
                // pattern also matches an empty string, this length check is what rejects blank
                // input.
                if (emailInput.getText().toString().length() > 0) {
                    if (emailInput.getText().toString().matches(emailPattern)) {
                        // A new list is built from the current selection plus the typed address,
                        // so the list the caller passed in is not modified. There is no duplicate
                        // check, so adding a selected address again lists it twice.
                        ArrayList<String> tmp = new ArrayList<>();
                        tmp.addAll(EmailChipsDialog.this.selectedEmails);
                        tmp.add(emailInput.getText().toString());
                        EmailChipsDialog.this.selectedEmails = new ArrayList<>();
                        EmailChipsDialog.this.selectedEmails.addAll(tmp);
                        Log.d("comma separate join", EmailChipsDialog.this.selectedEmails.toString());
                        // The chips are rewritten from the whole list, the input is cleared, and
                        // the new address drops out of the suggestions.
                        chipsInput.setText(EmailChipsDialog.this.selectedEmails);
                        emailInput.setText("");
                        refreshSuggestions();
                    } else {
                        new androidx.appcompat.app.AlertDialog.Builder(activity)
                                .setTitle(activity.getResources().getString(R.string.select_user_from_dropdown))
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                } else {
                    new androidx.appcompat.app.AlertDialog.Builder(activity)
                            .setTitle(activity.getResources().getString(R.string.select_user_from_dropdown))
                            .setPositiveButton(android.R.string.ok, null).show();
                }
            }
        });

        chipsInput.setOnChipClickListener(new NachoTextView.OnChipClickListener() {
            @Override
            public void onChipClick(ChipView chip, MotionEvent motionEvent) {
                new ConfirmDialog(
                        activity,
                        activity.getString(R.string.remove),
                        activity.getString(R.string.are_you_sure_you_want_to_remove_this),
                        2131231438,
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                // This works on the chip values now on screen, not on
                                // selectedEmails, so chips typed with Enter are kept.
                                // remove(Object) drops only the first chip with equal text.
                                List<String> chipStrings = chipsInput.getChipValues();
                                chipStrings.remove(chip.getText().toString());
                                EmailChipsDialog.this.selectedEmails = chipStrings;
                                chipsInput.setText(EmailChipsDialog.this.selectedEmails);
                                refreshSuggestions();
                            }
                        });
            }
        });

        Button doneBtn = findViewById(R.id.btn_close);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list handed back is a new list built from the chips on screen, keeping those
                // already selected and typed ones that match the pattern.
                List<String> chipEmails = new ArrayList<>();
                for (String value : chipsInput.getChipValues()) {
                    if (EmailChipsDialog.this.selectedEmails.contains(value) || value.matches(emailPattern)) {
                        chipEmails.add(value);
                    }
                }
                EmailChipsDialog.this.selectedEmails = chipEmails;
                callback.onEmailsSelected(EmailChipsDialog.this.selectedEmails);
                dismiss();
            }
        });

        show();

    }

    /**
     * Receives the final list from Done.
     */
    public interface EmailsSelectedListener {
        void onEmailsSelected(List<String> emails);
    }

    /**
     * Each call installs a new adapter and a new focus listener in place of the earlier ones. The
     * focus listener opens the dropdown whenever the field gains focus, so suggestions show before
     * anything is typed.
     */
    public void refreshSuggestions() {
        suggestions = new ArrayList<>();
        suggestions.addAll(allEmails);
        // removeAll drops every equal entry, so duplicate member emails all vanish once one of
        // them is selected.
        suggestions.removeAll(selectedEmails);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity.getApplicationContext(), android.R.layout.select_dialog_item, suggestions);
        emailInput.setThreshold(0);
        emailInput.setAdapter(adapter);
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    emailInput.showDropDown();
                }
            }
        });
    }
}
