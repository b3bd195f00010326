/*
 * Shows scheduled tasks in a RecyclerView, one row per task with its title, time window, logo and
 * a live countdown badge. On bind, each holder parses the task's start and end times. It colours
 * the badge green before the window, orange during it and red after it. It runs a one-second
 * CountDownTimer that rebinds the row when it finishes. Timers follow window attachment: detaching
 * cancels the timer and reattaching rebinds the row. Tapping a row inside its window loads the
 * task's locations and keeps those selected in the fragment. The user picks one in a dialog, the
 * shop for that slot is fetched, and the audit screen opens with the task as JSON.
 */
package app.checklist.fill;

import android.content.Intent;
import retrofit2.Callback;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ScheduleTask;

import model.ScheduleItem;
import cc.ProjectResponse2;

import app.api.LocationName;
import app.api.LocationNameGroup;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Fragments.ScheduledTaskFragment;
import com.solmetia.pulsepro.Mission.Activities.StartAuditActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import dialogs.LocationDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class ScheduleTaskAdapter extends RecyclerView.Adapter<ScheduleTaskAdapter.ScheduleTaskHolder> {
    /**
     * Supplies strings, drawables, the progress dialog shown around each request and, through
     * getAdapter, the API service.
     */
    BaseActivity activity;
    /**
     * Held by reference; the item count and each bind read this list directly.
     */
    private ArrayList<ScheduleTask> tasks;
    /**
     * Parses start and end strings in year-month-day 24-hour form; timeFormat renders them as a
     * 12-hour clock with AM/PM.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a") ;
    /**
     * Its locations list, with each entry's selected flag, filters the locations returned for a
     * tapped task.
     */
    ScheduledTaskFragment fragment;
    public ScheduleTaskAdapter(BaseActivity activity, ArrayList<ScheduleTask> tasks, ScheduledTaskFragment fragment) {
        this.tasks=tasks;
        this.activity=activity;
        this.fragment=fragment;
    }

    @Override
    public void onBindViewHolder(ScheduleTaskHolder holder, int position) {
        // The task must be set before bind, which reads it and cancels any timer left from the
        // row's previous task.
        holder.task=tasks.get(position);
        holder.bind();
    }

    @Override
    public ScheduleTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.row_schedule_tasks,parent,false);

        return new ScheduleTaskHolder(view);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public class ScheduleTaskHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView titleView;
        public TextView timeView;
        public CardView cardView;
        public TextView descriptionView;
        /**
         * Set by onBindViewHolder; it stays null until the first bind, and the attach listener
         * checks for that.
         */
        public ScheduleTask task;
        /**
         * Both are null after a parse failure, which makes a tap on the row do nothing.
         */
        public Date startDate,endDate;
        /**
         * Non-null only while a countdown is running for this row.
         */
        public CountDownTimer countDownTimer;
        /**
         * Holds the starts_in or ends_in string put before the remaining time; it is empty when
         * the task has expired.
         */
        public String countdownPrefix="";
        public ScheduleTaskHolder(View itemView) {
            super(itemView);
            logoView=(ImageView)itemView.findViewById(R.id.iv_logo);
            titleView=(TextView)itemView.findViewById(R.id.tv_task_title);
            timeView=(TextView)itemView.findViewById(R.id.tv_time);
            descriptionView=(TextView)itemView.findViewById(R.id.tv_description);
            cardView=(CardView)itemView.findViewById(R.id.card_view);
            // The countdown runs only while the row is attached to a window.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Rebinds only when a task is bound and no timer runs, which restarts the
                    // countdown cancelled on detach.
                    if (countDownTimer==null && task!=null) {
                        bind();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Nulling after cancel lets the next attach see that the timer must be
                    // restarted.
                    if (countDownTimer!=null) {
                        countDownTimer.cancel();
                        countDownTimer=null;
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dates are null when parsing failed, so the tap is ignored.
                    if (startDate==null || endDate==null) {
                        return;
                    }
                    // The window is checked against the clock at tap time, not bind time, so a
                    // badge that has not refreshed yet cannot let a stale tap through.
                    if (startDate.getTime()> new Date().getTime()) {
                        activity.showMessage(activity.getString(R.string.deadline_date_future));
                    }else if (endDate.getTime()< new Date().getTime()){
                            activity.showMessage(activity.getString(R.string.deadline_date_is_over));
                    } else {
                        activity.showProgressDialog();
                        // getAdapter reaches the outer adapter's activity, which holds apiService.
                        getAdapter().activity.apiService.getTaskLocations(task.getId())
                                .enqueue(new Callback<LocationNameGroup>() {
                                    @Override
                                    public void onFailure(Call<LocationNameGroup> call, Throwable t) {
                                        // A failed request only dismisses the progress dialog and
                                        // shows no message.
                                        activity.dismissProgressDialog();
                                    }

                                    @Override
                                    public void onResponse(Call<LocationNameGroup> call, Response<LocationNameGroup> response) {
                                        activity.dismissProgressDialog();
                                        if (response.isSuccessful()) {
                                            // keep only the active locations that the task is assigned to
                                            ArrayList<ScheduleItem>arrayList = new ArrayList<>();
                                            // Example: the fragment holds A (selected), B (not
                                            // selected) and C (selected), and the response names A
                                            // and B; only A is kept. A name repeated in the
                                            // response adds the same location once per repeat.
                                            for (ScheduleItem location:fragment.locations){
                                                for (LocationName locationName:response.body().getLocations()){
                                                    if (location.getName().equals(locationName.getLocationName())&&location.isSelected()){
                                                        arrayList.add(location);
                                                    }
                                                }
                                            }
                                            // The picker gets the filtered list, and its listener
                                            // continues with the chosen location.
                                            new LocationDialog(activity, arrayList, new LocationDialog.LocationListener() {
                                                @Override
                                                public void onLocationSelected(ScheduleItem location) {
                                                    activity.showProgressDialog();
                                                    // The slot is identified by the task id, project id,
                                                    // checklist id and the chosen location's id.
                                                    getAdapter().activity.apiService.getShopByProjectLocationTimeSlot(task.getId(), task.getProjectId(), task.getChecklistId(), location.getId()).enqueue(new Callback<ProjectResponse2>() {
                                                        @Override
                                                        public void onFailure(Call<ProjectResponse2> call, Throwable t) {
                                                            activity.dismissProgressDialog();
                                                        }
                                                        @Override
                                                        public void onResponse(Call<ProjectResponse2> call, Response<ProjectResponse2> response) {
                                                            activity.dismissProgressDialog();
                                                            if (response.isSuccessful()) {
                                                                Intent intent=new Intent(activity, StartAuditActivity.class);
                                                                // The whole task is passed to the next screen as a
                                                                // JSON string, together with the shop id from the
                                                                // response.
                                                                intent.putExtra("schedule_task", PulseApplication.getInstance().gson.toJson(task));
                                                                intent.putExtra("shop_id", response.body().getShopId());
                                                                activity.startActivity(intent);
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
                                });
                    }
            }});
        }

        public void bind() {
            titleView.setText(task.getTitle());
            try {
                // The previous timer is cancelled first so one row never runs two timers writing
                // to the same view.
                if (countDownTimer!=null) {
                    countDownTimer.cancel();
                    countDownTimer=null;
                }
                startDate=dateTimeFormat.parse(task.getStartTime());
                endDate=dateTimeFormat.parse(task.getEndTime());
                // an end before the start means the slot runs into the next day
                if (endDate.getTime()<startDate.getTime()) {
                    endDate= new Date(endDate.getTime()+(1000 * 60 * 60 * 24));
                }
                timeView.setText(timeFormat.format(startDate)+" to "+timeFormat.format(endDate));
                // Stays 0 in the expired branch, so no timer is started there.
                long countdownMillis = 0;
                countdownPrefix="";
                // The branches test future, then past, then current, and each reads the clock
                // again.
                if (startDate.getTime()>new Date().getTime()){
                    descriptionView.setBackground(activity.getDrawable(R.drawable.tv_round_green));
                    countdownMillis=startDate.getTime()-new Date().getTime();
                    countdownPrefix=activity.getString(R.string.starts_in);
                }else if (endDate.getTime()<new Date().getTime()){
                    descriptionView.setBackground(activity.getDrawable(R.drawable.tv_round_red));
                    descriptionView.setText(activity.getString(R.string.expired));
                }else {
                    descriptionView.setBackground(activity.getDrawable(R.drawable.tv_round_orange));
                    countdownMillis=endDate.getTime()-new Date().getTime();
                    countdownPrefix=activity.getString(R.string.ends_in);
                }
                if (countdownMillis>0) {
                    // Ticks once a second until countdownMillis has elapsed.
                    countDownTimer=new CountDownTimer(countdownMillis,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Example: 90,061,000 ms left splits into 1 day, 1 h, 1 m and 1 s and
                            // shows as the prefix plus "1d 1h 1m 1s"; leading units that are zero
                            // are dropped.
                            long days=millisUntilFinished/(1000 * 60 * 60 * 24);
                            long hours=(millisUntilFinished%(1000 * 60 * 60 * 24))/(1000 * 60 * 60);
                            long minutes=(millisUntilFinished%(1000 * 60 * 60))/(1000 * 60);
                            long seconds=(millisUntilFinished%(1000 * 60))/(1000);
                            if (days>0) {
                                descriptionView.setText(countdownPrefix+days+"d "+
                                        hours+"h "+minutes+"m "+
                                        seconds+"s");
                            }else if (hours>0){
                                descriptionView.setText(countdownPrefix+hours+"h "+minutes+"m "+seconds+"s");
                            }else if (minutes>0){
                                descriptionView.setText(countdownPrefix+minutes+"m "+seconds+"s");
                            }else {
                                descriptionView.setText(countdownPrefix+seconds+"s");
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Rebinding recomputes the state, so a countdown to the start is
                            // followed by one to the end.
                            bind();
                        }
                    }.start();
                }
            } catch (ParseException e) {
                // On a malformed time, the dates and the time and description views are cleared.
                // The logo below is still set.
                startDate=null;
                endDate=null;
                timeView.setText("");
                descriptionView.setText("");
                e.printStackTrace();
            }
            // A null or empty logo shows the upload placeholder; any other value is loaded as an
            // image URL.
            if (task.getLogo()!=null) {
                if (!task.getLogo().equals("")) {
                    PulseApplication.getInstance().loadImageUrl(task.getLogo().toString(), logoView);
                } else {
                    logoView.setImageResource(R.drawable.upload_image_icon);
                }
            } else {
                logoView.setImageResource(R.drawable.upload_image_icon);
            }
        }

        final ScheduleTaskAdapter getAdapter() {
            // Lets the anonymous listeners, whose own this is the listener, reach the enclosing
            // adapter.
            return ScheduleTaskAdapter.this;
        }
    }
}
