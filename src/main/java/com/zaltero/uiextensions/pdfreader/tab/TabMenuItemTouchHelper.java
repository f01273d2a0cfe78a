/*
 * Connects RecyclerView's ItemTouchHelper to a TabDragListener so tab menu rows can be reordered
 * vertically; swiping is turned off. The listener is asked whether a long press may start a drag,
 * only tool rows (view type 3) can move, and each move is passed to onItemMove. The start of a
 * drag reaches onDragStarted through onSelectedChanged, and its end reaches onDragEnded from
 * clearView, posted until after layout when needed.
 */
package com.zaltero.uiextensions.pdfreader.tab;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class TabMenuItemTouchHelper extends ItemTouchHelper.Callback {
    private final TabDragListener listener;

    public TabMenuItemTouchHelper(TabDragListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean isLongPressDragEnabled() {
        // ItemTouchHelper reads this when it detects a long press, so the listener can refuse
        // drags while a title or tip row is held.
        return listener.isDragEnabled();
    }


    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }



    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Up and down dragging only. The zero swipe flags keep rows from being swiped away.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != 3) { // Only move data items
            return false;
        }
        // The target may be any row, including titles and tips. The listener decides, and
        // returning false leaves the rows in place.
        return listener.onItemMove(source, source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // For Swipe, we don't need it.
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // onDragEnded sends adapter change notifications, which RecyclerView rejects while it is
        // computing a layout, so it is posted to run after the layout pass.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDragEnded(viewHolder);
                }
            });
            return;
        }
        listener.onDragEnded(viewHolder);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // On release ItemTouchHelper reports the idle state with a null holder, so only a drag
        // start is forwarded; the end arrives through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)  {
            listener.onDragStarted(viewHolder);
        }
    }

    /**
     * Implemented by TabMenuAdapter. onItemMove returns whether the move was accepted.
     */
    public interface TabDragListener {
        void onDragStarted(RecyclerView.ViewHolder viewHolder);
        boolean isDragEnabled();
        boolean onItemMove(RecyclerView.ViewHolder source,int fromPos, int toPos);
        void onDragEnded(RecyclerView.ViewHolder viewHolder);
    }
}
