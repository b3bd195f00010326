/*
 * Binds a list of categories to rows showing each name with an edit icon that opens the category
 * editor for that item, passing its id and name as intent extras.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Inspection.Activites.EditCategoryDataActivity;
import com.solmetia.pulsepro.R;

import app.inspection.CategorySettingsFragment;
import app.model5.CategoryItem;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryHolder> {

    private ArrayList<CategoryItem> categories;
    private BaseActivity activity;
    private CategorySettingsFragment callback;

    /**
     * The list is kept by reference, so later changes to it appear only after the adapter is
     * notified.
     */
    public CategoryListAdapter(BaseActivity activity, CategorySettingsFragment callback, ArrayList<CategoryItem> categories){
        this.categories = categories;
        this.callback = callback;
        this.activity = activity;
    }

    public class CategoryHolder extends RecyclerView.ViewHolder{
        public TextView categoryNameView;
        public ImageView editIcon;

        public CategoryHolder(View itemView) {
            super(itemView);
            editIcon = itemView.findViewById(R.id.iv_edit);
            categoryNameView = itemView.findViewById(R.id.tv_category_name);
        }
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        CategoryItem category = categories.get(position);

        holder.categoryNameView.setText(category.getItemName());

        // A new listener is attached on each bind and captures this position's category, so a
        // reused holder always edits the item it currently shows.
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditCategoryDataActivity.class);
                intent.putExtra("category_id", category.getId());
                intent.putExtra("category_name", category.getItemName());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Every row uses the same row_category_list_data layout; viewType is ignored.
     */
    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_list_data, parent, false);
        CategoryHolder holder = new CategoryHolder(view);
        return holder;
    }

    /**
     * Follows the list passed in; an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return categories.size();
    }

}
