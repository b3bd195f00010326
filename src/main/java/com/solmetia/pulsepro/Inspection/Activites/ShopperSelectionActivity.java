/*
 * Lists the applicants for one shop and marks the shop application as "Assigned" for a chosen
 * date. onCreate reads the shopId extra, loads the applicants into the list on start and on every
 * pull-to-refresh, and wires the date row to a picker that writes the chosen day into both
 * dateText and selectedDate. The toolbar search box filters whatever adapter the last successful
 * load created. The select button sends shopId, projectId, the status and selectedDate to the
 * server. After a successful response and the success dialog is closed, the activity finishes with
 * RESULT_OK.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import adapter.ShopperAdapter;
import app.common.BaseModel;
import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import app.listener.OnCompleteListener2;
import models.task.Applicant;

public class ShopperSelectionActivity extends BaseActivity {

    private RecyclerView workerList;
    private ShopperAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;

    private Toolbar toolbar;
    /**
     * shopId comes from the "shopId" extra and is 0 when the extra is absent.
     */
    public Integer shopId;
    public Integer projectId;
    private SearchView searchView;
    /**
     * Reset to an empty list at the start of each fetch and replaced by the response body on
     * success.
     */
    ArrayList<Applicant> workers;
    private TextView dateText;
    private Button selectWorkerButton;
    private RelativeLayout dateLayout;

    /**
     * Starts at the current date, and is shared by the picker's start date and its callback, so
     * reopening the dialog starts on the last chosen day.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Holds the same dd/MM/yyyy text shown in dateText, stays null until a date is picked, and is
     * sent unchanged by assignWorker.
     */
    String selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it, and the Toolbar
        // below becomes the action bar.
        setTheme(R.style.NoTitleAppThemeSaas);


        setContentView(R.layout.inspection_activity_select_worker);
        rootView = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.select_worker));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        workerList = findViewById(R.id.rv_select_worker);
        workerList.setLayoutManager(new LinearLayoutManager(this));

        swipeRefresh = findViewById(R.id.swipe_refresh);

        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(findViewById(R.id.ll_main));

        shopId = getIntent().getIntExtra("shopId", 0);

        selectWorkerButton = findViewById(R.id.btn_select_worker);
        dateText = findViewById(R.id.tv_date);
        dateLayout = findViewById(R.id.rl_date);
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          int day) {
                        // DatePicker months are zero-based like Calendar.MONTH, so month is stored
                        // without adjustment.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, day);

                        String myFormat = "dd/MM/yyyy";
                        // Locale.US keeps the digits ASCII whatever the device locale is; the
                        // pattern gives a two-digit day and month and a four-digit year.
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                        dateText.setText(sdf.format(calendar.getTime()));
                        // Reading back from the label keeps the sent value identical to what the
                        // user sees.
                        selectedDate = dateText.getText().toString();

                    }
                };
                // DAY_OF_MONTH is the same field as the DATE set in the callback, so the dialog
                // opens on the stored day.
                DatePickerDialog sD = new DatePickerDialog(ShopperSelectionActivity.this, R.style.DialogTheme, date, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // The minimum is one second before now, so today stays selectable while earlier
                // days are disabled.
                sD.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                sD.show();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchWorkers();
            }
        });
        // The spinner is shown at once so the first load looks like a pull refresh.
        swipeRefresh.setRefreshing(true);

        fetchWorkers();


        selectWorkerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assignWorker();
            }
        });
    }


    private void assignWorker() {
        showProgressDialog();
        // The progress dialog opened here is dismissed in both callbacks, so it closes on success,
        // refusal or network failure.
        Call<BaseModel> call = apiService.changeShopApplicationStatus(shopId, projectId, "Assigned", selectedDate);
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                dismissProgressDialog();
                // A refusal up to 500 already shows the server's message (AuthInterceptor); a
                // server error above 500 shows the same snackbar as a network failure.
                if (response.isSuccessful()) {
                    new SuccessDialog(ShopperSelectionActivity.this, getString(R.string.shop_assigned_successfully), new OnCompleteListener2() {
                        @Override
                        public void onComplete() {
                            // RESULT_OK is set only after the user closes the success dialog, so
                            // the caller sees it only for a successful assignment.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else if (response.code() > 500) {
                    new MessageSnackbar(ShopperSelectionActivity.this, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                dismissProgressDialog();
                new MessageSnackbar(ShopperSelectionActivity.this, getString(R.string.something_went_wrong));
            }
        });
    }

    private void fetchWorkers() {
        workers = new ArrayList<>();
        // The swipe refresh already shows the spinner, but setting it here also covers the direct
        // call from onCreate.
        swipeRefresh.setRefreshing(true);

        Call<ArrayList<Applicant>> call = apiService.getShoppersBySearch(shopId);
        call.enqueue(new Callback<ArrayList<Applicant>>() {
            @Override
            public void onResponse(Call<ArrayList<Applicant>> call, Response<ArrayList<Applicant>> response) {
                // The spinner clears on any response; on an unsuccessful one the previous adapter
                // and its rows stay on screen.
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful()) {
                    workers = response.body();
                    // A new adapter on every success drops any search filter applied before, so
                    // all applicants show until the query changes.
                    adapter = new ShopperAdapter(ShopperSelectionActivity.this, workers);
                    workerList.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Applicant>> call, Throwable t) {
                t.printStackTrace();
                swipeRefresh.setRefreshing(false);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_icon, menu);
        // Associate searchable configuration with the SearchView

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView =
                (SearchView) menuItem.getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE removes the default width cap so the expanded search field can use the
        // whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        tintSearchText(searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The adapter is null until the first successful load, so queries typed before
                // then are ignored.
                if (adapter != null) {

                    adapter.getFilter().filter(query);

                }
                // Returning false leaves the SearchView's own submit handling in place after
                // filtering.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        return true;
    }

    private void tintSearchText(SearchView searchView) {
        // search_src_text is the AppCompat id of the SearchView's inner text field; the cast
        // depends on that view being an EditText.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);

        searchEditText.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back, so the activity closes without setting RESULT_OK.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
