/*
 * Lets an adapter react when a row is swiped away or dragged to a new position.
 */
package cz.alvevo.onepagewebbrowser;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperAdapter
{
    void onItemDismiss(int position, RecyclerView rv);
    void onItemMove(int fromPosition, int toPosition);
}
