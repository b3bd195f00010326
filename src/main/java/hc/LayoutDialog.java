package hc;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.solmetia.pulsepro.R;

import app.listener.OnCompleteListener2;

/**
 * Shows a caller-built view in a scrollable dialog with an OK button; the listener runs when
 * OK is pressed.
 */
public class LayoutDialog {

    public LayoutDialog(Activity activity, View content, final OnCompleteListener2 listener) {
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(content);
        new AlertDialog.Builder(activity)
                .setView(scrollView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onComplete();
                    }
                })
                .show();
    }
}
