/*
 * Tracks customers waiting at two counters and uploads each served or departed customer together
 * with survey answers. queuesByCounter holds the waiting lists and servedByCounter the finished
 * ones; currentQueue and servedQueue point at the pair for the counter chosen in the spinner, so
 * every add or exit acts on that counter. Adding stamps an entry time. Exiting the head stamps an
 * exit time, attaches the answered questions, moves the entry to the served list and starts
 * service for the next customer. When a counter's waiting list empties, its served list is
 * uploaded; on leaving, any served entries left for either counter are sent on a background thread
 * before the activity finishes.
 */
package com.solmetia.pulsepro.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmetia.pulsepro.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.listener.ConnectivityUtils;
import app.model2.Question;

import dialogs.ConfirmDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QueueActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    @BindView(R.id.tv_customers_count)
    TextView tv_customers_count;
    @BindView(R.id.tv_entry_name)
    TextView tv_entry_name;
    @BindView(R.id.ll_question)
    LinearLayout ll_question;
    @BindView(R.id.ll_questions)
    LinearLayout ll_questions;
    @BindView(R.id.btn_exited)
    Button btn_exited;
    @BindView(R.id.et_entry_id)
    EditText et_entry_id;
    @BindView(R.id.et_customer_left_no)
    EditText et_customer_left_no;
    @BindView(R.id.spinner_counter)
    Spinner spinner_counter;
    /**
     * These point at entries of queuesByCounter and servedByCounter rather than copies, and are
     * repointed on spinner selection, so changes made through them land in the per-counter lists.
     */
    ArrayList<queue.QueueEntry> currentQueue;
    ArrayList<queue.QueueEntry> servedQueue;
    /**
     * Each outer list gets two inner lists in onCreate: index 0 is counter 1 and index 1 is
     * counter 2, matching spinner positions 0 and 1.
     */
    ArrayList<ArrayList<queue.QueueEntry>> queuesByCounter = new ArrayList<>();
    ArrayList<ArrayList<queue.QueueEntry>> servedByCounter = new ArrayList<>();
    /**
     * Used for every entry, service-start and exit timestamp; the quoted 'Z' is written as a
     * literal character, and the time is formatted in the formatter's default time zone.
     */
    SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Replaced by loadQuestions with freshly parsed objects; the radio buttons write answers into
     * these objects, and an exiting entry takes the list itself before a fresh list replaces it.
     */
    ArrayList<queue.QueueQuestion> questions = new ArrayList<>();

    /**
     * Helper for background submission.
     */
    private void submitPendingAndFinish() {
        // Runs off the UI thread, so it uses blocking execute() and posts finish and messages back
        // through runOnUiThread. Counter 1 is sent before counter 2; a refused upload returns
        // early without finishing. Each list is cleared only after its own save succeeds, so a
        // later attempt resends only what wasn't saved.
        try {
            queue.QueueSubmitRequest submitRequest = new queue.QueueSubmitRequest();
            // location_id defaults to 0 when the starting intent lacks it.
            submitRequest.setLocationId(getIntent().getIntExtra("location_id", 0));
            if (servedByCounter.get(0).size() > 0) {
                submitRequest.setCounter(1);
                submitRequest.setEntries(servedByCounter.get(0));
                // The list is cleared only when the server answers with a successful status.
                if (!saved(apiService.saveQueueData(submitRequest).execute())) {
                    return;
                }
                servedByCounter.get(0).clear();
            }
            if (servedByCounter.get(1).size() > 0) {
                // The same request object is reused, with the counter and entries overwritten.
                submitRequest.setCounter(2);
                submitRequest.setEntries(servedByCounter.get(1));
                if (!saved(apiService.saveQueueData(submitRequest).execute())) {
                    return;
                }
                servedByCounter.get(1).clear();
            }
            // Reached only when each counter's list was either empty or saved.
            runOnUiThread(this::finish);
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            runOnUiThread(() -> showMessage(getString(R.string.something_went_wrong)));
        }
    }

    /**
     * Whether a queue upload was saved. A refusal's own message is shown by AuthInterceptor; a
     * server error above 500 is thrown so the caller shows the generic message.
     */
    private boolean saved(Response<?> response) throws IOException {
        // Example: 503 throws; 500 is not above 500, so it returns false like any other
        // unsuccessful code; 200 returns true.
        if (response.code() > 500) {
            throw new IOException("Queue upload failed");
        }
        return response.isSuccessful();
    }

    /**
     * @Desc Method to submit data and finish activity in background
     * @Params -
     * @ReturnType void
     */
    private void submitInBackground() {
        // AsyncTask.execute runs the runnable on AsyncTask's shared serial executor, keeping the
        // blocking network calls off the main thread.
        AsyncTask.execute(this::submitPendingAndFinish);
    }

    /**
     * Sends the selected counter's served list asynchronously; the counter number is the spinner
     * position plus one, e.g. position 1 sends counter 2. On success the list is cleared, so the
     * exit submission won't resend it; on failure the entries stay and go with the next upload of
     * that list.
     */
    private void uploadQueue() {
        Log.i("test", new Gson().toJson(servedQueue));
        queue.QueueSubmitRequest submitRequest = new queue.QueueSubmitRequest();
        submitRequest.setCounter(spinner_counter.getSelectedItemPosition() + 1);
        submitRequest.setLocationId(getIntent().getIntExtra("location_id", 0));
        submitRequest.setEntries(servedQueue);
        Log.i("sa", new Gson().toJson(submitRequest));
        showProgressDialog();
        apiService.saveQueueData(submitRequest).enqueue(new Callback<app.common.BaseModel>() {
            @Override
            public void onFailure(Call<app.common.BaseModel> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<app.common.BaseModel> call, Response<app.common.BaseModel> response) {
                dismissProgressDialog();
                // Only a successful status with a body clears the entries and shows the server's
                // message; other responses just close the progress dialog.
                if (response.isSuccessful() && response.body() != null) {
                    servedQueue.clear();
                    showSuccessMessage(response.body().message);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Customers still waiting at either counter trigger a confirmation. Confirming starts the
        // submission and finish, and waiting customers aren't in any served list, so they aren't
        // uploaded. With no one waiting, submission starts at once.
        if (queuesByCounter.get(0).size() > 0 || queuesByCounter.get(1).size() > 0) {
            new ConfirmDialog(this, "", getString(R.string.queue_exit_error_message), 0, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    // No action needed for cancel
                }

                @Override
                public void onConfirm() {
                    submitInBackground();
                }
            });
        } else {
            submitInBackground();
        }
    }

    /**
     * @Desc Method to update current customer count
     * @Params -
     * @ReturnType void
     */
    private void updateCustomerCount() {
        // Counts only the selected counter's waiting list.
        tv_customers_count.setText(getString(R.string.current_number_of_customers_in_the_queue) + " " + currentQueue.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.queue));
        rootView = findViewById(android.R.id.content);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both counters' lists must exist before currentQueue and servedQueue are pointed at
        // counter 1 below, and before any spinner callback indexes them.
        servedByCounter.add(new ArrayList<>());
        servedByCounter.add(new ArrayList<>());
        queuesByCounter.add(new ArrayList<>());
        queuesByCounter.add(new ArrayList<>());
        currentQueue = queuesByCounter.get(0);
        servedQueue = servedByCounter.get(0);
        findViewById(R.id.btn_in).setOnClickListener(this);
        findViewById(R.id.btn_exited).setOnClickListener(this);
        findViewById(R.id.btn_exited_in_between).setOnClickListener(this);
        updateCustomerCount();
        spinner_counter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes the two-element lists directly, so the spinner positions must
                // stay within 0 and 1.
                currentQueue = queuesByCounter.get(position);
                servedQueue = servedByCounter.get(position);
                updateCustomerCount();
                // Reloading replaces the question objects, so answers picked so far are dropped
                // when the counter changes.
                loadQuestions();
                if (currentQueue.size() == 0) {
                    ll_question.setVisibility(View.GONE);
                    btn_exited.setVisibility(View.GONE);
                } else {
                    ll_question.setVisibility(View.VISIBLE);
                    btn_exited.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        loadQuestions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_in:
                addCustomer();
                break;
            case R.id.btn_exited:
                exitCustomer();
                break;
            case R.id.btn_exited_in_between:
                exitCustomerAtPosition();
                break;
        }
    }

    /**
     * @Desc Method to load queue questions
     * @Params -
     * @ReturnType void
     */
    private void loadQuestions() {
        // Parses the JSON on each call into new question objects without answers, then rebuilds
        // one row per question with its choices as radio buttons. Margins and padding are 10dp
        // converted to pixels, e.g. 20px at density 2.0.
        questions = new Gson().fromJson(ConnectivityUtils.loadJson(this, "QueueQuestion.json"), new TypeToken<ArrayList<queue.QueueQuestion>>() {
        }.getType());
        ll_questions.removeAllViews();
        View rowView;
        for (final queue.QueueQuestion q : questions) {
            rowView = LayoutInflater.from(this).inflate(R.layout.row_queue_question, null, false);
            TextView tv_name = rowView.findViewById(R.id.tv_name);
            tv_name.setText(q.getName());
            final LinearLayout ll_choices = rowView.findViewById(R.id.ll_choices);
            ll_questions.addView(rowView);
            RadioGroup rgp = new RadioGroup(this);
            ll_choices.addView(rgp);
            RadioGroup.LayoutParams params;
            // yes_no and yes_no_na questions lay their choices side by side with equal weight on
            // zero width; other types stack choices full width. One params object is shared by
            // every button in the group.
            if (q.getType().equalsIgnoreCase("yes_no") || q.getType().equalsIgnoreCase("yes_no_na")) {
                params = new RadioGroup.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) (10 * getResources().getDisplayMetrics().density), (int) (10 * getResources().getDisplayMetrics().density), 0, 0);
                params.weight = 1.0f;
                rgp.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                params = new RadioGroup.LayoutParams
                        (RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) (10 * getResources().getDisplayMetrics().density), (int) (10 * getResources().getDisplayMetrics().density), 0, 0);
                rgp.setOrientation(LinearLayout.VERTICAL);
            }
            RadioButton rbn;
            for (final Question choice : q.getChoices()) {
                rbn = new RadioButton(this);
                rbn.setText(choice.getLabel());
                rbn.setBackgroundResource(R.drawable.question_radio_button);
                rbn.setTextColor(getResources().getColorStateList(R.color.question_radio_button_text));
                rbn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                rbn.setButtonDrawable(null);
                rbn.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0, (int) (10 * getResources().getDisplayMetrics().density), 0);
                rbn.setLayoutParams(params);
                rgp.addView(rbn, params);
                // Only the checked state writes; the RadioGroup unchecks the other buttons, so the
                // answer is the label of the choice last checked.
                rbn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            q.setAnswer(choice.getLabel());
                        }
                    }
                });
            }
        }
    }

    /**
     * Appends to the tail of the selected counter's queue, with the name taken from tv_entry_name.
     * Only a customer arriving at an empty queue starts service at once; the others get a start
     * time when the one ahead of them leaves.
     */
    public void addCustomer() {
        currentQueue.add(new queue.QueueEntry());
        int index = currentQueue.size() - 1;
        currentQueue.get(index).setEntryTime(timestampFormat.format(Calendar.getInstance().getTime()));
        currentQueue.get(index).setEntryName(tv_entry_name.getText().toString());
        if (currentQueue.size() == 1) {
            currentQueue.get(index).setServiceStartTime(timestampFormat.format(Calendar.getInstance().getTime()));
        }
        updateCustomerCount();
        ll_question.setVisibility(View.VISIBLE);
        btn_exited.setVisibility(View.VISIBLE);
    }

    public void exitCustomer() {
        // The head of the queue can leave only when every question has an answer; the first
        // unanswered question's name is shown and the loop stops there.
        boolean validQuestion = true;
        for (final queue.QueueQuestion q : questions) {
            if (q.getAnswer() == null || q.getAnswer().length() == 0) {
                showMessage("Please Enter ".concat(q.getName()));
                validQuestion = false;
                break;
            }
        }
        if (validQuestion) {
            // Without an order id nothing changes. Otherwise the head gets its exit time, order id
            // and the current question list; loadQuestions then replaces the field with fresh
            // objects, so the answers stay with that entry.
            if (et_entry_id.getText().toString().length() > 0) {
                if (currentQueue.size() > 1) {
                    // The next customer's service starts at the moment the head leaves.
                    currentQueue.get(1).setServiceStartTime(timestampFormat.format(Calendar.getInstance().getTime()));
                }
                currentQueue.get(0).setExitTime(timestampFormat.format(Calendar.getInstance().getTime()));
                currentQueue.get(0).setOrderId(et_entry_id.getText().toString());
                currentQueue.get(0).setQuestions(questions);
                loadQuestions();
                servedQueue.add(currentQueue.get(0));
                currentQueue.remove(0);
                updateCustomerCount();
                if (currentQueue.size() == 0) {
                    ll_question.setVisibility(View.GONE);
                    btn_exited.setVisibility(View.GONE);
                    // An empty waiting list triggers the upload of this counter's served list.
                    uploadQueue();
                }
                et_entry_id.setText("");
            } else {
                showMessage(getString(R.string.please_enter_the_latest_order_number));
            }
        }
    }

    /**
     * Removes a customer who left without ordering, given a 1-based position: entering 3 removes
     * index 2. Only the head (position 1) takes the current answers, hands the service start to
     * the next customer and resets the questions; others leave with no questions attached. The
     * entry goes to the served list flagged as left without order, and the input field is cleared
     * in every case.
     */
    public void exitCustomerAtPosition() {
        if (et_customer_left_no.getText().length() == 0) {
            showMessage(getString(R.string.please_enter_the_position_who_left_the_queue_without_order));
        } else {
            int index = Integer.parseInt(et_customer_left_no.getText().toString()) - 1;
            if (index < currentQueue.size() && index >= 0) {
                if (index == 0) {
                    currentQueue.get(index).setQuestions(questions);
                    if (currentQueue.size() > 1) {
                        currentQueue.get(1).setServiceStartTime(timestampFormat.format(Calendar.getInstance().getTime()));
                    }
                }
                currentQueue.get(index).setLeftWithoutOrder(true);
                servedQueue.add(currentQueue.get(index));
                currentQueue.remove(index);
                if (index == 0) {
                    loadQuestions();
                }
                updateCustomerCount();
                if (currentQueue.size() == 0) {
                    ll_question.setVisibility(View.GONE);
                    btn_exited.setVisibility(View.GONE);
                    uploadQueue();
                }
            } else {
                showMessage(getString(R.string.position_does_not_exist));
            }
        }
        et_customer_left_no.setText("");
    }
}
