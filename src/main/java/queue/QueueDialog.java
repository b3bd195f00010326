package queue;

import com.solmetia.pulsepro.Activities.BaseActivity;

/**
 * Queue management entry opened from the home drawer.
 */
public class QueueDialog {
    private final BaseActivity activity;

    public QueueDialog(BaseActivity activity) {
        this.activity = activity;
    }
}
