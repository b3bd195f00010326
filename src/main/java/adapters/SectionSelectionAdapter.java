/*
 * Lists a template's form sections with drag-to-reorder, edit, open and confirmed delete. The
 * adapter keeps the list passed to its constructor and changes it in place: onItemMove swaps
 * entries as DragSwipeCallback reports moves, and a confirmed delete removes the section. Touching
 * a row's move handle asks OnStartDragListener to start the drag, and SectionViewHolder recolors
 * the row while it is selected. Edit and row clicks go to OnSectionActionListener. Deleting the
 * last section hides the activity's list and buttons and shows its empty-state layout.
 */
package adapters;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.DragSwipeCallback;
import app.model2.FormSection;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateEditActivity;

import dialogs.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SectionSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DragSwipeCallback.ItemMoveListener {

    /**
     * The constructor replaces this with the caller's list, which every move and delete then
     * changes directly.
     */
    private List<FormSection> sections= new ArrayList<>();
    private TemplateEditActivity activity;
    /**
     * Both listeners are optional and may stay null; clicks and drags do nothing until they are
     * set.
     */
    private OnStartDragListener dragListener = null;
    private OnSectionActionListener actionListener;

    public SectionSelectionAdapter(TemplateEditActivity activity, List<FormSection> sections) {
        this.sections=sections;
        this.activity=activity;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(sections, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void setDragListener(OnStartDragListener dragListener){
        this.dragListener = dragListener;
    }

    public void setActionListener(OnSectionActionListener actionListener){
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            FormSection section = sections.get(position);
            sectionViewHolder.titleView.setText(section.getSection().getName());
            sectionViewHolder.descriptionView.setText(section.getSection().getDescription());
            // The question count is followed directly by the que string, with no separator added.
            sectionViewHolder.countView.setText(section.getFormQuestions().size()+activity.getString(R.string.que));

            sectionViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Edit and row clicks are forwarded with the section captured at this bind,
                    // not one looked up by position.
                    if (actionListener!=null){
                        actionListener.onSectionEdit(view,section);
                    }
                }
            });

            sectionViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener!=null){
                        actionListener.onSectionClick(view,section);
                    }
                }
            });

            // Touching the move handle starts a drag of this row
            sectionViewHolder.moveButton.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_DOWN starts the drag; returning false leaves the touch
                    // unconsumed for other handlers.
                    if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                        if (dragListener!=null){
                            dragListener.onStartDrag(holder);
                        }
                    }
                    return false;
                }
            });

            sectionViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ConfirmDialog(activity, activity.getString(R.string.delete), activity.getString(R.string.delete_section), R.drawable.bg_polygon, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Removes by object, not by position, so the section captured at bind
                            // is removed even if drags have moved it.
                            sections.remove(section);
                            notifyDataSetChanged();

                            // When the last section goes, the activity's list and button bar are
                            // hidden and its empty-state layout is shown.
                            if (getItemCount()==0){
                                activity.recyclerView.setVisibility(View.GONE);
                                activity.buttonLayout.setVisibility(View.GONE);
                                activity.noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; this adapter has no footer or second view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_section_selection,parent,false);
        return new SectionViewHolder(view);
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder implements DragSwipeCallback.ItemSelectionListener {

        public TextView titleView,countView,descriptionView;
        public ImageButton moveButton,deleteButton,editButton;
        public View parentLayout;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            countView = itemView.findViewById(R.id.tv_count);
            descriptionView = itemView.findViewById(R.id.tv_description);
            moveButton = itemView.findViewById(R.id.bt_move);
            deleteButton = itemView.findViewById(R.id.bt_delete);
            editButton = itemView.findViewById(R.id.bt_edit);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
        }

        @Override
        public void onItemSelected() {
            // Highlights the row while it is being dragged. onItemClear resets it to
            // transparent.
            itemView.setBackgroundColor(activity.getResources()
                    .getColor(R.color.grey_5));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Receives edit-button and row clicks together with the clicked section.
     */
    public interface OnSectionActionListener{
        void onSectionEdit(View view, FormSection section);
        void onSectionClick(View view, FormSection section);
    }

    /**
     * Asked to begin a drag, with the row's holder, when the move handle is pressed.
     */
    public interface OnStartDragListener{
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
