/*
 * Builds and shows a bottom sheet as soon as it is constructed, then fills the site and category
 * spinners from two independent API calls. Tapping the location opens the map screen through the
 * host's launcher and passes the current position, so the map can start there. Submitting checks
 * that a site or a position is set and that a category is chosen. It then turns the selections
 * into an issue request and closes the sheet only when the server returns a body.
 */
package incident;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Issues.Activity.IssueMapActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.model5.AuditLocation;
import app.model5.CategoryListHolder;
import app.model5.IssueActionResponse;
import app.model5.IssueRequest;
import app.model5.LocationList;
import app.model5.SelectableItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Quick incident report started from home and the issue lists: a sheet that takes a site, a
 * category and an optional map position, and creates the issue. The host's location launcher
 * returns the picked position, which the host writes into latitude, longitude and locationText.
 */
public class IncidentReporter {
    /**
     * Null until the host writes a picked position; the click handler and submit treat a non-null
     * latitude as meaning a position is set.
     */
    public Double latitude;
    public Double longitude;
    /**
     * Public so the host can show the picked position's text after the launcher returns.
     */
    public TextView locationText;
    private final BaseActivity activity;
    /**
     * Owned by the host; this class only launches it, and the host handles the result.
     */
    private final ActivityResultLauncher<Intent> locationLauncher;
    private final BottomSheetDialog sheet;
    private final Spinner siteSpinner, categorySpinner;

    public IncidentReporter(BaseActivity activity, ActivityResultLauncher<Intent> locationLauncher) {
        this.activity = activity;
        this.locationLauncher = locationLauncher;
        sheet = new BottomSheetDialog(activity);
        sheet.setContentView(R.layout.sheet_incident_report);
        siteSpinner = sheet.findViewById(R.id.spinner_site);
        categorySpinner = sheet.findViewById(R.id.spinner_category);
        locationText = sheet.findViewById(R.id.tv_location);
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IncidentReporter.this.activity, IssueMapActivity.class);
                // Longitude is sent whenever latitude is set, on the assumption that the host
                // writes both together.
                if (latitude != null) {
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lng", longitude);
                }
                IncidentReporter.this.locationLauncher.launch(intent);
            }
        });
        sheet.findViewById(R.id.btn_submit_issue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The sheet is shown right after both loads start, so the spinners may be empty at first
        // and fill in as each response arrives.
        loadChoices();
        sheet.show();
    }

    private void loadChoices() {
        activity.apiService.getLocationList().enqueue(new Callback<LocationList>() {
            @Override
            public void onFailure(Call<LocationList> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<LocationList> call, Response<LocationList> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // submit casts the selected item to AuditLocation, so the list shown here must
                    // hold those objects.
                    siteSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, response.body().getLocations()));
                }
            }
        });
        activity.apiService.getActiveCustomerCategories().enqueue(new Callback<CategoryListHolder>() {
            @Override
            public void onFailure(Call<CategoryListHolder> call, Throwable t) {
                t.printStackTrace();
                activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
            }

            @Override
            public void onResponse(Call<CategoryListHolder> call, Response<CategoryListHolder> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<String> names = new ArrayList<>();
                    for (SelectableItem item : response.body().getCategoryList()) names.add(item.getItemName());
                    // The spinner shows only names, so the full item list is kept as its tag;
                    // submit looks up the chosen item's id at the same position.
                    categorySpinner.setTag(response.body().getCategoryList());
                    categorySpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, names));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void submit() {
        AuditLocation site = (AuditLocation) siteSpinner.getSelectedItem();
        // Either a site or a map position is enough; if both are set, both are sent.
        if (site == null && latitude == null) {
            activity.showErrorMessage(activity.getString(R.string.incident_select_site_or_position));
            return;
        }
        if (categorySpinner.getSelectedItem() == null) {
            activity.showErrorMessage(activity.getString(R.string.select_category));
            return;
        }
        IssueRequest request = new IssueRequest();
        if (site != null) request.setIssueLocation(site.getId());
        // Example: if the third name is picked, position 2 indexes the tagged list and that item's
        // id is sent as the category.
        request.setIssueCategory(((ArrayList<SelectableItem>) categorySpinner.getTag()).get(categorySpinner.getSelectedItemPosition()).getId());
        // Sent even when null, which happens when only a site was chosen.
        request.setLatitude(latitude);
        request.setLongitude(longitude);
        activity.showProgressDialog();
        activity.apiService.createIssue(request).enqueue(new Callback<IssueActionResponse>() {
            @Override
            public void onFailure(Call<IssueActionResponse> call, Throwable t) {
                activity.dismissProgressDialog();
                activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
            }

            @Override
            public void onResponse(Call<IssueActionResponse> call, Response<IssueActionResponse> response) {
                activity.dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // Dismissed only on success, so a failed submit keeps the user's choices for
                    // another try.
                    sheet.dismiss();
                    activity.showSuccessMessage(activity.getString(R.string.incident_reported));
                } else if (response.code() > 500) {
                    // A refusal's own message is shown by AuthInterceptor.
                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                }
            }
        });
    }
}
