/*
 * Runs a step-by-step tooltip walkthrough over an address-entry form and two toolbar actions.
 * onCreate inflates the form and looks up its fields. It then gives one TutorialTarget per field
 * the same settings: title, description, top placement, green highlight, black tooltip, border 15,
 * and arrow and button drawables. Finally it adds them to a TutorialSequence and starts it. The
 * delete and upload targets are constructed in onCreate but get their settings and views only in
 * onCreateOptionsMenu, because those action views exist only once the menu is inflated. The upload
 * action opens a CSV upload dialog whose completion closes the activity.
 */
package com.solmetia.pulsepro.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.solmetia.pulsepro.R;

import app.dialog.CsvUploadDialog;
import app.listener.OnCompleteListener2;

import tutorial.TutorialPlacement;
import tutorial.TutorialSequence;
import tutorial.TutorialTarget;

public class ZTutorialActivity extends BaseActivity {

    private Toolbar toolbar;

    /**
     * Form views are looked up in onCreate, while deleteActionView and uploadActionView stay null
     * until onCreateOptionsMenu inflates the menu.
     */
    private View addressField1, addressField2, cityField, pincodeField, stateField, countryField, contactNumberField, locationNameField, deleteActionView, uploadActionView;

    /**
     * All seven are constructed in onCreate, so none is null when the sequence is built, even
     * though only five are configured there.
     */
    private TutorialTarget addressTutorial, countryTutorial, stateTutorial, cityTutorial, pincodeTutorial, deleteTutorial, uploadTutorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflated next picks it up.
        setTheme(R.style.NoTitleAppThemeSaas);
        setContentView(R.layout.templateandsites_activity_add_location);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Title");
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the bar just installed by setSupportActionBar, and the up
        // arrow it enables is handled by the default branch of onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // rootView is inherited from BaseActivity and is pointed at the content frame that holds
        // the inflated layout.
        rootView = findViewById(android.R.id.content);
        locationNameField = findViewById(R.id.et_location_name);
        addressField1 = findViewById(R.id.et_address_field_1);
        addressField2 = findViewById(R.id.et_address_field_2);
        cityField = findViewById(R.id.et_city);
        stateField = findViewById(R.id.et_state);
        countryField = findViewById(R.id.et_country);
        pincodeField = findViewById(R.id.et_pincode);
        contactNumberField = findViewById(R.id.et_contact_number);

        // Each setter returns the target itself, so the calls below chain and end with setTarget,
        // which names the view the step highlights.
        cityTutorial = new TutorialTarget(ZTutorialActivity.this);
        pincodeTutorial = new TutorialTarget(ZTutorialActivity.this);
        addressTutorial = new TutorialTarget(ZTutorialActivity.this);
        stateTutorial = new TutorialTarget(ZTutorialActivity.this);
        countryTutorial = new TutorialTarget(ZTutorialActivity.this);
        deleteTutorial = new TutorialTarget(ZTutorialActivity.this);
        uploadTutorial = new TutorialTarget(ZTutorialActivity.this);

        cityTutorial
                .setTitle("Your City")
                .setDescription("Keep your city clean.")
                .setPosition(TutorialPlacement.Position.TOP)
                .setHighlightColor(Color.GREEN)
                .setTooltipBackgroundColor(Color.BLACK)
                .setGravity(Gravity.CENTER)
                .setBorderThickness(15)
                .setArrowDrawable(getDrawable(R.drawable.images))
                .setButtonDrawable(getDrawable(2131231392))
                .setTarget(cityField);


        pincodeTutorial
                .setTitle("Your City")
                .setDescription("Keep your city clean.")
                .setPosition(TutorialPlacement.Position.TOP)
                .setHighlightColor(Color.GREEN)
                .setTooltipBackgroundColor(Color.BLACK)
                .setGravity(Gravity.CENTER)
                .setBorderThickness(15)
                .setArrowDrawable(getDrawable(R.drawable.images))
                .setButtonDrawable(getDrawable(2131231392))
                .setTarget(pincodeField);

