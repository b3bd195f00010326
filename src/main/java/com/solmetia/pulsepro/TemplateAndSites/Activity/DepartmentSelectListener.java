/*
 * Reacts to a department pick in the question editor. It records the department on the activity
 * and requests that department's designations, and DesignationLoadCallback handles the reply.
 * Position 0, the blank row, is ignored.
 */
package com.solmetia.pulsepro.TemplateAndSites.Activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import app.model4.NamedItem;

class DepartmentSelectListener implements AdapterView.OnItemSelectedListener {
    final OrgDataCallback orgDataCallback;
    final ArrayAdapter adapter;

    DepartmentSelectListener(OrgDataCallback orgDataCallback, ArrayAdapter adapter) {
        this.orgDataCallback = orgDataCallback;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (position != 0) {

            ArrayList<Integer> deptIds = new ArrayList<>();
            Log.d("depertment id", ((NamedItem) adapter.getItem(position)).getItemId());

            // The item id string is parsed as an int and sent as the only entry of the shared
            // request's department list.
            orgDataCallback.activity.selectedDepartmentId = Integer.parseInt(((NamedItem) adapter.getItem(position)).getItemId());
            orgDataCallback.activity.selectedDepartmentName = ((NamedItem) adapter.getItem(position)).getItemName();

            deptIds.add(orgDataCallback.activity.selectedDepartmentId);
            orgDataCallback.activity.designationRequest.setDepartmentIds(deptIds);

            // The position travels with the callback so that, after the reply, it can read the
            // same department from this adapter.
            orgDataCallback.activity.apiService.getCustomerDepartmentWiseDesignation(orgDataCallback.activity.designationRequest).enqueue(new DesignationLoadCallback(this, position));

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
