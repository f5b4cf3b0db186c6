/*
 * Hosts the detail screen for one document, chosen by its type. The document id and type come from
 * the saved state if present, otherwise from the launching Intent extras, both as strings under
 * DOCUMENT_ID and DOCUMENT_TYPE. onCreate then sets up the toolbar with an up arrow and swaps a
 * fragment into the container, passing the id as its argument.
 */
package ru.belroren.ecomsupervisor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;

public class DocumentInfoActivity extends AppCompatActivity {

    private GoogleApiClient client;
    Toolbar toolbar;

    private String mDocumentRowId = null;
    private String mDocumentType = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	setContentView(R.layout.simple_fragment_contaner);
    	
		// The values are stored with putString, which getSerializable reads back as the same
		// String object, so the cast holds.
		mDocumentRowId = (savedInstanceState==null) ? null : (String) savedInstanceState.getSerializable("DOCUMENT_ID");
		if (mDocumentRowId==null) {
			Bundle extras = getIntent().getExtras();
			mDocumentRowId = extras!=null ? extras.getString("DOCUMENT_ID"):null;
		}

		mDocumentType = (savedInstanceState==null) ? null : (String) savedInstanceState.getSerializable("DOCUMENT_TYPE");
		if (mDocumentType==null) {
			Bundle extras = getIntent().getExtras();
			mDocumentType = extras!=null ? extras.getString("DOCUMENT_TYPE"):null;
		}


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.document_info_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        callDocumentInfoFragment();
    }
		
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuId = menuItem.getItemId();
        // If the parent screen would have to start a new task, the parent back stack is rebuilt
        // first; otherwise the activity just navigates up within the current task.
        if(menuId == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if(NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mDocumentRowId!=null) outState.putString("DOCUMENT_ID", mDocumentRowId);
		if (mDocumentType!=null) outState.putString("DOCUMENT_TYPE", mDocumentType);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has already built the fragment, so these values only matter for
		// the next save.
		mDocumentRowId = savedInstanceState.getString("DOCUMENT_ID");
		mDocumentType = savedInstanceState.getString("DOCUMENT_TYPE");
	}
	
	private void callDocumentInfoFragment() {
		Bundle args = new Bundle();
		args.putString("DOCUMENT_ID", mDocumentRowId);
		
		// Types without a screen of their own (3 to 5) keep this empty page.
		Fragment newFragment = new Fragment();
		// Integer.decode also accepts forms such as "0x6" or "#6"; a null or non-numeric type
		// throws here, so the type extra is required.
		int type = Integer.decode(mDocumentType);
		// Types 1, 2 and 6 get their own fragments; a value outside 1 to 6 matches no case and
		// leaves the plain Fragment without arguments.
		switch (type) {
			case 1: // Заказ
				newFragment = new OrderInfoTabFragment();
				newFragment.setArguments(args);
				break;
			case 2: // Платеж
				newFragment = new PaymentInfoFragment();
				newFragment.setArguments(args);
				break;
			case 3:
				newFragment.setArguments(args);
				break;
			case 4:
				newFragment.setArguments(args);
				break;
			case 5:
				newFragment.setArguments(args);
				break;
			case 6: // Статистический отчет
				newFragment = new ReportInfoTabFragment();
				newFragment.setArguments(args);
				break;
		}
		// replace runs on every onCreate, including recreation, so the fragment is always rebuilt
		// from the current id and type.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newFragment).commit();
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
