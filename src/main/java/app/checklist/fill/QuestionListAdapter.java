/*
 * Binds a list of checklist questions to a RecyclerView and writes the answers the user gives back
 * into each question's answer object. Every position below the list size is one question: it
 * becomes an empty row when the question is hidden by visibility logic, otherwise a compact
 * summary row or a full fill-in row. The activity's showOneByOne flag picks which of the two. One
 * extra progress row follows the questions. For fill-in rows, onBindViewHolder rebuilds the answer
 * widgets from the question type on every bind and attaches listeners that save through the answer
 * object, then call notifyDataSetChanged or activity.updateProgress. The activity is shared by all
 * rows; it provides pickers, camera and file launchers, image loading and the current section
 * index.
 */
package app.checklist.fill;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.model.FileAttachment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.solmetia.pulsepro.Activities.ImageFullscreenActivity;
import com.solmetia.pulsepro.Mission.Activities.InstructionsActivity;
import com.solmetia.pulsepro.Mission.Activities.QuestionListFillActivity;
import com.solmetia.pulsepro.Mission.Activities.SingleQuestionViewActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.objectbox.MissionImages;
import com.solmetia.pulsepro.objectbox.MissionImagesEntityInfo;

import app.storage.ObjectBoxManager;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dialogs.ConfirmDialog;
import dialogs.DateTimeDialog;

import app.model2.FormMedia;
import app.model2.FormPayload;
import app.model2.FormQuestion;
import app.model2.FormSection;
import app.model2.GridRow;
import app.model2.Question;

import models.task.ApplicationForm;

/**
 * Adapter positions are question indexes, so the list passed in must stay in step with what the
 * adapter was last told about; only the final position has no question behind it.
 */
