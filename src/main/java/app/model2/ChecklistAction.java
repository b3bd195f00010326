/*
 * Settings for an action raised from a checklist answer: who it is assigned to, its deadline and
 * priority, the answer that creates it, and department and designation ids and names. Each field
 * starts with a default, empty strings and a deadline of 5, and Gson leaves these in place when a
 * key is absent.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChecklistAction {

    /**
     * assign_to and assigned_to are separate keys, each with its own field and accessors.
     */
    @Expose
    @SerializedName("assign_to")
    private String assignTo = "";
    /**
     * Boxed Integer, so the setter can clear it to null in place of the default 5.
     */
    @Expose
    @SerializedName("action_deadline")
    private Integer actionDeadline = 5;
    @Expose
    @SerializedName("action_priority")
    private String actionPriority = "";
    @Expose
    @SerializedName("action_creation_on_answer")
    private String actionCreationOnAnswer = "";
    @Expose
    @SerializedName("assigned_to")
    private String assignedTo = "";
    /**
     * The designation and department ids have setters but no getters, so they leave this class
     * only by serialisation.
     */
    @Expose
    @SerializedName("assign_to_designation")
    private String assignToDesignation = "";
    @Expose
    @SerializedName("assign_to_department")
    private String assignToDepartment = "";
    @Expose
    @SerializedName("assign_to_department_name")
    private String assignToDepartmentName = "";
    @Expose
    @SerializedName("assign_to_designation_name")
    private String assignToDesignationName = "";

    public String getActionCreationOnAnswer() {
        return actionCreationOnAnswer;
    }

    public Integer getActionDeadline() {
        return actionDeadline;
    }

    public String getActionPriority() {
        return actionPriority;
    }

    public String getAssignTo() {
        return assignTo;
    }

    public String getAssignToDepartmentName() {
        return assignToDepartmentName;
    }

    public String getAssignToDesignationName() {
        return assignToDesignationName;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setActionCreationOnAnswer(String actionCreationOnAnswer) {
        this.actionCreationOnAnswer = actionCreationOnAnswer;
    }

    public void setActionDeadline(Integer actionDeadline) {
        this.actionDeadline = actionDeadline;
    }

    public void setActionPriority(String actionPriority) {
        this.actionPriority = actionPriority;
    }

    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public void setAssignToDepartment(String assignToDepartment) {
        this.assignToDepartment = assignToDepartment;
    }

    public void setAssignToDepartmentName(String assignToDepartmentName) {
        this.assignToDepartmentName = assignToDepartmentName;
    }

    public void setAssignToDesignation(String assignToDesignation) {
        this.assignToDesignation = assignToDesignation;
    }

    public void setAssignToDesignationName(String assignToDesignationName) {
        this.assignToDesignationName = assignToDesignationName;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

}
