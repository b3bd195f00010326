/*
 * Models one form question as delivered in JSON and decides at runtime whether it is shown and
 * whether its answer is filled or cleared automatically. isVisibleFor combines several checks: a
 * date window and tag-based targeting, both gated by an app-wide flag; a single parent question
 * link; a list of parent conditions joined by and/or; and externally supplied hardcoded rules,
 * which match_options evaluates. Other questions of the same checklist are reached through the
 * activity's getQuestionMeta, so results depend on answers already stored there. Several of these
 * methods save or clear answers through AnswerModel.saveAnswerAndNavigate, so calling them has
 * side effects.
 */
package app.model2;

import android.util.Log;

import app.model.AnswerModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import logic.HardcodedCondition;
import logic.HardcodedLogic;
import logic.HardcodedOption;
import logic.OptionMatch;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FormQuestion {
    /**
     * Defaults to 0 when the JSON has no score key.
     */
    @Expose
    @SerializedName("score")
    private Integer score = 0;

    /**
     * Targeting rules by brand tag, country, location, region and user tag. isVisibleFor reads
     * them only while the application flag SMART_FORMING_CONDITIONS_ENABLED is on.
     */
    @Expose
    @SerializedName("smart_forming_conditions")
    private LocationTags smartFormingConditions;

    /**
     * Both dates are parsed as dd/MM/yyyy in isVisibleFor, and only when has_date_limit is true.
     */
    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("end_date")
    private String endDate;
    /**
     * isVisibleFor honours a false value only when is_UI is true; for non-UI callers the question
     * is not hidden by this flag.
     */
    @Expose
    @SerializedName("visibility")
    private Boolean visibility = true;

    public LocationTags getSmartFormingConditions() {
        return smartFormingConditions;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    /**
     * Kept as raw JSON because choices may be an array of Question items or an object for a
     * ChoiceGrid. getChoices and getParsedQuestion each parse only the shape they expect.
     */
    @Expose
    @SerializedName("choices")
    private JsonElement choicesJson = new JsonArray();

    /**
     * Transient, so Gson neither reads nor writes it. It is filled from choicesJson on the first
     * getChoices call, or directly by setChoices.
     */
    private transient ArrayList<Question> choiceList;

    /**
     * Transient cache of choicesJson parsed as a ChoiceGrid, built on the first getParsedQuestion
     * call.
     */
    private transient ChoiceGrid cachedQuestion;

    /**
     * Starts non-null, so getQuestion returns a holder even when the key is absent; its id and
     * type can still be null.
     */
    @Expose
    @SerializedName("question")
    private QuestionDetails question = new QuestionDetails();

    public Boolean getVisibility() {
        return visibility;
    }

    @Expose
    @SerializedName("is_changeable")
    private Boolean isChangeable;

    /**
     * Defaults to true. FormSection.countVisibleQuestions counts only questions whose flag is
     * true.
     */
    @Expose
    @SerializedName("required")
    private Boolean required = true;

    /**
     * May be null after deserialization; getAnswer creates an empty AnswerModel on first access.
     */
    @Expose
    @SerializedName("answer")
    private AnswerModel answer;

    @Expose
    @SerializedName("image_required")
    private Boolean imageRequired = false;

    @Expose
    @SerializedName("comment_required")
    private Boolean commentRequired = false;

    /**
     * Conditions on other questions' answers; has_met_parent_conditions combines them according to
     * parentQuestionsLogic.
     */
    @Expose
    @SerializedName("parent_questions")
    private ArrayList<ParentCondition> parentQuestions = new ArrayList<>();

    /**
     * Compared ignoring case against "and"; any other value acts as "or", and the getter turns
     * null into "and".
     */
    @Expose
    @SerializedName("parent_questions_logic")
    private String parentQuestionsLogic;

    @Expose
    @SerializedName("question_text_formatting")
    private TextFormatting questionTextFormatting;


    /**
     * Single parent link. With parentFormQuestionAnswer, the question counts as matched when the
     * parent's answer JSON contains that answer as a string element.
     */
    @Expose
    @SerializedName("parent_form_question")
    private ParentQuestionLink parentFormQuestion;
    @Expose
    @SerializedName("parent_form_question_answer")
    private String parentFormQuestionAnswer;

    /**
     * When true, the hardcoded branch of isVisibleFor hides the question if neither the parent
     * conditions nor any condition rule is met.
     */
    @Expose
    @SerializedName("hide_on_condition")
    private Boolean hideOnCondition = false;
    /**
     * Paired with notSelectedAnswer as two triggers that each act only when the other is null.
     * With only selectedAnswer set and parent conditions met, apply_optionfill saves it. With only
     * notSelectedAnswer set, an answer equal to it is cleared.
     */
    @Expose
    @SerializedName("selected_answer")
    private String selectedAnswer;
    @Expose
    @SerializedName("not_selected_answer")
    private String notSelectedAnswer;

    @Expose
    @SerializedName("action_review_required")
    private Boolean actionReviewRequired = false;

    @Expose
    @SerializedName("automated_action_required")
    private Boolean automatedActionRequired = false;

    @Expose
    @SerializedName("action_config")
    private ChecklistAction actionConfig;

    @Expose
    @SerializedName("data_validation")
    private RangeConstraint dataValidation;

    @Expose
    @SerializedName("include_in_analytics")
    private Boolean includeInAnalytics;

    @Expose
    @SerializedName("include_in_sections")
    private ArrayList<Integer> includeInSections;

    @Expose
    @SerializedName("include_in_overall_score")
    private Boolean includeInOverallScore;

    @Expose
    @SerializedName("has_media")
    private Boolean hasMedia = false;

    @Expose
    @SerializedName("media")
    private ArrayList<FormMedia> media = new ArrayList<>();

    /**
     * Enables the start and end date window in isVisibleFor.
     */
    @Expose
    @SerializedName("has_date_limit")
    private Boolean hasDateLimit = false;

    /**
     * Runs three independent steps in order, and each may overwrite the previous one. First it
     * saves selectedAnswer when that trigger applies, then it saves the option_fill rule result,
     * and last it clears the answer if a not-selected check matches the answer text saved so far.
     * Both trigger checks are computed before anything is saved.
     */
    public void apply_optionfill(BaseActivity context,int checklistId,  ArrayList<HardcodedLogic> hardcodedLogic) {
        Boolean answerSelected = selectedAnswer != null && notSelectedAnswer == null && has_met_parent_conditions(context, checklistId);
        OptionMatch optionMatch = match_options(context,checklistId,  hardcodedLogic, "option_fill");

        if (answerSelected){
            getAnswer().saveAnswerAndNavigate(selectedAnswer,context,checklistId,this);

        }
        if (optionMatch.getMatched()) {
            // Checkbox questions store every matched value, so options A and B become the JSON
            // array ["A","B"]; any other type keeps only the first matched value, A.
            if (this.getQuestion().getType().equalsIgnoreCase("checkbox")) {
                JsonArray array = new JsonArray();
                for (String option : optionMatch.getOptions()) {
                    array.add(option);
                }
                this.getAnswer().setAnswerJsonAndNavigate(array,context,checklistId,this);
            } else {
                this.getAnswer().saveAnswerAndNavigate(optionMatch.getOptions().get(0),context,checklistId,this);
            }

        }
        // Read after the fill steps, so the clearing check sees the answer that was just saved.
        if (isNotSelectedMatch(getAnswer().getAnswerText(), context,  checklistId,  hardcodedLogic)) {
            this.getAnswer().saveAnswerAndNavigate("",context,checklistId,this);

        }


    }

    public FormQuestion() {
    }
    /**
     * The rule depends on the type, compared ignoring case. A cash audit needs at least one choice
     * with a positive total. A grid needs at least one row, and every row needs at least one
     * answer. Any other type needs non-empty answer text.
     */
    public Boolean isComplete(){
        if (this.getQuestion().getType().equalsIgnoreCase("cash_audit")) {
            for (Question choice:this.getChoices()
            ) {
                if (choice.getAnswerTotal()!=null&&choice.getAnswerTotal()>0)return true;
            }

            return false;
        }
        if (this.getQuestion().getType().equalsIgnoreCase("grid_checkbox_group")||this.getQuestion().getType().equalsIgnoreCase("grid_radiobutton_group")) {
            // A grid with no rows is incomplete, not vacuously complete.
            if (this.getAnswer().getAnswerItems().size() == 0) return false;
            for (GridRow row : this.getAnswer().getAnswerItems()) {
                if (row.getAnswerList().size() == 0) return false;
            }
            return true;

        }
        return this.getAnswer().getAnswerText().length() > 0;
    }
    public void setActionConfig(ChecklistAction actionConfig) {
        this.actionConfig = actionConfig;
    }

    public void setActionReviewRequired(Boolean actionReviewRequired) {
        this.actionReviewRequired = actionReviewRequired;
    }

    public void setAnswer(AnswerModel answer) {
        this.answer = answer;
    }

    public void setAutomatedActionRequired(Boolean automatedActionRequired) {
        this.automatedActionRequired = automatedActionRequired;
    }

    /**
     * Updates both the cached list and the serialized JSON, so later serialization and getChoices
     * agree.
     */
    public void setChoices(ArrayList<Question> choices) {

        this.choiceList = choices;
        this.choicesJson = new Gson().toJsonTree(choices);
    }

    public void setCommentRequired(Boolean commentRequired) {
        this.commentRequired = commentRequired;
    }

    public void setImageRequired(Boolean imageRequired) {
        this.imageRequired = imageRequired;
    }

    public void setParentFormQuestion(ParentQuestionLink parentFormQuestion) {
        this.parentFormQuestion = parentFormQuestion;
    }

    public void setParentFormQuestionAnswer(String parentFormQuestionAnswer) {
        this.parentFormQuestionAnswer = parentFormQuestionAnswer;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }


    /**
     * Picks the rules whose question id equals this question's and whose type equals action
     * ignoring case, and counts them in matchCount. For each option, a condition holds if its
     * parent question's answer JSON contains any of the listed answers. option_fill takes the
     * option only when every condition holds; condition and not_selected take it when at least one
     * holds. Matched values are collected in rule order and may repeat.
     */
    public OptionMatch match_options(BaseActivity context, int checklistId,  ArrayList<HardcodedLogic> hardcodedLogic, String action) {
        Boolean matched = false;
        ArrayList<String> matchedOptions = new ArrayList<>();

        int matchCount = 0;
        for (HardcodedLogic logic : hardcodedLogic) {
            if (this.question.getId().intValue() == logic.getQuestionId().intValue()&&action.equalsIgnoreCase(logic.getType())) {
                matchCount++;
                            for (HardcodedOption option : logic.getOptions()) {
                Boolean allMatched = true;
                Boolean atleastOneMatch = false;
                for (HardcodedCondition condition : option.getConditions()) {
                    Boolean conditionMet = false;
                    for (String answer : condition.getParentAnswers()) {
                        // A parent missing from the checklist is skipped, so a condition that
                        // lists only such a parent stays unmet.
                        FormQuestion _question = context.getQuestionMeta(checklistId,condition.getQuestionId());
                        if (_question == null) continue;
                        if (_question.getAnswer().getAnswerJson().contains(new JsonPrimitive(answer))) {
                            conditionMet = true;
                        }
                    }
                    if (conditionMet) {
                        atleastOneMatch = true;
                    } else {

                        allMatched = false;
                    }
                }
                // Example: with condition X met and condition Y unmet, allMatched is false and
                // atleastOneMatch is true, so the option is taken for condition and not_selected
                // but not for option_fill. An option with no conditions is taken only for
                // option_fill.
                switch (action) {
                    case "option_fill":
                        if (allMatched) {
                            matchedOptions.add(option.getValue());
                            matched = true;
                        }
                        break;
                    case "condition":
                        if (atleastOneMatch) {
                            matchedOptions.add(option.getValue());
                            matched = true;
                        }
                        break;
                    case "not_selected":
                        if (atleastOneMatch) {
                            matchedOptions.add(option.getValue());
                            matched = true;

                        }
                        break;

                }

                //If it's an option_fill and all matched then we're good, continue as usual
                //If there is a condition and at least one rule is matched, then the question is visible
            }
            }
        }
        return new OptionMatch(matchedOptions, matched, matchCount);
    }

    /**
     * True in either of two cases. The first is the notSelectedAnswer trigger: no selectedAnswer,
     * parent conditions met, and answer equal to notSelectedAnswer ignoring case. The second is a
     * matched not_selected rule whose values contain answer exactly.
     */
    public boolean isNotSelectedMatch(String answer, BaseActivity context, int checklistId, ArrayList<HardcodedLogic> hardcodedLogics) {
        boolean notSelectedCondition = this.selectedAnswer == null && this.notSelectedAnswer != null && has_met_parent_conditions(context, checklistId);
        OptionMatch optionMatch = match_options(context,checklistId,  hardcodedLogics, "not_selected");
        return (notSelectedCondition && answer.equalsIgnoreCase(notSelectedAnswer)) || (optionMatch.getMatched() && optionMatch.getOptions().contains(answer));

    }

    /**
     * Looks up the linked parent by id and checks whether its answer JSON holds
     * parentFormQuestionAnswer as a string element. isVisibleFor confirms that the parent exists
     * before calling this.
     */
    public boolean isParentAnswerMatched(BaseActivity context, int checklistId){
        FormQuestion question = context.getQuestionMeta(checklistId,getParentFormQuestion().getQuestion().getId());
        return question.getAnswer().getAnswerJson().contains(new JsonPrimitive(getParentFormQuestionAnswer()));
    }
    /**
     * Returns false when there are no parent conditions. Otherwise each condition is met if its
     * parent's answer contains any listed answer. Under "and", one unmet condition makes the
     * result false; under "or", one met condition makes it true. Example: with "or" and conditions
     * [unmet, met], the result starts false and ends true.
     */
    public boolean has_met_parent_conditions(BaseActivity context,int checklistId) {
        if (this.getParentQuestions().size() > 0) {
            // The start value is the identity for the chosen logic: true for "and", false for
            // "or".
            Boolean finalResult = this.getParentQuestionsLogic().equalsIgnoreCase("and");
            //Loop through all the parent conditions
            for (ParentCondition condition : this.getParentQuestions()) {
                Boolean conditionMet = false;
                for (String parentAnswer : condition.getParentAnswers()) {
                    //Get the parent response
                    FormQuestion question = context.getQuestionMeta(checklistId,condition.getParentFormQuestion().getQuestion().getId());
                    if (question == null) {
                        continue;
                    }
                    if (question.getAnswer().getAnswerJson().contains(new JsonPrimitive(parentAnswer))) {
                        conditionMet = true;
                    }

                }
                if (this.getParentQuestionsLogic().equalsIgnoreCase("and")) {
                    if (!conditionMet) {
                        finalResult = false;
                    }
                } else {
                    if (conditionMet) {
                        finalResult = true;

                    }

                }
            }
            return finalResult;

        }
        return false;
    }

    /**
     * Reports whether either fill trigger of apply_optionfill would apply, without saving
     * anything. The clearing step is not considered.
     */
    public boolean needs_optionfill(BaseActivity context,int checklistId,  ArrayList<HardcodedLogic> hardcodedLogic) {
        Boolean answerSelected = selectedAnswer != null && notSelectedAnswer == null && has_met_parent_conditions(context, checklistId);
        OptionMatch optionMatch = match_options(context,checklistId,  hardcodedLogic, "option_fill");
        return answerSelected||optionMatch.getMatched();
    }

    /**
     * Checks run in stages. A false from the date or targeting stage returns at once and leaves
     * the answer untouched. A question whose parent link points to its own id is visible. With
     * hasHardcoded, condition rules, parent conditions and the parent link decide, and a hidden
     * result clears the stored answer. Without it, only the visibility flag and the parent link
     * decide. A matched parent link yields the parent's own visibility, checked with is_UI false,
     * so chains of linked questions are walked recursively.
     */
    public boolean isVisibleFor(int checklistId, BaseActivity context, boolean is_UI,ArrayList<HardcodedLogic> hardcodedLogic,boolean hasHardcoded) {
        // Handle date limit check first

        if (PulseApplication.getInstance().getBoolean("SMART_FORMING_CONDITIONS_ENABLED")) {
            if (this.getHasDateLimit()) {
                // The start date applies from midnight of the parsed day and the end date lasts
                // until the end of its day. A parse failure is swallowed and the date check is skipped.
                java.text.DateFormat formatter = new java.text.SimpleDateFormat("dd/MM/yyyy");
                try {
                    java.util.Date currentDate = new java.util.Date();

                    // Check if question has not started yet
                    if (this.getStartDate() != null) {
                        java.util.Date startDate = formatter.parse(this.getStartDate());
                        if (currentDate.getTime() < startDate.getTime()) {
                            // Current date is before the start date, so question is not visible
                            return false;
                        }
                    }

                    // Check if question has expired
                    if (this.getEndDate() != null) {
                        java.util.Calendar endCalendar = java.util.Calendar.getInstance();
                        endCalendar.setTime(formatter.parse(this.getEndDate()));
                        endCalendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
                        java.util.Date endDate = endCalendar.getTime();
                        if (currentDate.getTime() >= endDate.getTime()) {
                            // Current date is after the end date, so question is not visible
                            return false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Tag mapping data for this checklist; when it is null, every targeting check is
            // skipped.
            DataResponse dataResponse = context.getTagMappingResponse(checklistId,false);
            if (this.getSmartFormingConditions()!=null&&dataResponse!=null ){
                // Each targeting check runs only when the rule lists ids and the visit data has
                // values to compare. With visibility true the question needs a match; with
                // visibility false a match hides it. Example: brand ids [3,7] with visibility true
                // against visit brands [5] find no match, so the method returns false.
                if (this.getSmartFormingConditions().getBrandTag()!=null&&this.getSmartFormingConditions().getBrandTag().getIds().size()>0&&dataResponse.getData().getLocationMappedBrandTagIds().size()>0) {
                    Boolean brandMatch = false;
                    brandLoop:
                    for (Integer brandId : this.getSmartFormingConditions().getBrandTag().getIds()) {
                        for (Integer visitBrand : dataResponse.getData().getLocationMappedBrandTagIds()) {
                            if (brandId.intValue() == visitBrand.intValue()) {
                                brandMatch = true;
                                break brandLoop;
                            }
                        }
                    }
                    if (this.getSmartFormingConditions().getBrandTag().getVisibility() && !brandMatch) {
                        return false;
                    } else if (!this.getSmartFormingConditions().getBrandTag().getVisibility()&& brandMatch) {
                        return false;
                    }


                }
                // Country is compared against a single country id rather than a list.
                if (this.getSmartFormingConditions().getCountry()!=null&&this.getSmartFormingConditions().getCountry().getIds().size()>0&&dataResponse.getData().getCountryId()!=null) {
                    Boolean countryIdMatch = false;
                    for (Integer countryId : this.getSmartFormingConditions().getCountry().getIds()) {

                            if (countryId.intValue() == dataResponse.getData().getCountryId().intValue()) countryIdMatch = true;

                        }
                    if (this.getSmartFormingConditions().getCountry().getVisibility()&&!countryIdMatch) return false;
                    else if (!this.getSmartFormingConditions().getCountry().getVisibility()&& countryIdMatch) {
                        return false;
                    }


                }
                // Location is compared with the location_id of the form response, not with the tag
                // mapping data.
                if (this.getSmartFormingConditions().getLocation()!=null&&this.getSmartFormingConditions().getLocation().getIds().size()>0) {
                    Boolean locationIdMatch = false;
                    for (Integer locationId : this.getSmartFormingConditions().getLocation().getIds()) {

                        if (locationId == context.findFormResponse(checklistId,false).location_id) locationIdMatch = true;

                    }
                    if (this.getSmartFormingConditions().getLocation().getVisibility()&&!locationIdMatch) return false;
                    else if (!this.getSmartFormingConditions().getLocation().getVisibility()&& locationIdMatch) {
                        return false;
                    }


                }
                if (this.getSmartFormingConditions().getRegion()!=null&&this.getSmartFormingConditions().getRegion().getIds().size()>0&&dataResponse.getData().getRegionIds().size()>0) {
                    Boolean regionIdMatch = false;
                    regionLoop:
                    for (Integer regionId : this.getSmartFormingConditions().getRegion().getIds()) {
                        for (Integer regionResponse : dataResponse.getData().getRegionIds() ) {
                            if (regionId.intValue() == regionResponse.intValue()) {
                                Log.i("Form",regionId+","+regionResponse);
                                regionIdMatch = true;
                                break regionLoop;
                            }
                        }
                    }
                    if (this.getSmartFormingConditions().getRegion().getVisibility()&&!regionIdMatch) return false;
                    else if (!this.getSmartFormingConditions().getRegion().getVisibility()&& regionIdMatch) {
                        return false;
                    }


                }
                if (this.getSmartFormingConditions().getUserTag()!=null&&this.getSmartFormingConditions().getUserTag().getIds().size()>0&&dataResponse.getData().getUserMappedTagIds().size()>0) {
                    Boolean userTagIdMatch = false;
                    userTagLoop:
                    for (Integer userTagId : this.getSmartFormingConditions().getUserTag().getIds()) {
                        for (Integer userTagResponse : dataResponse.getData().getUserMappedTagIds() ) {
                            if (userTagId.intValue() == userTagResponse.intValue()) {

                                userTagIdMatch = true;
                                break userTagLoop;
                            }
                        }
                    }
                    if (this.getSmartFormingConditions().getUserTag().getVisibility()&&!userTagIdMatch) return false;
                    else if (!this.getSmartFormingConditions().getUserTag().getVisibility()&& userTagIdMatch) {
                        return false;
                    }


                }

            }
        }


        if (this.getParentFormQuestion()!=null&&this.getParentFormQuestion().getQuestion().getId().intValue() ==this.question.getId().intValue()) {
            return true;
        }
        // Set only when a parent link exists, the parent is present in the checklist, and its
        // answer contains the expected value.
        boolean hasAnswerMatched = false;
        if (this.getParentFormQuestion() != null) {
            if (context.getQuestionMeta(checklistId,getParentFormQuestion().getQuestion().getId()) != null) {
                if (isParentAnswerMatched(context,checklistId)) {
                    hasAnswerMatched = true;



                }
            }
        }

        if (hasHardcoded) {
            boolean visible = true;
            boolean result = false;
            // Counts as met only for questions with neither answer trigger set, so the fill
            // triggers do not double as visibility conditions.
            Boolean hasValidParentConditions = selectedAnswer == null && notSelectedAnswer == null && has_met_parent_conditions(context, checklistId);


            OptionMatch optionMatch = match_options(context,checklistId,  hardcodedLogic, "condition");
            try {

                // A false visibility flag hides the question only for UI callers. Recursive parent
                // checks pass is_UI false, so a parent's flag does not hide its children.
                if (this.getVisibility() || !is_UI) {




                    // A question with no parent link, no parent conditions and no condition rules
                    // stays visible.
                    if (this.getParentFormQuestion() != null ||
                            this.getParentQuestions().size() != 0 || optionMatch.getMatchCount() != 0) {

                        // A matched parent link takes priority, and the question inherits the
                        // parent's visibility. Otherwise it is hidden only if hideOnCondition is
                        // set and neither the parent conditions nor any condition rule matched.
                        if (hasAnswerMatched) {
                            visible = context.getQuestionMeta(checklistId,this.getParentFormQuestion().getQuestion().getId()).isVisibleFor(checklistId,context, false, hardcodedLogic, hasHardcoded);

                        } else if (!hasValidParentConditions && !optionMatch.getMatched() && hideOnCondition) {
                            visible = false;
                        }
                    }

                } else {

                    visible = false;
                }
                // A hidden question loses its answer
                if (!visible) {
                    this.getAnswer().saveAnswerAndNavigate("",context,checklistId,this);
                }
                result = visible;
            } catch (Exception e) {
                // The exception is reported to Crashlytics and result stays false, so a failure
                // here reports the question as hidden.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            return result;
        } else {
            // Without hardcoded rules, a question with a parent link is visible only when the
            // parent answer matched and the parent is itself visible. A question with no link is
            // visible. Every other path, including an exception, falls through to false.
            try {
                if (this.getVisibility() || !is_UI) {
                    if (this.getParentFormQuestion() != null) {
                        if (hasAnswerMatched) {
                            return context.getQuestionMeta(checklistId,this.getParentFormQuestion().getQuestion().getId()).isVisibleFor(checklistId,context, false, hardcodedLogic, hasHardcoded);

                        }


                    } else {

                        return true;
                    }

                } else {

                    return false;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return false;
    }
    public ChecklistAction getActionConfig() {
        return actionConfig;
    }

    public Boolean getActionReviewRequired() {
        return actionReviewRequired;
    }

    /**
     * Creates and stores an empty answer on first access, so this never returns null and later
     * calls reuse the same object.
     */
    public AnswerModel getAnswer() {
        if (answer == null) {
            answer = new AnswerModel();
        }
        return answer;
    }

    public Boolean getAutomatedActionRequired() {
        return automatedActionRequired;
    }

    /**
     * Parses choicesJson once into Question objects with the application's shared Gson when it is
     * an array. For any other shape it returns a new empty list on each call, and nothing added to
     * that list is kept.
     */
    public ArrayList<Question> getChoices() {
        if (choiceList == null&&choicesJson.isJsonArray()) {
            choiceList = new ArrayList<>();
            for (JsonElement element : choicesJson.getAsJsonArray()) {
                choiceList.add(PulseApplication.getInstance().gson.fromJson(element, Question.class));
            }
        }
        if (choiceList == null) {
            return new ArrayList<>();

        }
        return choiceList;
    }
    /**
     * Returns null when choicesJson is not a JSON object, for example when choices is in the array
     * form.
     */
    public ChoiceGrid getParsedQuestion() {
        if (cachedQuestion == null && choicesJson.isJsonObject()) {
            cachedQuestion = PulseApplication.getInstance().gson
                    .fromJson(choicesJson, ChoiceGrid.class);
        }
        return cachedQuestion;
    }

    public Boolean getCommentRequired() {
        return commentRequired;
    }

    /**
     * Never returns null. A missing value is replaced once and kept. A stored value with no range
     * is not returned; a new default RangeConstraint is returned instead and is not stored.
     */
    public RangeConstraint getDataValidation() {
        if (dataValidation ==null) dataValidation = new RangeConstraint();
        else if (!dataValidation.getHasRange()) return new RangeConstraint();
        return dataValidation;

    }

    public Boolean getHasDateLimit() {
        return hasDateLimit;
    }

    public Boolean getHasMedia() {
        return hasMedia;
    }

    public Boolean getImageRequired() {
        return imageRequired;
    }

    public ArrayList<FormMedia> getMedia() {
        return media;
    }

    public ParentQuestionLink getParentFormQuestion() {
        return parentFormQuestion;
    }

    public String getParentFormQuestionAnswer() {
        return parentFormQuestionAnswer;
    }

    /**
     * A missing list is replaced by an empty one and stored, so callers can iterate and take its
     * size directly.
     */
    public ArrayList<ParentCondition> getParentQuestions() {
        if (parentQuestions==null) parentQuestions = new ArrayList<>();
        return parentQuestions;
    }

    public String getParentQuestionsLogic() {
        if (parentQuestionsLogic==null) parentQuestionsLogic = "and";
        return parentQuestionsLogic;
    }

    public QuestionDetails getQuestion() {
        return question;
    }

    public TextFormatting getTextFormatting() {
        return questionTextFormatting;
    }

    public Boolean getRequired() {
        return required;
    }

    @Override
    public String toString() {
        return question.getName();
    }
}
