/*
 * Shows a remote image in a transparent, cancelable dialog, loading it through the application's
 * shared image loader. The constructor builds, fills and shows the dialog, so creating an instance
 * is enough to display it. Tapping either the image or the close button only dismisses it.
 */
package dialogs;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

public class BannerDialog extends AppCompatDialog {

    ImageView banner;

    public BannerDialog(final BaseActivity activity, String banner_url) {
        super(activity, com.solmetia.pulsepro.R.style.MyDialogTheme);
        this.setContentView(R.layout.dialog_banner);

        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        this.setCancelable(true);

        banner = (ImageView) findViewById(R.id.iv_banner);

        PulseApplication.getInstance().imageLoader.load(banner_url).into(banner);

        // Tapping the banner closes it just like the close button does; no other action is tied to
        // the image.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerDialog.this.dismiss();
            }
        });

        Button close = (Button) findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerDialog.this.dismiss();
            }
        });

        show();
    }
}
