/*
 * Renders section headers and their questions as one flat RecyclerView and writes each answer back
 * as soon as it is entered. getItemViewType picks a row type per item and turns questions whose
 * visibility check fails into zero-size rows. bindQuestion resets a recycled row, then builds its
 * answer controls from the question's type string. After a choice or date answer is saved through
 * the question's answer object, refresh redraws every row so that visibility can change. Taps that
 * need another screen go to FormCallback with the row's adapter position.
 */
package app.adapters;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.model.FileAttachment;
import app.model2.Question;
import app.model2.Checklist;
import app.model2.FormPayload;
import app.model2.FormQuestion;
import models.task.ApplicationForm;

/**
 * Fills a whole form on one list: items are section headers (Checklist) followed by their
 * questions (FormQuestion). Answers are saved through the activity as they change; anything that
 * needs another screen (camera, gallery, file, scanner, actions) goes to the FormCallback with the
 * item's position, and for an existing attachment its 1-based position.
 */
public class FormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A hidden question still takes up a position as a zero-size row, so positions handed to
     * FormCallback always index items directly.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_QUESTION = 1;
    private static final int TYPE_HIDDEN = 2;

    /**
     * In this adapter only onTakePhoto receives an existing attachment. onPickImage and
     * onAttachFile always get null, null, which the implementer must treat as a new file.
     */
    public interface FormCallback {
        void onAttachFile(int index, FileAttachment fileAttachment, Integer attachmentPosition);

        void onScanBarcode(int index);

        void onPickImage(int index, FileAttachment fileAttachment, Integer attachmentPosition);

        void onTakePhoto(int index, FileAttachment fileAttachment, Integer attachmentPosition);

        void onOpenActions(int index, FormQuestion question);
    }

    private final BaseActivity activity;
    private final int missionId;
    /**
     * Only Checklist and FormQuestion objects may appear here; any other type fails the cast in
     * getItemViewType.
     */
    private final ArrayList<Object> items;
    private final boolean showProgress;
    /**
     * When this is true, the per-question action icon is hidden.
     */
    private final boolean sampleInspection;
    private final FormPayload formData;
    /**
     * The form may be null; it is read only for the document-upload flag.
     */
    private final ApplicationForm form;
    private final FormCallback callback;

    public FormAdapter(BaseActivity activity, int missionId, ArrayList<Object> items, boolean showProgress, boolean sampleInspection, FormPayload formData, ApplicationForm form, FormCallback callback) {
        this.activity = activity;
        this.missionId = missionId;
        this.items = items;
        this.showProgress = showProgress;
        this.sampleInspection = sampleInspection;
        this.formData = formData;
        this.form = form;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Visibility is checked again on every call, using the mission id and formData's hardcoded
     * logic. After an answer change and refresh, a question that isVisibleFor now accepts switches
     * from TYPE_HIDDEN to TYPE_QUESTION and gets a full row.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Checklist) {
            return TYPE_SECTION;
        }
        FormQuestion question = (FormQuestion) items.get(position);
        if (!question.isVisibleFor(missionId, activity, true, formData.getHardcodedLogic(), formData.getHasHardcodedLogic())) {
            return TYPE_HIDDEN;
        }
        return TYPE_QUESTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) {
            return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_section_fill, parent, false));
        } else if (viewType == TYPE_QUESTION) {
            return new QuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_fill, parent, false));
        }
        // The row is zero by zero, so a hidden question takes no space yet keeps its position.
        View empty = new View(parent.getContext());
        empty.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        // ViewHolder is abstract, so an empty anonymous subclass is needed to wrap the bare view.
        return new RecyclerView.ViewHolder(empty) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A hidden row's holder matches neither branch and is left unbound.
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            sectionHolder.sectionName.setText(((Checklist) items.get(position)).getName());
            sectionHolder.infoIcon.setVisibility(View.GONE);
        } else if (holder instanceof QuestionViewHolder) {
            bindQuestion((QuestionViewHolder) holder, (FormQuestion) items.get(position));
        }
    }

    private void bindQuestion(final QuestionViewHolder holder, final FormQuestion question) {
        // Storing the question on the holder first lets the TextWatcher, which is added once per
        // holder, save into whichever question the row now shows.
        holder.question = question;
        String title = question.getQuestion().getName();
        // A null required flag counts as optional; required questions get "*" added to their
        // title.
        if (question.getRequired() != null && question.getRequired()) {
            title = title + "*";
        }
        holder.questionTitle.setText(title);

        // Rows are recycled across question types, so every optional view is hidden here and the
        // dynamic layouts are emptied. Otherwise radio groups, checkboxes or thumbnails from an
        // earlier question would remain.
        holder.answerInput.setVisibility(View.GONE);
        holder.hoursInput.setVisibility(View.GONE);
        holder.minutesInput.setVisibility(View.GONE);
        holder.answerText.setVisibility(View.GONE);
        holder.answerImage.setVisibility(View.GONE);
        holder.barcodeText.setVisibility(View.GONE);
        holder.uploadIcon.setVisibility(View.GONE);
        holder.documentIcon.setVisibility(View.GONE);
        holder.infoIcon.setVisibility(View.GONE);
        holder.answerLayout.removeAllViews();
        holder.imagesLayout.removeAllViews();

        holder.actionIcon.setVisibility(sampleInspection ? View.GONE : View.VISIBLE);
        // The position is read when the icon is tapped, not when the row is bound. After
        // notifyDataSetChanged it can be NO_POSITION (-1) until the next layout.
        holder.actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOpenActions(holder.getAdapterPosition(), question);
            }
        });

        String type = question.getQuestion().getType();
        // Types not listed fall through to default, which shows the stored answer as read-only
        // text.
        switch (type) {
            case "input":
            case "textarea":
            case "number":
                holder.answerInput.setVisibility(View.VISIBLE);
                if (type.equals("number")) {
                    // A number answer accepts signs and decimals, e.g. "-2.5".
                    holder.answerInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    holder.answerInput.setInputType(InputType.TYPE_CLASS_TEXT | (type.equals("textarea") ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
                }
                // This setText fires the watcher, but the watcher saves only while the field has
                // focus, so binding never writes an answer.
                holder.answerInput.setText(question.getAnswer().getAnswerText());
                break;
            case "date":
            case "time":
            case "date_time":
                holder.answerText.setVisibility(View.VISIBLE);
                holder.answerText.setText(question.getAnswer().getAnswerText());
                // Date and time answers are not typed: tapping the text opens the pickers, and the
                // result is saved as formatted text.
                holder.answerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickDateTime(question, question.getQuestion().getType());
                    }
                });
                break;
            case "yes_no":
            case "yes_no_na":
            case "radio":
                RadioGroup radioGroup = new RadioGroup(activity);
                // A radio question lists its choices vertically, while yes/no variants sit in one
                // horizontal row.
                radioGroup.setOrientation(type.equals("radio") ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                holder.answerLayout.addView(radioGroup);
                for (final Question option : question.getChoices()) {
                    RadioButton radioButton = new RadioButton(activity);
                    radioButton.setText(option.getDisplayLabel());
                    radioGroup.addView(radioButton);
                    // Checked state is matched on the stored label, but the button shows
                    // getDisplayLabel, so the two may differ.
                    radioButton.setChecked(question.getAnswer().matchesAnswer(option.getLabel()));
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The label, not the display text, is saved; refresh then redraws so
                            // dependent questions can appear or hide.
                            question.getAnswer().saveAnswerAndNavigate(option.getLabel(), activity, missionId, question);
                            refresh();
                        }
                    });
                }
                break;
            case "checkbox":
                // All boxes of this row are collected so that each click can rebuild the full
                // selection from their current states.
                final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
                for (Question option : question.getChoices()) {
                    CheckBox checkBox = new CheckBox(activity);
                    checkBox.setText(option.getDisplayLabel());
                    // The tag carries the label that is stored; the visible text is the display
                    // label.
                    checkBox.setTag(option.getLabel());
                    checkBox.setChecked(question.getAnswer().matchesAnswer(option.getLabel()));
                    holder.answerLayout.addView(checkBox);
                    checkBoxes.add(checkBox);
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The whole selection is rebuilt in choice order. With A, B and C and
                            // only A and C ticked, the saved answer is ["A","C"].
                            JsonArray selected = new JsonArray();
                            for (CheckBox box : checkBoxes) {
                                if (box.isChecked()) {
                                    selected.add(new JsonPrimitive(box.getTag().toString()));
                                }
                            }
                            question.getAnswer().setAnswerJsonAndNavigate(selected, activity, missionId, question);
                            refresh();
                        }
                    });
                }
                break;
            case "barcode":
            case "qrcode":
                holder.barcodeText.setVisibility(View.VISIBLE);
                // The scanned text is the comment on the first attached file; with no files the
                // field is cleared.
                if (question.getAnswer().getFiles().size() > 0) {
                    holder.barcodeText.setText(question.getAnswer().getFiles().get(0).getComment());
                } else {
                    holder.barcodeText.setText("");
                }
                holder.uploadIcon.setVisibility(View.VISIBLE);
                holder.uploadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onScanBarcode(holder.getAdapterPosition());
                    }
                });
                showImages(holder, question);
                break;
            case "upload":
            case "signature":
                holder.uploadIcon.setVisibility(View.VISIBLE);
                holder.uploadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onPickImage(holder.getAdapterPosition(), null, null);
                    }
                });
                // The document button appears only when a form is present and its flag is true; a
                // null flag counts as off.
                if (form != null && form.getDocumentUploadEnabled() != null && form.getDocumentUploadEnabled()) {
                    holder.documentIcon.setVisibility(View.VISIBLE);
                    holder.documentIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onAttachFile(holder.getAdapterPosition(), null, null);
                        }
                    });
                }
                showImages(holder, question);
                break;
            default:
                holder.answerText.setVisibility(View.VISIBLE);
                holder.answerText.setText(question.getAnswer().getAnswerText());
                break;
        }
    }

    /**
     * One thumbnail per attached file; tapping a photo opens it for editing.
     */
    private void showImages(final QuestionViewHolder holder, FormQuestion question) {
        // Density converts 60 dp to pixels: at a density of 2.0 each thumbnail is 120 px square.
        float scale = activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < question.getAnswer().getFiles().size(); i++) {
            final FileAttachment file = question.getAnswer().getFiles().get(i);
            // Attachment positions are 1-based, so the first thumbnail reports 1.
            final int attachmentPosition = i + 1;
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (60 * scale), (int) (60 * scale)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imagesLayout.addView(imageView);
            // Only a MIME type containing "image" is loaded, from the file's url used as a local
            // path, and made tappable. A null or other type shows the PDF icon and gets no click.
            if (file.getMimeType() != null && file.getMimeType().contains("image")) {
                PulseApplication.getInstance().loadImageFile(new File(file.getUrl()), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onTakePhoto(holder.getAdapterPosition(), file, attachmentPosition);
                    }
                });
            } else {
                imageView.setImageResource(R.drawable.pdf_icon);
            }
        }
    }

    private void pickDateTime(final FormQuestion question, final String type) {
        // One calendar starts at the current time and is shared by both listeners. For date_time,
        // the date set first is kept when the time picker then sets the hour and minute.
        final Calendar calendar = Calendar.getInstance();
        final TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // Patterns are "hh:mm a" for time and "dd-MM-yyyy hh:mm a" for date_time; 14:07 is
                // saved as "02:07 PM" in an English locale.
                String pattern = type.equals("time") ? "hh:mm a" : "dd-MM-yyyy hh:mm a";
                question.getAnswer().saveAnswerAndNavigate(new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime()), activity, missionId, question);
                refresh();
            }
        };
        if (type.equals("time")) {
            // Passing false gives a 12-hour picker, matching the "a" marker in the saved text.
            new TimePickerDialog(activity, timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
            return;
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker and Calendar both count months from 0, so the month is passed through
                // as is, while the MM pattern prints month 2 as "03". The time of day stays at the
                // current time.
                calendar.set(year, month, dayOfMonth);
                if (type.equals("date_time")) {
                    new TimePickerDialog(activity, timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
                } else {
                    question.getAnswer().saveAnswerAndNavigate(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(calendar.getTime()), activity, missionId, question);
                    refresh();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Redraws after an answer change, since answers can show or hide other questions.
     */
    private void refresh() {
        // runOnUiThread runs at once when already on the main thread, which is where these click
        // and picker callbacks arrive.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every row is rebound, so each question's visibility and controls are rebuilt
                // from its saved answer.
                notifyDataSetChanged();
            }
        });
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView sectionName;
        ImageView infoIcon;

        SectionViewHolder(View itemView) {
            super(itemView);
            sectionName = itemView.findViewById(R.id.txt_section);
            infoIcon = itemView.findViewById(R.id.iv_info);
        }
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field is reassigned on each bind; the watcher created in the constructor always
         * reads its current value.
         */
        FormQuestion question;
        TextView barcodeText;
        TextView questionTitle;
        EditText answerInput;
        EditText hoursInput;
        EditText minutesInput;
        TextView answerText;
        ImageView answerImage;
        ImageView uploadIcon;
        ImageView actionIcon;
        ImageView infoIcon;
        ImageView documentIcon;
        LinearLayout answerLayout;
        LinearLayout imagesLayout;

        QuestionViewHolder(View itemView) {
            super(itemView);
            barcodeText = itemView.findViewById(R.id.tv_barcode);
            questionTitle = itemView.findViewById(R.id.txt_ques);
            answerInput = itemView.findViewById(R.id.et_ans);
            hoursInput = itemView.findViewById(R.id.et_hours);
            minutesInput = itemView.findViewById(R.id.et_minutes);
            answerText = itemView.findViewById(R.id.txt_ans);
            answerImage = itemView.findViewById(R.id.iv_ans);
            uploadIcon = itemView.findViewById(R.id.iv_upload);
            actionIcon = itemView.findViewById(R.id.iv_action);
            infoIcon = itemView.findViewById(R.id.iv_info);
            documentIcon = itemView.findViewById(R.id.iv_document);
            answerLayout = itemView.findViewById(R.id.ll_answer);
            imagesLayout = itemView.findViewById(R.id.ll_images);
            // The comment button in the row layout is hidden for every question.
            itemView.findViewById(R.id.iv_comment).setVisibility(View.GONE);
            answerInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text changes are saved only for a bound question whose field has focus, so
                    // setText during binding is ignored. Text saves don't call refresh, so rows
                    // aren't rebound on every keystroke.
                    if (question != null && answerInput.hasFocus()) {
                        question.getAnswer().saveAnswerAndNavigate(s.toString(), activity, missionId, question);
                    }
                }
            });
        }
    }
}
