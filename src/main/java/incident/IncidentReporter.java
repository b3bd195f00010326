package incident;

import android.content.Intent;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.solmetia.pulsepro.Activities.BaseActivity;

/**
 * Quick incident report started from home. The host's location launcher returns the picked
 * position, which the host writes into latitude, longitude and locationText.
 */
public class IncidentReporter {
    public double latitude;
    public double longitude;
    public TextView locationText;
    private final BaseActivity activity;
    private final ActivityResultLauncher<Intent> locationLauncher;

    public IncidentReporter(BaseActivity activity, ActivityResultLauncher<Intent> locationLauncher) {
        this.activity = activity;
        this.locationLauncher = locationLauncher;
    }
}
