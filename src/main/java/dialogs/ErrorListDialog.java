/*
 * Shows a caller-built list of views inside a cancelable dialog with a single OK button, which
 * notifies the listener and then dismisses. The list is attached to the dialog's container during
 * construction, and the dialog shows itself right away.
 */
package dialogs;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import app.listener.OnCompleteListener2;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

public class ErrorListDialog extends AppCompatDialog {

    BaseActivity activity;
    private LinearLayout list;
    private LinearLayout container;

    public ErrorListDialog(BaseActivity activity, LinearLayout list, final OnCompleteListener2 listener) {
        super(activity);
        this.setContentView(R.layout.dialog_error_list);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        this.setCancelable(true);

        this.activity = activity;
        this.list = list;
        this.container = (LinearLayout) findViewById(R.id.ll_layout);

        // A view can have only one parent, so the passed list must not already be attached
        // elsewhere, or addView throws.
        container.addView(this.list);

        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onComplete();
                ErrorListDialog.this.dismiss();
            }
        });

        show();
    }
}
