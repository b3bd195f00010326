/*
 * Dialog that loads the customer's active issue categories into a spinner and lets the user pick
 * one for an issue. The constructor starts the category request and shows the dialog straight
 * away, so the list may still be null when the user first sees it. Saving writes the chosen
 * category id into both the filter request, as a string, and the issue detail, then passes the
 * name and id to the listener and closes.
 */
package app.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDialog;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import app.api2.ApiService;
import app.model5.ActionFilterRequest;
import app.model5.CategoryListHolder;
import app.model5.IssueDetail;
import app.model5.SelectableItem;

public class IssueCategoryDialog extends AppCompatDialog {

    private OnCategorySelectedListener onCategorySelectedListener;
    private ApiService categoryService;
    private int categoryId;
    private Spinner categorySpinner;
    /**
     * Stays null until the category response succeeds; spinner positions index straight into this
     * list.
     */
    private ArrayList<SelectableItem> categories;

    public interface OnCategorySelectedListener {
        void onCategorySelected(String name, Integer id);
    }

    public IssueCategoryDialog(BaseActivity activity, ActionFilterRequest request, ApiService categoryService, IssueDetail issue, int categoryId, final OnCategorySelectedListener onCategorySelectedListener) {
        super(activity);
        this.categoryService = categoryService;
        this.categoryId = categoryId;
        this.onCategorySelectedListener = onCategorySelectedListener;
        setContentView(R.layout.inspection_dialog_issue_category);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(true);
        categorySpinner = findViewById(R.id.sp_category);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                }
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }

        });
        ((Button) findViewById(R.id.btn_save)).setOnClickListener(view -> {
            // Stops a save before the list has loaded or while nothing is selected (position -1),
            // so a tap in that state does nothing and the dialog stays open.
            if (categories == null || categorySpinner.getSelectedItemPosition() < 0
                    || categorySpinner.getSelectedItemPosition() >= categories.size()) {
                return;
            }
            // Every field reads the same selected position, so the request, the issue and the
            // listener all get the same category; for example, picking an entry with id 12 sets
            // the request to "12", sets the issue to 12 and reports that entry's name with 12.
            request.setIssueCategory("" + categories.get(categorySpinner.getSelectedItemPosition()).getId());
            issue.setCategory(categories.get(categorySpinner.getSelectedItemPosition()).getId());
            onCategorySelectedListener.onCategorySelected(categories.get(categorySpinner.getSelectedItemPosition()).getItemName(), categories.get(categorySpinner.getSelectedItemPosition()).getId());
            this.dismiss();
        });

        ((Button) findViewById(R.id.btn_close)).setOnClickListener((v) -> {
            dismiss();
        });

        // Until this succeeds the category list is null and the spinner empty; on failure it stays
        // so and an error is shown.
        categoryService.getActiveCustomerCategories().enqueue(new Callback<CategoryListHolder>() {
            @Override
            public void onResponse(Call<CategoryListHolder> call, Response<CategoryListHolder> response) {
                if (response.isSuccessful()) {
                    // The returned list is also the adapter's data, so spinner positions match
                    // list indices; ArrayAdapter shows each item through its toString.
                    categories = response.body().getCategoryList();
                    ArrayAdapter<SelectableItem> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, categories);
                    categorySpinner.setAdapter(adapter);
                }
            }
            @Override
            public void onFailure(Call<CategoryListHolder> call, Throwable t) {
                t.printStackTrace();
                activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
            }
        });
        // Shown before the categories arrive; the spinner fills in later, when the callback runs.
        show();
    }
}
