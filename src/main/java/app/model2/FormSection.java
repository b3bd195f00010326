/*
 * Groups a section's questions with nested sub-sections, as read from JSON. apply_option_fills
 * runs each direct question's automatic fill in list order, so a later question's rules see
 * answers saved by earlier ones. countVisibleQuestions counts required questions using the
 * form-wide hardcoded rules taken from the payload. Neither method descends into sub-sections.
 */
package app.model2;

import com.solmetia.pulsepro.Activities.BaseActivity;
import logic.HardcodedLogic;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FormSection {

    @Expose
    @SerializedName("section")
    private Checklist section = new Checklist();

    @Expose
    @SerializedName("visibility")
    private Boolean visibility = true;

    @Expose
    @SerializedName("form_questions")
    private ArrayList<FormQuestion> formQuestions = new ArrayList<>();

    @Expose
    @SerializedName("form_sub_sections")
    private ArrayList<FormSection> formSubSections = new ArrayList<>();

    public ArrayList<FormQuestion> getFormQuestions() {
        return formQuestions;
    }

    public List<FormSection> getFormSubSections() {
        return formSubSections;
    }

    public Checklist getSection() {
        return section;
    }
    public void apply_option_fills(BaseActivity context,int missionId,ArrayList<HardcodedLogic> hardcodedLogic){
        for (FormQuestion question:formQuestions){
            question.apply_optionfill(context,missionId,hardcodedLogic);
        }
    }


    /**
     * Counts required questions only. A missionId of 0 skips the visibility check, so every
     * required question is counted. Note that checking visibility may clear the answers of hidden
     * questions.
     */
    public int countVisibleQuestions(FormPayload metaData, BaseActivity context, int missionId) {
        int totalQuestions = 0;

        // Count required questions in the current section
        for (FormQuestion question : this.formQuestions) {
            if (question.getRequired()) {
                // Passing is_UI true means a question whose visibility flag is false is never
                // counted when missionId is non-zero.
                if ((missionId ==0)||question.isVisibleFor(missionId,context,true,metaData.getHardcodedLogic(),metaData.getHasHardcodedLogic()) ){
                    totalQuestions++;
                }

            }

        }

        return totalQuestions;
    }



}
