/*
 * Reacts to a change in a radio button's checked state for a single-choice question. When the
 * button becomes checked and any hardcoded-logic checks pass, its label is saved as the answer,
 * progress is updated and the logic is reapplied to sections. An out-of-range label then raises a
 * confirm dialog that can clear the choice. The list is redrawn on every call, and any exception
 * from that redraw is reported instead of thrown.
 */
package app.checklist.fill;

import static app.checklist.fill.QuestionListAdapter.getActivity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.R;

import app.checklist.fill.QuestionListAdapter.FillQuestionViewHolder;
import app.model2.Question;
import dialogs.ConfirmDialog;

class RadioChangeListener implements CompoundButton.OnCheckedChangeListener {
    final QuestionListAdapter adapter;
    final FillQuestionViewHolder holder;
    final Question question;
    final RadioGroup group;

    RadioChangeListener(QuestionListAdapter adapter, FillQuestionViewHolder holder, Question question, RadioGroup group) {
        this.adapter = adapter;
        this.holder = holder;
        this.question = question;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // True unless hardcoded logic is present and either check on the holder's question returns
        // true.
        boolean conditionsMet = true;
        if (adapter.missionState.getHasHardcodedLogic()) {
            conditionsMet = !(FillQuestionViewHolder.getQuestion(holder).isNotSelectedMatch(question.getLabel(), getActivity(adapter), adapter.missionId, adapter.missionState.getHardcodedLogic())) &&
                    !FillQuestionViewHolder.getQuestion(holder).needs_optionfill(getActivity(adapter), adapter.missionId, adapter.missionState.getHardcodedLogic());
        }
        // The button being unchecked in a switch also calls here; isChecked keeps it from
        // overwriting the answer with the old label.
        if (conditionsMet && isChecked) {
            FillQuestionViewHolder.getQuestion(holder).getAnswer().saveAnswerAndNavigate(question.getLabel(),
                    getActivity(adapter), adapter.missionId, FillQuestionViewHolder.getQuestion(holder));
            getActivity(adapter).updateProgress();
            if(adapter.missionState.getHasHardcodedLogic()){
                adapter.missionState.applyToSections(getActivity(adapter), adapter.missionId);
            }
            if (FillQuestionViewHolder.getQuestion(holder).getDataValidation().getRange() != null) {
                // Example: with a range of 1 to 5, a label of 7 is outside, so the dialog appears;
                // the answer has already been saved at this point.
                float value = Float.parseFloat(question.getLabel());
                if (!(value <= FillQuestionViewHolder.getQuestion(holder).getDataValidation().getRange().getMax() &&
                        value >= FillQuestionViewHolder.getQuestion(holder).getDataValidation().getRange().getMin())) {
                    new ConfirmDialog(getActivity(adapter), "", getActivity(adapter).getString(R.string.out_of_range_message),
                            0, new RadioResetCallback(this));
                }
            }
        }
        // A failed redraw is recorded to Crashlytics and logged as an analytics event carrying the
        // mission id and the exception message.
        try {
            adapter.refreshList();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            Bundle eventBundle = new Bundle();
            eventBundle.putString("shop_id", adapter.missionId + "");
            eventBundle.putString("trace", e.getMessage());
            getActivity(adapter).analytics.logEvent("duplicate_choice", eventBundle);
        }
    }
}
