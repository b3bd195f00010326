/*
 * Shows the customer's categories in a swipe-to-refresh list and fetches them from the API each
 * time the fragment resumes or the user pulls down. onActivityCreated stores the host
 * BaseActivity, and loadCategories uses that activity's apiService. Because onActivityCreated runs
 * before onResume, the field is set by the time of the first load. When the fetch succeeds with
 * entries, a new CategoryListAdapter is attached and the list fades in. An empty list, an error
 * status or a network failure leaves no adapter attached and shows the empty view.
 */
package app.inspection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import adapter.CategoryListAdapter;

import app.model5.CategoryItem;
import app.model5.CategoryListResponse;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class CategorySettingsFragment extends Fragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    /**
     * Reset to a fresh list on every load, then replaced by the list from the response body.
     */
    private ArrayList<CategoryItem> categories;
    private CategoryListAdapter categoryAdapter;
    private BaseActivity activity;
    private int columnCount = 1;
    private final int requestCode = 101;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inspection_fragment_category_setting_fragment, container, false);

        recyclerView = view.findViewById(R.id.rv_group_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        emptyView = view.findViewById(R.id.ll_empty_view);

        // Pulling down runs the same fetch that onResume starts.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen shows the spinner and fetches again, so the list never relies
        // on data from an earlier visit.
        refreshLayout.setRefreshing(true);
        loadCategories();
    }

    public void loadCategories() {
        this.categories = new ArrayList<>();

        refreshLayout.setRefreshing(true);
        // Retrofit runs the call in the background and delivers the callbacks on the Android main
        // thread, so views can be touched inside them.
        activity.apiService.getCustomerCategories().enqueue(new Callback<CategoryListResponse>() {
            @Override
            public void onResponse(Call<CategoryListResponse> call, Response<CategoryListResponse> response) {
                refreshLayout.setRefreshing(false);
                // Detaching the old adapter first means an empty or failed result cannot leave
                // rows from an earlier load on screen.
                recyclerView.setAdapter(null);

                if (response.isSuccessful()) {
                    categories = response.body().getCategoryList();
                    // An empty list leaves no adapter attached; only the empty view is
                    // shown.
                    if (response.body().getCategoryList().size() == 0)
                        emptyView.setVisibility(View.VISIBLE);
                    else {
                        emptyView.setVisibility(View.GONE);

                        // A new adapter is built for each load from the list just received, and it
                        // also receives this fragment.
                        categoryAdapter = new CategoryListAdapter(activity, CategorySettingsFragment.this, categories);
                        recyclerView.setAdapter(categoryAdapter);
                        categoryAdapter.notifyDataSetChanged();

                        // Fades the list in over 1500 ms each time data arrives.
                        YoYo.with(Techniques.FadeIn)
                                .duration(1500)
                                .playOn(recyclerView);

                    }

                } else {
                    // A non-2xx status is shown the same way as an empty list.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CategoryListResponse> call, Throwable t) {
                // On a network or parsing failure the spinner stops, and the screen shows the
                // empty state with no adapter.
                t.printStackTrace();
                refreshLayout.setRefreshing(false);
                recyclerView.setAdapter(null);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity)getActivity();
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


}
