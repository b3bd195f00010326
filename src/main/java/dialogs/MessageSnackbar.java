/*
 * Shows a message in a snackbar whose look is replaced by a custom inflated layout with an icon
 * and a red background, lasting 2500 ms. The snackbar's own background and padding are cleared,
 * and the custom view is inserted ahead of its content. When the snackbar is dismissed for any
 * reason, the optional completion listener is called.
 */
package dialogs;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.listener.OnCompleteListener2;

public class MessageSnackbar {
    BaseActivity activity;
    OnCompleteListener2 listener;

    public MessageSnackbar(BaseActivity activity, String message) {
        this.activity = activity;
        // The empty text is never displayed because the message goes into the inflated view; a
        // duration of 2500 is read as milliseconds.
        final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "", 2500);

        View snackbarView = activity.getLayoutInflater().inflate(R.layout.snackbar_icon_text, null);

        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

        // Make snackbar transparent
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setPadding(0, 0, 0, 0);

        TextView mainTextView = (TextView) (snackbarView.findViewById(R.id.message));
        mainTextView.setText(message);
        int snackbarId = 2131231392;
        ((ImageView) snackbarView.findViewById(R.id.icon)).setImageResource(snackbarId);
        snackbarView.findViewById(R.id.parent_view).setBackgroundColor(activity.getResources().getColor(R.color.red_600));
        snackbar.setActionTextColor(activity.getResources().getColor(R.color.white));

        // The handler is empty because clicking a snackbar action dismisses the snackbar, which
        // then triggers the dismiss callback.
        snackbar.setAction(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Index 0 places the custom view before the snackbar's own text and action views.
        layout.addView(snackbarView, 0);

        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);

                // The listener is optional; the two-argument constructor leaves it null.
                if (null != listener)
                    listener.onComplete();
            }
        });

        // A failure to show is recorded to Crashlytics and printed instead of reaching the caller.
        try {
            snackbar.show();
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public MessageSnackbar(BaseActivity activity, String message, OnCompleteListener2 listener) {
        this(activity, message);
        // The listener is set after show has been called; this works because it is read only
        // inside onDismissed.
        this.listener = listener;
    }
}
