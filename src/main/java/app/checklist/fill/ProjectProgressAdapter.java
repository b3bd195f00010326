/*
 * Binds a list of progress steps in order, each row showing a serial number, a title and a
 * summary, with no filtering or click handling. currentItem holds the item from the most recent
 * bind and is overwritten on every call, so it does not belong to any one row.
 */
package app.checklist.fill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model6.ProgressItem;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

public class ProjectProgressAdapter extends RecyclerView.Adapter<ProjectProgressAdapter.ProgressViewHolder> {

    private ArrayList<ProgressItem> items;
    ProgressItem currentItem;

    BaseActivity activity;

    public ProjectProgressAdapter(BaseActivity activity, ArrayList<ProgressItem> items){
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_project_progress, parent, false);
        return new ProgressViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ProgressViewHolder holder, int position) {
        // Rows map one to one onto items, so position indexes items directly.
        currentItem = items.get(position);
        holder.serialNumber.setText(currentItem.getSerialNumber());
        holder.title.setText(currentItem.getTitle());
        holder.summary.setText(currentItem.getSummary());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once per holder; onBindViewHolder writes only serialNumber, title
     * and summary.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        private TextView completedTick;
        private TextView serialNumber;
        private TextView title;
        private TextView summary;
        private LinearLayout verticalLine;


        public ProgressViewHolder(View row) {
            super(row);
            completedTick = row.findViewById(R.id.tv_completed_tick);
            serialNumber = row.findViewById(R.id.tv_serial_number);
            title = row.findViewById(R.id.tv_title);
            summary = row.findViewById(R.id.tv_summary);
            verticalLine = row.findViewById(R.id.ll_vertical_line);
        }
    }

}
