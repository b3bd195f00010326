/*
 * Displays a title and a bitmap in a cancelable dialog with yes and no buttons, and reports the
 * choice to a caller-supplied listener. The constructor inflates, fills and shows the dialog at
 * once. Each button calls the listener first and then dismisses, so the listener runs while the
 * dialog is still on screen.
 */
package dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.solmetia.pulsepro.R;

public class BarcodeDialog extends AppCompatDialog {

    TextView messageView;
    TextView titleView;
    ImageView graphicView;

    public interface BarcodeListener {
        void onYes();
        void onNo();
    }

    public BarcodeDialog(Context context, String title, Bitmap graphic, final BarcodeListener listener) {
        super(context);
        this.setContentView(R.layout.dialog_barcode);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Because the dialog is cancelable, the back key closes it without calling either listener
        // method, so callers cannot count on getting onYes or onNo.
        this.setCancelable(true);
        messageView = (TextView) findViewById(R.id.tv_text);
        titleView = (TextView) findViewById(R.id.tv_title);
        graphicView = (ImageView) findViewById(R.id.iv_graphic);

        titleView.setText(title);
        graphicView.setImageBitmap(graphic);

        Button btnYes = (Button) findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYes();
                BarcodeDialog.this.dismiss();
            }
        });

        Button btnNo = (Button) findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNo();
                BarcodeDialog.this.dismiss();
            }
        });

        show();
    }
}
