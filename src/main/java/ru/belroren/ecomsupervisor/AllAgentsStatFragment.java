/*
 * Lists per-agent route statistics from the AgentsStatistic provider through a CursorLoader. The
 * user can expand an agent into detail rows, collapse it again, or open AgentActivity from a
 * detail row. The period comes from the shared EcommApplication.mBeginDate and mEndDate. The
 * filter button starts StatisticFiltrActivity, and when it returns OK the date labels are
 * refreshed and statistics for all agents are requested again. Expanding and collapsing only write
 * the collapsed column through the ContentResolver; the fragment never edits the adapter's rows
 * itself.
 */
package ru.belroren.ecomsupervisor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class AllAgentsStatFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Loader id; onCreateLoader and onLoadFinished act only on this id and ignore any other.
	 */
	static final int LIST_LOADER = 5;
	/**
	 * Request code passed to startActivityForResult when opening the filter screen.
	 */
	static final int FILTR_REQUEST = 1;


    TextView mTextEmpty;
	ProgressBar mProgress;
	CursorAdapter mAdapter;
	TextView mTextDateBegin;
	TextView mTextDateEnd;

	public AllAgentsStatFragment() {

		}
	   @Override
	    public View onCreateView(
	    		LayoutInflater inflater, 
	    		ViewGroup container,
	            Bundle savedInstanceState) {
	        View v = inflater.inflate(R.layout.all_agent_stat_route_view, container, false);
	        mProgress = (ProgressBar)v.findViewById(R.id.progress);
	        mTextEmpty = (TextView)v.findViewById(R.id.text);
	        mTextDateBegin = (TextView)v.findViewById(R.id.textViewBeginDate);
	        mTextDateEnd = (TextView)v.findViewById(R.id.textViewEndDate);
	        // Shows the period currently held in the application-wide dates; onActivityResult
	        // rewrites these labels after the filter screen returns OK.
	        mTextDateBegin.setText(EcommApplication.mBeginDate); 
	        mTextDateEnd.setText(EcommApplication.mEndDate);
	        
	        ImageButton imageButton = (ImageButton)v.findViewById(R.id.imageButton);
	        imageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					callStatisticFiltr();
				}
	        });
	        
	        return v;
	    }

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        String[] columns = new String[] {"agent_name",
	        		"route_plan_count", 
	        		"route_done_count", 
	        		"visit_count",
	        		"document_count"
	        		};
	        int[] to = new int[] { R.id.textAgentName, 
	        		R.id.textViewRoutePlan, 
	        		R.id.textViewRouteDone, 
	        		R.id.textViewVisit, 
	        		R.id.textViewDoc};
 
	        // Starts with no cursor, so rows appear only once onLoadFinished swaps in the loaded
	        // one. The columns array maps position by position onto the view ids in to, so both
	        // arrays must keep the same order and length.
	        mAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(),
	        		R.layout.agents_stat_route_row,
	        		null,
	        		columns,
	        		to,
	                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
	        setListAdapter(mAdapter);

	    }

	    @Override
	    public void onStart() {
	        super.onStart();
	        // On later starts, initLoader reuses the existing loader with this id instead of
	        // building a new query.
	        getLoaderManager().initLoader(LIST_LOADER, null, this);
	    }

	    @Override
	    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	    	Loader<Cursor> cursorLoader = null;
	    	String[] projection;
	    	
	    	switch (id) {
	      case LIST_LOADER:
	    	  // Progress stays visible until onLoadFinished hides it again.
	    	  mProgress.setVisibility(View.VISIBLE);  
	    	  mTextEmpty.setVisibility(View.GONE);
	        projection = new String[] {"*"};
	        // Rows are grouped by agent_id. Sorting collapsed descending puts an agent row in
	        // state 2 ahead of its detail rows in state 1, and those follow in agent_name
	        // descending order.
	        cursorLoader = new CursorLoader(getActivity(), AgentsStatistic.CONTENT_URI, projection, null, null, "agent_id" + "," + "collapsed" + " desc," + "agent_name" + " desc");
	        break;
	      default:
	    }	    	
	    	return cursorLoader;
	    }

	    @Override
	    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
	    	switch (loader.getId()) {
	      case LIST_LOADER:
	        // The asynchronous load is complete; swap the new cursor into the adapter.
	    	  mProgress.setVisibility(View.GONE);  
	    	  mTextEmpty.setVisibility(View.VISIBLE);
	    	 // swapCursor hands back the previous cursor without closing it; the loader owns and
	    	 // closes the cursors it delivers.
	    	 mAdapter.swapCursor(data);
	        break;
	      default:
	    	}	    	
	      
	    }

	    @Override
	    public void onLoaderReset(Loader<Cursor> loader) {
	    }

	    
		 @Override
		  public void onListItemClick(ListView l, View v, int position, long id) {
			 
		    SimpleCursorAdapter sca = (SimpleCursorAdapter)l.getAdapter();
		    Cursor cursor = sca.getCursor();
			// The adapter's cursor is moved to the clicked position before the agent id and state
			// are read from it.
			cursor.moveToPosition(position);
			
    	    String agentId = cursor.getString(cursor.getColumnIndex("agent_id"));
    	    int collapsed = cursor.getInt(cursor.getColumnIndex("collapsed"));
    	    ContentValues values;
    	    // 0: collapsed agent row, 2: expanded agent row, otherwise a detail row
		    if (collapsed == 0)		{
    	    	values = new ContentValues();
    	    	values.put("collapsed", 2);
    	    	String[] arg = {agentId, "0"};
    	    	// The selection matches only this agent's row while it is in state 0. Statistics
    	    	// for just this agent over the shared period are then requested.
    	    	getActivity().getContentResolver().update(AgentsStatistic.CONTENT_URI, values, "agent_id" + "=? AND " + "collapsed" + "=?" , arg);
    	    	EcommApplication.getInstance().askForStatistic(agentId, EcommApplication.mBeginDate, EcommApplication.mEndDate, true, null);
		    }
		    else if (collapsed == 2) {
    	    	values = new ContentValues();
    	    	values.put("collapsed", 0);
    	    	String[] args1 = {agentId, "2"};
    	    	getActivity().getContentResolver().update(AgentsStatistic.CONTENT_URI, values, "agent_id" + "=? AND " + "collapsed" + "=?" , args1);
    	    	String[] args2 = {agentId, "1"};
    	    	// Collapsing resets the agent row to state 0 and deletes the agent's detail rows,
    	    	// so the next expansion requests them anew.
    	    	getActivity().getContentResolver().delete(AgentsStatistic.CONTENT_URI, "agent_id" + "=? AND " + "collapsed" + "=?", args2);
		    	}
		    else
		    			callAgentActivity(agentId);
		  }
		  
		  /**
		   * Detail rows open AgentActivity for the agent through intent extras, with page set to
		   * 0.
		   */
		  private void callAgentActivity(String agentId) {
					Intent intent = new Intent(getActivity(), AgentActivity.class);
					intent.putExtra("agent_id", agentId);
					intent.putExtra("page", 0);
					startActivity(intent);
			
		}
		private void callStatisticFiltr() {
					Intent intent = new Intent(getActivity(), StatisticFiltrActivity.class);
					startActivityForResult(intent, FILTR_REQUEST);
			
		}

        @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
  	    super.onActivityResult(requestCode, resultCode, data);
  	    // Only the result code is checked. On OK the shared dates are read back into the labels,
  	    // and a null agent id asks for statistics of all agents over that period.
  	    switch (resultCode) {
  	    case Activity.RESULT_OK:
  	        mTextDateBegin.setText(EcommApplication.mBeginDate); 
  	        mTextDateEnd.setText(EcommApplication.mEndDate);
  	        EcommApplication.getInstance().askForStatistic(null, EcommApplication.mBeginDate, EcommApplication.mEndDate, true, null);
  	        break;
  	    case Activity.RESULT_CANCELED:
  	        break;
  	    }         
      }
		    
	
}
