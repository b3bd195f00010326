/*
 * Shows one issue's attachments in a two-column grid with pull-to-refresh. onCreateView only looks
 * up the views; onActivityCreated takes the host IssueDetailActivity, hooks the refresh gesture to
 * loadMedia and starts the first load. loadMedia asks the host's API service for the issue report
 * by the host's issue id, and its asynchronous callback either installs a new AttachmentAdapter
 * over the returned list or shows the empty view. loadMedia needs both the views and the host in
 * place, which is why the first call is made from onActivityCreated, after onCreateView has run.
 */
package app.inspection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.Activities.IssueDetailActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import adapter.AttachmentAdapter;
import app.model5.Attachment;
import app.model5.AuditDetail;

public class IssueMediaFragment extends Fragment {

    private RecyclerView mediaList;
    private GridLayoutManager layoutManager;
    private int columnCount = 1;

    private SwipeRefreshLayout refreshLayout;
    private IssueDetailActivity issueActivity;
    private RecyclerView.Adapter adapter;
    private LinearLayout emptyView;
    ArrayList<Attachment> media;

    public static IssueMediaFragment newInstance() {
        IssueMediaFragment fragment = new IssueMediaFragment();
        return fragment;
    }

    public IssueMediaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inspection_fragment_issue_media, container, false);
        mediaList = (RecyclerView) view.findViewById(R.id.rv_media_list);

        // The span count is fixed at 2 here; the column count read from the arguments plays no
        // part in the grid.
        layoutManager = new GridLayoutManager(getContext().getApplicationContext(), 2);
        mediaList.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty_view);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadMedia() {
        // Starts each load with an empty list, which the callback replaces with the server's list
        // only on a successful response.
        media = new ArrayList<>();
        // The spinner stays on until one of the two callbacks switches it off, on success or
        // failure alike.
        refreshLayout.setRefreshing(true);
        Call<AuditDetail> call = issueActivity.apiService.viewIssueReport(issueActivity.issueId);
        call.enqueue(new Callback<AuditDetail>() {
            @Override
            public void onFailure(Call<AuditDetail> call, Throwable t) {
                t.printStackTrace();
                refreshLayout.setRefreshing(false);
                // A network failure shows the empty view but leaves any adapter from an earlier
                // load on the grid.
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<AuditDetail> call, Response<AuditDetail> response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // A successful response with no attachments shows the empty view and clears any
                    // adapter set by an earlier load.
                    media = response.body().getMedia().getAttachments();
                    if (response.body().getMedia().getAttachments().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        mediaList.setAdapter(null);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // Each non-empty load builds a fresh adapter over the new list instead of
                        // updating the previous one.
                        adapter = new AttachmentAdapter(issueActivity, media);
                        mediaList.setAdapter(adapter);
                        // The 1500 ms fade-in plays on every non-empty load, refreshes included.
                        YoYo.with(Techniques.FadeIn).duration(1500).playOn(mediaList);
                    }

                } else {
                    // An error status code shows the empty view without touching the grid's
                    // current adapter.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast means this fragment only works inside IssueDetailActivity, whose API service
        // and issue id loadMedia reads.
        issueActivity = (IssueDetailActivity) getActivity();
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
        // The listener is attached here rather than in onCreateView because a refresh calls
        // loadMedia, which needs the host stored just above.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMedia();
            }
        });
        refreshLayout.setRefreshing(true);
        loadMedia();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

}
