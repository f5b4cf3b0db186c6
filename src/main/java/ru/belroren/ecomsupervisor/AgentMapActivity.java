/*
 * Hosts AgentMapFragment for one agent under a toolbar titled with the agent name. The name is
 * read from saved state or from the "agent_name" intent extra. Up either rebuilds the parent task
 * or returns to the parent already on the stack. No menu is inflated here, so only Up and menu
 * items from elsewhere reach onOptionsItemSelected.
 */
package ru.belroren.ecomsupervisor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

public class AgentMapActivity extends AppCompatActivity {
    public String mAgentName;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_fragment_contaner);

        // Saved state is read first; the intent extra is used only when saved state has no name.
        mAgentName = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable("agent_name");
        if (mAgentName == null) {
            Bundle extras = getIntent().getExtras();
            mAgentName = extras != null ? extras.getString("agent_name") : null;
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(mAgentName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after the toolbar is set; replace leaves one fragment in fragment_container.
        callFragment();
    }

    // Invoked before the Activity might be killed
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save current activity state
        super.onSaveInstanceState(outState);
        // The name is saved only when it is present, so a null name stays null after recreation.
        if (mAgentName != null) outState.putString("agent_name", mAgentName);
    }

    // Invoked when the Activity is recreated
    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        if (inState == null) return;
        // onRestoreInstanceState runs after onCreate, so this value replaces the field read there;
        // the toolbar title set in onCreate does not change.
        mAgentName = inState.getString("agent_name");
    }

    /**
     * Call map fragment
     */
    private void callFragment() {
        AgentMapFragment fragment = new AgentMapFragment();
        // Add the fragment to the FrameLayout
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // If the parent is not in this task, a new back stack ending in the parent is
                // started; otherwise the activity returns to the existing parent.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
