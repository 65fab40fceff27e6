/*
 * Lists saved links in a RecyclerView, with swipe-to-delete and drag-to-reorder handled by an
 * ItemTouchHelper that drives a SimpleItemTouchHelperCallback over the adapter. The floating
 * button and a long press on a row both open showLinkDialog. That static helper takes any adapter
 * and an optional callback; it creates a new Link or edits the one at the given position, and
 * writes back through LinksAdapter.add or modify on confirm. Rows request drags through
 * onStartDrag, and plain clicks do nothing.
 */
package cz.alvevo.onepagewebbrowser;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class LinksActivity
        extends AppCompatActivity
        implements OnStartDragListener, LinksAdapter.ItemClickListener
{
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private LinksAdapter linksAdapter;
    /**
     * Attached in onCreate; onStartDrag depends on it being set.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_links_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.links);
        getSupportActionBar().setSubtitle(R.string.swipe_to_delete);

        recyclerView = findViewById(R.id.recyclerView);
        // This tells the list that its own size does not depend on the adapter content, so item
        // changes need no full relayout.
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        linksAdapter = new LinksAdapter(this);
        linksAdapter.addItemClickListener(this);
        recyclerView.setAdapter(linksAdapter);

        // Attaching the helper routes swipe and drag gestures on the list to the callback, which
        // works on linksAdapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(linksAdapter, recyclerView);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        FloatingActionButton fab = findViewById(R.id.addFloatingActionButton);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The position is ignored for a new item, and no callback is passed because this
                // screen's adapter is updated directly.
                showLinkDialog(true, 0, view.getContext(), linksAdapter, null);
            }
        });
    }

    /**
     * newItem chooses between add and edit, and position is used only when editing, so it must be
     * valid in linksAdapter. linkActivityCallback may be null; otherwise it runs after the add or
     * modify.
     */
    public static void showLinkDialog(boolean newItem,
                                      int position,
                                      Context context,
                                      LinksAdapter linksAdapter,
                                      LinkActivityCallback linkActivityCallback)
    {
        final Link link;
        String titleString;
        String positiveButtonString;
        if (newItem)
        {
            // The Link constructor already creates a browser fragment for the empty URL, even if
            // the dialog is later cancelled.
            link = new Link("","");
            titleString = context.getString(R.string.new_link);
            positiveButtonString = context.getString(R.string.add);
        }
        else
        {
            link =  linksAdapter.getItem(position);
            titleString = context.getString(R.string.edit_link);
            positiveButtonString = context.getString(R.string.save);
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.add_new_link, null);

        AlertDialog.Builder linkDialogBuilder = new AlertDialog.Builder(context);
        linkDialogBuilder.setTitle(titleString);
        final EditText nameEditText = dialogView.findViewById(R.id.nameEditText);
        final EditText urlEditText = dialogView.findViewById(R.id.urlEditText);
        nameEditText.setText(link.getName());
        urlEditText.setText(link.getUrl());
        linkDialogBuilder.setView(dialogView);

        linkDialogBuilder.setPositiveButton(positiveButtonString,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Text is taken as typed with no checks, so an empty name or URL is
                        // accepted.
                        link.setName(nameEditText.getText().toString());
                        link.setUrl(urlEditText.getText().toString());

                        if (newItem)
                        {
                            linksAdapter.add(link);
                        }
                        else
                        {
                            linksAdapter.modify(position, link);
                        }

                        // Lets a calling screen refresh itself after the list changed.
                        if (linkActivityCallback != null)
                        {
                            linkActivityCallback.onLinkModified();
                        }
                    }
                });
        linkDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Cancelling leaves the link and the adapter untouched.
                dialog.cancel();
            }
        });

        AlertDialog linkDialog = linkDialogBuilder.create();
        // Resizing for the soft keyboard keeps both input fields visible while typing.
        linkDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        linkDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // The Up arrow behaves the same as Back.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder)
    {
        // Adapter rows call this to begin a drag on their holder through the attached helper.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onLongItemClick(int position)
    {
        // A long press opens the edit dialog for that row.
        showLinkDialog(false, position, this, linksAdapter, null);
    }

    @Override
    public void onItemClick(int position) {}

    /**
     * Implemented by screens that call showLinkDialog and need to know when a link was added or
     * changed.
     */
    interface LinkActivityCallback
    {
        void onLinkModified();
    }
}
