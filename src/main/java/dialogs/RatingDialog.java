/*
 * Asks the user for a satisfaction rating through five faces and stores the choice as a review
 * record in the Firebase Realtime Database under "reviews". The dialog cannot be cancelled, so
 * tapping a face is the only way out. Each tap notifies the listener, writes the record, marks the
 * prompt as shown in application storage and dismisses.
 */
package dialogs;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import model.ReviewRecord;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.listener.OnCompleteListener2;

import java.util.Date;

public class RatingDialog extends AppCompatDialog implements View.OnClickListener {
    BaseActivity activity;
    OnCompleteListener2 listener;

    public RatingDialog(BaseActivity activity, String title, OnCompleteListener2 listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.setContentView(R.layout.dialog_rating);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        this.setCancelable(false);

        findViewById(R.id.iv_very_dissatisfied).setOnClickListener(this);
        findViewById(R.id.iv_dissatisfied).setOnClickListener(this);
        findViewById(R.id.iv_neutral).setOnClickListener(this);
        findViewById(R.id.iv_satisfied).setOnClickListener(this);
        findViewById(R.id.iv_very_satisfied).setOnClickListener(this);

        show();
    }

    @Override
    public void onClick(View v) {
        // The listener is called before the record is written and before dismissal.
        listener.onComplete();

        DatabaseReference reviews = FirebaseDatabase.getInstance().getReference("reviews");

        // Maps the five faces to scores 1 through 5, from very dissatisfied to very satisfied.
        // Each record is keyed by the current time in milliseconds and holds the user id, the
        // score, the user name and a timestamp.
        switch (v.getId()) {
            case R.id.iv_very_dissatisfied:
                // The key and the stored time come from separate Date calls, so they can differ by
                // a few milliseconds.
                reviews.child("" + new Date().getTime()).setValue(new ReviewRecord(activity.userSession.getUserId(), 1, activity.userSession.getUserName(), new Date().getTime()));
                break;
            case R.id.iv_dissatisfied:
                reviews.child("" + new Date().getTime()).setValue(new ReviewRecord(activity.userSession.getUserId(), 2, activity.userSession.getUserName(), new Date().getTime()));
                break;
            case R.id.iv_neutral:
                reviews.child("" + new Date().getTime()).setValue(new ReviewRecord(activity.userSession.getUserId(), 3, activity.userSession.getUserName(), new Date().getTime()));
                break;
            case R.id.iv_satisfied:
                reviews.child("" + new Date().getTime()).setValue(new ReviewRecord(activity.userSession.getUserId(), 4, activity.userSession.getUserName(), new Date().getTime()));
                break;
            case R.id.iv_very_satisfied:
                reviews.child("" + new Date().getTime()).setValue(new ReviewRecord(activity.userSession.getUserId(), 5, activity.userSession.getUserName(), new Date().getTime()));
                break;
        }

        // The flag is stored on every tap, right after the write is started; setValue runs
        // asynchronously, and its result is not awaited here.
        PulseApplication.getInstance().putBoolean("rating_popup_shown", true);
        dismiss();
    }
}
