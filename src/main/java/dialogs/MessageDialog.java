/*
 * Shows a message for ten seconds as a snackbar on the activity's content view, using an inflated
 * icon-and-text layout in place of the standard look, and calls the listener once the snackbar is
 * dismissed.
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

public class MessageDialog {

    public MessageDialog(BaseActivity activity, String message, OnCompleteListener2 listener) {
        // The text is empty because the inflated view carries the message; 10000 is the duration
        // in milliseconds.
        Snackbar snack = Snackbar.make(activity.findViewById(android.R.id.content), "", 10000);

        // Inflate our custom view
        View snackView = activity.getLayoutInflater().inflate(R.layout.snackbar_icon_text, null);
        // Configure the view
        snack.getView().setBackgroundColor(Color.TRANSPARENT);
        // The built-in layout is made transparent and unpadded so the inflated view fills it.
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

        // Index 0 places the custom view before the built-in text and action views, which stay in
        // the layout.
        snackbarLayout.addView(snackView, 0);
        // onDismissed runs however the snackbar closes, whether by timeout, the action or a swipe,
        // so the listener is called in each case.
        snack.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                // A null listener is allowed and simply skipped.
                if(listener!=null){
                    listener.onComplete();
                }
            }
        });

        // A failure while showing is recorded with Crashlytics and printed instead of reaching the
        // caller.
        try{
            snack.show();
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
