/*
 * Builds a dialog that requests the location list as soon as it is created and shows itself at
 * once; the spinner stays empty until that request succeeds. The start button reads the spinner's
 * current selection, refusing with an error message while nothing is selected, and otherwise
 * starts the next activity and closes. A failed request reports its message and closes the dialog.
 */
package queue;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDialog;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.QueueActivity;
import com.solmetia.pulsepro.R;

import app.model5.AuditLocation;
import app.model5.LocationList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Queue management entry opened from the home drawer: the user picks the site whose queue is
 * managed, and QueueActivity opens for it with "location_id".
 */
public class QueueDialog extends AppCompatDialog {
    private final BaseActivity activity;
    private final Spinner siteSpinner;

    public QueueDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_queue);
        siteSpinner = findViewById(R.id.spinner_site);
        findViewById(R.id.btn_start_queue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuditLocation site = (AuditLocation) siteSpinner.getSelectedItem();
                // getSelectedItem is null while the spinner has no adapter or an empty one, which
                // holds until the location reply arrives.
                if (site == null) {
                    QueueDialog.this.activity.showErrorMessage(QueueDialog.this.activity.getString(R.string.queue_select_site));
                    return;
                }
                Intent intent = new Intent(QueueDialog.this.activity, QueueActivity.class);
                intent.putExtra("location_id", site.getId());
                QueueDialog.this.activity.startActivity(intent);
                dismiss();
            }
        });
        activity.apiService.getLocationList().enqueue(new Callback<LocationList>() {
            @Override
            public void onFailure(Call<LocationList> call, Throwable t) {
                t.printStackTrace();
                // Some throwables carry no message, so toString supplies at least the class name.
                String message = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString();
                QueueDialog.this.activity.showErrorMessage(message);
                dismiss();
            }

            @Override
            public void onResponse(Call<LocationList> call, Response<LocationList> response) {
                // An error status or an empty body leaves the spinner unfilled with no message;
                // only transport failures reach onFailure.
                if (response.isSuccessful() && response.body() != null) {
                    siteSpinner.setAdapter(new ArrayAdapter<>(QueueDialog.this.activity, android.R.layout.simple_spinner_dropdown_item, response.body().getLocations()));
                }
            }
        });
        show();
    }
}
