/*
 * Undoes an out-of-range radio choice once the user confirms: it clears every button in the group
 * and saves an empty answer. Cancelling keeps the choice.
 */
package app.checklist.fill;

import static app.checklist.fill.QuestionListAdapter.getActivity;

import app.checklist.fill.QuestionListAdapter.FillQuestionViewHolder;
import dialogs.ConfirmDialog;

class RadioResetCallback implements ConfirmDialog.ConfirmListener {
    final RadioChangeListener listener;

    RadioResetCallback(RadioChangeListener radioChangeListener) {
        this.listener = radioChangeListener;
    }

    @Override
    public void onConfirm() {
        // The group is cleared first, so it shows nothing checked by the time the empty answer is
        // saved.
        listener.group.clearCheck();
        FillQuestionViewHolder.getQuestion(listener.holder).getAnswer().saveAnswerAndNavigate("",
                getActivity(listener.adapter), listener.adapter.missionId, FillQuestionViewHolder.getQuestion(listener.holder));
    }

    @Override
    public void onCancel() {

    }
}
