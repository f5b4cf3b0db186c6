/*
 * Entry activity that sets the default statistics period, warns when no network is connected, and
 * then routes the user. A stored login other than "test" goes straight to MainActivity, while
 * "test" starts LoginActivity. Login results are handled in onActivityResult with request codes 1
 * (login), 2 (wrong-password notice, which returns to login) and 3 (register-later notice, which
 * continues with test credentials).
 */
package ru.belroren.ecomsupervisor;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class StartActivity extends Activity{
	
	private static final String TAG = "StartActivity";
	
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		long currTime = Calendar.getInstance().getTimeInMillis();
		// The period starts PREF_PERIOD_SHIFT whole days before now; a shift of 7 subtracts 7 *
		// 86,400,000 = 604,800,000 ms, and the 1000L keeps the product in long arithmetic.
		long periodBeginTime = currTime - EcommApplication.PREF_PERIOD_SHIFT*1000L*60*60*24;

		EcommApplication.mBeginDate = DateFormat.format("yyyy-MM-dd", new Date(periodBeginTime).getTime()).toString(); 
		EcommApplication.mEndDate = EcommApplication.getCurrDate();
		
		// The warning does not stop startup; routing continues either way.
		if(!isNetworkAvailable()) {
			Toast.makeText(this, R.string.error_no_connection, Toast.LENGTH_LONG).show();
		}

		if(!EcommApplication.LOGIN.equals("test"))
			callMainActivity();
		else
			startActivityForResult(new Intent(this, LoginActivity.class), 1);
	}
	
	private void callMainActivity() {
		
		// The three requests are issued before MainActivity starts, using the period set in
		// onCreate.
		EcommApplication.getInstance().askForSelf();
		EcommApplication.getInstance().askForAgents();
		EcommApplication.getInstance().askForStatistic(
				null, 
				EcommApplication.mBeginDate, 
				EcommApplication.mEndDate, 
				true,null);
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes this activity from the back stack, so Back from MainActivity does not
		// return here.
		finish();
	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
		super.onActivityResult(requestCode, resultCode, data);
	    
	    switch(requestCode) {
	    case 1:
	    	if(resultCode == RESULT_OK){     
	    		Bundle extras = data.getExtras();
	    		String loginResult = extras.getString("result");
	    		// "ok" saves the entered credentials and continues; "2" leads to the
	    		// wrong-login-or-password notice; any other value, like a cancelled login, leads
	    		// to the register-later notice.
	    		if(loginResult.equals("ok")) {
	    			EcommApplication.getInstance().saveUserPreferences();
	    			callMainActivity();    			    					
	    		}
	    		else if (loginResult.equals("2")) {
	    			Intent intent = new Intent(this, InformationActivity.class);
	    			intent.putExtra("message", R.string.login_password_wrong);
	    			startActivityForResult(intent, 2);
	    			return;
	    		} else {
	    			Intent intent = new Intent(this, InformationActivity.class);
	    			intent.putExtra("message", R.string.register_later);
	    			startActivityForResult(intent, 3);
	    		}
	    	} else if (resultCode == RESULT_CANCELED) {
	    		Intent intent = new Intent(this, InformationActivity.class);
    			intent.putExtra("message", R.string.register_later);
    			startActivityForResult(intent, 3);
	    	}
	    	break;
	    case 2:	    	    	
	    	startActivityForResult(new Intent(this, LoginActivity.class), 1);
	    	break;
	    case 3:
	    	EcommApplication.LOGIN = "test";
	    	EcommApplication.PASSWORD = "test";
	    	EcommApplication.getInstance().saveUserPreferences(); 
	    	callMainActivity();
	    	break;	    	
	    }	    
	}
		
}
