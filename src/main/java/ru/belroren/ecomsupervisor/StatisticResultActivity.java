/*
 * Hosts one report fragment for the outlet id, period and report type passed in by
 * StatisticChoiseFragment. onCreate takes each value from saved state when present, else from the
 * launch intent, then callStatisticFragment places the fragment matching the type with those
 * values as arguments. While resumed, a NetworkErrorReceiver listens for ERROR_CODE broadcasts and
 * shows the matching error text as a toast. The toolbar's up button returns to the parent
 * activity, rebuilding the task stack when needed.
 */
package ru.belroren.ecomsupervisor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

public class StatisticResultActivity extends AppCompatActivity {
    private String mOutletId = null;
    private String mBeginDate = null;
    private String mEndDate = null;
    private int mDocumentType = 0;
	private NetworkErrorReceiver mReceiver;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_info_activity);

		// getSerializable returns the String stored by putString, and a null result falls back to
		// the intent extra of the same key; the two dates below follow the same rule.
		mOutletId = (savedInstanceState == null) ? null : (String) savedInstanceState.getSerializable("outlet_id");
		if (mOutletId == null) {
			Bundle extras = getIntent().getExtras();
			mOutletId = (extras == null) ? null : extras.getString("outlet_id");
		}

		mBeginDate = (savedInstanceState == null) ? null : (String) savedInstanceState.getSerializable("begin_date");
		if (mBeginDate == null) {
			Bundle extras = getIntent().getExtras();
			mBeginDate = (extras == null) ? null : extras.getString("begin_date");
		}
		mEndDate = (savedInstanceState == null) ? null : (String) savedInstanceState.getSerializable("end_date");
		if (mEndDate == null) {
			Bundle extras = getIntent().getExtras();
			mEndDate = (extras == null) ? null : extras.getString("end_date");
		}

		// onSaveInstanceState always stores "type", so a non-null saved state yields an Integer
		// here; 0 counts as unset and falls back to the intent's "type".
		mDocumentType = (savedInstanceState == null) ? 0 : (Integer) savedInstanceState.getSerializable("type");
		if (mDocumentType == 0) {
			Bundle extras = getIntent().getExtras();
			mDocumentType = (extras == null) ? 0 : extras.getInt("type");
		}
		  final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	        setSupportActionBar(toolbar);
	        getSupportActionBar().setTitle(R.string.statistic_report);
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Runs on every creation, including after recreation, and replaces whatever fragment is in
		// the container with a new one.
		callStatisticFragment(mDocumentType);
	}	

	/**
	 * Turns the "error" extra into text through EcommApplication.getErrorDescription; the
	 * broadcast must carry extras, or getExtras returns null.
	 */
	public class NetworkErrorReceiver extends   BroadcastReceiver {

		@Override
	    public void onReceive(Context context, Intent intent){
	        Bundle extras = intent.getExtras();
	        String errorCode = extras.getString("error");
	    	Toast.makeText(StatisticResultActivity.this, EcommApplication.getInstance().getErrorDescription(errorCode), Toast.LENGTH_LONG).show();
	    }
	}

	@Override
	protected void onPause() {
	  // Paired with the registration in onResume, so errors broadcast while the activity is paused
	  // are not shown.
	  unregisterReceiver(mReceiver);
	  super.onPause();
	}

	@Override
	protected void onResume() {
	  super.onResume();
	  IntentFilter intentFilter = new IntentFilter("ru.belroren.ecomsupervisor.ERROR_CODE");
	  mReceiver = new NetworkErrorReceiver();
	  registerReceiver(mReceiver, intentFilter, EcommApplication.BROADCAST_PERMISSION, null);   
	}
 
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
       if (mOutletId != null)
			outState.putString("outlet_id", mOutletId);
       if (mBeginDate != null)
			outState.putString("begin_date", mBeginDate);
       if (mEndDate != null)
			outState.putString("end_date", mEndDate);
       // Stored unconditionally, which lets onCreate unbox the saved type without a null check.
       outState.putInt("type", mDocumentType);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the outlet id and type; the dates keep the values onCreate read.
		mOutletId = savedInstanceState.getString("outlet_id");
		mDocumentType = savedInstanceState.getInt("type");
	}
	
	 /**
	  * documentType must be 1, 2 or 3, the values of SUM_REQUEST, GOODS_REQUEST and AVG_REQUEST,
	  * choosing the orders, goods list or average fragment. Every fragment gets the same three
	  * string arguments and reads the ones it uses.
	  */
	 private void callStatisticFragment(int documentType) {
	        Fragment fragment = null;
	        switch (documentType) {
	            case 1: 
	             	fragment = new StatisticOrdersFragment();
	            	break;
	            case 2: 
	             	fragment = new StatisticGoodsListFragment();
	            	break;
	            case 3: 
	             	fragment = new StatisticAvgFragment();
	            	break;
	               	
	        }
	        Bundle bundle = new Bundle();
			bundle.putString("outlet_id", mOutletId);
			bundle.putString("begin_date", mBeginDate);
			bundle.putString("end_date", mEndDate);
			fragment.setArguments(bundle);
	        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_document_info, fragment).commit();       
	    }

	    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  int id = item.getItemId();
	  switch (id) {
	  case android.R.id.home:
	    Intent intent = NavUtils.getParentActivityIntent(this);
	    // Decides whether the parent must be rebuilt as a new task stack or can be returned to
	    // within the current task.
	    if (NavUtils.shouldUpRecreateTask(this, intent)) {
	      TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).startActivities();
	    } else {
	      NavUtils.navigateUpTo(this, intent);
	    }
	    return true;
	  default:
	    break;
	  }
	  return super.onOptionsItemSelected(item);
	}

	}
