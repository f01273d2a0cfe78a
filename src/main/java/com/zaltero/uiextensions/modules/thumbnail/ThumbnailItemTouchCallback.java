/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper. A grid layout may drag items
 * in all four directions, while any other layout manager allows only up and down, and swiping is
 * turned off. Each step of a drag reports the from and to adapter positions to ItemMoveListener
 * and accepts the move. When the drag's view is cleared, the optional DragEndListener is told that
 * the drag has ended. Long-press dragging stays off until setLongPressDragEnabled(true) is called.
 */
package com.zaltero.uiextensions.modules.thumbnail;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ThumbnailItemTouchCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener itemMoveListener;
    private DragEndListener dragEndListener;
    /**
     * False by default, so ItemTouchHelper starts no drag on long press until this is enabled.
     */
    private boolean longPressDragEnabled;

    public ThumbnailItemTouchCallback(ItemMoveListener itemMoveListener) {
        this.itemMoveListener = itemMoveListener;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super resets the translation and elevation that the drag left on the view; the end
        // listener is notified only after that.
        super.clearView(recyclerView, viewHolder);
        if (dragEndListener != null) {
            dragEndListener.onDragEnd();
        }
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // The swipe flags are 0, so no swipe gesture is recognised and onSwiped is not reached
        // through this callback.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Positions are read from the holders at every step of a drag. Returning true tells
        // ItemTouchHelper that the move happened, so the listener must move the data itself and
        // notify the adapter.
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        itemMoveListener.onItemMove(fromPosition, toPosition);
        return true;
    }

    public interface ItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Returns this so that the setter can be chained after the constructor.
     */
    public ThumbnailItemTouchCallback setDragEndListener(DragEndListener dragEndListener) {
        this.dragEndListener = dragEndListener;
        return this;
    }

    public interface DragEndListener {
        /**
         * Call when the drag operation stops.
         */
        void onDragEnd();
    }

}
