/*
 * Shows the questions of a form as draggable rows whose handle, required switch, edit and delete
 * buttons act on the question list in place. The adapter keeps the list reference it is given, so
 * reordering, required flags and deletions are seen by anything else holding that list. Pressing
 * the handle reports the row through DragStartListener. onItemMove and the holder's onItemSelected
 * and onItemClear implement DragSwipeCallback's listener interfaces, which swap rows and highlight
 * the dragged one. Row and edit taps go to QuestionActionListener, and deleting the last question
 * switches the activity to its empty state.
 */
package adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.FormQuestionActivity;

import app.helper.DragSwipeCallback;
import app.model2.FormQuestion;

import dialogs.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every row uses the same question layout; there is no footer or header row.
 */
public class FormQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragSwipeCallback.ItemMoveListener {

    private FormQuestionActivity activity;
    /**
     * This empty list is replaced by the constructor's argument, which is kept by reference and
     * not copied.
     */
    private List<FormQuestion> questions=new ArrayList<>();

    public FormQuestionAdapter(FormQuestionActivity activity, List<FormQuestion> questions) {
        this.questions = questions;
        this.activity = activity;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries and then reports the move so the row animates; moving from
        // position 3 to 2 exchanges the questions at 2 and 3. Returning true accepts the move.
        Collections.swap(questions, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Optional; without it, pressing the handle starts no drag.
     */
    public void setDragListener(DragStartListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Null until setDragListener is called, which is why the touch handler checks for null.
     */
    private DragStartListener dragListener=null;

    public interface DragStartListener {
        void onDragStart(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Optional; without it, row and edit taps do nothing.
     */
    public void setActionListener(QuestionActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Null until setActionListener is called; both tap handlers check for null first.
     */
    private QuestionActionListener actionListener;

    public interface QuestionActionListener {
        void onItemClick(View view, FormQuestion question);
        void onEditClick(View view, FormQuestion question);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
            // The listeners below are made again on every bind, so they capture this question and
            // not the one the recycled holder showed before.
            FormQuestion question = questions.get(position);
            viewHolder.titleView.setText(question.getQuestion().getName());

            // This runs before the listener below is replaced, so the listener left from the row's
            // previous bind is detached first.
            viewHolder.requiredSwitch.setOnCheckedChangeListener(null);
            viewHolder.requiredSwitch.setChecked(question.getRequired());



            // Maps the type string to an icon and a label. Choice types share the radio icon, and
            // an unlisted string changes neither view.
            switch (question.getQuestion().getType()){
                case "input":
                    viewHolder.typeIcon.setImageResource(R.drawable.sharp_short_text_24);
                    viewHolder.typeLabel.setText(R.string.short_answer);
                    break;
                case "textarea":
                    viewHolder.typeIcon.setImageResource(R.drawable.sharp_notes_24);
                    viewHolder.typeLabel.setText(R.string.long_text);
                    break;
                case "checkbox":
                    viewHolder.typeIcon.setImageResource(R.drawable.sharp_check_box_24);
                    viewHolder.typeLabel.setText(R.string.checkboxes);
                    break;
                case "radio":
                    viewHolder.typeIcon.setImageResource(R.drawable.sharp_radio_button_checked_24);
                    viewHolder.typeLabel.setText(R.string.multiple_choice);
                    break;
                case "yes_no":
                    viewHolder.typeIcon.setImageResource(R.drawable.sharp_radio_button_checked_24);
                    viewHolder.typeLabel.setText(R.string.yes_no);
                    break;
                case "yes_no_na":
                    viewHolder.typeIcon.setImageResource(R.drawable.sharp_radio_button_checked_24);
                    viewHolder.typeLabel.setText(R.string.yes_no_na);
                    break;
                case "barcode":
                    viewHolder.typeIcon.setImageResource(2131230860);
                    viewHolder.typeLabel.setText(R.string.barcode);
                    break;
                case "upload":
                    viewHolder.typeIcon.setImageResource(R.drawable.sharp_cloud_upload_24);
                    viewHolder.typeLabel.setText(R.string.upload);
                    break;
                case "date":
                    viewHolder.typeIcon.setImageResource(R.drawable.sharp_calendar_today_24);
                    viewHolder.typeLabel.setText(R.string.date);
                    break;
                case "qrcode":
                    viewHolder.typeIcon.setImageResource(R.drawable.sharp_qr_code_scanner_24);
                    viewHolder.typeLabel.setText(R.string.qrcode);
                    break;
                case "time":
                    viewHolder.typeIcon.setImageResource(R.drawable.sharp_access_time_24);
                    viewHolder.typeLabel.setText(R.string.time);
                    break;
                case "signature":
                    viewHolder.typeIcon.setImageResource(R.drawable.sharp_gesture_24);
                    viewHolder.typeLabel.setText(R.string.signature);
                    break;
                case "number":
                    viewHolder.typeIcon.setImageResource(R.drawable.sharp_filter_1_24);
                    viewHolder.typeLabel.setText(R.string.number);
                    break;
            }

            // Taps on the row body are passed on with the question, so the host decides what
            // opening it means.
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemClick(view, question);
                    }
                }
            });

            // Flipping the switch writes straight into the FormQuestion; the adapter notifies
            // nothing else.
            viewHolder.requiredSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    question.setRequired(b);
                }
            });

            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onEditClick(view, question);
                    }
                }
            });

            // The drag is reported as soon as the handle is pressed; returning false lets the
            // touch continue to the button's other handling.
            viewHolder.moveButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        if (dragListener != null) {
                            // Passes the holder being bound, which is the holder this handle
                            // belongs to.
                            dragListener.onDragStart(holder);
                        }
                    }
                    return false;
                }
            });

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The question is removed only after confirmation, and by object, so a
                    // position that changed since the bind does not matter.
                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.delete_this_question), R.drawable.bg_polygon, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            questions.remove(question);
                            // A full rebind refreshes every row after the removal.
                            notifyDataSetChanged();
                            // When the last question is gone, the add button is hidden and the
                            // empty-state layout is shown, using fields read directly from the
                            // activity.
                            if(getItemCount()==0){
                                activity.addQuestionButton.setVisibility(View.GONE);
                                activity.noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_form_question, parent, false);
        return new QuestionViewHolder(v);
    }

    /**
     * Finds its views once. Data is filled in by onBindViewHolder, and the drag highlight is set
     * through the two selection callbacks.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder implements DragSwipeCallback.ItemSelectionListener {

        public TextView titleView;
        public TextView countView;
        public TextView descriptionView;
        public ImageButton moveButton;
        public ImageButton editButton;
        public ImageButton deleteButton;
        public SwitchCompat requiredSwitch;
        public TextView typeLabel;
        public ImageView typeIcon;
        public View parentLayout;

        public QuestionViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            countView = itemView.findViewById(R.id.tv_count);
            descriptionView = itemView.findViewById(R.id.tv_description);
            moveButton = itemView.findViewById(R.id.bt_move);
            deleteButton = itemView.findViewById(R.id.bt_delete);
            editButton = itemView.findViewById(R.id.bt_edit);
            requiredSwitch = itemView.findViewById(R.id.sc_required);
            typeLabel = itemView.findViewById(R.id.tv_question_type);
            typeIcon = itemView.findViewById(R.id.iv_question_type);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
        }

        @Override
        public void onItemSelected() {
            // A grey background marks the row being dragged until onItemClear resets it.
            itemView.setBackgroundColor(activity.getResources().getColor(R.color.grey_5));
        }

        @Override
        public void onItemClear() {
            // A transparent background removes the drag highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
