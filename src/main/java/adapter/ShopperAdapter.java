/*
 * Lists applicants as rows with a name, an email and a radio button, and lets one be chosen by
 * storing its user id in the activity's projectId field. Clicking a radio writes that id and
 * redraws every row, and binding checks only the row whose user id matches. filteredShoppers keeps
 * the full list handed in, and the filter builds its matches from it into shoppers, the list that
 * binding and the item count read.
 */
package adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Inspection.Activites.ShopperSelectionActivity;
import com.solmetia.pulsepro.R;
import models.task.Applicant;

import java.util.ArrayList;

public class ShopperAdapter extends RecyclerView.Adapter<ShopperAdapter.ShopperViewHolder> implements Filterable {
    /**
     * The list the rows show; replaced by each filter result.
     */
    private ArrayList<Applicant> shoppers;
    /**
     * The full list given to the constructor; every filter pass searches it.
     */
    private ArrayList<Applicant> filteredShoppers;
    ShopperSelectionActivity activity;

    public ShopperAdapter(ShopperSelectionActivity activity, ArrayList<Applicant> shoppers) {
        this.shoppers = shoppers;
        this.filteredShoppers = shoppers;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ShopperViewHolder holder, int position) {
        // The holder keeps its applicant so the radio listener can read the user id of the row it
        // belongs to.
        holder.shopper = shoppers.get(position);

        holder.nameView.setText(holder.shopper.getApplicantName());
        holder.emailView.setText(holder.shopper.getApplicantEmail());
        // Checks the radio only when this applicant's user id equals the selection held in the
        // activity.
        holder.selectRadio.setChecked(holder.shopper.getUserId() == activity.projectId);
    }

    @Override
    public ShopperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_worker, parent, false);
        return new ShopperViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return shoppers.size();
    }

    public class ShopperViewHolder extends RecyclerView.ViewHolder {
        public Applicant shopper;
        public TextView nameView;
        public TextView emailView;
        public RadioButton selectRadio;

        public ShopperViewHolder(View view){
            super(view);

            nameView = (TextView)view.findViewById(R.id.tv_shopper_name);
            emailView = (TextView)view.findViewById(R.id.tv_shopper_email);
            selectRadio = (RadioButton)view.findViewById(R.id.rb_select_shopper);

            selectRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Redrawing every row after storing the id rebinds each radio from the new
                    // selection, so only the chosen row stays checked.
                    activity.projectId = shopper.getUserId();
                    notifyDataSetChanged();

                    Log.d("ADebugTag", "Value: " + activity.projectId);
                }
            });
        }
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<Applicant> resultList;
                // An empty query gives back the full list; otherwise rows whose email or name
                // contains the trimmed query, ignoring case, are kept, so "ann" matches "Anna".
                if (charString.isEmpty()) {
                    resultList = filteredShoppers;
                } else {
                    ArrayList<Applicant> filteredList = new ArrayList<>();
                    for (Applicant row : filteredShoppers) {

                        // match on applicant email or name
                        if (row.getApplicantEmail().toLowerCase().contains(charString.toLowerCase().trim()) || row.getApplicantName().toLowerCase().contains(charString.toLowerCase().trim())) {
                            filteredList.add(row);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread; swapping shoppers changes both the item count and which
                // applicant each position binds.
                shoppers = (ArrayList<Applicant>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
