/*
 * Answers the out-of-range confirm dialog raised by an option tap. Confirming saves an empty
 * answer for the holder's question and redraws the list. Cancelling does nothing, so the
 * out-of-range choice stays saved.
 */
package app.checklist.fill;

import static app.checklist.fill.QuestionListAdapter.getActivity;

import app.checklist.fill.QuestionListAdapter.FillQuestionViewHolder;
import dialogs.ConfirmDialog;

class OptionOutOfRangeCallback implements ConfirmDialog.ConfirmListener {
    final OptionClickListener listener;

    OptionOutOfRangeCallback(OptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        FillQuestionViewHolder.getQuestion(listener.holder).getAnswer().saveAnswerAndNavigate("",
                getActivity(listener.adapter), listener.adapter.missionId, FillQuestionViewHolder.getQuestion(listener.holder));
        listener.adapter.refreshList();
    }

    @Override
    public void onCancel() {

    }
}
