/*
 * Hosts the screen for one task, built from a task id and a type. onCreate reads both values from
 * saved state first and falls back to the launch intent extras. It then sets the toolbar as the
 * action bar with a fixed title and puts the fragment picked by type into the container, passing
 * the id and type as arguments. onSaveInstanceState writes the two values back so that a recreated
 * activity builds the same fragment.
 */
package ru.belroren.ecomsupervisor;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class TaskActivity extends AppCompatActivity {
	
	private String mTaskId = null;
	private int mTaskType = 0;
	Toolbar toolbar;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.task_activity);
        
        // With no saved state the id starts null, so the intent extras are read next.
        if (savedInstanceState == null) {
        	mTaskId = null;
        } else {
            mTaskId = (String) savedInstanceState.getSerializable("task_id");
        }
        
        // Saved state takes priority; the intent is consulted only when nothing was restored.
        if (mTaskId == null) {
            Bundle extras = getIntent().getExtras();
            mTaskId = extras != null ? extras.getString("task_id") : null;
        }
        
        
        if (savedInstanceState == null) {
        	mTaskType = 0;
        } else {
            mTaskType = (Integer) savedInstanceState.getSerializable("type");
        }
        
        // Zero acts as "unset": a restored type of 0 also falls through to the intent extra, and a
        // missing extra leaves 0.
        if (mTaskType == 0) {
            Bundle extras = getIntent().getExtras();
            mTaskType = extras != null ? extras.getInt("type") : 0;
        }
        
    	toolbar = (Toolbar) findViewById(R.id.toolbar);
    	setSupportActionBar(toolbar);
    	ActionBar actionBar=getSupportActionBar();

    	actionBar.setTitle(getResources().getString(R.string.task_head_title));
    	
    	// This runs on every onCreate, including after recreation, so the container is replaced
    	// with a fresh fragment built from the restored id and type.
    	callTaskFragment(mTaskId, mTaskType);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        // A null id is not written, so reading "task_id" from the restored bundle later yields
        // null.
        if(mTaskId!=null) {
            outState.putString("task_id", mTaskId);
        }
        outState.putInt("type", mTaskType);
    }
    
    /**
     * The framework calls this after onCreate, so it only reassigns the fields and does not
     * rebuild the fragment.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	mTaskId = savedInstanceState.getString("task_id");
    	mTaskType = savedInstanceState.getInt("type");
    }
	/**
	 * Only type 1 is mapped, to TaskSimpleFragment, which reads "task_id" from these arguments.
	 */
	private void callTaskFragment(String task_id, int type) {
		Fragment fragment = null;

        switch (type) {
		case 1:
			fragment = new TaskSimpleFragment();
			break;
		default:
			break;
		}
        Bundle args = new Bundle();
        args.putString("task_id", task_id);
        args.putInt("type", type);
        fragment.setArguments(args);  
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragment_container_task, fragment).commit();
	}
}