        addressTutorial
                .setTitle("Your City")
                .setDescription("Keep your city clean.")
                .setPosition(TutorialPlacement.Position.TOP)
                .setHighlightColor(Color.GREEN)
                .setTooltipBackgroundColor(Color.BLACK)
                .setGravity(Gravity.CENTER)
                .setBorderThickness(15)
                .setArrowDrawable(getDrawable(R.drawable.images))

                .setButtonDrawable(getDrawable(2131231392))

                .setTarget(addressField1);

        stateTutorial
                .setTitle("Your City")
                .setDescription("Keep your city clean.")
                .setPosition(TutorialPlacement.Position.TOP)
                .setHighlightColor(Color.GREEN)
                .setTooltipBackgroundColor(Color.BLACK)
                .setGravity(Gravity.CENTER)
                .setBorderThickness(15)
                .setArrowDrawable(getDrawable(R.drawable.images))
                .setButtonDrawable(getDrawable(2131231392))
                .setTarget(stateField);

        countryTutorial
                .setTitle("Your City")
                .setDescription("Keep your city clean.")
                .setPosition(TutorialPlacement.Position.TOP)
                .setHighlightColor(Color.GREEN)
                .setTooltipBackgroundColor(Color.BLACK)
                .setGravity(Gravity.CENTER)
                .setBorderThickness(15)
                .setArrowDrawable(getDrawable(R.drawable.images))
                .setButtonDrawable(getDrawable(2131231392))
                .setTarget(countryField);

        // The sequence is started once the five field targets are configured, and it also receives
        // deleteTutorial and uploadTutorial, whose settings come from onCreateOptionsMenu.
        showTutorialSequence();
    }

    private void showTutorialSequence() {
        TutorialSequence sequence = new TutorialSequence();

        // Steps are added in this order: city, pincode, address, state, country, delete, upload.
        sequence
                .add(cityTutorial).add(pincodeTutorial).add(addressTutorial).add(stateTutorial).add(countryTutorial).add(deleteTutorial).add(uploadTutorial)
                .start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_upload, menu);

        // The action view comes from the inflated menu, so it can only be looked up here and not
        // in onCreate.
        deleteActionView = menu.findItem(R.id.action_delete).getActionView();
        deleteActionView.setBackground(getDrawable(2131231721));
        // Padding of 10 pixels left and right keeps the background from touching the neighbouring
        // action.
        deleteActionView.setPadding(10,0,10,0);

        uploadActionView = menu.findItem(R.id.action_upload).getActionView();
        uploadActionView.setBackground(getDrawable(2131231713));
        uploadActionView.setPadding(10,0,10,0);

        // Configured like the field steps, but targeted at the delete action view found above.
        deleteTutorial
                .setTitle("Your City")
                .setDescription("Keep your city clean.")
                .setPosition(TutorialPlacement.Position.TOP)
                .setHighlightColor(Color.GREEN)
                .setTooltipBackgroundColor(Color.BLACK)
                .setGravity(Gravity.CENTER)
                .setBorderThickness(15)
                .setArrowDrawable(getDrawable(R.drawable.images))
                .setButtonDrawable(getDrawable(2131231392))
                .setTarget(deleteActionView);

        // Same settings again, targeted at the upload action view.
        uploadTutorial
                .setTitle("Your City")
                .setDescription("Keep your city clean.")
                .setPosition(TutorialPlacement.Position.TOP)
                .setHighlightColor(Color.GREEN)
                .setTooltipBackgroundColor(Color.BLACK)
                .setGravity(Gravity.CENTER)
                .setBorderThickness(15)
                .setArrowDrawable(getDrawable(R.drawable.images))
                .setButtonDrawable(getDrawable(2131231392))
                .setTarget(uploadActionView);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The delete action consumes the click and does nothing else.
            case R.id.action_delete:
                 return true;
            case R.id.action_upload:
                // The listener finishes the activity once the dialog reports completion, so a
                // finished upload leaves this screen.
                new CsvUploadDialog(this, new OnCompleteListener2() {
                    @Override
                    public void onComplete() {
                        ZTutorialActivity.this.finish();
                    }
                });
                return true;
            default:
                // Every other id, including the home arrow, runs onBackPressed and then leaves the
                // switch, so super.onOptionsItemSelected supplies the return value.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
