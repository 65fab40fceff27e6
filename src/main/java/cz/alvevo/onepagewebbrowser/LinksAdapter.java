/*
 * Shows the stored links in a RecyclerView and copies every add, edit, move and swipe into
 * preferences before telling the view. The constructor loads the list once, and from then on the
 * adapter owns it. Each change alters the list, saves the whole list through PreferenceUtils, and
 * then calls the matching notify method, so the stored order, the list and the rows stay in step.
 * Taps and long presses on a row go to a single registered ItemClickListener. Touching a row's
 * drag handle asks the Context the adapter was built with to start a drag, but only when that
 * Context is an OnStartDragListener.
 */
package cz.alvevo.onepagewebbrowser;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The stored links as rows of name and url; every change is saved at once.
 */
public class LinksAdapter extends RecyclerView.Adapter<LinksAdapter.ViewHolder> implements ItemTouchHelperAdapter
{
    private final Context context;
    private final ArrayList<Link> links;
    /**
     * Only one listener is kept, so a later call to addItemClickListener replaces the earlier one.
     */
    private ItemClickListener itemClickListener;

    public LinksAdapter(Context context)
    {
        this.context = context;
        links = PreferenceUtils.loadLinksListFromPreferences();
    }

    public void addItemClickListener(ItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public Link getItem(int position)
    {
        return links.get(position);
    }

    public void add(Link link)
    {
        links.add(link);
        PreferenceUtils.saveLinksListToPreferences(links);
        // The link is appended, so its position is the last index: a list that now holds 4 links
        // inserts at 3.
        notifyItemInserted(links.size() - 1);
    }

    public void modify(int position, Link link)
    {
        links.set(position, link);
        PreferenceUtils.saveLinksListToPreferences(links);
        notifyItemChanged(position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition)
    {
        // Removing first shifts the later items down, and the insert then lands at toPosition;
        // moving 0 to 1 turns [A, B] into [B, A].
        links.add(toPosition, links.remove(fromPosition));
        PreferenceUtils.saveLinksListToPreferences(links);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position, RecyclerView rv)
    {
        // The list is saved before notifyItemRemoved, so storage already matches when the view
        // animates the removal.
        links.remove(position);
        PreferenceUtils.saveLinksListToPreferences(links);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.link_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.nameTextView.setText(links.get(position).getName());
        holder.urlTextView.setText(links.get(position).getUrl());
    }

    @Override
    public int getItemCount()
    {
        return links.size();
    }

    public interface ItemClickListener
    {
        void onItemClick(int position);
        void onLongItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder
    {
        final TextView nameTextView;
        final TextView urlTextView;

        ViewHolder(View itemView)
        {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            urlTextView = itemView.findViewById(R.id.urlTextView);

            itemView.setOnClickListener(v ->
            {
                // The position is read at click time, so a row that was moved reports its current
                // index.
                if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
            });
            itemView.setOnLongClickListener(v ->
            {
                if (itemClickListener != null) itemClickListener.onLongItemClick(getAdapterPosition());
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });
            itemView.findViewById(R.id.dragHandleImageView).setOnTouchListener((v, event) ->
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN && context instanceof OnStartDragListener)
                {
                    ((OnStartDragListener) context).onStartDrag(this);
                }
                // Returning false leaves the touch to the view's other handlers.
                return false;
            });
        }

        @Override
        public void onItemSelected()
        {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear()
        {
            // Zero is a fully transparent colour, which clears the grey set while the row was
            // selected.
            itemView.setBackgroundColor(0);
        }
    }
}
