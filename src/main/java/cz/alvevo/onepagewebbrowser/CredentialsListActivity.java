/*
 * Lists stored credential hosts and lets the user delete them through a contextual action mode.
 * onCreate copies the host names from CredentialUtils into mListArray, which backs MyAdapter. A
 * long press starts ActionBarCallBack, which swaps in its own item click listener to toggle rows
 * recorded in mCheckedItems and deletes the checked hosts on the delete action. When the mode
 * ends, it restores the previous listener and clears the checks. MyAdapter draws each row's check
 * state from mCheckedItems rather than from the ListView's own checked state.
 */
package cz.alvevo.onepagewebbrowser;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class CredentialsListActivity extends AppCompatActivity
{
    ListView mListView;
    /**
     * Holds selected row positions; it is shared by the adapter and the action mode, replaced when
     * a mode starts and cleared when it ends.
     */
    SparseBooleanArray mCheckedItems;
    MyAdapter mAdapter;
    /**
     * Host names in credential-list order; its indexes are the positions used by the adapter and
     * by mCheckedItems.
     */
    List<String> mListArray;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credentials_list);
        setTitle(getString(R.string.credentials_repository));

        mListView = findViewById(R.id.listViewCredentials);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                // clicks outside of the action mode do nothing
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View v,
                                           int position, long id)
            {
                // A long press only opens the selection mode; the pressed row is not checked by
                // it.
                startActionMode(new ActionBarCallBack());
                return false;
            }
        });

        mCheckedItems = new SparseBooleanArray();
        mListArray = new ArrayList<>();

        // This is a snapshot taken at creation, so credentials added later appear only when the
        // activity is recreated.
        for (CredentialUtils.Credential credential : CredentialUtils.getCredentialList())
        {
            mListArray.add(credential.host);
        }


        mAdapter = new MyAdapter(this, R.layout.credential_item, mListArray);
        mListView.setAdapter(mAdapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // respond to the action bar's back button
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class MyAdapter extends ArrayAdapter<String>
    {
        List<String> items;
        int itemResource;
        LayoutInflater inflater;

        public MyAdapter(Context context, int resource,
                         List<String> objects)
        {
            super(context, resource, objects);
            items = objects;
            itemResource = resource;
            // The cast requires that the adapter be created with this activity as its context.
            inflater = ((CredentialsListActivity) context).getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent)
        {
            View v = null;
            if (convertView != null)
            {
                v = convertView;
            }
            else
            {
                v = inflater.inflate(itemResource, parent, false);
            }
            // The row layout's root view must be a CheckedTextView.
            CheckedTextView tv = (CheckedTextView) v;
            tv.setText(items.get(position));

            // The check state is set from mCheckedItems on every bind, so a recycled view never
            // keeps a stale check.
            if (mCheckedItems.get(position))
            {
                tv.setChecked(true);
            }
            else
            {
                tv.setChecked(false);
            }
            return v;
        }

    }

    // action mode for selecting and deleting credentials
    public class ActionBarCallBack implements AdapterView.OnItemClickListener, ActionMode.Callback
    {
        ActionMode actionMode;
        AdapterView.OnItemClickListener previousListener;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            actionMode = mode;

            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.credentials_list_menu, menu);

            // The current listener is kept so that onDestroyActionMode can put it back.
            previousListener = mListView.getOnItemClickListener();
            mListView.setOnItemClickListener(this);

            // Each mode starts with an empty selection.
            mCheckedItems = new SparseBooleanArray(mListView.getCount());

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            // Returning false tells the framework that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            int id = item.getItemId();
            if (id == R.id.delete)
            {

                // SparseBooleanArray keys are sorted ascending, so walking backwards removes the
                // largest index first. With {1, 3} checked, row 3 goes before row 1; removing 1
                // first would shift the old row 3 to index 2.
                for (int i = mCheckedItems.size() - 1; i >= 0; i--)
                {

                    int selectedItemIndex = mCheckedItems.keyAt(i);
                    // deleteHost drops every stored entry for that host, ignoring case, and saves
                    // the list once per selected row.
                    CredentialUtils.deleteHost(mListArray.get(selectedItemIndex));
                    mListArray.remove(selectedItemIndex);
                }
                // Finishing the mode calls onDestroyActionMode, which refreshes the list so that
                // the removed rows disappear.
                mode.finish();
                return true;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            mListView.setOnItemClickListener(previousListener);

            mCheckedItems.clear();
            // Redraws every row so that the checks vanish and any deletions show.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            CheckedTextView ctv = ((CheckedTextView) view);
            ctv.setChecked(!ctv.isChecked());

            // Unchecked positions are deleted rather than stored as false, so size() always equals
            // the number of selected rows.
            if (!mCheckedItems.get(position))
            {
                mCheckedItems.put(position, true);
            }
            else
            {
                mCheckedItems.delete(position);
            }

            // The title is the items_selected string formatted with the current selection count.
            actionMode.setTitle(getString(R.string.items_selected, mCheckedItems.size()));
        }
    }
}