public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The caller's list is kept by reference, and positions index straight into it, so the caller
     * can change it and then rebind through refreshList or notifyDataSetChanged.
     */
    private List<FormQuestion> questions;
    private boolean showProgress;
    private QuestionListFillActivity activity;
    boolean editable = false;
    private ArrayList<FormQuestion> questionsCopy;
    /**
     * Supplies the hardcoded-logic flag and rules used to hide questions and disable options, and
     * the form sections read when a compact row is tapped.
     */
    FormPayload missionState;
    /**
     * When set, the action icon is hidden on fill-in rows, and the flag is passed on to the
     * single-question screen.
     */
    boolean sampleInspection;
    int missionId;
    ApplicationForm settings;
    Bitmap bitmap;
    /**
     * Time in milliseconds of the latest non-empty edit in any field wired by watchNumberInput;
     * one value serves every row, and each queued range check compares against it.
     */
    long lastEditTime = 0;

    /**
     * Keeps references only; settings must be non-null, because each fill-in holder reads
     * getDocumentUploadEnabled from it in its constructor.
     */
    public QuestionListAdapter(QuestionListFillActivity activity, int missionId, List<FormQuestion> questions, boolean showProgress, boolean editable, FormPayload missionState,boolean sampleInspection, ApplicationForm settings) {
        this.activity = activity;
        this.questions = questions;
        this.showProgress = showProgress;
        questionsCopy = new ArrayList<FormQuestion>();
        questionsCopy.addAll(questions);
        this.editable = editable;
        this.missionState = missionState;
        this.sampleInspection = sampleInspection;
        this.missionId = missionId;
        this.settings = settings;
    }

    @Override
    public int getItemCount() {
        // One more than the question count, for the trailing progress row; an empty question list
        // still gives one row, the progress row.
        return questions.size() + 1;
    }

    // 0: hidden question, 1: visible question, 2: trailing progress row
    @Override
    public int getItemViewType(int position) {

        // The last position is tested first, so questions.get is never reached with an index equal
        // to the list size.
        if (position == getItemCount() - 1) {
            return 2;
        } else if (!questions.get(position).isVisibleFor(missionId, activity, true, missionState.getHardcodedLogic(), missionState.getHasHardcodedLogic())) {

            // A hidden question still takes a position and gets a zero-height-style empty layout,
            // which keeps positions equal to list indexes.
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Binding depends on the holder's class rather than on the view type number, because view type
     * 1 can create either of two holder classes depending on showOneByOne.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Empty rows carry no data, so nothing is bound.
        if (holder instanceof EmptyViewHolder) {

        } else if (holder instanceof FillQuestionViewHolder) {
            FillQuestionViewHolder viewHolder = (FillQuestionViewHolder) holder;


            // The progress row never reaches this branch because its holder is a
            // ProgressViewHolder, so position here is a valid question index.
            FormQuestion question = questions.get(position);

            // Visibility is set both ways because holders are recycled; the signature case below
            // hides the icon again whatever this sets.
            if (sampleInspection) {
                viewHolder.actionIcon.setVisibility(View.GONE);
            } else {
                viewHolder.actionIcon.setVisibility(View.VISIBLE);
            }

            // The card is shown only for non-empty header text; the text is set in both cases, so
            // a hidden card carries no text from an earlier question.
            if (question.getQuestion().getHeader() != null && question.getQuestion().getHeader().length() > 0) {
                viewHolder.headerCard.setVisibility(View.VISIBLE);
            } else {
                viewHolder.headerCard.setVisibility(View.GONE);
            }

            viewHolder.headerText.setText(question.getQuestion().getHeader());

            // The header info icon appears when there is a header hint or at least one header
            // instruction; its click handler in the holder picks between the two.
            if ((question.getQuestion().getHeaderHint() != null && question.getQuestion().getHeaderHint().length() > 0) || (question.getQuestion().getHeaderInstructions() != null && question.getQuestion().getHeaderInstructions().size() > 0)) {
                viewHolder.headerInfoIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.headerInfoIcon.setVisibility(View.GONE);
            }
            // Required questions get a trailing asterisk and only that last character is coloured
            // red, so "Shelf clean" becomes "Shelf clean*" with a red "*".
            if (question.getRequired()) {
                SpannableString ss = new SpannableString(question.getQuestion().getName() + "*");
                ss.setSpan(new ForegroundColorSpan(Color.RED), ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.questionTitle.setText(ss);
            } else {
                viewHolder.questionTitle.setText(question.getQuestion().getName());
            }
            // Both colour strings go to Color.parseColor, which throws IllegalArgumentException
            // for text it cannot parse, so formatting data must hold valid colour strings.
            if (question.getTextFormatting() != null) {
                viewHolder.questionTitle.setTextColor(Color.parseColor(question.getTextFormatting().getTextColor()));
                viewHolder.questionTitle.setBackgroundColor(Color.parseColor(question.getTextFormatting().getBackgroundColor()));
                // Both getTextStyle and getTextFontWeight are dereferenced here, so a TextFormatting
                // object must carry both values.
                if (question.getTextFormatting().getTextStyle().equalsIgnoreCase("italic") && question.getTextFormatting().getTextFontWeight().equalsIgnoreCase("bold")) {
                    // Style is applied on top of the view's current typeface; the four branches
                    // cover italic and bold, italic only, bold only, and neither.
                    viewHolder.questionTitle.setTypeface(viewHolder.questionTitle.getTypeface(), Typeface.BOLD_ITALIC);
                } else if (question.getTextFormatting().getTextStyle().equalsIgnoreCase("italic")) {
                    viewHolder.questionTitle.setTypeface(viewHolder.questionTitle.getTypeface(), Typeface.ITALIC);
                } else if (question.getTextFormatting().getTextFontWeight().equalsIgnoreCase("bold")) {
                    viewHolder.questionTitle.setTypeface(viewHolder.questionTitle.getTypeface(), Typeface.BOLD);
                } else {
                    viewHolder.questionTitle.setTypeface(viewHolder.questionTitle.getTypeface(), Typeface.NORMAL);
                }
            }
            // The holder keeps the bound question so that listeners and the info-icon handlers
            // read whichever question is bound at tap time.
            viewHolder.question = question;

            // Views created by the previous bind for any type are dropped here; the type switch
            // below builds fresh ones.
            viewHolder.answerLayout.removeAllViews();
            viewHolder.gridLayout.removeAllViews();
            // The watchers of the holder's last bind come off before its fields are filled again.
            viewHolder.answerInput.removeTextChangedListener(viewHolder.answerWatcher);
            viewHolder.hoursInput.removeTextChangedListener(viewHolder.timeWatcher);
            viewHolder.minutesInput.removeTextChangedListener(viewHolder.timeWatcher);

            // The question's own info icon follows the same rule as the header icon: a non-empty
            // hint or at least one instruction.
            if ((question.getQuestion().getHint() != null && question.getQuestion().getHint().length() > 0) || (question.getQuestion().getInstructions() != null && question.getQuestion().getInstructions().size() > 0)) {
                viewHolder.infoIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.infoIcon.setVisibility(View.GONE);
            }

            // Barcode and QR questions get no attachment thumbnails, because their first file is
            // shown in answerImage by the barcode case instead.
            viewHolder.imagesLayout.removeAllViews();
            if (!question.getQuestion().getType().equalsIgnoreCase("barcode") && !question.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                addImageRows(viewHolder.imagesLayout, viewHolder.question, position);
            }
            // Media rows show reference material attached to the question itself, not files added
            // by the user.
            viewHolder.mediaLayout.removeAllViews();
            if (question.getHasMedia()) {
                addMediaRows(viewHolder.mediaLayout, viewHolder.question, position);
            }
            // The listener captures this bind's position, and the activity's image-source chooser
            // receives it with no attachment and no index, which adds a new file rather than
            // replacing one.
            viewHolder.uploadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.chooseImageSource(position, null, null);
                }
            });
            viewHolder.documentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Document picking goes to the activity with the same arguments as the image
                    // chooser.
                    activity.startFilePicker(position, null, null);
                }
            });
            ;
            // The actions screen receives the position and the question bound at tap time.
            viewHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openActionsActivity(position, viewHolder.question);
                }
            });
            // A new listener is built per bind so the dialog works on the question bound here.
            viewHolder.commentIcon.setOnClickListener(new CommentDialogListener(this, question));

            // Action icon is green once the answer holds at least one action and dark grey
            // otherwise.
            if (question.getAnswer().getActions().size() > 0) {
                viewHolder.actionIcon.setColorFilter(activity.getResources().getColor(R.color.green_300));
            } else {
                viewHolder.actionIcon.setColorFilter(activity.getResources().getColor(R.color.dark_gray));
            }
            // Comment icon is red when a comment is required and missing, green when any comment
            // exists, otherwise grey; for example, a required comment left empty turns it red.
            if (question.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                viewHolder.commentIcon.setColorFilter(activity.getResources().getColor(R.color.red_300));
            } else if (question.getAnswer().getComment().length() > 0) {
                viewHolder.commentIcon.setColorFilter(activity.getResources().getColor(R.color.green_300));
            } else {
                viewHolder.commentIcon.setColorFilter(activity.getResources().getColor(R.color.dark_gray));
            }
            // Upload icon follows the same rule using the answer's file count; a selected choice
            // can still turn it red later in the radio and checkbox cases.
            if (question.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                viewHolder.uploadIcon.setColorFilter(activity.getResources().getColor(R.color.red_300));
            } else if (question.getAnswer().getFiles().size() > 0) {
                viewHolder.uploadIcon.setColorFilter(activity.getResources().getColor(R.color.green_300));
            } else {
                viewHolder.uploadIcon.setColorFilter(activity.getResources().getColor(R.color.dark_gray));
            }
            // Shared widgets go back to a default state because a recycled holder may last have
            // shown another type; each case below then turns on only what it uses.
            viewHolder.uploadIcon.setVisibility(View.VISIBLE);
            viewHolder.commentIcon.setVisibility(View.VISIBLE);
            viewHolder.barcodeText.setVisibility(View.GONE);
            viewHolder.barcodeText.setText("");
            viewHolder.answerInput.setVisibility(View.GONE);
            viewHolder.timeSpentLayout.setVisibility(View.GONE);
            viewHolder.answerText.setVisibility(View.GONE);
            // Density converts dp to pixels for the views built in code; at density 2.0, 10dp
            // becomes 20 pixels after the int cast.
            final float scale = activity.getResources().getDisplayMetrics().density;

            // A Java switch on strings is case-sensitive, so a type string that differs only in
            // case from these labels ends in the default case.
            switch (question.getQuestion().getType()) {
                // A radio grid is a header row of column labels followed by one row per question
                // row, each with one button per column.
                case "grid_radiobutton_group":
                    viewHolder.answerImage.setVisibility(View.GONE);
                    viewHolder.answerText.setVisibility(View.GONE);
                    // The header starts with an empty 100dp cell so that column labels sit above
                    // the columns, next to the 100dp row titles below.
                    LinearLayout gridHeader = new LinearLayout(activity);
                    LinearLayout.LayoutParams gridHeaderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    gridHeader.setLayoutParams(gridHeaderLayoutParams);
                    gridHeader.setOrientation(LinearLayout.HORIZONTAL);
                    gridHeader.setBackgroundResource(R.drawable.question_grid);
                    viewHolder.gridLayout.addView(gridHeader);
                    TextView headerLabel = new TextView(activity);
                    headerLabel.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    headerLabel.setLayoutParams(rlp);
                    headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    gridHeader.addView(headerLabel);
                    // Each column adds a 2dp divider and then a 100dp label, the same sequence
                    // used in every data row.
                    for (Question ques : question.getParsedQuestion().getColumns()) {
                        View line = new View(activity);
                        RelativeLayout.LayoutParams lineLayout = new RelativeLayout.LayoutParams((int) (2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                        line.setBackgroundResource(R.color.textLight);
                        lineLayout.setMargins(0, 0, 0, 0);
                        line.setLayoutParams(lineLayout);
                        gridHeader.addView(line);
                        TextView label = new TextView(activity);
                        label.setText(ques.getDisplayLabel());
                        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        label.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
                        rlp = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rlp.setMargins(0, 0, 0, 0);
                        label.setLayoutParams(rlp);
                        gridHeader.addView(label);
                    }
                    // Each row is its own RadioGroup holding the buttons as direct children, so
                    // checking one column in a row unchecks the others in that row only.
                    for (Question row : question.getParsedQuestion().getRows()) {
                        RadioGroup gridChild = new RadioGroup(activity);
                        LinearLayout.LayoutParams gridChildParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        gridChild.setLayoutParams(gridChildParams);
                        gridChild.setOrientation(LinearLayout.HORIZONTAL);
                        gridChild.setBackgroundResource(R.drawable.question_grid);
                        viewHolder.gridLayout.addView(gridChild);
                        TextView title = new TextView(activity);
                        title.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                        rlp = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rlp.setMargins(0, 0, 0, 0);
                        title.setLayoutParams(rlp);
                        title.setText(row.getDisplayLabel());
                        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        gridChild.addView(title);

                        for (Question ques : question.getParsedQuestion().getColumns()) {
                            View line = new View(activity);
                            RelativeLayout.LayoutParams lineLayout = new RelativeLayout.LayoutParams((int) (2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                            line.setBackgroundResource(R.color.textLight);
                            lineLayout.setMargins(0, 0, 0, 0);
                            line.setLayoutParams(lineLayout);
                            gridChild.addView(line);
                            RadioButton gridRadioButton = new RadioButton(activity);
                            // The tag carries the column label, which is what gets saved as the
                            // row's answer.
                            gridRadioButton.setTag(ques.getLabel());
                            gridRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            gridRadioButton.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                            rlp = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rlp.setMargins(0, 0, 0, 0);
                            gridRadioButton.setLayoutParams(rlp);

                            // Hardcoded logic can disable a column for every row.
                            if (missionState.getHasHardcodedLogic() && question.isNotSelectedMatch(ques.getLabel(), activity, missionId, missionState.getHardcodedLogic())) {
                                gridRadioButton.setEnabled(false);
                            }

                            // Checked state is restored from the answer map keyed by row label;
                            // rows without an entry start with nothing checked.
                            if (question.getAnswer().getAnswerItemMap().get(row.getLabel()) != null) {
                                gridRadioButton.setChecked(question.getAnswer().getAnswerItemMap().get(row.getLabel()).getAnswerList().contains(ques.getLabel()));
                            }
                            gridChild.addView(gridRadioButton);

                            // The listener is attached after setChecked, so restoring saved state
                            // does not save it again.
                            gridRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Only the newly checked button acts; the uncheck that
                                    // RadioGroup sends to the previous button is ignored.
                                    if (isChecked) {
                                        ArrayList<GridRow> grids = question.getAnswer().getAnswerItems();
                                        GridRow grid = null;
                                        // The row's GridRow is found or created: no map entry adds
                                        // a new GridRow to the list, otherwise the list is
                                        // searched for a group name matching case-insensitively.
                                        if (question.getAnswer().getAnswerItemMap().get(row.getLabel()) == null) {
                                            grid = new GridRow();
                                            grid.setGroupName(row.getLabel());
                                            grids.add(grid);
                                        } else {
                                            for (GridRow g : grids) {
                                                if (g.getGroupName().equalsIgnoreCase(row.getLabel())) {
                                                    grid = g;
                                                }
                                            }
                                        }
                                        // A single column label replaces the row's answer, and the
                                        // whole grid list is saved.
                                        grid.setAnswers(buttonView.getTag().toString());
                                        viewHolder.question.getAnswer().saveAnswerItems(grids, activity, missionId, viewHolder.question);
                                        // Rebinding every row rebuilds this grid from the saved
                                        // answer and refreshes every icon tint.
                                        notifyDataSetChanged();
                                        activity.updateProgress();
                                    }
                                }
                            });
                        }
                    }
                    break;
                // The checkbox grid uses the same layout, but each row is a plain LinearLayout, so
                // several columns in one row can be checked.
                case "grid_checkbox_group":

                    viewHolder.answerImage.setVisibility(View.GONE);
                    viewHolder.answerText.setVisibility(View.GONE);
                    LinearLayout gridHeader1 = new LinearLayout(activity);
                    LinearLayout.LayoutParams gridHeaderLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    gridHeader1.setLayoutParams(gridHeaderLayoutParams1);
                    gridHeader1.setOrientation(LinearLayout.HORIZONTAL);
                    gridHeader1.setBackgroundResource(R.drawable.question_grid);
                    viewHolder.gridLayout.addView(gridHeader1);
                    TextView headerLabel1 = new TextView(activity);
                    headerLabel1.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                    RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    headerLabel1.setLayoutParams(rlp1);
                    headerLabel1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    gridHeader1.addView(headerLabel1);
                    for (Question ques : question.getParsedQuestion().getColumns()) {
                        View line = new View(activity);
                        RelativeLayout.LayoutParams lineLayout = new RelativeLayout.LayoutParams((int) (2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                        line.setBackgroundResource(R.color.textLight);
                        lineLayout.setMargins(0, 0, 0, 0);
                        line.setLayoutParams(lineLayout);
                        gridHeader1.addView(line);

                        TextView label = new TextView(activity);
                        label.setText(ques.getDisplayLabel());
                        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        label.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
                        rlp1 = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rlp1.setMargins(0, 0, 0, 0);
                        label.setLayoutParams(rlp1);
                        gridHeader1.addView(label);
                    }
                    for (Question row : question.getParsedQuestion().getRows()) {
                        LinearLayout gridChild = new LinearLayout(activity);
                        LinearLayout.LayoutParams gridChildParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        gridChild.setLayoutParams(gridChildParams1);
                        gridChild.setOrientation(LinearLayout.HORIZONTAL);
                        gridChild.setBackgroundResource(R.drawable.question_grid);
                        viewHolder.gridLayout.addView(gridChild);
                        TextView title = new TextView(activity);
                        title.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                        rlp1 = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rlp1.setMargins(0, 0, 0, 0);
                        title.setLayoutParams(rlp1);
                        title.setText(row.getDisplayLabel());
                        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        gridChild.addView(title);
                        // Collects this row's boxes only, so the exclusive choices below act
                        // within a single row.
                        ArrayList<CheckBox> boxes = new ArrayList<>();
                        for (Question ques : question.getParsedQuestion().getColumns()) {
                            View line = new View(activity);
                            RelativeLayout.LayoutParams lineLayout = new RelativeLayout.LayoutParams((int) (2 * scale), RelativeLayout.LayoutParams.MATCH_PARENT);
                            line.setBackgroundResource(R.color.textLight);
                            lineLayout.setMargins(0, 0, 0, 0);
                            line.setLayoutParams(lineLayout);
                            gridChild.addView(line);
                            CheckBox cbb = new CheckBox(activity);
                            cbb.setTag(ques.getLabel());
                            cbb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            cbb.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                            rlp1 = new RelativeLayout.LayoutParams((int) (100 * scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rlp1.setMargins(0, 0, 0, 0);
                            cbb.setLayoutParams(rlp1);
                            // Hardcoded logic can disable a column, as in the radio grid.
                            if (missionState.getHasHardcodedLogic() && question.isNotSelectedMatch(ques.getLabel(), activity, missionId, missionState.getHardcodedLogic())) {
                                cbb.setEnabled(false);
                            }
                            // Checked state is restored from the row's saved answer list.
                            if (question.getAnswer().getAnswerItemMap().get(row.getLabel()) != null) {
                                cbb.setChecked(question.getAnswer().getAnswerItemMap().get(row.getLabel()).getAnswerList().contains(ques.getLabel()));
                            }

                            gridChild.addView(cbb);
                            boxes.add(cbb);
                            // A click listener is used rather than a checked-change listener, so
                            // the setChecked calls made while restoring and in the loops below do
                            // not trigger saving.
                            cbb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {

                                    // "None of the above" is exclusive in its row. With A and B
                                    // checked, tapping it leaves only it checked; since it is
                                    // forced on, tapping it while checked keeps it checked.
                                    if (cbb.getTag().toString().equalsIgnoreCase("None of the above")) {
                                        for (CheckBox cb : boxes) {
                                            if (cb.getTag().toString().equalsIgnoreCase("None of the above")) {
                                                cb.setChecked(true);
                                            } else {
                                                cb.setChecked(false);
                                            }
                                        }
                                    }
                                    // Tapping any other column clears "None of the above" in the
                                    // row.
                                    if (!cbb.getTag().toString().equalsIgnoreCase("None of the above")) {
                                        for (CheckBox cb : boxes) {
                                            if (cb.getTag().toString().equalsIgnoreCase("None of the above")) {
                                                cb.setChecked(false);
                                            }
                                        }
                                    }
                                    // "N/A" gets the same exclusive handling; tapping "None of the
                                    // above" also clears "N/A" through the next block, and the
                                    // other way round.
                                    if (cbb.getTag().toString().equalsIgnoreCase("N/A")) {
                                        for (CheckBox cb : boxes) {
                                            if (cb.getTag().toString().equalsIgnoreCase("N/A")) {
                                                cb.setChecked(true);
                                            } else {
                                                cb.setChecked(false);
                                            }
                                        }
                                    }
                                    if (!cbb.getTag().toString().equalsIgnoreCase("N/A")) {
                                        for (CheckBox cb : boxes) {
                                            if (cb.getTag().toString().equalsIgnoreCase("N/A")) {
                                                cb.setChecked(false);
                                            }
                                        }
                                    }

                                    // The GridRow is found or created as in the radio grid.
                                    ArrayList<GridRow> grids = question.getAnswer().getAnswerItems();
                                    GridRow grid = null;
                                    if (question.getAnswer().getAnswerItemMap().get(row.getLabel()) == null) {
                                        grid = new GridRow();
                                        grid.setGroupName(row.getLabel());
                                        grids.add(grid);
                                    } else {
                                        for (GridRow g : grids) {
                                            if (g.getGroupName().equalsIgnoreCase(row.getLabel())) {
                                                grid = g;
                                            }
                                        }
                                    }
                                    // Answers are read back from every box after the exclusive
                                    // rules are applied; when all are unchecked, an empty list is
                                    // saved.
                                    ArrayList<String> answers = new ArrayList<String>();
                                    for (CheckBox cb : boxes) {
                                        if (cb.isChecked()) {
                                            answers.add(cb.getTag().toString());
                                        }
                                    }
                                    grid.setAnswers(answers);
                                    viewHolder.question.getAnswer().saveAnswerItems(grids, activity, missionId, viewHolder.question);
                                    notifyDataSetChanged();
                                    activity.updateProgress();

                                }
                            });
                        }
                    }
                    break;

                // All three types use a read-only text view that opens the picker matching the
                // type.
                case "time":
                case "date_time":
                case "date":
                    viewHolder.answerImage.setVisibility(View.GONE);
                    viewHolder.answerText.setVisibility(View.VISIBLE);
                    viewHolder.answerText.setMaxLines(1);
                    // Not focusable, so tapping does not bring up the keyboard and only the click
                    // listener reacts.
                    viewHolder.answerText.setFocusable(false);
                    viewHolder.answerText.setSingleLine(true);

                    viewHolder.answerText.setText(questions.get(position).getAnswer().getAnswerText());

                    viewHolder.answerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The dialog is chosen at tap time from the question captured for this
                            // bind; date is the fallback.
                            if (question.getQuestion().getType().equalsIgnoreCase("date_time")) {
                                showDateTimeDialog(viewHolder);
                            } else if (question.getQuestion().getType().equalsIgnoreCase("time")) {
                                showTimePicker(viewHolder);
                            } else {
                                showDatePicker(viewHolder);
                            }


                        }
                    });
                    break;

                // Plain single-line text; watchNumberInput saves every edit.
                case "input":
                    viewHolder.answerImage.setVisibility(View.GONE);
                    viewHolder.answerInput.setVisibility(View.VISIBLE);
                    viewHolder.answerInput.setMaxLines(1);
                    viewHolder.answerInput.setSingleLine(true);
                    viewHolder.answerInput.setText(questions.get(position).getAnswer().getAnswerText());
                    viewHolder.answerInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Each bind replaces the field's watcher; the one of the last bind was taken
                    // off above.
                    watchNumberInput(viewHolder, viewHolder.answerInput);
                    break;
                // Multi-line text with at least three lines, saved the same way.
                case "textarea":
                    viewHolder.answerImage.setVisibility(View.GONE);
                    viewHolder.answerInput.setVisibility(View.VISIBLE);
                    viewHolder.answerInput.setMinLines(3);
                    viewHolder.answerInput.setText(questions.get(position).getAnswer().getAnswerText());
                    viewHolder.answerInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    watchNumberInput(viewHolder, viewHolder.answerInput);
                    break;
                // Number input allows sign and decimal point; the delayed range check in
                // watchNumberInput applies only to this type.
                case "number":
                    viewHolder.answerImage.setVisibility(View.GONE);
                    viewHolder.answerInput.setVisibility(View.VISIBLE);
                    viewHolder.answerInput.setMaxLines(1);
                    viewHolder.answerInput.setSingleLine(true);
                    viewHolder.answerInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // Text is restored before the watcher is attached, so showing the saved value
                    // does not save it again.
                    viewHolder.answerInput.setText(questions.get(position).getAnswer().getAnswerText());
                    watchNumberInput(viewHolder, viewHolder.answerInput);
                    break;

                // Time spent is stored as "hours:minutes"; "2:05" restores as hours "2" and
                // minutes "05", and a value without exactly one colon leaves both fields empty.
                case "time_spent":
                    viewHolder.timeSpentLayout.setVisibility(View.VISIBLE);
                    if (viewHolder.question.getAnswer().getAnswerText().contains(":")) {
                        String[] timeVals = viewHolder.question.getAnswer().getAnswerText().split(":");
                        if (timeVals.length == 2) {
                            viewHolder.minutesInput.setText(timeVals[1]);
                            viewHolder.hoursInput.setText(timeVals[0]);
                        } else {
                            viewHolder.minutesInput.setText("");
                            viewHolder.hoursInput.setText("");
                        }
                    } else {
                        viewHolder.minutesInput.setText("");
                        viewHolder.hoursInput.setText("");
                    }
                    // Both fields share this watcher, which rebuilds the whole value from both
                    // fields on any change.
                    TextWatcher timeWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Two empty fields save an empty answer.
                            if (viewHolder.minutesInput.getText().toString().length() == 0 && viewHolder.hoursInput.getText().toString().length() == 0) {
                                viewHolder.question.getAnswer().saveAnswerAndNavigate("", activity, missionId, viewHolder.question);
                            } else if (viewHolder.minutesInput.getText().toString().length() == 0 && viewHolder.hoursInput.getText().toString().length() > 0) {
                                viewHolder.question.getAnswer().saveAnswerAndNavigate(viewHolder.hoursInput.getText() + ":00", activity, missionId, viewHolder.question);
                            } else {
                                // Minutes above 59 show an alert and clear the field; clearing
                                // fires this watcher again, which then saves from the hours field
                                // alone.
                                int minutes = Integer.parseInt(viewHolder.minutesInput.getText().toString());
                                if (minutes > 59) {
                                    activity.showAlertDialog(activity.getResources().getString(R.string.minutes_error_message));
                                    viewHolder.minutesInput.setText("");
                                } else {
                                    if (viewHolder.hoursInput.getText().toString().length() == 0) {
                                        // Minutes get two digits: minutes 7 with no hours saves
                                        // "00:07", and with hours "1" saves "1:07".
                                        if (minutes > 9) {
                                            viewHolder.question.getAnswer().saveAnswerAndNavigate("00:" + minutes, activity, missionId, viewHolder.question);
                                        } else {
                                            viewHolder.question.getAnswer().saveAnswerAndNavigate("00:0" + minutes, activity, missionId, viewHolder.question);
                                        }
                                    } else {
                                        if (minutes > 9) {
                                            viewHolder.question.getAnswer().saveAnswerAndNavigate(viewHolder.hoursInput.getText() + ":" + minutes, activity, missionId, viewHolder.question);
                                        } else {
                                            viewHolder.question.getAnswer().saveAnswerAndNavigate(viewHolder.hoursInput.getText() + ":0" + minutes, activity, missionId, viewHolder.question);
                                        }
                                    }
                                }
                            }
                            // Progress is refreshed after every change, including the
                            // rejected-minutes path.
                            activity.updateProgress();
                        }
                    };
                    // Both listeners are added after setText, so the values restored above do not
                    // trigger a save. The holder keeps the watcher, so a rebind takes it off.
                    viewHolder.timeWatcher = timeWatcher;
                    viewHolder.hoursInput.addTextChangedListener(timeWatcher);
                    viewHolder.minutesInput.addTextChangedListener(timeWatcher);
                    break;
                // Yes/no types lay their options in a row with width 0 and weight 1, so the
                // buttons share the width equally; plain radio stacks them full width.
                case "yes_no_na":
                case "yes_no":
                case "radio":
                    viewHolder.answerImage.setVisibility(View.GONE);
                    viewHolder.answerText.setVisibility(View.GONE);
                    RadioGroup radioGroup = new RadioGroup(activity);
                    viewHolder.answerLayout.addView(radioGroup);
                    LinearLayout.LayoutParams layoutParams;
                    if (question.getQuestion().getType().equalsIgnoreCase("yes_no") || question.getQuestion().getType().equalsIgnoreCase("yes_no_na")) {
                        // One LayoutParams object is shared by every option button in the group.
                        layoutParams = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins((int) (10 * scale), (int) (10 * scale), 0, 0);
                        layoutParams.weight = 1;
                        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
                    } else {
                        layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins((int) (10 * scale), (int) (10 * scale), 0, 0);
                        radioGroup.setOrientation(LinearLayout.VERTICAL);
                    }

                    // Each choice becomes a radio button with no button drawable, so only its
                    // background shows the selected state.
                    for (Question option : question.getChoices()) {
                        RadioButton radioOption = new RadioButton(activity);
                        radioOption.setText(option.getDisplayLabel());
                        radioOption.setBackgroundResource(R.drawable.question_radio_button);
                        radioOption.setTextColor(activity.getResources().getColorStateList(R.color.question_radio_button_text));
                        radioOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        radioOption.setButtonDrawable(null);
                        radioOption.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                        radioOption.setLayoutParams(layoutParams);
                        // With hardcoded logic, options that fail the match are disabled; when
                        // needs_optionfill holds, every option except the one equal to the current
                        // answer text is disabled, locking the answer.
                        if (missionState.getHasHardcodedLogic()) {
                            if (question.isNotSelectedMatch(option.getLabel(), activity, missionId, missionState.getHardcodedLogic())) {
                                radioOption.setEnabled(false);
                            }
                            if (question.needs_optionfill(activity, missionId, missionState.getHardcodedLogic())) {
                                if (!option.getLabel().equalsIgnoreCase(question.getAnswer().getAnswerText())) {
                                    radioOption.setEnabled(false);
                                }
                            }
                        }
                        radioGroup.addView(radioOption, layoutParams);
                        // Checked state is set before the listener is attached, so restoring does
                        // not trigger RadioChangeListener.
                        radioOption.setChecked(question.getAnswer().matchesAnswer(option.getLabel()));
                        // The selected option's own image and comment requirements can turn the
                        // icons red even when the question-level flags did not.
                        if (question.getAnswer().matchesAnswer(option.getLabel())) {
                            if (option.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                viewHolder.uploadIcon.setColorFilter(activity.getResources().getColor(R.color.red_300));
                            }
                            if (option.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                viewHolder.commentIcon.setColorFilter(activity.getResources().getColor(R.color.red_300));
                            }
                        }
                        radioOption.setOnCheckedChangeListener(new RadioChangeListener(this, viewHolder, option, radioGroup));
                    }
                    break;

                // Multi-choice answers are shown as a stack of checkboxes.
                case "checkbox":
                    viewHolder.answerImage.setVisibility(View.GONE);
                    viewHolder.answerText.setVisibility(View.GONE);
                    // One list shared by all option listeners of this bind, so each listener sees
                    // every box of the question.
                    final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
                    for (Question option : question.getChoices()) {

                        CheckBox checkBoxOption = new CheckBox(activity);

                        checkBoxOption.setText(option.getDisplayLabel());
                        // The tag holds the option label, separate from the displayed text.
                        checkBoxOption.setTag(option.getLabel());
                        checkBoxOption.setBackgroundResource(R.drawable.question_radio_button);
                        checkBoxOption.setTextColor(activity.getResources().getColorStateList(R.color.question_radio_button_text));
                        checkBoxOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        checkBoxOption.setButtonDrawable(null);
                        checkBoxOption.setPadding((int) (10 * scale), 0, (int) (10 * scale), 0);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, (int) (5 * scale), 0, 0);
                        checkBoxOption.setLayoutParams(lp);
                        // Hardcoded logic can disable individual options.
                        if (missionState.getHasHardcodedLogic() && question.isNotSelectedMatch(option.getLabel(), activity, missionId, missionState.getHardcodedLogic())) {
                            checkBoxOption.setEnabled(false);
                        }
                        // Restored before the click listener is attached; a click listener would
                        // not react to setChecked anyway.
                        checkBoxOption.setChecked(question.getAnswer().matchesAnswer(option.getLabel()));
                        if (question.getAnswer().matchesAnswer(option.getLabel())) {
                            if (option.getImageRequired() && question.getAnswer().getFiles().size() == 0) {
                                viewHolder.uploadIcon.setColorFilter(activity.getResources().getColor(R.color.red_300));
                            }
                            if (option.getCommentRequired() && question.getAnswer().getComment().length() == 0) {
                                viewHolder.commentIcon.setColorFilter(activity.getResources().getColor(R.color.red_300));
                            }
                        }

                        viewHolder.answerLayout.addView(checkBoxOption);
                        checkBoxes.add(checkBoxOption);
                        // Each listener receives the full box list, so it can read or change the
                        // other options.
                        checkBoxOption.setOnClickListener(new OptionClickListener(this, viewHolder, option, checkBoxOption, checkBoxes));
                    }
                    break;
                // Cash audit builds one row per choice and then three summary rows, for cash,
                // others and grand total, all from the same layout.
                case "cash_audit":
                    viewHolder.answerImage.setVisibility(View.GONE);

                    ArrayList<Question> cashOptions = question.getChoices();
                    View grandTotalLayout = activity.getLayoutInflater().inflate(R.layout.row_cash_deposit, null);
                    final EditText grandTotalDenomination = (EditText) grandTotalLayout.findViewById(R.id.et_denomination);
                    final EditText grandTotalCount = (EditText) grandTotalLayout.findViewById(R.id.et_count);
                    final EditText grandTotalAmount = (EditText) grandTotalLayout.findViewById(R.id.et_total);
                    // Summary rows hide the add and remove buttons and the multiplication sign,
                    // and keep only the label and amount.
                    grandTotalLayout.findViewById(R.id.ib_add).setVisibility(View.INVISIBLE);
                    grandTotalLayout.findViewById(R.id.ib_remove).setVisibility(View.GONE);
                    grandTotalLayout.findViewById(R.id.tv_cross).setVisibility(View.GONE);
                    grandTotalDenomination.setText(activity.getString(R.string.grand_total));
                    grandTotalCount.setText("");
                    grandTotalAmount.setText("");
                    // INVISIBLE keeps the count cell's space in the layout, unlike GONE.
                    grandTotalCount.setVisibility(View.INVISIBLE);

                    View cashTotalLayout = activity.getLayoutInflater().inflate(R.layout.row_cash_deposit, null);
                    final EditText cashTotalDenomination = (EditText) cashTotalLayout.findViewById(R.id.et_denomination);
                    final EditText cashTotalCount = (EditText) cashTotalLayout.findViewById(R.id.et_count);
                    final EditText cashTotalAmount = (EditText) cashTotalLayout.findViewById(R.id.et_total);
                    cashTotalLayout.findViewById(R.id.ib_add).setVisibility(View.INVISIBLE);
                    cashTotalLayout.findViewById(R.id.ib_remove).setVisibility(View.GONE);
                    cashTotalLayout.findViewById(R.id.tv_cross).setVisibility(View.GONE);
                    cashTotalDenomination.setText(activity.getString(R.string.cash_total));
                    cashTotalCount.setText("");
                    cashTotalAmount.setText("");
                    cashTotalCount.setVisibility(View.INVISIBLE);

                    View othersTotalLayout = activity.getLayoutInflater().inflate(R.layout.row_cash_deposit, null);
                    final EditText otherTotalDenomination = (EditText) othersTotalLayout.findViewById(R.id.et_denomination);
                    final EditText otherTotalCount = (EditText) othersTotalLayout.findViewById(R.id.et_count);
                    final EditText otherTotalAmount = (EditText) othersTotalLayout.findViewById(R.id.et_total);
                    othersTotalLayout.findViewById(R.id.ib_add).setVisibility(View.INVISIBLE);
                    othersTotalLayout.findViewById(R.id.ib_remove).setVisibility(View.GONE);
                    othersTotalLayout.findViewById(R.id.tv_cross).setVisibility(View.GONE);
                    otherTotalDenomination.setText(activity.getString(R.string.others_total));
                    otherTotalCount.setText("");
                    otherTotalAmount.setText("");
                    otherTotalCount.setVisibility(View.INVISIBLE);

                    String currencySymbol;
                    // The currency code is matched in lower case against four known codes;
                    // anything else is used unchanged as the prefix, so "CHF" gives "CHF100".
                    switch (question.getQuestion().getCurrency().toLowerCase()) {
                        case "gbp":
                            currencySymbol = "£";
                            break;
                        case "usd":
                            currencySymbol = "$";
                            break;
                        case "inr":
                            currencySymbol = "₹";
                            break;
                        case "eur":
                            currencySymbol = "€";
                            break;
                        default:
                            currencySymbol = question.getQuestion().getCurrency();
                            break;
                    }
                    // Each choice gets its own row; its watcher and buttons change that choice
                    // object, which is also an element of cashOptions.
                    for (Question option : cashOptions) {

                        View cashOptionLayout = activity.getLayoutInflater().inflate(R.layout.row_cash_deposit, null);
                        // A final copy of the symbol so the anonymous listeners below can capture
                        // it.
                        final String currency = currencySymbol;
                        final EditText denomination = (EditText) cashOptionLayout.findViewById(R.id.et_denomination);
                        final EditText count = (EditText) cashOptionLayout.findViewById(R.id.et_count);
                        final EditText total = (EditText) cashOptionLayout.findViewById(R.id.et_total);
                        // Notes and coins show symbol plus name, such as "£20"; other types show
                        // the name alone and hide the multiplication sign.
                        if (option.getType().equalsIgnoreCase("note") || option.getType().equalsIgnoreCase("coin")) {
                            denomination.setText(currency + option.getName());
                        } else {
                            cashOptionLayout.findViewById(R.id.tv_cross).setVisibility(View.GONE);
                            denomination.setText(option.getName());
                        }
                        // The count field shows the saved count; when there is none, it falls back
                        // to the saved total, which is how online and others store their amount.
                        if (option.getAnswerCount() == null) {
                            count.setText("");
                            if (option.getAnswerTotal() != null) {
                                count.setText("" + option.getAnswerTotal());
                            }
                        } else {
                            count.setText("" + option.getAnswerCount());
                        }

                        // The amount label reads like "= £60", or is empty when nothing is saved.
                        if (option.getAnswerTotal() == null) {
                            total.setText("");
                        } else {
                            total.setText("= " + currency + option.getAnswerTotal());
                        }

                        // Online and others amounts are typed directly, so their add button is
                        // made invisible and the remove button is removed.
                        if (option.getType().equalsIgnoreCase("online") || option.getType().equalsIgnoreCase("others")) {
                            cashOptionLayout.findViewById(R.id.ib_add).setVisibility(View.INVISIBLE);
                            cashOptionLayout.findViewById(R.id.ib_remove).setVisibility(View.GONE);
                        }
                        count.setEnabled(true);
                        // The watcher fires on typing and also on the setText calls of the add and
                        // remove buttons, so every change is saved through this path.
                        final TextWatcher watcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count1, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count1) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                switch (option.getType()) {
                                    case "coin":
                                    case "note":
                                        // For notes and coins the name is the face value and must
                                        // parse as a whole number: name "20" with count "3" stores
                                        // count 3, total 60 and shows "= £60".
                                        if (s.length() > 0) {
                                            option.setAnswerCount(Long.parseLong(s.toString()));
                                            option.setAnswerTotal(Long.parseLong(option.getName()) * Integer.parseInt(s.toString()));
                                            total.setText("= " + currency + option.getAnswerTotal());
                                        } else {
                                            // An emptied field clears both values, so the option
                                            // drops out of the totals.
                                            option.setAnswerCount(null);
                                            option.setAnswerTotal(null);
                                            total.setText("");
                                        }
                                        // All choices are serialised, not just the one that
                                        // changed, because setAnswerJsonAndNavigate receives the full list
                                        // each time.
                                        question.setChoices(cashOptions);
                                        JsonArray jsonArray = new JsonArray();

                                        for (Question ques : cashOptions) {
                                            jsonArray.add(new Gson().toJsonTree(ques));
                                        }
                                        // The full array is saved, then progress and the three
                                        // summary rows are refreshed from the same option objects.
                                        question.getAnswer().setAnswerJsonAndNavigate(jsonArray, activity, missionId, question);
                                        activity.updateProgress();
                                        refreshCashTotals(cashOptions, grandTotalAmount, cashTotalAmount, otherTotalAmount, currency);
                                        break;
                                    case "others":
                                    case "online":
                                        if (s.length() > 0) {
                                            // For online and others the typed number is the amount
                                            // itself; no count is stored.
                                            option.setAnswerTotal(Long.parseLong(s.toString()));
                                            total.setText("= " + currency + s.toString());
                                        } else {
                                            option.setAnswerTotal(null);
                                            total.setText("");
                                        }
                                        question.setChoices(cashOptions);
                                        JsonArray jsonArray1 = new JsonArray();

                                        for (Question ques : cashOptions) {
                                            jsonArray1.add(new Gson().toJsonTree(ques));
                                        }
                                        question.getAnswer().setAnswerJsonAndNavigate(jsonArray1, activity, missionId, question);
                                        activity.updateProgress();
                                        refreshCashTotals(cashOptions, grandTotalAmount, cashTotalAmount, otherTotalAmount, currency);
                                        break;

                                }
                            }
                        };
                        // Attached after the initial setText, so showing restored values does not
                        // save them again.
                        count.addTextChangedListener(watcher);

                        // Add increments the stored value, starting at 1 from null, and writes it
                        // into the count field, whose watcher then recomputes the totals and
                        // saves.
                        cashOptionLayout.findViewById(R.id.ib_add).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (option.getType()) {
                                    case "coin":
                                    case "note":
                                        if (option.getAnswerCount() == null) {
                                            option.setAnswerCount(1L);
                                        } else {
                                            option.setAnswerCount(option.getAnswerCount() + 1);
                                        }
                                        count.setText("" + option.getAnswerCount());
                                        break;
                                    case "others":
                                    case "online":
                                        if (option.getAnswerTotal() == null) {
                                            option.setAnswerTotal(1L);
                                        } else {
                                            option.setAnswerTotal(option.getAnswerTotal() + 1);
                                        }
                                        count.setText("" + option.getAnswerTotal());
                                        break;

                                }
                            }
                        });
                        cashOptionLayout.findViewById(R.id.ib_remove).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The − button stops at 0. While the value is still null, the
                                // field is left empty.
                                switch (option.getType()) {
                                    case "coin":
                                    case "note":
                                        if (option.getAnswerCount() != null) {
                                            // A value below 1 is set to 0, so tapping remove at 0
                                            // leaves 0.
                                            if (option.getAnswerCount() < 1) {
                                                option.setAnswerCount(0L);
                                            } else {
                                                option.setAnswerCount(option.getAnswerCount() - 1);
                                            }
                                            count.setText("" + option.getAnswerCount());
                                        }
                                        break;
                                    case "others":
                                    case "online":
                                        if (option.getAnswerTotal() != null) {
                                            if (option.getAnswerTotal() < 1) {
                                                option.setAnswerTotal(0L);
                                            } else {
                                                option.setAnswerTotal(option.getAnswerTotal() - 1);
                                            }
                                            count.setText("" + option.getAnswerTotal());
                                        }
                                        break;

                                }
                            }
                        });

                        // Option rows appear in choice order; the summary rows follow them.
                        viewHolder.answerLayout.addView(cashOptionLayout);
                    }
                    // Initial totals come from the values restored above, before any edit.
                    refreshCashTotals(cashOptions, grandTotalAmount, cashTotalAmount, otherTotalAmount, currencySymbol);
                    viewHolder.answerLayout.addView(cashTotalLayout);
                    viewHolder.answerLayout.addView(othersTotalLayout);
                    viewHolder.answerLayout.addView(grandTotalLayout);
                    break;
                // Signature hides the three action icons and then falls through to the shared
                // image handling.
                case "signature":
                    viewHolder.actionIcon.setVisibility(View.GONE);
                    viewHolder.uploadIcon.setVisibility(View.GONE);
                    viewHolder.commentIcon.setVisibility(View.GONE);
                case "qrcode":
                case "barcode":
                case "upload":
                    viewHolder.answerImage.setVisibility(View.VISIBLE);
                    viewHolder.answerText.setVisibility(View.GONE);
                    if (question.getQuestion().getType().equalsIgnoreCase("barcode") || question.getQuestion().getType().equalsIgnoreCase("qrcode")) {
                        viewHolder.uploadIcon.setVisibility(View.GONE);
                        viewHolder.barcodeText.setVisibility(View.VISIBLE);
                        if (question.getAnswer().getFiles().size() > 0) {
                            viewHolder.barcodeText.setText(question.getAnswer().getFiles().get(0).getComment());
                            if (question.getAnswer().getFiles().get(0).getUrl().contains("https://")) {
                                activity.application.loadImageUrl(question.getAnswer().getFiles().get(0).getUrl(), viewHolder.answerImage);
                            } else {
                                File file = new File(question.getAnswer().getFiles().get(0).getUrl());
                                activity.application.loadImageFile(file, viewHolder.answerImage);
                            }
                        } else {
                            viewHolder.answerImage.setImageResource(R.drawable.upload);
                        }
                    } else {
                        // For upload and signature the answer text holds the image location,
                        // handled the same way; an empty answer shows the upload placeholder.
                        if (questions.get(position).getAnswer() != null && questions.get(position).getAnswer().getAnswerText().length() > 0) {
                            if (questions.get(position).getAnswer().getAnswerText().contains("https://")) {
                                activity.application.loadImageUrl(questions.get(position).getAnswer().getAnswerText(), viewHolder.answerImage);
                            } else {
                                File file = new File(question.getAnswer().getAnswerText());
                                activity.application.loadImageFile(file, viewHolder.answerImage);
                            }
                        } else {
                            viewHolder.answerImage.setImageResource(R.drawable.upload);
                        }
                    }
                    // Taps on the image for all four types go to SignatureClickListener with the
                    // bound question, position and holder.
                    viewHolder.answerImage.setOnClickListener(new SignatureClickListener(this, question, position, viewHolder));
                    break;
                // Unrecognised types show the saved answer text read-only.
                default:
                    viewHolder.answerImage.setVisibility(View.GONE);
                    viewHolder.answerText.setVisibility(View.VISIBLE);
                    viewHolder.answerText.setText(questions.get(position).getAnswer().getAnswerText());
                    break;
            }


        } else if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
            viewHolder.questionText.setText(questions.get(position).getQuestion().getName());
            FormQuestion question = questions.get(position);
            viewHolder.question = question;
            // The icon shows success or failure from isComplete at bind time.
            if (question.isComplete()) {
                viewHolder.statusIcon.setImageResource(R.drawable.success);
            } else {
                viewHolder.statusIcon.setImageResource(R.drawable.failure);
            }

        } else {
            // The trailing row's spinner follows the showProgress flag set in the constructor.
            ProgressViewHolder viewHolder = (ProgressViewHolder) holder;
            if (!showProgress) {
                viewHolder.progressBar.setVisibility(View.GONE);
            } else {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            }

        }


    }

    /**
     * View type 0 gives an empty row, 1 a question row of either layout, and any other value the
     * progress row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_empty, parent, false);
            holder = new EmptyViewHolder(view);
        } else if (viewType == 1) {
            // The layout for visible questions is chosen from the activity's showOneByOne flag when the
            // holder is created. Changing the mode therefore needs fresh holders, not just a
            // rebind.
            if (activity.showOneByOne) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question, parent, false);
                holder = new QuestionViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_fill, parent, false);
                holder = new FillQuestionViewHolder(view);
            }
        } else {
            // The progress row uses its own layout; getItemViewType returns 2 only for the final
            // position.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    /**
     * Used by the inner holder classes to reach the activity.
     */
    private QuestionListFillActivity getActivity() {
        return activity;
    }

    /**
     * Static form that takes the adapter explicitly and returns its activity.
     */
    static QuestionListFillActivity getActivity(QuestionListAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Rebinds every row, rebuilding fill-in widgets and icon tints from current answers.
     */
    void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * Grand total sums every option with a total, cash total sums notes and coins only, and others
     * is the difference; notes 60, coins 5 and online 100 give cash 65, grand 165 and others 100.
     */
    private void refreshCashTotals(ArrayList<Question> options, EditText grandTotalAmount, EditText cashTotalAmount, EditText otherTotalAmount, String currency) {

        long grandTotal = 0L;
        long cashTotal = 0L;
        for (Question option : options) {
            // Options without a total add nothing, so empty rows count as zero.
            if (option.getAnswerTotal() != null) {
                grandTotal += option.getAnswerTotal();
                switch (option.getType()) {
                    case "coin":
                    case "note":
                        cashTotal += option.getAnswerTotal();
                        break;
                }
            }
        }
        grandTotalAmount.setText("= " + currency + grandTotal);
        cashTotalAmount.setText("= " + currency + cashTotal);
        otherTotalAmount.setText("= " + currency + (grandTotal - cashTotal));
    }

    /**
     * Saves every edit at once and, for number questions with a range, queues a range check one
     * second after the latest edit.
     */
    private void watchNumberInput(final FillQuestionViewHolder viewHolder, final EditText answerInput) {
        // A new Handler per bind, bound to the looper of the calling thread, which for binding is
        // the main thread.
        final Handler handler = new Handler();
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                // The condition reduces to now > lastEditTime + 500; a run posted 1000 ms after an
                // edit passes unless another edit, in any row, set lastEditTime within the last
                // 500 ms.
                if(System.currentTimeMillis()>(lastEditTime + 1000)-500) {
                    // Only number questions with a range are checked; getDataValidation must
                    // return non-null for number questions.
                    if (viewHolder.question.getQuestion().getType().equalsIgnoreCase("number") && viewHolder.question.getDataValidation().getRange() != null) {
                        float val;
                        try {
                            // Text that does not parse, such as a lone "-" or ".", ends the check
                            // silently.
                            val = Float.parseFloat(answerInput.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The comparisons are negated, so NaN counts as out of range; with range 1
                        // to 10, "12" opens the dialog and "5" does not.
                        if (!(val <= viewHolder.question.getDataValidation().getRange().getMax()) || !(val >= viewHolder.question.getDataValidation().getRange().getMin())) {
                            new ConfirmDialog(activity, "", activity.getString(R.string.out_of_range_message), 0, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Confirming clears the field, and the watcher then saves an
                                    // empty answer.
                                    answerInput.setText("");
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                        }
                    }
                }
            }

        };

        // The watcher is stored on the holder so the next bind can remove it before adding a new
        // one.
        answerInput.addTextChangedListener(viewHolder.answerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Cancels any pending check, so only a check queued after the latest edit can run.
                handler.removeCallbacks(run);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field neither updates lastEditTime nor queues a check, but is still
                // saved below.
                if(s.length()>0)
                {
                    lastEditTime = System.currentTimeMillis();
                    // The check is queued only when the text differs from the saved answer; saving
                    // happens below, so the comparison is against the previous value.
                    if(!s.toString().equalsIgnoreCase(viewHolder.question.getAnswer().getAnswerText())) {
                        handler.postDelayed(run, 1000);
                    }
                }
                // Every change is saved immediately, keystroke by keystroke, and progress follows.
                viewHolder.question.getAnswer().saveAnswerAndNavigate(s.toString(), activity, missionId, viewHolder.question);
                activity.updateProgress();
            }
        });
    }

    /**
     * One thumbnail row per attached file, numbered from 1 in list order; the third file is
     * labelled "3".
     */
    private void addImageRows(LinearLayout imagesLayout, FormQuestion question, int position) {
        imagesLayout.removeAllViews();
        for (FileAttachment attachment : question.getAnswer().getFiles()) {
            View imageLayout = LayoutInflater.from(activity).inflate(R.layout.row_images, null, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.iv_image);
            TextView countTxt = (TextView) imageLayout.findViewById(R.id.tv_count);
            ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.progress_bar);
            final int index = question.getAnswer().getFiles().indexOf(attachment) + 1;
            countTxt.setText(index + "");
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            File file = new File(attachment.getUrl());
            // Kinds are chosen by substring of the mime type: video, audio and non-image files get
            // tinted icons, and images load from a url or a local file.
            if (attachment.getMimeType().contains("video")) {
                activity.application.imageLoader.load(R.drawable.baseline_play_circle_filled_black_48dp).into(imageView);
                imageView.setColorFilter(activity.getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
            } else if (attachment.getMimeType().contains("audio")) {
                activity.application.imageLoader.load(R.drawable.baseline_audiotrack_black_48dp).into(imageView);
                imageView.setColorFilter(activity.getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
            } else if (attachment.getMimeType().contains("image")) {
                // The spinner is hidden for remote images and shown for local files.
                if (attachment.getUrl().contains("https://")) {
                    activity.application.loadImageUrl(attachment.getUrl(), imageView);
                    progressBar.setVisibility(View.GONE);
                } else {
                    activity.application.loadImageFile(file, imageView);
                    progressBar.setVisibility(View.VISIBLE);
                }

            } else {
                activity.application.imageLoader.load(R.drawable.baseline_description_black_48dp).into(imageView);
                imageView.setColorFilter(activity.getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
            }

            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an image goes to the activity's camera flow with the position,
                    // attachment and its 1-based number; other files open a dialog to delete or
                    // view.
                    if (attachment.getMimeType().contains("image")) {
                        activity.launchCamera(position, attachment, index);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(R.string.file_click_message);
                        builder.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Delete removes stored image records whose url or local path
                                // equals the attachment url, ignoring case, then removes the file
                                // from the answer and rebinds.
                                Box<MissionImages> box = ObjectBoxManager.getStore().boxFor(MissionImages.class);
                                box.remove(box.query().equal(MissionImagesEntityInfo.urlProperty, attachment.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).or().equal(MissionImagesEntityInfo.localPathProperty, attachment.getUrl(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find());
                                question.getAnswer().getFiles().remove(attachment);
                                notifyDataSetChanged();
                            }
                        });
                        builder.setPositiveButton(R.string.view, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A url containing "http" opens directly; anything else is a local
                                // path, served through FileProvider with authority package name
                                // plus ".provider", a read grant and a mime type from the content
                                // resolver.
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(attachment.getUrl()));
                                if (!attachment.getUrl().contains("http")) {
                                    File file = new File(attachment.getUrl());
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri contentUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
                                    String mime = activity.getContentResolver().getType(Uri.fromFile(file));
                                    intent.setDataAndType(contentUri, mime);
                                }
                                try {
                                    // When no app can open the file, the tap is logged and
                                    // otherwise ignored, as for the question's own media.
                                    activity.startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    anfe.printStackTrace();
                                }
                            }
                        });
                        builder.show();
                    }
                }
            });
            imagesLayout.addView(imageLayout);
        }

    }

    /**
     * Same thumbnail layout for the question's reference media, without a count label.
     */
    private void addMediaRows(LinearLayout imagesLayout, FormQuestion question, int position) {
        imagesLayout.removeAllViews();
        for (FormMedia media : question.getMedia()) {
            View imageLayout = LayoutInflater.from(activity).inflate(R.layout.row_images, null, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.iv_image);
            TextView countTxt = (TextView) imageLayout.findViewById(R.id.tv_count);

            ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.progress_bar);
            countTxt.setText("");
            countTxt.setVisibility(View.GONE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A non-empty thumbnail url is loaded as is; otherwise the mime type picks an icon, or
            // the media url itself for images.
            if (media.getThumbnailUrl() == null || media.getThumbnailUrl().length() <= 0) {
                if (media.getMimeType().contains("video")) {
                    activity.application.imageLoader.load(R.drawable.baseline_play_circle_filled_black_48dp).into(imageView);
                    imageView.setColorFilter(activity.getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
                } else if (media.getMimeType().contains("audio")) {
                    activity.application.imageLoader.load(R.drawable.baseline_audiotrack_black_48dp).into(imageView);
                    imageView.setColorFilter(activity.getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
                } else if (media.getMimeType().contains("image")) {
                    activity.application.imageLoader.load(media.getUrl()).into(imageView);
                } else {
                    activity.application.imageLoader.load(R.drawable.baseline_description_black_48dp).into(imageView);
                    imageView.setColorFilter(activity.getResources().getColor(R.color.colorAccentLight), PorterDuff.Mode.SRC_IN);
                }
                progressBar.setVisibility(View.GONE);
            } else {
                activity.application.loadImageUrl(media.getThumbnailUrl(), imageView);
                progressBar.setVisibility(View.GONE);
            }

            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marked watched before opening, whether or not a viewer is found.
                    media.setWatched(true);
                    // Images open the fullscreen viewer with a "url" extra; other media go to
                    // ACTION_VIEW on the url.
                    if (media.getMimeType().contains("image")) {
                        Intent i = new Intent(activity, ImageFullscreenActivity.class);
                        i.putExtra("url", media.getUrl());
                        getActivity().startActivity(i);
                    } else {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(media.getUrl()));

                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                        }
                    }
                }
            });
            imagesLayout.addView(imageLayout);
        }

    }

    /**
     * Holds nothing; it only takes the place of a hidden question.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Compact row; tapping the text opens that question on its own screen.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        private FormQuestion question;
        private ImageView statusIcon;
        private TextView questionText;

        public QuestionViewHolder(View itemView) {
            super(itemView);

            questionText = (TextView) itemView.findViewById(R.id.txt_ques);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            // The holder's question field is read at tap time, so it follows the most recent bind.
            questionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SingleQuestionViewActivity.class);
                    // The section id and name come from the section at
                    // QuestionListFillActivity.currentIndex, which is read when the row is
                    // tapped.
                    intent.putExtra("sectionId", ((FormSection) missionState.getFormSections().get(QuestionListFillActivity.currentIndex)).getSection().getId());
                    // Request code 104 identifies this screen's result in the activity.
                    intent.putExtra("question_id", question.getQuestion().getId());
                    intent.putExtra("sectionName", ((FormSection) missionState.getFormSections().get(QuestionListFillActivity.currentIndex)).getSection().getName());
                    intent.putExtra("mission_id", missionId);
                    intent.putExtra("isSampleInspection", sampleInspection);
                    // Carries the activity's gallery permission extra on, defaulting to false when
                    // absent.
                    intent.putExtra("allow_galery", getActivity().getIntent().getBooleanExtra("allow_galery", false));
                    getActivity().startActivityForResult(intent, 104);
                }
            });

        }

    }
    /**
     * Static, as it needs nothing from the adapter.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * The selected string is shown and saved unchanged, then progress is refreshed; the dialog is
     * made non-cancelable.
     */
    private void showDateTimeDialog(final FillQuestionViewHolder viewHolder) {
        new DateTimeDialog(activity, new DateTimeDialog.DateTimeListener() {
            @Override
            public void onDateTimeSelected(String selectedDate) {
                viewHolder.answerText.setText(selectedDate);
                viewHolder.question.getAnswer().saveAnswerAndNavigate(selectedDate, activity, missionId, viewHolder.question);
                activity.updateProgress();
            }
        }).setCancelable(false);
    }

    /**
     * Starts from the shown day/month/year text when it has three slash-separated parts,
     * subtracting one from the month because DatePickerDialog months start at 0; otherwise starts
     * from today.
     */
    private void showDatePicker(final FillQuestionViewHolder viewHolder) {
        String existingDate = viewHolder.answerText.getText().toString();
        final TextView answerText = viewHolder.answerText;
        Calendar calendar = Calendar.getInstance();
        int year;
        int month;
        int day;
        if (existingDate != null && !existingDate.trim().equalsIgnoreCase("")) {

            // Each part goes to Integer.parseInt, which throws NumberFormatException on non-digit
            // parts.
            String[] dateParts = existingDate.split("/");
            if (dateParts.length == 3) {
                day = Integer.parseInt(dateParts[0]);
                month = Integer.parseInt(dateParts[1]) - 1;
                year = Integer.parseInt(dateParts[2]);
            } else {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        Dialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view1, int year1, int month1, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year1);
                calendar.set(Calendar.MONTH, month1 - 1);
                calendar.set(Calendar.DATE, dayOfMonth);


                // Day and month are padded to two digits and the month index gets one added, so
                // day 5 with month index 2 shows "05/03/" followed by the year.
                String day = dayOfMonth + "";
                String month = (month1 + 1) + "";

                if (day.length() == 1) {
                    day = "0" + day;
                }
                if (month.length() == 1) {
                    month = "0" + month;
                }
                answerText.setText(day + "/" + month + "/" + year1);
                viewHolder.question.getAnswer().saveAnswerAndNavigate(answerText.getText().toString(), activity, missionId, viewHolder.question);
                activity.updateProgress();
            }
        }, year, month, day);

        // setCancelable is called after show and still applies to the open dialog.
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Parses shown text such as "03:45 PM" into 24-hour values: hour 3 % 12 + 12 = 15, and minutes
     * "45 PM" with the last three characters cut gives 45; "12:10 AM" gives hour 0.
     */
    private void showTimePicker(final FillQuestionViewHolder viewHolder) {
        String existingTime = viewHolder.answerText.getText().toString();
        final TextView answerText = viewHolder.answerText;
        Calendar calendar = Calendar.getInstance();
        int hour = 0;
        int min = 0;


        // Non-empty text without AM or PM leaves the picker at 00:00, while empty text starts at
        // the current time.
        if (existingTime != null && !existingTime.equalsIgnoreCase("")) {
            if (existingTime.contains("PM")) {
                String[] timeParts = existingTime.split(":");
                hour = Integer.parseInt(timeParts[0]) % 12 + 12;
                String minVal = timeParts[1];
                minVal = minVal.substring(0, minVal.length() - 3);
                min = Integer.parseInt(minVal);
            } else if (existingTime.contains("AM")) {
                String[] timeParts = existingTime.split(":");
                hour = Integer.parseInt(timeParts[0]) % 12;
                String minVal = timeParts[1];
                minVal = minVal.substring(0, minVal.length() - 3);
                min = Integer.parseInt(minVal);
            }
        } else {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }
        // The false argument makes the picker show a 12-hour clock.
        Dialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int min) {

                String hours;
                String mins;
                String timeText;
                // Converts to 12-hour text: 15:05 gives "03:05 PM", 12 stays "12 PM", and 0
                // becomes "12 AM".
                if (hour >= 12) {
                    hours = (hour - 12) + "";
                    if (hour == 12) {
                        hours = "12";
                    }
                    mins = min + "";
                    if (hours.length() == 1) {
                        hours = "0" + hours;
                    }

                    if (mins.length() == 1) {
                        mins = "0" + mins;
                    }
                    timeText = hours + ":" + mins + " PM";
                    answerText.setText(timeText);

                } else {
                    hours = hour + "";

                    if (hour == 0) {
                        hours = "12";
                    }
                    mins = min + "";
                    if (hours.length() == 1) {
                        hours = "0" + hours;
                    }
                    if (mins.length() == 1) {
                        mins = "0" + mins;
                    }
                    timeText = hours + ":" + mins + " AM";
                    answerText.setText(timeText);
                }
                // The text just shown is saved as the answer.
                viewHolder.question.getAnswer().saveAnswerAndNavigate(answerText.getText().toString(), activity, missionId, viewHolder.question);
                activity.updateProgress();

            }
        }, hour, min, false);
        dialog.setTitle("Select Time");
        dialog.show();
    }

    /**
     * Views are looked up once per holder; question and watchers change on every bind.
     */
    public class FillQuestionViewHolder extends RecyclerView.ViewHolder {

        private TextView questionTitle;
        private EditText answerInput;
        private EditText hoursInput;
        private EditText minutesInput;
        private TextView answerText;
        private TextView barcodeText;
        private ImageView actionIcon;
        private ImageView answerImage;
        private ImageView commentIcon;
        private ImageView uploadIcon;
        private ImageView infoIcon;
        private ImageView headerInfoIcon;
        private ImageView documentIcon;
        private LinearLayout answerLayout;
        private LinearLayout gridLayout;
        private LinearLayout timeSpentLayout;
        private LinearLayout imagesLayout;
        private LinearLayout mediaLayout;
        private TextView headerText;
        private CardView headerCard;
        private FormQuestion question;
        /**
         * Set by watchNumberInput and removed at the start of the next bind.
         */
        private TextWatcher answerWatcher;
        /**
         * Set by the time-spent case and removed at the start of the next bind.
         */
        private TextWatcher timeWatcher;

        /**
         * Static accessor for the question currently bound to a holder.
         */
        static FormQuestion getQuestion(FillQuestionViewHolder holder) {
            return holder.question;
        }

        public FillQuestionViewHolder(final View itemView) {
            super(itemView);
            barcodeText = (TextView) itemView.findViewById(R.id.tv_barcode);
            questionTitle = (TextView) itemView.findViewById(R.id.txt_ques);
            answerInput = (EditText) itemView.findViewById(R.id.et_ans);
            hoursInput = (EditText) itemView.findViewById(R.id.et_hours);
            minutesInput = (EditText) itemView.findViewById(R.id.et_minutes);
            answerText = (TextView) itemView.findViewById(R.id.txt_ans);
            answerImage = (ImageView) itemView.findViewById(R.id.iv_ans);
            uploadIcon = (ImageView) itemView.findViewById(R.id.iv_upload);
            actionIcon = (ImageView) itemView.findViewById(R.id.iv_action);
            commentIcon = (ImageView) itemView.findViewById(R.id.iv_comment);
            infoIcon = (ImageView) itemView.findViewById(R.id.iv_info);
            answerLayout = (LinearLayout) itemView.findViewById(R.id.ll_answer);
            imagesLayout = (LinearLayout) itemView.findViewById(R.id.ll_images);
            headerText = (TextView) itemView.findViewById(R.id.txt_header);
            headerInfoIcon = (ImageView) itemView.findViewById(R.id.iv_header_info);
            headerCard = (CardView) itemView.findViewById(R.id.ll_header);
            mediaLayout = (LinearLayout) itemView.findViewById(R.id.ll_media);
            gridLayout = (LinearLayout) itemView.findViewById(R.id.ll_grid);
            timeSpentLayout = (LinearLayout) itemView.findViewById(R.id.ll_time_spent);
            documentIcon = (ImageView) itemView.findViewById(R.id.iv_document);
            // Decided once when the holder is created, so a settings change only shows on newly
            // created holders.
            if (!settings.getDocumentUploadEnabled()) {
                documentIcon.setVisibility(View.GONE);
            }
            // A non-empty instructions list opens the instructions screen with it serialised to
            // JSON by Gson; otherwise the hint is shown in a simple dialog.
            itemView.findViewById(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (question.getQuestion().getInstructions() != null && question.getQuestion().getInstructions().size() > 0) {
                        Intent intent = new Intent(getActivity(), InstructionsActivity.class);
                        intent.putExtra("instructions", new Gson().toJson(question.getQuestion().getInstructions()));
                        getActivity().startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Info");
                        builder.setMessage(question.getQuestion().getHint());
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }

                }
            });
            // Same choice as the question info icon, using the header's instructions and hint.
            headerInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (question.getQuestion().getHeaderInstructions() != null && question.getQuestion().getHeaderInstructions().size() > 0) {
                        Intent intent = new Intent(getActivity(), InstructionsActivity.class);
                        intent.putExtra("instructions", new Gson().toJson(question.getQuestion().getHeaderInstructions()));
                        getActivity().startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Info");
                        builder.setMessage(question.getQuestion().getHeaderHint());
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }

                }
            });
        }


    }
}
