/*
 * Lets a row holder react when it is picked up for a gesture and when released.
 */
package cz.alvevo.onepagewebbrowser;

public interface ItemTouchHelperViewHolder
{
    void onItemSelected();
    void onItemClear();
}
