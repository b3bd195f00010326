/*
 * Handles the designations returned for a picked department. It swaps the activity's designation
 * list and the spinner's adapter for them, then writes that department into the question's action
 * config. A failed call changes nothing.
 */
package com.solmetia.pulsepro.TemplateAndSites.Activity;

import android.widget.ArrayAdapter;

import com.solmetia.pulsepro.R;

import app.model4.DesignationSelection;
import app.model4.NamedItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DesignationLoadCallback implements Callback<DesignationSelection> {
    final DepartmentSelectListener listener;
    final int position;

    DesignationLoadCallback(DepartmentSelectListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onResponse(Call<DesignationSelection> call, Response<DesignationSelection> response) {
        // The new list also gets a blank entry at 0, keeping position 0 as "none" for
        // DesignationSelectListener.
        if (response.isSuccessful() && response.body() != null) {
            listener.orgDataCallback.activity.designationList = response.body().getDesignations();
            NamedItem temp = new NamedItem();
            temp.setItemName("");
            listener.orgDataCallback.activity.designationList.add(0, temp);

            ArrayAdapter adapter_designations = new ArrayAdapter<app.model4.NamedItem>(listener.orgDataCallback.activity, R.layout.spinner_row_black, listener.orgDataCallback.activity.designationList);
            adapter_designations.setDropDownViewResource(R.layout.spinner_row_black);
            listener.orgDataCallback.designationSpinner.setAdapter(adapter_designations);
            // The department id and name are stored only once this reply succeeds, so before that
            // the action config still holds the previous department.
            listener.orgDataCallback.question.getActionConfig().setAssignToDepartment(((NamedItem) listener.adapter.getItem(position)).getItemId());
            listener.orgDataCallback.question.getActionConfig().setAssignToDepartmentName(((NamedItem) listener.adapter.getItem(position)).getItemName());

            // The saved designation is reselected if it appears in the new list; otherwise
            // indexOfName returns 0, the blank row shows and the stored designation is cleared
            // to "" (as choosing "user" does), so no other department's designation is saved.
            int designationIndex = listener.orgDataCallback.activity.indexOfName(listener.orgDataCallback.question.getActionConfig().getAssignToDesignationName(), listener.orgDataCallback.activity.designationList);
            if (designationIndex == 0) {
                listener.orgDataCallback.question.getActionConfig().setAssignToDesignation("");
                listener.orgDataCallback.question.getActionConfig().setAssignToDesignationName("");
            }
            listener.orgDataCallback.designationSpinner.setSelection(designationIndex);

        }
    }

    @Override
    public void onFailure(Call<DesignationSelection> call, Throwable t) {

    }
}
