/*
 * Lists per-goods order and return quantities read from the GoodsStatistic content URI and shows
 * their totals. onCreate sets up an adapter with no cursor, and onStart starts the loader.
 * onCreateLoader shows the progress bar and queries every column sorted by goods_name, and
 * onLoadFinished swaps the cursor in, hides the progress bar and sums the two count columns into
 * the summary labels. onLoaderReset detaches the cursor. The outlet id and period come from saved
 * state or arguments and are written back on each save.
 */
package ru.belroren.ecomsupervisor;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.text.DecimalFormat;

public class StatisticGoodsListFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = "StatisticGoodsListFragment";
	private SimpleCursorAdapter mAdapter;
	/**
	 * The only loader id this fragment handles; other ids get a null loader and are ignored in the
	 * callbacks.
	 */
	private static final int LIST_LOADER = 1;
	private TextView mTextEmpty;
	private ProgressBar mProgress;
	private String mOutletId;
	private String mBeginDate ;
	private String mEndDate;
	  private TextView mTextViewOrderSummary;
	  private TextView mTextViewReturnSummary;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
     		      
        // On first creation the fragment needs arguments with "outlet_id", "begin_date" and
        // "end_date", as StatisticResultActivity supplies.
        if (savedInstanceState != null){
			mOutletId = savedInstanceState.getString("outlet_id");
			mBeginDate = savedInstanceState.getString("begin_date");
			mEndDate = savedInstanceState.getString("end_date");
        }
		else {
			mOutletId = getArguments().getString("outlet_id");
			mBeginDate = getArguments().getString("begin_date");
			mEndDate = getArguments().getString("end_date");
		}
       
        View view = inflater.inflate(R.layout.statistic_goods_view, container, false);    
        mTextViewOrderSummary= (TextView) view.findViewById(R.id.textViewOrderSummary);
        mTextViewReturnSummary = (TextView) view.findViewById(R.id.textViewReturnSummary);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        mTextEmpty = (TextView) view.findViewById(R.id.text);
		final Button buttonFormClose = (Button) view.findViewById(R.id.buttonDocumentClose);
		buttonFormClose.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            getActivity().finish();
	        }});	
		return view;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Column names map by position onto the row views: goods_name to textViewGoodsName,
    	// order_count to textViewOrderCount, return_count to textViewReturnCount.
    	String[] from = { "goods_name", "order_count", "return_count"};
    	int[] to = {R.id.textViewGoodsName, R.id.textViewOrderCount, R.id.textViewReturnCount };
    	// The adapter starts with no cursor until the loader delivers one.
    	mAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(), R.layout.statistic_goods_row, null, from , to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        setListAdapter(mAdapter);
		
	}
	@Override
	public void onStart() {
		Log.i(TAG, "onStart");
		super.onStart();
		
		// initLoader reuses a loader that already exists for this id, so coming back to the
		// fragment shows the loaded results instead of starting a new query.
		getLoaderManager().initLoader(LIST_LOADER, null, this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mOutletId != null)
			outState.putString("outlet_id", mOutletId);
		if (mBeginDate!= null)
			outState.putString("begin_date", mBeginDate);
		if (mEndDate!= null)
			outState.putString("end_date", mEndDate);
	}
	
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> ret = null;
        switch (id) {
            case LIST_LOADER:
            	// The progress bar stays visible until onLoadFinished or onLoaderReset hides it.
            	mProgress.setVisibility(View.VISIBLE);
            	mTextEmpty.setVisibility(View.GONE);
            	String[] projection = new String[1];
            	projection[0] = "*";
                ret = new CursorLoader(getActivity(), GoodsStatistic.CONTENT_URI, projection, null, null, "goods_name");
                break;
            default:
                break;
        }
        return ret;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LIST_LOADER:
            	mProgress.setVisibility(View.GONE);
            	mTextEmpty.setVisibility(View.VISIBLE);
            	// swapCursor leaves closing the old cursor to the loader, which owns it.
            	mAdapter.swapCursor(cursor);
          	   double orderAmount  = 0;
        	   double returnAmount = 0;
        	   // At most three decimals and no trailing zeros: a total of 7.5 shows as "7.5" and
        	   // 12.0 as "12".
        	   DecimalFormat df = new DecimalFormat("#.###");
        	   try {
        	      if (cursor.moveToFirst()) {
        		      do {
    	        		   String amountStr = cursor.getString(cursor.getColumnIndex("order_count"));
         				   if (!amountStr.equals(""))
        					   orderAmount += Double.parseDouble(amountStr.split(" ")[0]);
        		           amountStr = cursor.getString(cursor.getColumnIndex("return_count"));
        		           if (!amountStr.equals(""))
        		        	   returnAmount += Double.parseDouble(amountStr.split(" ")[0]);
    	        	   } while (cursor.moveToNext());
        		   } 
        	   } 
        	   catch (Exception e) {  
        		   // a bad row stops the summing; the totals so far are shown
        	   }
           	   
        	   mTextViewOrderSummary.setText(df.format(orderAmount));
         	   mTextViewReturnSummary.setText(df.format(returnAmount));
       	
         	break;
             default:
                break;
        }
  	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch (loader.getId()) {
        case LIST_LOADER:
        	mProgress.setVisibility(View.GONE);
        	mTextEmpty.setVisibility(View.VISIBLE);
        	// Detaching here keeps the list from reading a cursor the loader is about to close.
        	mAdapter.swapCursor(null);
            break;
        default:
            break;
		}
	}
}
