/*
 * Stores the picked designation's id and name in the edited question's action config, reading the
 * item from the activity's current designation list.
 */
package com.solmetia.pulsepro.TemplateAndSites.Activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;

class DesignationSelectListener implements AdapterView.OnItemSelectedListener {
    final OrgDataCallback orgDataCallback;

    DesignationSelectListener(OrgDataCallback orgDataCallback) {
        this.orgDataCallback = orgDataCallback;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Positions index activity.designationList, which is the list behind the spinner after
        // OrgDataCallback or DesignationLoadCallback replaced it. Picking the blank row at 0 keeps
        // the designation stored before.
        if (position != 0) {
            Gson gson = new Gson();
            Log.i("", gson.toJson(orgDataCallback.activity.designationList.get(position)));
            orgDataCallback.question.getActionConfig().setAssignToDesignation((orgDataCallback.activity.designationList.get(position)).getItemId());
            orgDataCallback.question.getActionConfig().setAssignToDesignationName((orgDataCallback.activity.designationList.get(position)).getItemName());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
