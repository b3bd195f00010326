/*
 * Shows a paged, searchable list of audit reports with one extra footer row at the end. Binding
 * the footer asks the load-more listener for more, unless the latest batch had fewer than 10
 * records. New batches arrive through appendReports or replaceReports. The filter matches project
 * name or location against the full list, and it remembers the query so that appends can
 * re-filter. Each row's download button requests a regenerated PDF for its shop and passes the
 * returned URL to a downloader.
 */
package app.checklist.fill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.model3.PdfResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import models.task.AuditRecord;
import models.task.AuditRecordResponse;
import dialogs.MessageSnackbar;
import app.listener.PdfDownloader;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Row types: TYPE_ITEM for reports and TYPE_PROGRESS for the single footer at position
     * visibleReports.size().
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_PROGRESS = 0;
    LoadMoreListener loadMoreListener;
    /**
     * Set whenever a batch arrives; true stops the footer from requesting more and hides its
     * spinner.
     */
    boolean isLastPage = false;
    private AuditRecordResponse dataSource;
     BaseActivity activity;
    /**
     * The unfiltered list. An append replaces it with a new list rather than changing it, and the
     * filter reads it, possibly on a background thread.
     */
    private volatile ArrayList<AuditRecord> allReports;
    /**
     * The last published query, which appendReports reapplies while a filter result is showing.
     */
    private String filterQuery = "";
    /**
     * The list that rows are bound from; it is either the same object as allReports or a filtered
     * copy.
     */
    private ArrayList<AuditRecord> visibleReports;
    AuditRecord selectedReport;
    PdfResponse reportDetail;

    public ReportAdapter( BaseActivity context, AuditRecordResponse resultResponse, LoadMoreListener loadMoreListener) {
        // Both lists start as the same object, so replacing also changes the
        // unfiltered list that the filter reads.
        this.allReports = resultResponse.getData();
        this.visibleReports = resultResponse.getData();
        // A first page of fewer than 10 records means there is nothing more to load.
        if (resultResponse.getData().size() < 10) {
            isLastPage = true;
        } else {
            isLastPage = false;
        }
        this.dataSource = resultResponse;
        this.loadMoreListener = loadMoreListener;
        this.activity = context;
    }

    /**
     * Adds the next page. Example: with 10 reports showing and 10 more arriving, allReports
     * becomes a new list of 20 and isLastPage is false; if a query was active, the filter reruns
     * over all 20.
     */
    public void appendReports(ArrayList<AuditRecord> reports) {
        if (reports.size() < 10) {
            isLastPage = true;
        } else {
            isLastPage = false;
        }
        // An identity test: a different object means a filter result is showing. It has to be
        // taken before allReports is reassigned.
        boolean filtered = visibleReports != allReports;
        // The list is copied rather than appended in place, so a filter pass that already read the
        // old list does not see it change mid-loop.
        ArrayList<AuditRecord> updated = new ArrayList<>(allReports);
        updated.addAll(reports);
        allReports = updated;
        if (filtered) {
            // Filtering runs asynchronously, so visibleReports changes only when results are
            // published, after the notify below.
            getFilter().filter(filterQuery);
        } else {
            visibleReports = allReports;
        }
        notifyDataSetChanged();
    }


    /**
     * When a filter result is showing, only that filtered list is emptied and refilled, and
     * allReports keeps its old records. The same fewer-than-10 rule sets isLastPage.
     */
    public void replaceReports(ArrayList<AuditRecord> reports) {
        if (reports.size() < 10) {
            isLastPage = true;
        } else {
            isLastPage = false;
        }
        this.visibleReports.clear();
        this.visibleReports.addAll(reports);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the footer, so an empty list still has one row.
        return visibleReports.size() + 1;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<AuditRecord> source = allReports;
                ArrayList<AuditRecord> result;
                // An empty query restores the full list object itself, so appendReports then sees
                // no filter.
                if (charString.isEmpty()) {
                    result = source;
                } else {
                    ArrayList<AuditRecord> visibleContactList = new ArrayList<>();
                    for (AuditRecord report : source) {
                        // The match is a case-insensitive substring test on the trimmed query. A
                        // query of only spaces passes the empty test above but trims to "", which
                        // every string contains. It therefore yields a copy of all records that
                        // counts as filtered.
                        if (report.getProjectName().toLowerCase().contains(charString.toLowerCase().trim()) ||
                                report.getLocation().toLowerCase().contains(charString.toLowerCase().trim())) {
                            visibleContactList.add(report);
                        }
                    }
                    result = visibleContactList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }


            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; the query is stored here so that it always matches the
                // list just published.
                filterQuery = charSequence.toString();
                visibleReports = (ArrayList<AuditRecord>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemViewType(int position) {
        // Only the slot right after the last report is the footer.
        if (visibleReports.size() == position) {
            return TYPE_PROGRESS;
        } else return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReportHolder) {
            ((ReportHolder) holder).item = visibleReports.get(position);
            AuditRecord report = visibleReports.get(position);

            // A null or empty logo falls back to the placeholder image; otherwise the image is
            // loaded through the application's image loader.
            if (report.getProjectLogo() != null) {
                if (!report.getProjectLogo().equals("")) {
                    PulseApplication.getInstance().loadImageUrl(report.getProjectLogo().toString(),((ReportHolder) holder).logoView );
                } else {
                    ((ReportHolder) holder).logoView.setImageResource(R.drawable.upload_image_icon);
                }
            } else {
                ((ReportHolder) holder).logoView.setImageResource(R.drawable.upload_image_icon);
            }

            ((ReportHolder) holder).projectNameView.setText(report.getProjectName());
            ((ReportHolder) holder).locationNameView.setText(report.getLocation());
            ((ReportHolder) holder).auditDateView.setText(report.getDateOfAudit());
            ((ReportHolder) holder).checklistView.setText(report.getCheckList());
            ((ReportHolder) holder).usernameView.setText(report.getSubmittedBy());
            // A missing or zero max score shows NA instead of a percentage.
            if (report.getMaxScore() == null || report.getMaxScore() == 0) {
                ((ReportHolder) holder).scoreView.setText(activity.getString(R.string.na_capital));
            } else {
                ((ReportHolder) holder).scoreView.setText(report.getScore().toString() + "%");
            }
            ((ReportHolder) holder).item = report;

            // A submitter of exactly "NA" marks a missed audit: the missed layout shows, and the
            // accepted layout and download button are hidden.
            if(report.getSubmittedBy().equals("NA")){
                ((ReportHolder) holder).acceptedLayout.setVisibility(View.GONE);
                ((ReportHolder) holder).downloadButton.setVisibility(View.GONE);
                ((ReportHolder) holder).missedLayout.setVisibility(View.VISIBLE);
            }else{
                ((ReportHolder) holder).missedLayout.setVisibility(View.GONE);
                ((ReportHolder) holder).downloadButton.setVisibility(View.VISIBLE);
                ((ReportHolder) holder).acceptedLayout.setVisibility(View.VISIBLE);
            }
         }
        else {
            // Binding the footer is the load-more trigger; it fires on every bind of the footer
            // while isLastPage is false.
            if (isLastPage) {
                ((ProgressHolder) holder).progressBar.setVisibility(View.GONE);
            } else {
                loadMoreListener.onLoadMore();
                ((ProgressHolder) holder).progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_report_new, parent, false);
            return new ReportHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            return new ProgressHolder(view);
        }

    }

    public class ProgressHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

     /**
      * Holds the row views for one report. The click listener is set once here and reads the row's
      * current position on each click.
      */
     public class ReportHolder extends RecyclerView.ViewHolder  {
         public AuditRecord item;
         public ImageView logoView;
         public ImageView downloadButton;
         public TextView projectNameView;
         public TextView locationNameView;
         public TextView usernameView;
         public TextView auditDateView;
         public TextView scoreView;
         public TextView checklistView;
         public LinearLayout missedLayout;
         public LinearLayout acceptedLayout;

        public ReportHolder(View itemView) {
            super(itemView);
            projectNameView = (TextView) itemView.findViewById(R.id.tv_project_name);
            locationNameView = (TextView) itemView.findViewById(R.id.tv_location_name);
            auditDateView = (TextView) itemView.findViewById(R.id.tv_audit_date);
            logoView = (ImageView) itemView.findViewById(R.id.iv_logo);

            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            checklistView = (TextView) itemView.findViewById(R.id.tv_checklist);
            usernameView = (TextView) itemView.findViewById(R.id.tv_username);

            missedLayout = (LinearLayout) itemView.findViewById(R.id.ll_missed);
            acceptedLayout = (LinearLayout) itemView.findViewById(R.id.ll_accepted);

            downloadButton = (ImageView) itemView.findViewById(R.id.iv_download_pdf);

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The report is looked up at click time from the adapter position, so it
                    // follows any filtering done since the row was bound.
                    selectedReport = visibleReports.get(getAdapterPosition());
                    final Integer shopId = selectedReport.getShopId();
                    reportDetail = new PdfResponse();
                    activity.showProgressDialog();
                    activity.apiService.regenerateReportPdf(shopId).enqueue(new Callback<PdfResponse>() {
                        @Override
                        public void onFailure(Call<PdfResponse> call, Throwable t) {
                            activity.dismissProgressDialog();
                            new MessageSnackbar(activity, activity.getString(R.string.something_went_wrong));
                        }

                        @Override
                        public void onResponse(Call<PdfResponse> call, Response<PdfResponse> response) {
                            activity.dismissProgressDialog();
                            // An unsuccessful response or an empty body only dismisses the
                            // progress dialog, with no message; a body without a URL shows the
                            // error snackbar.
                            if (response.isSuccessful() && response.body() != null) {
                                reportDetail = response.body();
                                if (reportDetail.getUrl() != null) {

                                new PdfDownloader(activity, response.body().getUrl(),false,shopId);
                                } else {
                                    new MessageSnackbar(activity, activity.getString(R.string.something_went_wrong));
                                }
                            }
                        }
                    });
                }
            });
        }
        }


    public interface LoadMoreListener {
        void onLoadMore();
    }

}
