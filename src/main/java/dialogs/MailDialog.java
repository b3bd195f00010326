/*
 * Collects To and CC addresses as chips, a message and an optional attachment, then packs them
 * into a mail batch for a listener. Both chip fields share one tokenizer whose chips come from an
 * inline factory, and tapping a chip removes it. Submit checks every address against a pattern,
 * joins each list with commas and passes the batch with the current attachment. Picking a file
 * only launches a chooser; the hosting activity must handle the result and call setAttachment.
 */
package dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import api.MailBatch;
import model.MailRecipient;

import com.hootsuite.nachos.ChipConfiguration;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.chips.ChipSpan;
import app.chips.ChipSpanFactory;
import app.chips.ChipView;
import tokenizer.ChipTokenizer;
import textfilter.SpannableFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MailDialog extends AppCompatDialog {

    public interface MailSendListener {
        void onSubmit(MailBatch mailBatch, File attachment);
    }

    File attachment;
    BaseActivity activity;

    EditText messageEdit;

    ImageView attachIcon;

    TextView attachmentView;

    String emailPattern = "^([_a-zA-Z0-9+-]+(\\.[_a-zA-Z0-9+-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z0-9-]{1,6}))?$";

    public MailDialog(BaseActivity activity, final MailSendListener listener) {
        super(activity);
        this.activity = activity;

        this.setContentView(R.layout.dialog_multi_user_mail);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        this.setCancelable(true);

        messageEdit = (EditText) findViewById(R.id.et_message);

        attachIcon = (ImageView) findViewById(R.id.iv_attachment);
        attachmentView = (TextView) findViewById(R.id.tv_attachment);

        final NachoTextView toTagView = (NachoTextView) findViewById(R.id.et_tag_to);
        // Each chip field starts empty, and the newline character is registered as a chip
        // terminator.
        toTagView.setText(new ArrayList<String>());
        toTagView.addChipTerminator('\n', 0);

        ChipTokenizer tokenizer = new ChipTokenizer<>(activity, new ChipSpanFactory() {
            @Override
            public void configureChip(ChipSpan chip, ChipConfiguration chipConfiguration) {
                super.configureChip(chip, chipConfiguration);
                chip.setCloseOnStart(false);
            }

            @Override
            public ChipSpan createChip(Context context, CharSequence text, Object data) {
                return new ChipSpan(context, text, ContextCompat.getDrawable(context, 2131231392), data);
            }
        }, ChipSpan.class);

        toTagView.setChipTokenizer(tokenizer);

        toTagView.setOnChipClickListener(new NachoTextView.OnChipClickListener() {
            @Override
            public void onChipClick(ChipView chipView, MotionEvent motionEvent) {
                // Removing by chip text rebuilds the chip list; if two chips share that text, only
                // the first is removed.
                List<String> list = toTagView.getChipValues();
                list.remove(chipView.getText().toString());
                toTagView.setText(list);
            }
        });

        final NachoTextView ccTagView = (NachoTextView) findViewById(R.id.et_tag_cc);
        ccTagView.setText(new ArrayList<String>());
        ccTagView.addChipTerminator('\n', 0);
        ccTagView.setChipTokenizer(tokenizer);

        ccTagView.setOnChipClickListener(new NachoTextView.OnChipClickListener() {
            @Override
            public void onChipClick(ChipView chipView, MotionEvent motionEvent) {
                List<String> list = ccTagView.getChipValues();
                list.remove(chipView.getText().toString());
                ccTagView.setText(list);
            }
        });

        ccTagView.setNachoValidator(new SpannableFilter());
        toTagView.setNachoValidator(new SpannableFilter());

        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailBatch mailBatch = new MailBatch();
                MailRecipient mailRecipient = new MailRecipient();

                String cc = "";

                // Any invalid CC address shows an error and aborts the whole submit, leaving the
                // dialog open and nothing sent.
                for (String ccEmail : ccTagView.getChipValues()) {
                    if (!ccEmail.matches(emailPattern)) {
                        activity.showError("Invalid email address.", messageEdit);
                        return;
                    }

                    cc += ccEmail + ",";
                }

                if (cc.length() > 0)
                    cc = cc.substring(0, cc.length() - 1);

                mailRecipient.setCc(cc);

                String sentTo = "";

                // To addresses are checked only after every CC address passes, and an empty To
                // list is accepted.
                for (String sentEmail : toTagView.getChipValues()) {
                    if (!sentEmail.matches(emailPattern)) {
                        activity.showError("Invalid email address.", messageEdit);
                        return;
                    }

                    sentTo += sentEmail + ",";
                }

                if (sentTo.length() > 0)
                    sentTo = sentTo.substring(0, sentTo.length() - 1);

                mailRecipient.setTo(sentTo);
                mailRecipient.setMessage(messageEdit.getText().toString());

                // The batch carries a single recipient entry that holds the To list, the CC list
                // and the message together.
                mailBatch.getRecipients().add(mailRecipient);

                // attachment is still null here if no file has been accepted.
                listener.onSubmit(mailBatch, attachment);
                MailDialog.this.dismiss();
            }
        });

        show();

        // The chooser result goes to the activity's onActivityResult with request code 0, not to
        // this dialog.
        attachIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                Intent chooser = Intent.createChooser(intent,"Choose a file");

                activity.startActivityForResult(chooser, 0);
            }
        });
    }

    /**
     * Accepts the file only if it is at most 2048 × 1024 = 2,097,152 bytes; a larger file shows an
     * error and keeps any earlier attachment.
     */
    public void setAttachment(File attachment) {
        // Validate size... MAX 2 MB
        if (attachment.length() > 2048 * 1024)
            activity.showError("Attached file exceeds the limit of 2 MB.", messageEdit);
        else {
            attachmentView.setText(attachment.getAbsolutePath());
            this.attachment = attachment;
        }
    }
}
