/*
 * Lists every agent from the Agents table, sorted by name and showing name, description and
 * licenses in each row, through one cursor loader. Tapping a row opens a dialog whose buttons
 * store the chosen agent and period in the static EcommApplication fields. One button then opens
 * AgentActivity on its statistics page and another opens AgentGMapsActivity. The options menu
 * opens a pie chart or a map of all agents.
 */
package ru.belroren.ecomsupervisor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class AgentListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "AgentListFragment";
    // Identifies the List loader
    private static final int LIST_LOADER = 1;

    /**
     * Created in onCreate with no cursor; the loader callbacks swap the cursor in and out.
     */
    private SimpleCursorAdapter mAdapter;

    /**
     * Taken in onCreate and used to build the dialog and start activities from its buttons.
     */
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.agents_view, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] from = new String[]{"agent_name", "description", "licenses"};
        int[] to = new int[]{R.id.textViewName, R.id.textViewDescription, R.id.textViewLicense};
        // The cursor starts as null and is supplied by the loader.
        mAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(), R.layout.agents_row, null, from, to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        setListAdapter(mAdapter);
        mContext = getContext();
        // Without this, the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        // Prepare the loader to load content into the List adapter
        getLoaderManager().initLoader(LIST_LOADER, null, this);
    }


    //using our one loader to load cursor
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String[] projectionFields = new String[]{"*"};
        switch (id) {
            case LIST_LOADER:
                // No selection is given, so all agents are returned, sorted by agent_name.
                return new CursorLoader(getActivity(),
                        Agents.CONTENT_URI,    // Table to query
                        projectionFields, // Projection to return
                        null,            // Selection clause
                        null,  // Selection arguments
                        "agent_name");             // Default sort order
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The list should now be shown.
        switch (loader.getId()) {
            case LIST_LOADER:
                // swapCursor does not close the old cursor; the loader owns and closes the cursors
                // it delivers.
                mAdapter.swapCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Release the cursor before the loader closes it.
        switch (loader.getId()) {
            case LIST_LOADER:
                mAdapter.swapCursor(null);
                break;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Get the cursor, positioned to the corresponding row in the result set
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) l.getAdapter();
        Cursor cursor = adapter.getCursor();
        // Adapter positions match cursor rows one to one, so this moves the cursor to the tapped
        // row.
        cursor.moveToPosition(position);

        // Get the agent name from this row in the database.
        String agentId = cursor.getString(cursor.getColumnIndex("agent_id"));
        String agentName = cursor.getString(cursor.getColumnIndex("agent_name"));
        // The agent name is both the dialog message and the name for the next screen, and agent_id
        // becomes the staff id.
        showDialogInfo(agentName, agentId, agentName);
    }

    public void showDialogInfo(String message, final String staff_id, final String name) {
        // setCancelable(false) means the dialog closes only through its buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.agent_stat_info), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The chosen agent and period are stored before the next screen starts,
                        // because that screen reads them from these fields; the agent period
                        // restarts from the general period.
                        EcommApplication.mAgentId = staff_id;
                        EcommApplication.mAgentBeginDate = EcommApplication.mBeginDate;
                        EcommApplication.mAgentEndDate = EcommApplication.mEndDate;
                        Intent intent = new Intent(mContext, AgentActivity.class);
                        intent.putExtra("agent_name", name);
                        intent.putExtra("page", "stat");
                        mContext.startActivity(intent);
                    }
                });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNeutralButton(mContext.getString(R.string.agent_map_info), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Makes the same selection as the positive button but opens the map screen, with
                // no page extra.
                EcommApplication.mAgentId = staff_id;
                EcommApplication.mAgentBeginDate = EcommApplication.mBeginDate;
                EcommApplication.mAgentEndDate = EcommApplication.mEndDate;
                Intent intent = new Intent(mContext, AgentGMapsActivity.class);

                intent.putExtra("agent_name", name);
                mContext.startActivity(intent);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.agents_stat_route, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Both actions cover all agents, not the one in a row.
            case R.id.action_chart:
                Intent chartIntent = new Intent(getActivity(), PieChartActivity.class);
                startActivity(chartIntent);
                return true;
            case R.id.action_map:
                Intent allMapIntent = new Intent(getActivity(), AllAgentGMapsActivity.class);
                startActivity(allMapIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
