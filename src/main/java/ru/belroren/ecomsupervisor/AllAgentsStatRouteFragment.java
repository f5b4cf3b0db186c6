/*
 * Lists route statistics per agent from the AgentsStatistic provider by filling the layout,
 * adapter, loader and data-request hooks of StatListFragment, which also supplies the period
 * through getBeginPeriod and getEndPeriod. A button on each agent row toggles that agent between
 * state 0 and state 2 in the collapsed column. Expanding requests that agent's statistics for the
 * period; collapsing deletes its detail rows (state 1). Tapping any row stores the agent id and a
 * date range in EcommApplication's shared fields and then opens AgentActivity on its stat page.
 */
package ru.belroren.ecomsupervisor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class AllAgentsStatRouteFragment extends StatListFragment {

	public AllAgentsStatRouteFragment() {

		}

 @Override
 protected View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     return inflater.inflate(R.layout.all_agent_stat_route_view, container, false);
 }   

    @Override
    protected void onSetAdapter()
    {
       String[] columns = new String[] {"agent_name",
        		"route_plan_count", 
        		"route_done_count", 
        		"visit_count",
        		"document_count"
        		};
        // Column names map by position onto these view ids; CustomCursorAdapter lets its
        // superclass bind them before it sets up the collapse button.
        int[] to = new int[] { R.id.textAgentName, 
        		R.id.textViewRoutePlan, 
        		R.id.textViewRouteDone, 
        		R.id.textViewVisit, 
        		R.id.textViewDoc};

        // Created without a cursor; the loaded cursor is supplied later.
        mAdapter = new CustomCursorAdapter(getActivity().getApplicationContext(),
        		R.layout.agents_stat_route_row,
        		null,
        		columns,
        		to,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
         
    	  setListAdapter(mAdapter);
    }

    @Override
protected Loader<Cursor> onCreateLoaderList() {
    Loader<Cursor> cursorLoader = null;
    // Uses the same ordering as the all-agents list: rows are grouped by agent_id, and an expanded
    // agent row (2) comes before its detail rows (1), which follow in agent_name descending order.
    cursorLoader = new CursorLoader(getActivity(), AgentsStatistic.CONTENT_URI, new String[]{"*"}, null, null, "agent_id" + "," + "collapsed" + " desc," + "agent_name" + " desc");
	 return cursorLoader;
 }
    
	 @Override
	  public void onListItemClick(ListView l, View v, int position, long id) {
		 
	    SimpleCursorAdapter sca = (SimpleCursorAdapter)l.getAdapter();
	    Cursor cursor = sca.getCursor();
		cursor.moveToPosition(position);
		
	    String agentId = cursor.getString(cursor.getColumnIndex("agent_id"));
	    // The display name is looked up by id, because on detail rows the agent_name column holds
	    // a date instead of a name.
	    String agentName = EcommApplication.getInstance().getAgentName(agentId);
	     int collapsed = cursor.getInt(cursor.getColumnIndex("collapsed"));
	     // Detail rows (collapsed == 1) hold the date in the agent_name column
	     if (collapsed == 1)
	     {
			 // A detail row opens the agent for that single day: begin and end date both take the
			 // row's agent_name value.
			 EcommApplication.mAgentBeginDate = cursor.getString(cursor.getColumnIndex("agent_name"));
			 EcommApplication.mAgentEndDate = cursor.getString(cursor.getColumnIndex("agent_name"));
			 callAgentActivity(agentId, agentName);
	     } else
	     {
			 // Agent rows in state 0 or 2 open the agent for the whole list period held in the
			 // shared dates.
			 EcommApplication.mAgentBeginDate = EcommApplication.mBeginDate;
			 EcommApplication.mAgentEndDate = EcommApplication.mEndDate;
			 callAgentActivity(agentId, agentName);
	     }
	  }
	  
	  /**
	   * The agent id travels through the static EcommApplication.mAgentId instead of an extra;
	   * only the name and the string page value stat go in the intent.
	   */
	  private void callAgentActivity(String agentId, String agentName) {
			Intent intent = new Intent(getActivity(), AgentActivity.class);
			intent.putExtra("agent_name", agentName);
			intent.putExtra("page","stat");
			EcommApplication.mAgentId = agentId;
			startActivity(intent);
	
}

		/**
		 * Binds the text columns through SimpleCursorAdapter, then shows a collapse button only on
		 * agent rows and writes each toggle straight to the provider.
		 */
		class CustomCursorAdapter extends SimpleCursorAdapter{

			private String[] mFrom;
			private int[] mTo;
			private int mUsualColor;
			private int mDebtorColor;
		
			    public CustomCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
				super(context, layout, c, from, to, flags);
			
				mTo = to;
				mFrom = from;
				
			    }
			
			 @Override
			public void bindView(View v, Context context, Cursor cursor) {
				 super.bindView(v, context, cursor);
		    		
						 String agentId = cursor.getString(cursor.getColumnIndex("agent_id"));
						 int collapsed = cursor.getInt(cursor.getColumnIndex("collapsed"));
							final ImageButton imageButton = (ImageButton)v.findViewById(R.id.imagebutton_collapse);
				    		// A focusable button inside a list row would take focus from the row
				    		// and stop onListItemClick from firing, so focus is turned off.
				    		imageButton.setFocusable(false);
				    	    
				    		if (collapsed == 0)		{
				    			// The tag records the agent and its state at bind time, e.g. agent
				    			// 17 in state 0 gives the tag 17 0, so the click handler knows
				    			// which way to toggle.
				    			imageButton.setTag(agentId +" "+collapsed);
					    		 imageButton.setVisibility(View.VISIBLE);
					    		 imageButton.setImageDrawable(getResources().getDrawable(R.drawable.navigation_next_item));
						    }
						    else if (collapsed == 2) {
						    	imageButton.setTag(agentId +" "+collapsed);
						    	imageButton.setVisibility(View.VISIBLE);
						    	imageButton.setImageDrawable(getResources().getDrawable(R.drawable.navigation_expand));
						    	}
						    else
						    	imageButton.setVisibility(View.INVISIBLE);
				    		
				    		imageButton.setOnClickListener(new View.OnClickListener() {
					            @Override
					            public void onClick(View v) {
					            	// Tag holds "<agent id> <collapsed state>"
					            	String[] data = ((String) v.getTag()).split(" ");
					            	String agentId = data[0];
					            	// Any state other than 0 in the tag is treated as expanded, so
					            	// the click collapses the agent.
					            	if (data[1].equals("0")) {
						    			   
					            	    	ContentValues values = new ContentValues();
					            	    	values.put("collapsed", 2);
					            	    	String[] arg = {agentId, "0"};
					            	    	getActivity().getContentResolver().update(AgentsStatistic.CONTENT_URI, values, "agent_id" + "=? AND " + "collapsed" + "=?" , arg);
					            	     	// Expansion requests statistics for this agent alone,
					            	     	// over the period supplied by the base fragment.
					            	     	EcommApplication.getInstance().askForStatistic(agentId, 
					            	     																				     		  getBeginPeriod(),
					            	     																				   		  getEndPeriod(), 
					            	     																				     		  true, null);
					            	    }
								    else {
								    	
						            	    	ContentValues values = new ContentValues();
						            	    	values.put("collapsed", 0);
						            	    	String[] args1 = {agentId, "2"};
						            	    	getActivity().getContentResolver().update(AgentsStatistic.CONTENT_URI, values, "agent_id" + "=? AND " + "collapsed" + "=?" , args1);
						            	    	String[] args2 = {agentId, "1"};
						            	    	// Removing the detail rows means a later expansion
						            	    	// has to fetch them again.
						            	    	getActivity().getContentResolver().delete(AgentsStatistic.CONTENT_URI, "agent_id" + "=? AND " + "collapsed" + "=?", args2);
								    	}
				    		
				            }});
				}    

		}
		



		@Override
		protected void onAskForData()
		{
		      // A null agent id asks for statistics of all agents over the base fragment's period.
		      EcommApplication.getInstance().askForStatistic(null, getBeginPeriod(), getEndPeriod(), true, null);
		}
}
