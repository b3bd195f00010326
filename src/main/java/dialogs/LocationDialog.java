/*
 * Shows a dialog with a searchable dropdown of schedule items and passes the chosen item to the
 * listener when save is pressed.
 */
package dialogs;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatDialog;

import model.ScheduleItem;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.SearchableDropdown;

import java.util.ArrayList;

public class LocationDialog extends AppCompatDialog {
    public interface LocationListener {
        void onLocationSelected(ScheduleItem location);
    }

    private SearchableDropdown locationDropdown;
    private LocationListener listener;

    public LocationDialog(BaseActivity activity, ArrayList<ScheduleItem> items, LocationListener listener) {
        super(activity);

        setContentView(R.layout.dialog_select_location);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(true);

        locationDropdown=(SearchableDropdown)findViewById(R.id.sd_location);
        // ArrayAdapter shows each item through its toString result.
        ArrayAdapter<ScheduleItem> adapter=new ArrayAdapter<ScheduleItem>(activity, R.layout.spinner_row_black, items);
        locationDropdown.setAdapter(adapter);
        // The first item is preselected so save works without a pick; an empty list leaves nothing
        // selected.
        if(items.size()>0){
            locationDropdown.setSelectedItem(adapter.getItem(0));
        }
        this.listener=listener;

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, save does nothing and the dialog stays open.
                if(locationDropdown.getSelectedItem()!=null){
                    listener.onLocationSelected((ScheduleItem)locationDropdown.getSelectedItem());
                    dismiss();
                }
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing never calls the listener.
                dismiss();
            }
        });

        // Shown as soon as it is constructed.
        show();
    }

}
