package dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.solmetia.pulsepro.R;

/**
 * Yes/no dialog that shows itself on construction. Cancelling it calls neither listener method.
 */
public class ConfirmDialog extends AppCompatDialog {
    public interface ConfirmListener {
        void onYes();
        void onNo();
    }

    TextView messageView;
    TextView titleView;
    ImageView iconView;

    public ConfirmDialog(Context context, String title, String message, int iconId, ConfirmListener listener) {
        super(context);
        setContentView(R.layout.dialog_yes_no);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(true);

        messageView=(TextView)findViewById(R.ViewIds.tv_text);
        titleView=(TextView)findViewById(R.ViewIds.tv_title);
        iconView=(ImageView)findViewById(R.ViewIds.iv_graphic);

        messageView.setText(message);
        // An empty title hides the title view. The title must not be null.
        if(title.length()>0){
            titleView.setText(title);
        }
        else{
            titleView.setVisibility(View.GONE);
        }

        // An icon id of 0 hides the icon, since 0 is never a valid resource id.
        if(iconId!=0){
            iconView.setImageResource(iconId);
        }
        else{
            iconView.setVisibility(View.GONE);
        }

        findViewById(R.ViewIds.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the dialog is dismissed.
                listener.onYes();
                dismiss();
            }
        });

        findViewById(R.ViewIds.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNo();
                dismiss();
            }
        });

        show();
    }

}
