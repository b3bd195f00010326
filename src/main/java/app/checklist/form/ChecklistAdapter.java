/*
 * Shows a checklist's sections and questions in a RecyclerView, with one extra row at position 0
 * for an import button, so each item sits at its index in items plus one. onBindViewHolder clears
 * each recycled question row and then builds the answer widget that matches the question's type.
 * Most user changes are written straight into that question's response object, and many are
 * followed by notifyDataSetChanged so every row is redrawn from those responses. Time and date
 * fields open picker dialogs through the static openTimePicker and openDatePicker helpers, while
 * signature, upload and scan fields go to a signature dialog or to methods on the hosting
 * activity. The import button asks the server to convert the checklist and closes the activity
 * with the new form id.
 */
package app.checklist.form;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.checklist.item.ChecklistItem;
import app.checklist.item.FormGroup;
import app.model2.FormResponse2;
import app.checklist.model.ChecklistDetail;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.solmetia.pulsepro.GettingStartedGuide.Activities.TemplateWorkflowPreviewActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.DrawableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Row state lives in the ChecklistItem responses inside items rather than in the adapter; the only
 * mutable field of its own is signatureBitmap, so a rebind always redraws answers from those
 * responses.
 */
public class ChecklistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed list of FormGroup section headers and ChecklistItem questions, shown in order after
     * the button row; an entry of any other type is bound as another button row.
     */
    private ArrayList<Object> items;
    private ChecklistDetail itemListener;
    private boolean editable;
    TemplateWorkflowPreviewActivity activity;
    /**
     * Bitmap that the signature dialog draws into and saves; there is one for the whole adapter,
     * and it is replaced each time a signature dialog opens or is cleared.
     */
    Bitmap signatureBitmap;

    /**
     * Keeps the caller's list reference itself, so changes the activity makes to that list appear
     * after a notify call.
     */
    public ChecklistAdapter(TemplateWorkflowPreviewActivity activity, boolean editable, ArrayList<Object> items, ChecklistDetail listener) {
        this.itemListener = listener;
        this.activity = activity;
        this.editable = editable;

        this.items = items;
    }

    /**
     * Copies the full current text into the question's response on every change; the question is
     * read from the holder when the change happens, not when the watcher is added.
     */
    private void bindTextWatcher(QuestionViewHolder holder, TextView textBox) {
        textBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                holder.getQuestion().getResponse().setAnswer(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Opens a 12-hour time picker, seeded from the row's answer text or from the device clock when
     * that text is empty, and writes the pick back in the same "hh:mm AM/PM" form.
     */
    private void showTimePicker(QuestionViewHolder holder) {
        final TextView answerText= holder.getAnswerText();
        String currentTime= answerText.getText().toString();
        Calendar mCurrentTime = Calendar.getInstance();
        int hour=0,minute=0;
        // Non-empty text that carries neither AM nor PM leaves hour and minute at 0, and hour or
        // minute digits that don't parse throw NumberFormatException.
        if (!currentTime.equalsIgnoreCase("")){
            // stored answer is in 12-hour "hh:mm AM/PM" form
            if (currentTime.contains("PM")){
                // Converts to 24-hour time for the dialog: "12:30 PM" gives 12 % 12 + 12 = 12 and
                // "03:45 PM" gives 15; the minute drops the last three characters (" PM"), so "45
                // PM" gives 45.
                String [] times= currentTime.split(":");
                hour= Integer.parseInt(times[0]) % 12 + 12;
                minute= Integer.parseInt((times[1].substring(0,times[1].length()-3)));
            } else if (currentTime.contains("AM")){
                String [] times= currentTime.split(":");
                // Midnight written as "12:10 AM" becomes 12 % 12 = 0.
                hour= Integer.parseInt(times[0]) % 12;
                minute= Integer.parseInt((times[1].substring(0,times[1].length()-3)));
            }
        }else {
            hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
            minute = mCurrentTime.get(Calendar.MINUTE);
        }
        // The final false argument selects the dialog's 12-hour display; the listener below builds
        // the answer text itself from the raw hour and minute.
        TimePickerDialog dialog  = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {


                // Afternoon hours: 13 becomes "1" and then "01", and minute 5 becomes "05", giving
                // "01:05 PM"; hour 12 stays "12 PM".
                if (selectedHour >= 12) {
                    String h= ""+(selectedHour - 12);
                    if (selectedHour==12){
                        h="12";
                    }else {
                        h= ""+ h;
                    }

                    String m= ""+selectedMinute;
                    h= h.length()==1? "0"+h: h;
                    m= m.length()==1? "0"+m: m;
                    answerText.setText(h + ":" + m + " " + "PM");
                } else {
                    // Hour 0 shows as "12 AM"; hours 1 to 11 are zero-padded, so 9 and 30 give
                    // "09:30 AM".
                    String h= selectedHour==0? "12": ""+ selectedHour;
                    String m= ""+selectedMinute;
                    h= h.length()==1? "0"+h: h;
                    m= m.length()==1? "0"+m: m;
                    answerText.setText(h + ":" + m + " " + "AM");
                }
                // Stores the formatted text, not the raw hour and minute, as the answer.
                holder.getQuestion().getResponse().setAnswer(answerText.getText().toString());

            }
        }, hour, minute, false);
        dialog.setTitle(activity.getString(R.string.select_time));
        dialog.show();
    }
    /**
     * Opens a date picker seeded from the row's answer when it has three slash-separated parts in
     * day/month/year order, otherwise from today, and stores the pick back in that same
     * zero-padded form.
     */
    private void showDatePicker(QuestionViewHolder holder){
        String todayDate= holder.getAnswerText().getText().toString();
        final TextView tvDate=holder.getAnswerText();
        final int year;
        final int month;
        final int day;
        Calendar calendar =Calendar.getInstance();
        if (todayDate!= null && !todayDate.trim().equalsIgnoreCase("")){
            String [] date= todayDate.split("/");
            if (date.length==3){
                day= Integer.parseInt(date[0]);
                // The stored month counts from 1 but the dialog's month counts from 0, so "11"
                // becomes 10; parts that aren't numbers throw NumberFormatException.
                month= Integer.parseInt(date[1])-1;
                year= Integer.parseInt(date[2]);
            }else {
                // Any other number of parts, such as text with no slashes, falls back to today.
                year= calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }else {
            year= calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        Dialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                  Calendar myCalendar = Calendar.getInstance();
                  myCalendar.set(Calendar.YEAR, selectedYear);
                  myCalendar.set(Calendar.MONTH, selectedMonth-1);
                  myCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                // The dialog reports a month that counts from 0, so 0 is written as "01"; day 5
                // becomes "05", giving "05/01/" followed by the year.
                String d= ""+selectedDay;
                String m= ""+(selectedMonth+1);
                d= d.length()==1? "0"+d: d;
                m=m.length()==1? "0"+m: m;
                tvDate.setText(d+"/"+m+"/"+selectedYear);
                holder.getQuestion().getResponse().setAnswer(tvDate.getText().toString());
            }
        }, year, month, day);
        dialog.show();
        // Stops the Back key or a tap outside the dialog from closing it without a pick.
        dialog.setCancelable(false);
    }

    @Override
    public int getItemCount() {
        // One more than items, to make room for the button row at position 0.
        return items.size() +1;
    }

    @Override
    public int getItemViewType(int position) {
        // Items are read at position - 1 because of the button row; position 0, and any item that
        // is neither a question nor a section, maps to type 0, which is the button row.
        if (position > 0 && items.get(position-1) instanceof ChecklistItem)
            return 3;
        if (position > 0 && items.get(position-1) instanceof FormGroup)
            return 4;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Section rows only show the group's name.
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            // position - 1 turns the adapter position back into an index in items.
            sectionViewHolder.setSection((FormGroup) items.get(position-1));
            sectionViewHolder.getSectionText().setText(sectionViewHolder.getSection().getName());
        }
        else if (holder instanceof QuestionViewHolder) {
            ChecklistItem q = (ChecklistItem) items.get(position-1);
            QuestionViewHolder questionHolder = (QuestionViewHolder) holder;
            questionHolder.setQuestion(q);

            // Holders are reused between questions, so views and visibilities left by the previous
            // binding are cleared before the type-specific branch rebuilds them.
            questionHolder.getAnswerLayout().removeAllViews();
            questionHolder.getImagesLayout().removeAllViews();
            questionHolder.getHeaderCard().setVisibility(View.GONE);
            questionHolder.getQuestionText().setText(q.getText());
            questionHolder.getInfoIcon().setVisibility(View.GONE);

            questionHolder.getActionIcon().setVisibility(View.GONE);
            questionHolder.getCommentIcon().setVisibility(View.GONE);
            questionHolder.getUploadIcon().setVisibility(View.GONE);
            questionHolder.getBarcodeText().setVisibility(View.GONE);
            questionHolder.getAnswerInput().setVisibility(View.GONE);
            questionHolder.getAnswerText().setVisibility(View.GONE);
            questionHolder.getBarcodeText().setText("");

            // Pixels per dp, used below to turn the 5 dp and 10 dp margins and paddings into
            // pixels; at a density of 2.0, 10 dp becomes 20 px.
            float scaleFactor = activity.getResources().getDisplayMetrics().density;
            // The type string picks the answer widget; a type not listed here falls to default and
            // shows a plain text box.
            switch (q.getType()) {
                case "number":
                    questionHolder.getAnswerImage().setVisibility(View.GONE);
                    questionHolder.getAnswerInput().setVisibility(View.VISIBLE);
                    questionHolder.getAnswerInput().setMaxLines(1);
                    questionHolder.getAnswerInput().setSingleLine(true);
                    // Accepts signed decimal numbers such as -2.5 on a single line.
                    questionHolder.getAnswerInput().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    questionHolder.getAnswerInput().setText(q.getResponse().getAnswerText());
                    bindTextWatcher(questionHolder, questionHolder.getAnswerInput());
                    break;
                case "input":
                    questionHolder.getAnswerImage().setVisibility(View.GONE);
                    questionHolder.getAnswerInput().setVisibility(View.VISIBLE);
                    questionHolder.getAnswerInput().setMaxLines(1);
                    questionHolder.getAnswerInput().setSingleLine(true);
                    questionHolder.getAnswerInput().setText(q.getResponse().getAnswerText());
                    questionHolder.getAnswerInput().setInputType(InputType.TYPE_CLASS_TEXT);
                    bindTextWatcher(questionHolder, questionHolder.getAnswerInput());
                    break;
                case "textarea":
                    questionHolder.getAnswerImage().setVisibility(View.GONE);
                    questionHolder.getAnswerInput().setVisibility(View.VISIBLE);
                    questionHolder.getAnswerInput().setMinLines(3);
                    // Multi-line text entry showing at least three lines.
                    questionHolder.getAnswerInput().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    questionHolder.getAnswerInput().setText(q.getResponse().getAnswerText());

                    bindTextWatcher(questionHolder, questionHolder.getAnswerInput());
                    break;
                case "time":
                case "date":
                    questionHolder.getAnswerImage().setVisibility(View.GONE);
                    questionHolder.getAnswerText().setVisibility(View.VISIBLE);
                    questionHolder.getAnswerText().setMaxLines(1);
                    // Not focusable, so a tap opens a picker rather than a keyboard; the text
                    // changes only through the picker callbacks.
                    questionHolder.getAnswerText().setFocusable(false);
                    questionHolder.getAnswerText().setSingleLine(true);
                    questionHolder.getAnswerText().setText(q.getResponse().getAnswerText());
                    questionHolder.getAnswerText().setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // One listener serves both types and checks the question's
                                    // type at click time.
                                    if (q.getType().equalsIgnoreCase("time"))
                                        openTimePicker(ChecklistAdapter.this, questionHolder);
                                    else
                                        openDatePicker(ChecklistAdapter.this, questionHolder);
                                }
                            }
                    );
                    break;
                case "signature":
                case "qrcode":
                case "barcode":
                case "upload":
                    questionHolder.getAnswerImage().setVisibility(View.VISIBLE);
                    if (q.getType().equalsIgnoreCase("barcode") || q.getType().equalsIgnoreCase("qrcode")) {
                        questionHolder.getUploadIcon().setVisibility(View.GONE);
                        if (q.getResponse().getFiles().size() > 0) {
                            questionHolder.getBarcodeText().setVisibility(View.VISIBLE);
                            questionHolder.getBarcodeText().setText(q.getResponse().getFiles().get(0).getComment());

                            if (q.getResponse().getFiles().get(0).getUrl().contains("https://")) {
                                activity.application.loadImageUrl(q.getResponse().getFiles().get(0).getUrl(), questionHolder.getAnswerImage());
                            } else {
                                File imgFile = new File(q.getResponse().getFiles().get(0).getUrl());
                                activity.application.loadImageFile(imgFile, questionHolder.getAnswerImage());
                            }


                        } else
                            questionHolder.getAnswerImage().setImageResource(R.drawable.upload);
                    }
                    else {
                        if (q.getResponse() != null &&
                                q.getResponse().getAnswerText().length() > 0) {
                            if (q.getResponse().getAnswerText().contains("https://")) {
                                activity.application.loadImageUrl(q.getResponse().getAnswerText(), questionHolder.getAnswerImage());
                            } else {
                                File imgFile = new File(q.getResponse().getAnswerText());
                                activity.application.loadImageFile(imgFile, questionHolder.getAnswerImage());
                            }

                        } else
                            questionHolder.getAnswerImage().setImageResource(R.drawable.upload);
                    }

                    if (q.getType().equalsIgnoreCase("signature")) {
                        questionHolder.getActionIcon().setVisibility(View.GONE);
                        questionHolder.getUploadIcon().setVisibility(View.GONE);
                        questionHolder.getCommentIcon().setVisibility(View.GONE);
                    }

                    questionHolder.getAnswerImage().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Upload and scan types pass the adapter position, which counts the
                            // button row, to the activity.
                            if (q.getType().equalsIgnoreCase("upload")) {
                                activity.showImageSourceDialog(position, null, null);

                            } else if (q.getType().equalsIgnoreCase("barcode") || q.getType().equalsIgnoreCase("qrcode")) {
                                activity.launchBarcodeScanner(position);
                            } else {
                                final Dialog dialog = new Dialog(activity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.dialog_signature);
                                final DrawableImageView signatureView = dialog.findViewById(R.id.dv_signature);
                                // An 800 by 600 bitmap filled white and a blank bitmap of the same
                                // size and config are handed to the drawing view; only
                                // signatureBitmap is saved.
                                Bitmap hiddenBitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
                                Canvas hiddenCanvas = new Canvas(hiddenBitmap);
                                hiddenCanvas.drawColor(Color.parseColor("#ffffff"));

                                signatureBitmap = Bitmap.createBitmap(hiddenBitmap.getWidth(), hiddenBitmap.getHeight(), hiddenBitmap.getConfig());
                                signatureView.paintColor = Color.BLACK;
                                signatureView.setBitmaps(signatureBitmap, hiddenBitmap);

                                dialog.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Clear swaps in a fresh blank bitmap of the same size
                                        // instead of erasing the old one.
                                        signatureBitmap = Bitmap.createBitmap(hiddenBitmap.getWidth(), hiddenBitmap.getHeight(), hiddenBitmap.getConfig());
                                        signatureView.setBitmaps(signatureBitmap, hiddenBitmap);
                                    }
                                });

                                dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Creates the Pulse folder under the app's external files
                                        // directory if it is missing, because the file below is
                                        // written there.
                                        String path = activity.getExternalFilesDir(null).getAbsolutePath() + "/Pulse/";

                                        File dir = new File(path);
                                        if (!dir.exists())
                                            dir.mkdirs();

                                        Date c = Calendar.getInstance().getTime();
                                        // The timestamp format uses 24-hour "HH", so saves in the
                                        // morning and evening of the same day get different names.
                                        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
                                        String formattedDate = df.format(c);

                                        // Names the file after the save time, to the second, as
                                        // ddMMyyyyHHmmss.jpg inside that folder.
                                        File file = new File(activity.getExternalFilesDir(null) + File.separator + "Pulse" + File.separator + formattedDate + ".jpg");
                                        try {
                                            OutputStream stream = new FileOutputStream(file);
                                            // Writes the drawn bitmap as a JPEG at the maximum
                                            // quality of 100.
                                            signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                            stream.flush();
                                            stream.close();

                                            // The answer becomes the absolute file path, and the
                                            // rebind that follows makes this row load that file
                                            // through the local-file branch above.
                                            q.getResponse().setAnswer(file.getAbsolutePath());

                                            notifyDataSetChanged();
                                            // The dialog is dismissed only when saving succeeded.
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            // On any failure the error is reported to Crashlytics
                                            // and the dialog stays open, so the user can try
                                            // again.
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                dialog.show();
                            }
                        }
                    });
                    break;
                case "yes_no":
                case "yes_no_na":
                case "radio": {
                    questionHolder.getAnswerImage().setVisibility(View.GONE);
                    // A new RadioGroup is built on each bind; the answer layout was emptied above,
                    // so only one group is ever shown.
                    RadioGroup yesNoGroup = new RadioGroup(activity);
                    RadioGroup.LayoutParams layoutParams;
                    if (q.getType().equalsIgnoreCase("yes_no") || q.getType().equalsIgnoreCase("yes_no_na")) {
                        // Yes/no types share the row width equally: width 0 with weight 1 gives
                        // each of the buttons the same share.
                        layoutParams = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins((int) (5 * scaleFactor), (int) (5 * scaleFactor), 0, 0);
                        layoutParams.weight = 1;
                        yesNoGroup.setOrientation(RadioGroup.HORIZONTAL);
                    } else {
                        // Plain radio options stack vertically, each one full width.
                        layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins((int) (5 * scaleFactor), (int) (5 * scaleFactor), 0, 0);
                        yesNoGroup.setOrientation(RadioGroup.VERTICAL);
                    }

                    for (final String option : q.getOptions()) {
                        final RadioButton button = new RadioButton(activity);
                        button.setText(option);
                        button.setBackgroundResource(R.drawable.question_radio_button);
                        button.setTextColor(activity.getResources().getColorStateList(R.color.question_radio_button_text));
                        button.setButtonDrawable(null);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        button.setPadding((int) (10 * scaleFactor), 0, (int) (10 * scaleFactor), 0);

                        // The same LayoutParams object is used by every button in the group.
                        button.setLayoutParams(layoutParams);
                        yesNoGroup.addView(button);

                        // The saved state is set before the listener is attached, so restoring it
                        // neither writes the answer nor triggers a rebind.
                        button.setChecked(q.getResponse().matchesAnswer(option));

                        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Only the newly checked button writes its option; the button
                                // losing its check also fires here, but it only triggers the
                                // rebind.
                                if (isChecked) {
                                    questionHolder.getQuestion().getResponse().setAnswer(option);
                                }

                                // Redraws every row from the stored responses.
                                notifyDataSetChanged();
                            }
                        });
                    }

                    questionHolder.getAnswerLayout().addView(yesNoGroup);


                    break;
                }
                case "checkbox":
                    questionHolder.getAnswerImage().setVisibility(View.GONE);
                    // Collected so that each click can adjust the other boxes of the same
                    // question.
                    final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
                    for (final String option : q.getOptions()) {
                        final CheckBox checkbox = new CheckBox(activity);
                        checkbox.setText(option);
                        checkbox.setBackgroundResource(R.drawable.question_radio_button);
                        checkbox.setTextColor(activity.getResources().getColorStateList(R.color.question_radio_button_text));
                        checkbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        checkbox.setButtonDrawable(null);
                        checkbox.setPadding((int) (10 * scaleFactor), 0, (int) (10 * scaleFactor), 0);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, (int) (5 * scaleFactor), 0, 0);

                        checkbox.setLayoutParams(layoutParams);

                        // The same restore-before-listener order as the radio buttons;
                        // matchesAnswer decides which boxes start checked.
                        checkbox.setChecked(q.getResponse().matchesAnswer(option));

                        questionHolder.getAnswerLayout().addView(checkbox);
                        checkBoxes.add(checkbox);


                        checkbox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping "None of the above" checks it and clears every other
                                // box, so tapping it again leaves it checked.
                                if (checkbox.getText().toString().equalsIgnoreCase("None of the above")) {
                                    for (CheckBox chk : checkBoxes) {
                                        if (chk.getText().toString().equalsIgnoreCase("None of the above"))
                                            chk.setChecked(true);
                                        else
                                            chk.setChecked(false);
                                    }
                                }
                                // Tapping any other option clears "None of the above"; the two
                                // "N/A" blocks below follow the same rule, so these two labels
                                // exclude each other and every regular option.
                                if (!checkbox.getText().toString().equalsIgnoreCase("None of the above")) {
                                    for (CheckBox chk : checkBoxes) {
                                        if (chk.getText().toString().equalsIgnoreCase("None of the above"))
                                            chk.setChecked(false);
                                    }
                                }
                                if (checkbox.getText().toString().equalsIgnoreCase("N/A")) {
                                    for (CheckBox chk : checkBoxes) {
                                        if (chk.getText().toString().equalsIgnoreCase("N/A"))
                                            chk.setChecked(true);
                                        else
                                            chk.setChecked(false);
                                    }
                                }
                                if (!checkbox.getText().toString().equalsIgnoreCase("N/A")) {
                                    for (CheckBox chk : checkBoxes) {
                                        if (chk.getText().toString().equalsIgnoreCase("N/A"))
                                            chk.setChecked(false);
                                    }
                                }
                                // The answer is rebuilt from all boxes in option order, for
                                // example ["A","C"] when A and C are checked, and stored as JSON.
                                JsonArray response = new JsonArray();
                                for (CheckBox chk : checkBoxes)
                                    if (chk.isChecked())
                                        response.add(chk.getText().toString());
                                questionHolder.getQuestion().getResponse().setAnswerJson(response);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                default:
                    // Shows the stored answer in the plain text box.
                    questionHolder.getAnswerImage().setVisibility(View.GONE);
                    questionHolder.getAnswerInput().setVisibility(View.VISIBLE);
                    questionHolder.getAnswerInput().setText(q.getResponse().getAnswerText());
                    break;
            }
        } else if (holder instanceof ButtonViewHolder) {
            ButtonViewHolder buttonHolder = (ButtonViewHolder) holder;
            // The import button shows progress, asks the server to convert the checklist
            // identified by the activity's serial number, and hides progress on either outcome.
            buttonHolder.buttonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showProgressDialog();
                    activity.apiService.getChecklistConvertIntoMeta(activity.checklistSerialNumber).enqueue(new Callback<FormResponse2>() {
                        @Override
                        public void onFailure(Call<FormResponse2> call, Throwable t) {
                            activity.dismissProgressDialog();
                        }

                        @Override
                        public void onResponse(Call<FormResponse2> call, Response<FormResponse2> response) {
                            activity.dismissProgressDialog();
                            // On success it returns the new form id under "formId" with RESULT_OK
                            // and closes the activity; an unsuccessful response or a network
                            // failure leaves the user on this screen.
                            if (response.isSuccessful()) {
                                Intent intent = new Intent();
                                intent.putExtra("formId", response.body().getNewFormId());
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Types 3 and 4 match getItemViewType's codes for questions and sections; any other type
        // gets the button layout.
        if (viewType == 3) {
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_fill, parent, false);
            viewHolder = new QuestionViewHolder(inflatedView);
        } else if (viewType == 4) {
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_section_fill, parent, false);
            viewHolder = new SectionViewHolder(inflatedView);
        } else {
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_button, parent, false);
            viewHolder = new ButtonViewHolder(inflatedView);
        }
        return viewHolder;
    }

    /**
     * Row showing a section's name; its info icon is hidden once, when the row is created.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {
        private FormGroup section;
        private TextView sectionText;
        private ImageView infoIcon;

        public SectionViewHolder(View itemView) {
            super(itemView);

            sectionText = itemView.findViewById(R.id.txt_section);
            infoIcon = itemView.findViewById(R.id.iv_info);

            infoIcon.setVisibility(View.GONE);
        }

        public FormGroup getSection() {
            return section;
        }

        public void setSection(FormGroup section) {
            this.section = section;
        }

        public TextView getSectionText() {
            return sectionText;
        }
    }

    /**
     * Row holding the import button; its label is set once, when the row is created, because it
     * never changes.
     */
    public class ButtonViewHolder extends RecyclerView.ViewHolder {
        public TextView buttonText;

        public ButtonViewHolder(View itemView) {
            super(itemView);

            buttonText = itemView.findViewById(R.id.btn_click);
            buttonText.setText(activity.getString(R.string.click_to_import_and_edit_checklist));
        }
    }

    /**
     * Caches the question row's views so that each bind reuses the lookups; question is the item
     * currently bound, and the listeners read it when an event happens.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        private ChecklistItem question;
        private TextView questionText;
        private EditText answerInput;
        private TextView answerText;
        private ImageView uploadIcon, commentIcon, actionIcon;
        private ImageView answerImage;
        private LinearLayout answerLayout, imagesLayout;
        private TextView barcodeText;
        private ImageView infoIcon;

        private TextView headerText;
        private ImageView headerInfoIcon;
        private CardView headerCard;


        public QuestionViewHolder(View itemView) {
            super(itemView);

            questionText = itemView.findViewById(R.id.txt_ques);
            answerInput = itemView.findViewById(R.id.et_ans);
            answerText = itemView.findViewById(R.id.txt_ans);
            answerImage = itemView.findViewById(R.id.iv_ans);
            uploadIcon = itemView.findViewById(R.id.iv_upload);
            actionIcon = itemView.findViewById(R.id.iv_action);
            commentIcon = itemView.findViewById(R.id.iv_comment);
            answerLayout = itemView.findViewById(R.id.ll_answer);
            imagesLayout = itemView.findViewById(R.id.ll_images);
            barcodeText = itemView.findViewById(R.id.tv_barcode);
            infoIcon = itemView.findViewById(R.id.iv_info);

            headerText = itemView.findViewById(R.id.txt_header);
            headerInfoIcon = itemView.findViewById(R.id.iv_header_info);
            headerCard= itemView.findViewById(R.id.ll_header);

        }

        public EditText getAnswerInput() {
            return answerInput;
        }

        public ImageView getActionIcon() {
            return actionIcon;
        }

        public ImageView getAnswerImage() {
            return answerImage;
        }

        public ImageView getCommentIcon() {
            return commentIcon;
        }

        public ImageView getInfoIcon() {
            return infoIcon;
        }

        public ImageView getUploadIcon() {
            return uploadIcon;
        }

        public LinearLayout getAnswerLayout() {
            return answerLayout;
        }

        public CardView getHeaderCard() {
            return headerCard;
        }

        public LinearLayout getImagesLayout() {
            return imagesLayout;
        }

        public ChecklistItem getQuestion() {
            return question;
        }

        public TextView getBarcodeText() {
            return barcodeText;
        }

        public TextView getAnswerText() {
            return answerText;
        }

        public TextView getQuestionText() {
            return questionText;
        }

        public void setQuestion(ChecklistItem question) {
            this.question = question;
        }
    }

    /**
     * Static entry points used by the date and time click listener to reach the picker methods of
     * the given adapter.
     */
    static void openTimePicker(ChecklistAdapter checklistFormAdapter, QuestionViewHolder holder) {
        checklistFormAdapter.showTimePicker(holder);
    }

    static void openDatePicker(ChecklistAdapter checklistFormAdapter, QuestionViewHolder holder) {
        checklistFormAdapter.showDatePicker(holder);
    }
}
