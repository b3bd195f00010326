/*
 * ItemTouchHelper drives this callback during a drag. getMovementFlags limits drags to vertical,
 * onMove forwards each swap's two adapter positions to the ItemMoveListener, and onSelectedChanged
 * and clearView bracket the drag for view holders that implement ItemSelectionListener; other
 * holders get no start or end call.
 */
package app.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for a list: rows move up and down, the adapter swaps its items in onItemMove,
 * and the dragged row is highlighted while held. Drags are started by the adapter's handle (no
 * long press), and rows cannot be swiped away.
 */
public class DragSwipeCallback extends ItemTouchHelper.Callback {

    public interface ItemMoveListener {
        /**
         * Returns whether the move was applied; onMove passes this result straight back to
         * ItemTouchHelper.
         */
        boolean onItemMove(int fromPosition, int toPosition);
    }

    public interface ItemSelectionListener {
        void onItemSelected();

        void onItemClear();
    }

    private final ItemMoveListener adapter;

    public DragSwipeCallback(ItemMoveListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long press off, a drag starts only when code calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so no swipe direction is allowed and onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states count here; on release the idle call carries no holder, and
        // clearView handles the end of the drag instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The superclass resets the row view first, then the holder's own onItemClear runs.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemClear();
        }
    }
}
