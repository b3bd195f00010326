/*
 * Previews a form's questions as a list with one row per question plus a trailing progress row.
 * Each question decides its own visibility by checking its conditions against the form payload's
 * hardcoded logic. A hidden question gets an empty row instead of being dropped, so adapter
 * positions match list indexes. Visible rows are built by question type: image answers, single- or
 * multi-line text, numbers, radio or checkbox choices, and date or time fields. Date and time
 * fields open pickers and write formatted text back into the field. Taps on upload images are
 * passed to the activity together with the row's position.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Mission.Activities.QuestionPreviewListActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.model2.FormPayload;
import app.model2.FormQuestion;
import app.model2.Question;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QuestionPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Maps each question id to its form question; filled from the questions list by
     * indexQuestions.
     */
    public SparseArray<FormQuestion> questionsById;
    private QuestionPreviewListActivity activity;
    private List<FormQuestion> questions;
    private boolean showProgress;
    /**
     * A separate ArrayList filled with the same elements at construction, so later additions to or
     * removals from the questions list do not show in it.
     */
    private ArrayList<FormQuestion> questionsCopy;
    private FormPayload conditionEvaluator;

    public QuestionPreviewAdapter(QuestionPreviewListActivity activity, List<FormQuestion> questions, boolean showProgress, FormPayload conditionEvaluator) {
        this.activity = activity;
        this.questions = questions;
        this.showProgress = showProgress;
        this.questionsCopy = new ArrayList<>();
        this.questionsCopy.addAll(questions);
        this.questionsById = new SparseArray<>();
        this.conditionEvaluator = conditionEvaluator;
        // Runs after the fields are set, so lookups by id work as soon as the adapter exists.
        indexQuestions();
    }

    private void indexQuestions() {
        // Clearing first makes a re-index drop entries for questions no longer in the list. A
        // question whose id repeats an earlier one replaces it in the map.
        this.questionsById.clear();
        for (FormQuestion question : this.questions) {
            this.questionsById.put(question.getQuestion().getId(), question);
        }
    }

    /**
     * Opens a 12-hour time picker preset from text in "hh:mm AM" or "hh:mm PM" form, or from the
     * current time when the text is blank. The chosen time is written back into the field in that
     * same form.
     */
    private void showTimePicker(EditText answerField, String currentText) {
        int hourDay = 0, minutes = 0;
        // Use the Calendar class to get the current time
        Calendar calendar = Calendar.getInstance();

        // Text that is not blank but contains neither AM nor PM leaves hour and minute at 0, so
        // the picker opens at midnight.
        if (currentText != null && !currentText.trim().equalsIgnoreCase("")) {
            if (currentText.contains("PM")) {
                String[] vals = currentText.split(":");
                String minuteText = vals[1];
                // The hour is taken modulo 12 and 12 is added for PM, so "12:30 PM" starts the
                // picker at 12 and "12:15 AM" starts at 0.
                hourDay = (Integer.parseInt(vals[0]) % 12) + 12;
                // Drops the last three characters, the space and "AM" or "PM". For example, "07:45
                // PM" splits into "07" and "45 PM", which gives hour 19 and minute 45.
                minutes = Integer.parseInt(minuteText.substring(0, minuteText.length() - 3));
            } else if (currentText.contains("AM")) {
                String[] vals = currentText.split(":");
                hourDay = Integer.parseInt(vals[0]) % 12;
                String minuteText = vals[1];
                minutes = Integer.parseInt(minuteText.substring(0, minuteText.length() - 3));
            }
        } else {
            hourDay = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
        }

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                activity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String formattedHour = "";
                        String formattedMinute = "";

                        // Converts the picker's 24-hour result to 12-hour text, padding hour and
                        // minute to two digits. For example, 13:05 becomes "01:05 PM", 12:30
                        // becomes "12:30 PM", and 0:07 becomes "12:07 AM".
                        if (hourOfDay >= 12) {

                            formattedHour = (hourOfDay - 12) + "";
                            formattedHour = formattedHour.equalsIgnoreCase("0") ? "12" : formattedHour;
                            formattedMinute = minute + "";
                            formattedHour = (formattedHour.length() == 1) ? "0" + formattedHour : formattedHour;
                            formattedMinute = (formattedMinute.length() == 1) ? "0" + formattedMinute : formattedMinute;

                            answerField.setText(formattedHour + ":" + formattedMinute + " " + "PM");

                        } else {
                            formattedHour = hourOfDay + "";
                            formattedHour = formattedHour.equalsIgnoreCase("0") ? "12" : formattedHour;
                            formattedMinute = minute + "";
                            formattedHour = (formattedHour.length() == 1) ? "0" + formattedHour : formattedHour;
                            formattedMinute = (formattedMinute.length() == 1) ? "0" + formattedMinute : formattedMinute;
                            answerField.setText(formattedHour + ":" + formattedMinute + " " + "AM");
                        }
                    }
                },
                hourDay,
                minutes,
                false // Set to true if you want to use 24-hour format
        );

        // Show the TimePickerDialog
        timePickerDialog.setTitle(activity.getString(R.string.select_time));
        timePickerDialog.show();
    }


    /**
     * Opens a date picker preset from day-month-year text split on "-", or from today when the
     * text is blank or does not split into three parts. The chosen date is written back into the
     * field in the same form.
     */
    private void showDatePicker(EditText answerField, String currentText) {
        int year = 0, month = 0, dayOfMonth = 0;
        // Use the Calendar class to get the current date
        Calendar calendar = Calendar.getInstance();

        if (currentText != null && !currentText.trim().equalsIgnoreCase("")) {
            String[] dateParts = currentText.split("-");

            // Only the number of parts is checked; each part must still parse as an integer.
            if (dateParts.length == 3) {
                dayOfMonth = Integer.parseInt(dateParts[0]); // day of month
                month = Integer.parseInt(dateParts[1]) - 1; // month is zero-based
                year = Integer.parseInt(dateParts[2]); // year
            } else {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, selectedYear);
                        calendar.set(Calendar.MONTH, selectedMonth - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, selectedDay);

                        // The picker's month is zero-based, so one is added for the text. Day 7
                        // with month index 0 gives "07-01-" followed by the year, which is not
                        // padded.
                        String formattedDay = "" + selectedDay;
                        String formattedMonth = "" + (selectedMonth + 1);
                        formattedDay = (formattedDay.length() == 1) ? "0" + formattedDay : formattedDay;
                        formattedMonth = (formattedMonth.length() == 1) ? "0" + formattedMonth : formattedMonth;
                        answerField.setText(formattedDay + "-" + formattedMonth + "-" + selectedYear);
                    }
                },
                year,
                month,
                dayOfMonth
        );

        // Show the DatePickerDialog
        datePickerDialog.show();
        // Once set, the dialog cannot be dismissed with the back key or a touch outside it.
        datePickerDialog.setCancelable(false);

    }


    /**
     * Placeholder for a hidden question. It is inflated from the empty row layout and has nothing
     * to bind.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Holds the footer row's progress bar, whose visibility is set on bind.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressViewHolder(View convertView) {
            super(convertView);
            this.progressBar = convertView.findViewById(R.id.progressBar);
        }
    }

    /**
     * One holder serves every question type, so its widgets are reset on each bind.
     * defaultInputType records the field's input type from the layout so it can be restored.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView questionText;
        private EditText answerField;
        private ImageView answerImage;
        private LinearLayout answerContainer;
        private FormQuestion question;
        private int defaultInputType;

        public QuestionViewHolder(View convertView) {
            super(convertView);
            this.questionText = convertView.findViewById(R.id.txt_ques);
            this.answerField = convertView.findViewById(R.id.txt_ans);
            this.answerImage = convertView.findViewById(R.id.iv_ans);
            this.answerContainer = convertView.findViewById(R.id.ll_answer);
            this.defaultInputType = this.answerField.getInputType();
        }
    }

    @Override
    public int getItemCount() {
        // One extra position holds the progress footer, so even an empty question list produces
        // one row.
        return questions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 2 for the footer, 0 for a hidden question and 1 for a visible one;
        // onCreateViewHolder inflates the matching layout.
        if (position == getItemCount() - 1) {
            return 2;
        } else {

            // Visibility is evaluated each time the type is asked for, so a change elsewhere takes
            // effect once the adapter is notified.
            if (!questions.get(position).isVisibleFor(0, activity, true, conditionEvaluator.getHardcodedLogic(), conditionEvaluator.getHasHardcodedLogic())) {

                return 0;
            } else {

                return 1;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        if (viewHolder instanceof EmptyViewHolder) {
            //Do nothing
        } else if (viewHolder instanceof QuestionViewHolder) {
            QuestionViewHolder questionViewHolder = (QuestionViewHolder) viewHolder;
            questionViewHolder.questionText.setText(questions.get(position).getQuestion().getName());

            // Set item views based on the data model
            FormQuestion question = questions.get(position);
            questionViewHolder.question = question;

            // The holder may last have shown another type. This reset removes the old choice views
            // and restores the input type, focusability and click listener that the number, date
            // and time branches change.
            questionViewHolder.answerContainer.removeAllViews();
            questionViewHolder.answerField.setInputType(questionViewHolder.defaultInputType);
            questionViewHolder.answerField.setFocusable(true);
            questionViewHolder.answerField.setFocusableInTouchMode(true);
            questionViewHolder.answerField.setOnClickListener(null);
            switch (question.getQuestion().getType()) {

                case "qrcode":
                case "barcode":
                case "upload":
                    questionViewHolder.answerImage.setVisibility(View.VISIBLE);
                    questionViewHolder.answerField.setVisibility(View.GONE);
                    // An image is loaded only when the answer's value is not empty; otherwise the
                    // image view shows the layout's upload picture again.
                    if (questions.get(position).getAnswer() != null && questions.get(position).getAnswer().getAnswerText().length() > 0) {

                        Log.i("file=", questions.get(position).getAnswer().getAnswerText());
                        // The answer text is used as a file path for the image.
                        File file = new File(questions.get(position).getAnswer().getAnswerText());

                        PulseApplication.getInstance().loadImageFile(file, questionViewHolder.answerImage);
                    } else {
                        questionViewHolder.answerImage.setImageResource(R.drawable.upload);
                    }
                    // The position captured at bind time is what the activity receives.
                    questionViewHolder.answerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.showUploadOptions(position);
                        }
                    });

                    break;
                case "input":

                    questionViewHolder.answerImage.setVisibility(View.GONE);
                    questionViewHolder.answerField.setVisibility(View.VISIBLE);
                    questionViewHolder.answerField.setMaxLines(1);
                    questionViewHolder.answerField.setSingleLine(true);
                    questionViewHolder.answerField.setText(questions.get(position).getAnswer().getAnswerText());

                    break;
                case "textarea":

                    questionViewHolder.answerImage.setVisibility(View.GONE);
                    questionViewHolder.answerField.setVisibility(View.VISIBLE);
                    questionViewHolder.answerField.setMinLines(3);
                    questionViewHolder.answerField.setText(questions.get(position).getAnswer().getAnswerText());

                    break;
                case "number":

                    questionViewHolder.answerImage.setVisibility(View.GONE);
                    questionViewHolder.answerField.setVisibility(View.VISIBLE);
                    questionViewHolder.answerField.setMaxLines(1);
                    questionViewHolder.answerField.setSingleLine(true);
                    // The input type is set here; each bind first restores the field's default
                    // type.
                    questionViewHolder.answerField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    questionViewHolder.answerField.setText(questions.get(position).getAnswer().getAnswerText());
                    break;
                case "yes_no":
                case "yes_no_na":
                case "radio":
                    questionViewHolder.answerImage.setVisibility(View.GONE);
                    questionViewHolder.answerField.setVisibility(View.GONE);

                    // A fresh RadioGroup is built on each bind into the cleared container, so
                    // choices are not duplicated. Sharing one group lets the user check only one
                    // button at a time.
                    RadioGroup group = new RadioGroup(activity);
                    for (Question choice : question.getChoices()) {
                        RadioButton button = new RadioButton(activity);
                        button.setText(choice.getLabel());
                        Log.i("preview", question.getAnswer().getAnswerJson().toString());
                        // A choice is marked when the answer value equals its name.
                        button.setChecked(question.getAnswer().getAnswerText().equals(choice.getName()));
                        group.addView(button);
                    }
                    questionViewHolder.answerContainer.addView(group);
                    break;

                case "date":

                case "time":
                    questionViewHolder.answerImage.setVisibility(View.GONE);
                    questionViewHolder.answerField.setVisibility(View.VISIBLE);
                    questionViewHolder.answerField.setMaxLines(1);
                    // Not focusable, so no keyboard appears; a tap runs the click listener below
                    // instead.
                    questionViewHolder.answerField.setFocusable(false);
                    questionViewHolder.answerField.setSingleLine(true);
                    questionViewHolder.answerField.setText(questions.get(position).getAnswer().getAnswerText());
                    questionViewHolder.answerField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The question type is checked again at click time, ignoring case:
                            // "time" opens the time picker and anything else opens the date
                            // picker. Both pickers start from the field's current text.
                            if (question.getQuestion().getType().equalsIgnoreCase("time")) {
                                showTimePicker(questionViewHolder.answerField, questionViewHolder.answerField.getText().toString());
                            } else {
                                showDatePicker(questionViewHolder.answerField, questionViewHolder.answerField.getText().toString());
                            }
                        }
                    });
                    break;
                case "checkbox":
                    questionViewHolder.answerImage.setVisibility(View.GONE);
                    questionViewHolder.answerField.setVisibility(View.GONE);

                    // Each choice is checked independently through matchesAnswer, so several boxes
                    // can show as checked.
                    for (Question choice : question.getChoices()) {
                        CheckBox checkBox = new CheckBox(activity);
                        checkBox.setText(choice.getLabel());
                        Log.i("preview", question.getAnswer().getAnswerJson().toString());
                        checkBox.setChecked(question.getAnswer().matchesAnswer(choice.getName()));
                        questionViewHolder.answerContainer.addView(checkBox);
                    }
                    break;
                // Any unlisted type falls back to a visible text field showing the answer text.
                default:
                    questionViewHolder.answerImage.setVisibility(View.GONE);
                    questionViewHolder.answerField.setVisibility(View.VISIBLE);
                    questionViewHolder.answerField.setText(questions.get(position).getAnswer().getAnswerText());

            }
        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;
            // Follows showProgress, which is set only in the constructor.
            if (!showProgress) {
                progressViewHolder.progressBar.setVisibility(View.GONE);
            } else {
                progressViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than 0 or 1 gets the progress footer layout.
        if (viewType == 0) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_empty, parent, false);
            viewHolder = new EmptyViewHolder(rootView);
        } else if (viewType == 1) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_preview, parent, false);
            viewHolder = new QuestionViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);

            viewHolder = new ProgressViewHolder(rootView);
        }
        return viewHolder;
    }
}
