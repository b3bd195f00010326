/*
 * Binds custom form fields to rows showing name, type, hint, description and searchable text, with
 * edit and delete icons. Editing opens the custom-field action screen with the field's values as
 * extras and request code 1, so the result returns to the host activity. Deleting asks for
 * confirmation, shows a progress dialog and calls the delete endpoint with the field id. On
 * success it removes the field from the shared list and redraws. A field whose searchable text is
 * exactly "Locations" has no delete icon and is passed to the edit screen with the selector
 * "Locations"; every other field gets an empty selector.
 */
package app.project.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Project.Activites.CustomFieldActionActivity;
import com.solmetia.pulsepro.R;

import app.api.FormFieldDetail;
import app.common.BaseModel;
import dialogs.ConfirmDialog;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;

/**
 * Lists custom fields; each row can be edited or deleted.
 */
public class CustomFieldAdapter extends RecyclerView.Adapter<CustomFieldAdapter.CustomFieldViewHolder> {

    /**
     * Host activity; provides the context for intents and dialogs, receives the edit result, and
     * supplies the API service and the progress and message helpers.
     */
    BaseActivity activity;
    /**
     * Overwritten on each bind and on each edit or delete tap, so its value is only meaningful
     * right after one of those assignments.
     */
    FormFieldDetail selectedField;

    /**
     * Same list object the caller passed in, so deletions here also change the caller's list.
     */
    private final ArrayList<FormFieldDetail> fields;

    public CustomFieldAdapter(BaseActivity activity, ArrayList<FormFieldDetail> fields) {
        this.fields = fields;
        this.activity = activity;
    }

    @Override
    public CustomFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_custom_field_list, parent, false);
        return new CustomFieldViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CustomFieldViewHolder holder, int position) {
        selectedField = fields.get(position);

        holder.fieldName.setText(selectedField.getFieldName());
        holder.fieldType.setText(selectedField.getFieldType());
        holder.hint.setText(selectedField.getHint());
        holder.description.setText(selectedField.getDescription());
        holder.selectorView.setText(selectedField.getSearchableText());

        // A "Locations" field cannot be deleted from the list; a null searchable text shows the
        // delete button.
        if (selectedField.getSearchableText() != null) {
            // The comparison is case-sensitive, so a searchable text of "locations" or "Locations
            // " still shows the delete icon.
            if (selectedField.getSearchableText().equals("Locations")) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    public class CustomFieldViewHolder extends RecyclerView.ViewHolder {

        public TextView fieldName, fieldType, hint, description, selectorView;

        public ImageView editButton, deleteButton;
        /**
         * Written just before each edit launch and sent as the str_selector extra; it only ever
         * holds "Locations" or the empty string.
         */
        public String selectorValue = "";

        public CustomFieldViewHolder(View itemView) {
            super(itemView);

            fieldName = itemView.findViewById(R.id.tv_field_name);
            fieldType = itemView.findViewById(R.id.tv_field_type);
            hint = itemView.findViewById(R.id.tv_hint);
            description = itemView.findViewById(R.id.tv_description);
            selectorView = itemView.findViewById(R.id.tv_selector);
            editButton = itemView.findViewById(R.id.iv_edit_custom_field);
            deleteButton = itemView.findViewById(R.id.iv_delete_custom_field);

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field from the holder's current position at tap time, so it
                    // matches the tapped row even after the list has changed.
                    selectedField = fields.get(getAdapterPosition());

                    // On a null searchable text selectorValue is empty.
                    if (selectedField.getSearchableText() != null) {
                        if (selectedField.getSearchableText().equals("Locations")) {
                            selectorValue = "Locations";
                        } else {
                            selectorValue = "";
                        }
                    } else {
                        selectorValue = "";
                    }

                    Intent intent = new Intent(activity, CustomFieldActionActivity.class);
                    // The extras carry the field's current values for the action screen; these key
                    // strings are what the receiving screen has to look up.
                    intent.putExtra("custom_id", selectedField.getId());
                    intent.putExtra("is_required", selectedField.getRequired());
                    intent.putExtra("field_type", selectedField.getFieldType());
                    intent.putExtra("field_name", selectedField.getFieldName());
                    intent.putExtra("hint", selectedField.getHint());
                    intent.putExtra("description", selectedField.getDescription());
                    intent.putExtra("str_selector", selectorValue);
                    // Started for a result with request code 1, so the host activity's result
                    // handling sees the outcome of the edit; this adapter does not refresh itself
                    // here.
                    activity.startActivityForResult(intent, 1);
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent unless the user confirms; cancel does nothing.
                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.do_you_want_to_delete_custom_field), 2131231438, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Kept as a final local so the response removes this exact field even
                            // if selectedField is reassigned by later binds or taps before the
                            // reply arrives.
                            final FormFieldDetail fieldToDelete = fields.get(getAdapterPosition());
                            selectedField = fieldToDelete;

                            // Both callbacks dismiss this dialog, so it closes whether the call
                            // fails or returns.
                            activity.showProgressDialog();
                            activity.apiService.deleteCustomFields(selectedField.getId()).enqueue(new Callback<BaseModel>() {
                                @Override
                                public void onFailure(Call<BaseModel> call, Throwable t) {
                                    activity.dismissProgressDialog();
                                    activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                                }

                                @Override
                                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                                    activity.dismissProgressDialog();
                                    // A non-successful response leaves the list unchanged and
                                    // shows no message.
                                    if (response.isSuccessful()) {
                                        activity.showSuccessMessage(activity.getString(R.string.custom_field_deleted_successfully));
                                        // Removed by object, not by index, so it still hits the
                                        // right entry if positions shifted; notifyDataSetChanged
                                        // then redraws all rows.
                                        fields.remove(fieldToDelete);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });

        }
    }
}
