/*
 * Shows a success message for two seconds as a snackbar on the activity's content view, using an
 * inflated icon-and-text layout, and calls the listener once the snackbar is dismissed.
 */
package dialogs;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.OnCompleteListener2;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

public class SuccessDialog {

    public SuccessDialog(BaseActivity activity, String message, OnCompleteListener2 listener) {
        // The snackbar text stays empty since the inflated view shows the message; 2000 is the
        // duration in milliseconds.
        Snackbar snack = Snackbar.make(activity.findViewById(android.R.id.content), "", 2000);

        // Inflate our custom view
        View snackView = activity.getLayoutInflater().inflate(R.layout.snackbar_icon_text, null);
        // Configure the view
        snack.getView().setBackgroundColor(Color.TRANSPARENT);
        // Clearing the background and padding of the built-in layout leaves only the inflated view
        // visible.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snack.getView();
        snackbarLayout.setPadding(0, 0, 0, 0);

        TextView messageView = snackView.findViewById(R.id.message);
        messageView.setText(message);
        ImageView image = snackView.findViewById(R.id.icon);
        image.setImageResource(R.drawable.baseline_info_white_18);
        View snackBarView = snackView.findViewById(R.id.parent_view);

        snackBarView.setBackgroundColor(activity.getResources().getColor(R.color.green_500));
        snack.setActionTextColor(activity.getResources().getColor(R.color.white));

        // The action only dismisses the snackbar
        snack.setAction(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Inserted at index 0, ahead of the built-in text and action views.
        snackbarLayout.addView(snackView, 0);
        // Called for every kind of dismissal, including timeout, action press and swipe, so the
        // listener runs whichever way the snackbar closes.
        snack.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                // The listener may be null, in which case nothing further happens.
                if(listener!=null){
                    listener.onComplete();
                }
            }
        });

        // Errors while showing are sent to Crashlytics and printed, not rethrown.
        try{
            snack.show();
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
