/*
 * Connects ItemTouchHelper gestures on a RecyclerView to an ItemTouchHelperAdapter: long-press
 * drags move items up and down, and swipes to either side dismiss them. Moves pass the source and
 * target adapter positions, and swipes pass the position together with the RecyclerView given at
 * construction. View holders get onItemSelected when a drag or swipe starts and onItemClear when
 * the gesture ends, so every view holder in the list must implement ItemTouchHelperViewHolder or
 * the casts fail.
 */
package cz.alvevo.onepagewebbrowser;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;


    private final RecyclerView recyclerView;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, RecyclerView recyclerView) {
        mAdapter = adapter;
        this.recyclerView=recyclerView;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP
                |ItemTouchHelper.DOWN, ItemTouchHelper.START|ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolderSource, RecyclerView.ViewHolder viewHolderTarget) {
        // Drops onto a different view type are refused, so items only swap with items of the same
        // kind.
        if (viewHolderSource.getItemViewType() != viewHolderTarget.getItemViewType()) {
            return false;
        }

        mAdapter.onItemMove(viewHolderSource.getAdapterPosition(), viewHolderTarget.getAdapterPosition());


        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition(), recyclerView);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only an item that is being dragged or swiped is marked as selected
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder)viewHolder;
            itemViewHolder.onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when a gesture ends; super restores the view's default state before the holder
        // clears its selected look.
        super.clearView(recyclerView, viewHolder);

        ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder)viewHolder;
        itemViewHolder.onItemClear();
    }
}
