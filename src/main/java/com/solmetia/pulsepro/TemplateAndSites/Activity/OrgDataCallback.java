/*
 * Fills the department and designation spinners of an open question editor once the assignment
 * options arrive, and wires their selection listeners. It holds the activity, the edited question
 * and both spinners in fields, so the listeners it creates reach them through it. A failed call
 * does nothing, and both spinners stay empty.
 */
package com.solmetia.pulsepro.TemplateAndSites.Activity;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.solmetia.pulsepro.R;

import app.model2.FormQuestion;
import app.model4.AssignmentOptions;
import app.model4.NamedItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class OrgDataCallback implements Callback<AssignmentOptions> {
    final Spinner designationSpinner;
    final FormQuestion question;
    final FormQuestionActivity activity;
    final Spinner departmentSpinner;

    OrgDataCallback(FormQuestionActivity activity, Spinner designationSpinner, FormQuestion question, Spinner departmentSpinner) {
        this.activity = activity;
        this.designationSpinner = designationSpinner;
        this.question = question;
        this.departmentSpinner = departmentSpinner;
    }

    @Override
    public void onResponse(Call<AssignmentOptions> call, Response<AssignmentOptions> response) {
        // Each list gets a blank entry at index 0, so position 0 means none chosen and
        // indexOfName's fallback selects it. The lists replace the activity's fields, which the
        // listeners read later.
        if (response.isSuccessful() && response.body() != null) {
            activity.designationList = response.body().getDesignations();
            NamedItem temp = new NamedItem();
            temp.setItemName("");
            activity.designationList.add(0, temp);

            ArrayAdapter adapter_designations = new ArrayAdapter<NamedItem>(activity, R.layout.spinner_row_black, activity.designationList);
            adapter_designations.setDropDownViewResource(R.layout.spinner_row_black);
            designationSpinner.setAdapter(adapter_designations);
            // The saved designation name is preselected only when the question already has an
            // action config.
            if (question.getActionConfig() != null) {
                designationSpinner.setSelection(activity.indexOfName(question.getActionConfig().getAssignToDesignationName(), activity.designationList));
            }
            activity.departmentList = response.body().getDepartments();
            NamedItem tempDept = new NamedItem();
            tempDept.setItemName("");
            activity.departmentList.add(0, tempDept);

            ArrayAdapter adapter_dept = new ArrayAdapter<NamedItem>(activity, R.layout.spinner_row_black, activity.departmentList);
            adapter_dept.setDropDownViewResource(R.layout.spinner_row_black);
            departmentSpinner.setAdapter(adapter_dept);
            // The department listener is attached before the saved department is selected, and the
            // designation listener is attached last.
            departmentSpinner.setOnItemSelectedListener(new DepartmentSelectListener(this, adapter_dept));
            if (question.getActionConfig() != null) {
                departmentSpinner.setSelection(activity.indexOfName(question.getActionConfig().getAssignToDepartmentName(), activity.departmentList));
            }


            designationSpinner.setOnItemSelectedListener(new DesignationSelectListener(this));
        }
    }

    @Override
    public void onFailure(Call<AssignmentOptions> call, Throwable t) {

    }
}
