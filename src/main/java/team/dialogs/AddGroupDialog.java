/*
 * Shows a dialog for naming a new group; its add button hands the typed name to
 * GroupSubmitListener, which sends it and, on success, carries the caller's listener on down the
 * callback chain to GroupAddedAction.
 */
package team.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.listener.OnCompleteListener2;

public class AddGroupDialog extends AppCompatDialog {
    private BaseActivity activity;
    EditText groupNameInput;

    public AddGroupDialog(BaseActivity activity, OnCompleteListener2 listener) {
        super(activity);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.users_dialog_add_group);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        this.activity = activity;
        groupNameInput = findViewById(R.id.et_group_name);
        Button btnAddTeam = findViewById(R.id.btn_add_group);
        btnAddTeam.setOnClickListener(new GroupSubmitListener(AddGroupDialog.this, activity, listener));

        Button btnCancel = findViewById(R.id.btn_no);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; the caller's listener is never called on this path.
                dismiss();
            }
        });
        show();
    }
}
