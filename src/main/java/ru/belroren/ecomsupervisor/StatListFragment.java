/*
 * Base list fragment for statistics screens. Subclasses supply the layout, adapter, loader and
 * post-load work through the protected hooks, while this class handles the period labels, swipe
 * refresh, date-filter dialog and update broadcasts. onCreate calls onSetAdapter, onCreateView
 * inflates through onInflateLayout, and onStart runs onStartStat and then starts loader
 * LIST_LOADER, whose cursor is swapped into mAdapter. A refresh or a filter change calls
 * onAskForData; the spinner stops when an UPDATE_NOTIFY broadcast arrives, and a count of 0
 * reveals the empty text.
 */
package ru.belroren.ecomsupervisor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class StatListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	
    private static final int LIST_LOADER = 5;
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ProgressBar mProgress;
	private TextView mTextEmpty;
	private TextView mTextDateBegin;
	private TextView mTextDateEnd;
	private FrameLayout mFrameEmpty;
	private UpdateReceiver mReceiver;
	protected CursorAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// onInflateLayout must return a layout holding every id looked up below.
		View viewLayout = onInflateLayout(inflater, container, savedInstanceState);
		
		mProgress = (ProgressBar) viewLayout.findViewById(R.id.progress);
	    mTextEmpty = (TextView) viewLayout.findViewById(R.id.text);
	    mFrameEmpty = (FrameLayout) viewLayout.findViewById(R.id.empty);

	    mTextDateBegin = (TextView) viewLayout.findViewById(R.id.textViewBeginDate);
	    mTextDateEnd = (TextView) viewLayout.findViewById(R.id.textViewEndDate);
	    
	    mTextDateBegin.setText(getBeginPeriod());
	    mTextDateEnd.setText(getEndPeriod());

	    mSwipeRefreshLayout = (SwipeRefreshLayout) viewLayout.findViewById(R.id.swiperefresh);
	    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	    	@Override
	    	public void onRefresh() {
	    		onAskForData();
	    	}
	    });
	    
	    ImageButton imageButton = (ImageButton) viewLayout.findViewById(R.id.imageButton);
	    imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				callStatisticFiltr();
			}
		});
		return viewLayout;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// mAdapter must be set by onSetAdapter, since onLoadFinished and onLoaderReset call
		// swapCursor on it.
		onSetAdapter();
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		onStartStat();
		// The loader starts only after onCreateView, because onCreateLoader touches the swipe
		// layout, progress bar and list view.
		getLoaderManager().initLoader(LIST_LOADER, null, this);
	}

	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		if(id != LIST_LOADER)
			return null;

		// During a swipe refresh the layout's own spinner is already showing, so the central
		// progress bar stays hidden; the empty frame becomes the list's empty view.
		if(!mSwipeRefreshLayout.isRefreshing())
			mProgress.setVisibility(View.VISIBLE);
	    mTextEmpty.setVisibility(View.GONE);
	    getListView().setEmptyView(mFrameEmpty);

	    return onCreateLoaderList();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		int id = loader.getId();
			
		if(id == LIST_LOADER) {
			mAdapter.swapCursor(cursor);
			mTextDateBegin.setText(getBeginPeriod());
			mTextDateEnd.setText(getEndPeriod());
		}
		
		// Runs for every loader this fragment manages, not only LIST_LOADER.
		onPostLoaderFinished(loader, cursor);
		
	}
	
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The loader closes its cursor next, so the adapter lets go of it first.
		mAdapter.swapCursor(null);
	}
	
	private void callStatisticFiltr() {
		
		DialogFragment dateFilterDialog = new DateFilterDialog();
		Bundle args = new Bundle();
		
		// The dialog receives the current period as its starting values.
		args.putString("BEGIN_DATE", getBeginPeriod());
		args.putString("END_DATE", getEndPeriod());
		
		dateFilterDialog.setArguments(args);
		// onActivityResult receives the dialog's result through the target fragment.
		dateFilterDialog.setTargetFragment(this, EcommApplication.FILTR_REQUEST);
		
		dateFilterDialog.show(getFragmentManager(), dateFilterDialog.getClass().getName());
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == EcommApplication.FILTR_REQUEST) {
			
			if(resultCode == Activity.RESULT_OK) {
				Bundle args = data.getExtras();
				
				// The new dates are stored before the loader is rebuilt, so onCreateLoaderList
				// sees them.
				onSetPeriod(args.getString("BEGIN_DATE"), args.getString("END_DATE"));
				
				onAskForData();
				// initLoader alone would reuse the existing loader; destroying it first forces
				// onCreateLoader to run again with the new period.
				getLoaderManager().destroyLoader(LIST_LOADER);
				getLoaderManager().initLoader(LIST_LOADER, null, this);
			}
		}
	}
	
    /**
     * Stores the period in EcommApplication, so getBeginPeriod and getEndPeriod return it unless
     * overridden.
     */
    protected void onSetPeriod(String beginDate, String endDate) {
		
    	EcommApplication.mBeginDate = beginDate;
		EcommApplication.mEndDate = endDate;
		
	}


	protected void onAskForData() {
	    	
    	// Only starts the refresh spinner; the UPDATE_NOTIFY broadcast stops it.
    	mSwipeRefreshLayout.setRefreshing(true);
	}
	
	protected void onSetAdapter() {}
	
	protected void onStartStat() {}

	protected Loader<Cursor> onCreateLoaderList() {
		return null;
	}

	protected void onPostLoaderFinished(Loader<Cursor> loader, Cursor cursor) {
	
	}
	
	protected String getBeginPeriod() {
		return EcommApplication.mBeginDate;
	}
	
	protected String getEndPeriod() {
		return EcommApplication.mEndDate;
	}
	
	@Override
	public void onPause() {
		
		// Unregistering here pairs with registering in onResume, so the receiver lives only while
		// the fragment is resumed.
		getActivity().unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter("ru.belroren.ecomsupervisor.UPDATE_NOTIFY");
		mReceiver = new UpdateReceiver();
		// Only broadcasters holding EcommApplication.BROADCAST_PERMISSION can reach this receiver.
		getActivity().registerReceiver(mReceiver, intentFilter, EcommApplication.BROADCAST_PERMISSION, null);
	}
	
	public class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			
			// A missing count extra reads as 0, so it also shows the empty text.
			int last_data_count = extras.getInt("count");
			
			mSwipeRefreshLayout.setRefreshing(false);
			
			if(last_data_count == 0) {

				mTextEmpty.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.GONE);
			}
				
		}

	}
	
	/*
	 * These methods should be overridden in descendants classes
	 */
	protected View onInflateLayout(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
}
