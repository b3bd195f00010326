/*
 * Handles a tap on one checkbox of a multi-choice question. When the mission carries hardcoded
 * logic, the tap is applied only if two checks on the holder's question both return false. An
 * applied tap enforces the exclusive options and stores the tags of the checked boxes as a JSON
 * array answer. If the tapped box ends up checked with an out-of-range label, it raises a confirm
 * dialog, and it reapplies the logic to sections. The list is redrawn and progress updated on
 * every tap.
 */
package app.checklist.fill;

import static app.checklist.fill.QuestionListAdapter.getActivity;

import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.solmetia.pulsepro.R;

import app.checklist.fill.QuestionListAdapter.FillQuestionViewHolder;
import app.model2.Question;
import dialogs.ConfirmDialog;

import java.util.ArrayList;

class OptionClickListener implements View.OnClickListener {
    final QuestionListAdapter adapter;
    final FillQuestionViewHolder holder;
    final Question question;
    final CheckBox checkBox;
    /**
     * Every checkbox of the same question, including the tapped one. It is a raw list, so each
     * element is cast back to CheckBox.
     */
    final ArrayList optionBoxes;

    OptionClickListener(QuestionListAdapter adapter, FillQuestionViewHolder holder, Question question, CheckBox checkBox, ArrayList optionBoxes) {
        this.adapter = adapter;
        this.holder = holder;
        this.question = question;
        this.checkBox = checkBox;
        this.optionBoxes = optionBoxes;
    }

    @Override
    public void onClick(View view) {
        // Defaults to true, so the tap always goes through when the mission has no hardcoded
        // logic.
        boolean conditionsMet = true;
        if (adapter.missionState.getHasHardcodedLogic()) {
            conditionsMet = !(FillQuestionViewHolder.getQuestion(holder).isNotSelectedMatch(question.getLabel(), getActivity(adapter), adapter.missionId, adapter.missionState.getHardcodedLogic())) &&
                    !FillQuestionViewHolder.getQuestion(holder).needs_optionfill(getActivity(adapter), adapter.missionId, adapter.missionState.getHardcodedLogic());

        }
        if (conditionsMet) {
            // Choosing "None of the above" (case-insensitive) checks it and clears every other
            // box.
            if (checkBox.getText().toString().equalsIgnoreCase("None of the above")) {
                for (int i = 0; i < optionBoxes.size(); i++) {
                    CheckBox checkBox = (CheckBox) optionBoxes.get(i);
                    if (checkBox.getText().toString().equalsIgnoreCase("None of the above")) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }
            }

            // Any other choice clears "None of the above". Example: boxes A, B and None with None
            // checked; tapping A leaves A checked and None cleared.
            if (!checkBox.getText().toString().equalsIgnoreCase("None of the above")) {
                for (int i = 0; i < optionBoxes.size(); i++) {
                    CheckBox checkBox = (CheckBox) optionBoxes.get(i);
                    if (checkBox.getText().toString().equalsIgnoreCase("None of the above")) {
                        checkBox.setChecked(false);
                    }
                }
            }

            // The same exclusive rule applies to "N/A" and runs after the first pair, so a tap on
            // "N/A" also clears "None of the above".
            if (checkBox.getText().toString().equalsIgnoreCase("N/A")) {
                for (int i = 0; i < optionBoxes.size(); i++) {
                    CheckBox checkBox = (CheckBox) optionBoxes.get(i);
                    if (checkBox.getText().toString().equalsIgnoreCase("N/A")) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }
            }

            if (!checkBox.getText().toString().equalsIgnoreCase("N/A")) {
                for (int i = 0; i < optionBoxes.size(); i++) {
                    CheckBox checkBox = (CheckBox) optionBoxes.get(i);
                    if (checkBox.getText().toString().equalsIgnoreCase("N/A")) {
                        checkBox.setChecked(false);
                    }
                }
            }

            // The answer holds the tag of each checked box in list order; with none checked it is
            // an empty array.
            JsonArray answerJson = new JsonArray();
            for (int i = 0; i < optionBoxes.size(); i++) {
                CheckBox checkBox = (CheckBox) optionBoxes.get(i);
                if (checkBox.isChecked()) {
                    answerJson.add(checkBox.getTag().toString());
                }
            }

            FillQuestionViewHolder.getQuestion(holder).getAnswer().setAnswerJsonAndNavigate(answerJson,
                    getActivity(adapter), adapter.missionId, FillQuestionViewHolder.getQuestion(holder));

            if (FillQuestionViewHolder.getQuestion(holder).getDataValidation().getRange() != null) {
                // Only a box that is checked after the tap is range-checked, so unchecking never
                // prompts.
                if (checkBox.isChecked()) {
                    float value = Float.parseFloat(question.getLabel());
                    if (!(value <= FillQuestionViewHolder.getQuestion(holder).getDataValidation().getRange().getMax() &&
                            value >= FillQuestionViewHolder.getQuestion(holder).getDataValidation().getRange().getMin())) {
                        // Confirming clears the saved answer through the callback; cancelling
                        // leaves the answer as it is.
                        new ConfirmDialog(getActivity(adapter), "", getActivity(adapter).getString(R.string.out_of_range_message),
                                0, new OptionOutOfRangeCallback(this));
                    }
                }
            }

            if(adapter.missionState.getHasHardcodedLogic()){
                adapter.missionState.applyToSections(getActivity(adapter), adapter.missionId);
            }
        }
        // Runs whether or not the tap was applied.
        adapter.refreshList();
        getActivity(adapter).updateProgress();
    }
}
