/*
 * Shows a paged, searchable list of scheduled templates with an extra footer row that loads more.
 * Each row is wired to tag picking, schedule editing, custom fields, template viewing and an item
 * menu. allTemplates and visibleTemplates start as the same list object until a non-empty filter
 * query separates them. Unlike ProjectTemplateAdapter, addTemplates and replaceTemplates also
 * write into the shown list, so new pages appear without a new filter run. A form with more than
 * one schedule gets a "multiple" row state, and its edit button opens a tabbed screen.
 */
package adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Project.Activites.CustomFieldActivity;
import com.solmetia.pulsepro.Project.Activites.ProjectVerticalStepper;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.MultiInspectionTab;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateEditActivity;

import app.dialog.CreateSchedulingDialog;
import app.dialog.SchedulePickerDialog;
import app.listener.OnCompleteListener2;
import app.model4.InspectionForm;
import app.template.ui.ScheduledTemplatesFragment;

import java.util.ArrayList;

public class ScheduledTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Every loaded form, in arrival order. The filter rebuilds visible rows from this list.
     */
    private ArrayList<InspectionForm> allTemplates;
    /**
     * The rows are drawn from this list. It is either the same object as allTemplates or a list
     * built by the filter.
     */
    private ArrayList<InspectionForm> visibleTemplates;

    private final int ITEM_TYPE = 1;
    private final int PROGRESS_TYPE = 0;
    BaseActivity activity;

    /**
     * The hosting fragment. Only loadCompleted is called on it, after the tag picker finishes.
     */
    ScheduledTemplatesFragment scheduleListener;
    /**
     * Receives popup-menu clicks together with the clicked view and that row's form.
     */
    ItemMenuListener itemMenuListener;

    ScheduleCallbacks callbacks;
    InUseLoadMoreListener loadMoreListener;

    /**
     * True once the newest page held fewer than 10 forms. Until then, binding the footer asks for
     * more.
     */
    boolean hasReachedEnd = false;


    /**
     * The caller's list object becomes both fields, with no copy. A first page of 9 marks the end
     * at once, and 10 keeps loading.
     */
    public ScheduledTemplateAdapter(BaseActivity activity, ScheduledTemplatesFragment scheduledTemplatesFragment, ArrayList<InspectionForm> inspectionForms,
                                    ScheduleCallbacks callbacks, InUseLoadMoreListener loadMoreListener, ItemMenuListener itemMenuListener) {
        this.allTemplates = inspectionForms;
        this.visibleTemplates = inspectionForms;
        if (inspectionForms.size() < 10) {
            hasReachedEnd = true;
        } else {
            hasReachedEnd = false;
        }
        this.loadMoreListener = loadMoreListener;

        this.activity = activity;
        this.callbacks = callbacks;

        this.scheduleListener = scheduledTemplatesFragment;
        this.itemMenuListener = itemMenuListener;
    }

    public void addTemplates(ArrayList<InspectionForm> templates) {
        if (templates.size() < 10) {
            hasReachedEnd = true;
        } else {
            hasReachedEnd = false;
        }
        // When a filter has separated the lists, the page goes into allTemplates too. When they
        // are the same object, the single addAll below covers both. Either way the page is
        // appended to the shown rows without checking it against the query, until the filter next
        // rebuilds them.
        if (visibleTemplates != allTemplates) {
            allTemplates.addAll(templates);
        }
        visibleTemplates.addAll(templates);
        notifyDataSetChanged();
    }

    public void replaceTemplates(ArrayList<InspectionForm> templates) {
        if (templates.size() < 10) {
            hasReachedEnd = true;
        } else {
            hasReachedEnd = false;
        }
        // A separate filter list is cleared and refilled as well, so it stays its own object but
        // holds the new unfiltered page. If a filter showed 2 of 20 forms, replacing with 10
        // leaves both lists holding those 10 as distinct objects.
        if (visibleTemplates != allTemplates) {
            allTemplates.clear();
            allTemplates.addAll(templates);
        }
        visibleTemplates.clear();
        visibleTemplates.addAll(templates);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // One row more than the visible forms, for the footer, so an empty list still reports 1.
        return visibleTemplates.size() + 1;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The empty check uses the untrimmed query. A query of only spaces trims to ""
                // inside the match, so every form passes into a new list.
                String query = charSequence.toString();
                ArrayList<InspectionForm> result;
                if (query.isEmpty()) {
                    // Returning allTemplates itself makes the two fields the same object again
                    // once published.
                    result = allTemplates;
                } else {
                    ArrayList<InspectionForm> filteredResponses = new ArrayList<>();
                    // The loop runs over a snapshot copy. Appends made on the UI thread while this
                    // worker loop runs therefore don't change the list being iterated.
                    for (InspectionForm row : new ArrayList<>(allTemplates)) {
                        // Case-insensitive substring match on the form name or the creator name.
                        // The query "ANN " becomes "ann" and matches the creator "Joann".
                        if (row.getFormName().toLowerCase().contains(query.toLowerCase().trim()) ||
                                row.getCreatedBy().toLowerCase().contains(query.toLowerCase().trim())) {
                            filteredResponses.add(row);
                        }
                    }
                    // Built on the Filter worker thread; publishResults applies it on the
                    // UI thread.
                    result = filteredResponses;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores an
                // ArrayList<InspectionForm>. All rows are redrawn.
                visibleTemplates = (ArrayList<InspectionForm>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemViewType(int position) {
        // The extra last row is the load-more progress footer
        if (visibleTemplates.size() == position) {
            return PROGRESS_TYPE;
        }
        // With 4 visible forms, positions 0 to 3 are rows and position 4 is the footer.
        return ITEM_TYPE;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class comes from the view type chosen in onCreateViewHolder. Any other
        // holder is the footer.
        if (holder instanceof ScheduleHolder) {
            ScheduleHolder scheduleHolder = (ScheduleHolder) holder;

            // The footer holds the only position equal to the size, so this index is in range.
            InspectionForm form = visibleTemplates.get(position);

            scheduleHolder.nameText.setText(form.getFormName());
            scheduleHolder.userText.setText(form.getUpdatedBy());
            scheduleHolder.dateText.setText(form.getUpdatedAt());

            // The chips show the form's tags. An empty tag list shows a single "-" chip instead.
            if (form.getTagList().size() > 0) {
                scheduleHolder.tagInput.setText(form.getTagList());
            } else {
                ArrayList<String> temp = new ArrayList<>();
                temp.add("-");
                scheduleHolder.tagInput.setText(temp);
            }


            // Both branches set every toggled view, because a recycled holder would otherwise keep
            // the last form's state. A scheduleCount of 2 shows "multiple", shows only the
            // multiple-tag icon and hides settings. A count of 1 or 0 shows the frequency, the tag
            // icon, the tags layout and settings.
            if (form.getScheduleCount() > 1) {
                scheduleHolder.scheduleText.setText(activity.getString(R.string.multiple));
                scheduleHolder.tagIcon.setVisibility(View.GONE);
                scheduleHolder.multipleTagIcon.setVisibility(View.VISIBLE);
                scheduleHolder.tagsLayout.setVisibility(View.GONE);
                scheduleHolder.settingsButton.setVisibility(View.GONE);
            } else {
                scheduleHolder.scheduleText.setText(form.getFrequency());
                scheduleHolder.tagIcon.setVisibility(View.VISIBLE);
                scheduleHolder.multipleTagIcon.setVisibility(View.GONE);
                scheduleHolder.tagsLayout.setVisibility(View.VISIBLE);
                scheduleHolder.settingsButton.setVisibility(View.VISIBLE);
            }


            // Holders are recycled, so listeners are set again on each bind and capture the form
            // now shown.
            scheduleHolder.popupMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemMenuListener.onItemMenuClick(view, form);
                }
            });

            scheduleHolder.tagIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag picker gets this form's tags and inspection id. On completion only
                    // the fragment is told, and the adapter changes no rows itself.
                    new SchedulePickerDialog(activity, form.getTagList(), form.getInspectionId(), new OnCompleteListener2() {
                        @Override
                        public void onComplete() {
                            scheduleListener.loadCompleted();
                        }
                    });

                }
            });
            scheduleHolder.viewTemplateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, TemplateEditActivity.class);
                    intent.putExtra("formId", form.getFormId());
                    intent.putExtra("formName", form.getFormName());
                    // The result comes back to the activity with request code 1. This adapter does
                    // not receive it.
                    activity.startActivityForResult(intent, 1);
                }
            });

            scheduleHolder.editSchedulingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same count test as the bind. More than one schedule opens MultiInspectionTab
                    // with the form id and name under temp_ keys. Otherwise the stepper opens in
                    // edit mode, using the form's inspection id as project_id.
                    if (form.getScheduleCount() > 1) {
                        Intent intent = new Intent(activity, MultiInspectionTab.class);
                        intent.putExtra("temp_id", form.getFormId());
                        intent.putExtra("temp_name", form.getFormName());
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, ProjectVerticalStepper.class);
                        intent.putExtra("project_id", form.getInspectionId());
                        intent.putExtra("project_name", form.getFormName());
                        intent.putExtra("edit_project", true);
                        activity.startActivity(intent);
                    }
                }
            });
            scheduleHolder.createSchedulingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives the form id. Its completion callback is empty, so this
                    // list is not reloaded from here.
                    Integer id = form.getFormId();

                    new CreateSchedulingDialog(activity, id, new OnCompleteListener2() {
                        @Override
                        public void onComplete() {

                        }

                    });

                }
            });

            scheduleHolder.multipleTagIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Informational only. A null OK listener means the button just dismisses the
                    // dialog.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setMessage(activity.getString(R.string.this_template_has_multiple_schedules));
                    dialog.setPositiveButton(activity.getString(R.string.ok), null);
                    dialog.create().show();
                }
            });

            scheduleHolder.settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Custom fields are keyed by the inspection id, the same value the
                    // single-schedule editor passes as project_id.
                    Intent intent = new Intent(activity, CustomFieldActivity.class);
                    intent.putExtra("project_id", form.getInspectionId());
                    activity.startActivity(intent);
                }
            });

        } else {
            ScheduleProgressHolder progressHolder = (ScheduleProgressHolder) holder;
            // While more pages remain, each footer bind calls onLoadMore and shows the spinner.
            // After a short page, only the hidden spinner row remains.
            if (hasReachedEnd) {
                progressHolder.getProgressBar().setVisibility(View.GONE);
            } else {
                loadMoreListener.onLoadMore();
                progressHolder.getProgressBar().setVisibility(View.VISIBLE);
            }
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ITEM_TYPE gets the footer layout.
        if (viewType == ITEM_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_template_inuse, parent, false);
            ScheduleHolder holder = new ScheduleHolder(view);
            return holder;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
        ScheduleProgressHolder holder = new ScheduleProgressHolder(view);
        return holder;
    }

    /**
     * Holder for a scheduled-template row, using the layout shared with ProjectTemplateAdapter. It
     * hides the edit, copy and delete buttons, which this adapter never binds. The tag and
     * settings controls are toggled on each bind instead.
     */
    public class ScheduleHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView dateText;
        public TextView userText;
        public TextView scheduleText;
        public ImageView editSchedulingButton;
        public ImageView editTemplateButton;
        public ImageView popupMenuButton;
        public NachoTextView tagInput;
        public ImageView tagIcon;
        public ImageView multipleTagIcon;
        public LinearLayout tagsLayout;

        public ImageView viewTemplateButton;
        public ImageView deleteButton;
        public ImageView copyButton;
        public ImageView settingsButton;
        public ImageView createSchedulingButton;

        public ScheduleHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_template_name);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            userText = (TextView) itemView.findViewById(R.id.tv_user_name);
            scheduleText = (TextView) itemView.findViewById(R.id.tv_schedule);
            editSchedulingButton = (ImageView) itemView.findViewById(R.id.iv_edit_scheduling);
            editTemplateButton = (ImageView) itemView.findViewById(R.id.iv_edit_template);
            popupMenuButton = (ImageView) itemView.findViewById(R.id.ib_popup_menu);
            tagIcon = (ImageView) itemView.findViewById(R.id.iv_tag);
            multipleTagIcon = (ImageView) itemView.findViewById(R.id.iv_multipletag);
            viewTemplateButton = (ImageView) itemView.findViewById(R.id.iv_view_template);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete_template);
            copyButton = (ImageView) itemView.findViewById(R.id.iv_copy_template);
            settingsButton = (ImageView) itemView.findViewById(R.id.iv_settings);
            createSchedulingButton = (ImageView) itemView.findViewById(R.id.iv_create_new_scheduling);

            editTemplateButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            tagsLayout = (LinearLayout) itemView.findViewById(R.id.ll_tags);

            tagInput = (NachoTextView) itemView.findViewById(R.id.et_tag);
            // Registers a newline as a chip terminator, so typing Enter in the tag field ends the
            // current chip.
            tagInput.addChipTerminator('\n', 0);

        }
    }

    /**
     * Footer holder that wraps the layout's progress bar.
     */
    public class ScheduleProgressHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public ScheduleProgressHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }

        /**
         * Private, but callable from the outer adapter, since Java allows outer classes to use an
         * inner class's private members.
         */
        private ProgressBar getProgressBar() {
            return progressBar;
        }
    }


    /**
     * Stored by the constructor. It declares no methods.
     */
    public interface ScheduleCallbacks {

    }

    /**
     * Gets the clicked popup view and the row's form on each menu-button tap.
     */
    public interface ItemMenuListener {
        void onItemMenuClick(View view, InspectionForm inspectionForm);
    }

    /**
     * Called on every footer bind while hasReachedEnd is false, so it can be called again before
     * the requested page arrives.
     */
    public interface InUseLoadMoreListener {
        void onLoadMore();
    }

}
