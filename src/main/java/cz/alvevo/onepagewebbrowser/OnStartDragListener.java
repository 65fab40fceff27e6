/*
 * LinksAdapter calls this on its Context, when that Context implements it, passing the holder of
 * the touched row.
 */
package cz.alvevo.onepagewebbrowser;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row's drag handle is touched, so that the row can be dragged.
 */
public interface OnStartDragListener
{
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
