/*
 * Shows a yes/no dialog with a message, an optional title and an optional icon, and reports which
 * button was pressed to the listener before closing.
 */
package dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.solmetia.pulsepro.R;

public class ConfirmDialog extends AppCompatDialog {
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    TextView messageView;
    TextView titleView;
    ImageView iconView;

    public ConfirmDialog(Context context, String title, String message, int iconId, ConfirmListener listener) {
        super(context);
        setContentView(R.layout.dialog_yes_no);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Cancelling, for example with back, closes the dialog without calling either listener
        // method, since only the buttons call it.
        setCancelable(true);

        messageView=(TextView)findViewById(R.id.tv_text);
        titleView=(TextView)findViewById(R.id.tv_title);
        iconView=(ImageView)findViewById(R.id.iv_graphic);

        messageView.setText(message);
        // An empty title hides the title view rather than leaving a blank line.
        if(title.length()>0){
            titleView.setText(title);
        }
        else{
            titleView.setVisibility(View.GONE);
        }

        // Icon id 0 means no icon, so the view is hidden.
        if(iconId!=0){
            iconView.setImageResource(iconId);
        }
        else{
            iconView.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, while the dialog is still showing.
                listener.onConfirm();
                dismiss();
            }
        });

        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
                dismiss();
            }
        });

        show();
    }

}
