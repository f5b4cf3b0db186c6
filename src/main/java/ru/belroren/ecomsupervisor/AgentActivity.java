/*
 * Shows one agent's screen as one of two fragments, chosen by a "page" value: "stat" gives
 * AgentTabFragment with the agent_stat menu, and any other value gives AgentMapFragment with the
 * agents_map menu. The agent name is read from saved state or the launching intent and becomes the
 * toolbar title. The menu actions act on the agent held in the static EcommApplication fields: one
 * refreshes statistics and opens ChartActivity, the other opens AgentGMapsActivity. Up either
 * rebuilds the parent task or returns to the parent already on the stack.
 */
package ru.belroren.ecomsupervisor;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

public class AgentActivity extends AppCompatActivity {
    /**
     * Display name of the agent, used as the toolbar title and passed as the "agent_name" extra to
     * the chart and map screens.
     */
    public String mAgentName;
    /**
     * True only for the statistics page; it chooses both the fragment in callFragment and the menu
     * in onCreateOptionsMenu.
     */
    boolean mStatFragmentSwitchOn = true;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_fragment_contaner);

        // Saved state is checked first so a recreated activity keeps its name; the intent extra is
        // read only when saved state has none.
        mAgentName = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable("agent_name");
        if (mAgentName == null) {
            Bundle agentData = getIntent().getExtras();
            mAgentName = agentData != null ? agentData.getString("agent_name") : null;
        }
        String page = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable("page");
        if (page == null) {
            Bundle pageData = getIntent().getExtras();
            page = pageData != null ? pageData.getString("page") : null;
        }
        // Only the exact string "stat" selects statistics; "map" or any other value selects the
        // map fragment.
        mStatFragmentSwitchOn = page.equals("stat") ? true : false;


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(mAgentName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after the toolbar is set up; replace means only one fragment sits in
        // fragment_container.
        callFragment();

    }

    // Invoked before the Activity might be killed
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save current activity state
        super.onSaveInstanceState(outState);
        if (mAgentName != null) outState.putString("agent_name", mAgentName);
    }

    // Invoked when the Activity is recreated
    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        if (inState == null) return;
        mAgentName = inState.getString("agent_name");
    }

    /**
     * Call stat fragment or map fragment
     */
    private void callFragment() {
        Fragment fragment = mStatFragmentSwitchOn ? new AgentTabFragment() : new AgentMapFragment();
        // Add the fragment to the FrameLayout
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_chart: {
                // Before the chart opens, each statistic row of the current agent whose collapsed
                // value is not 1 gets collapsed set to 2, and statistics for the agent period are
                // then requested again. For example, rows with collapsed 0 and 2 both become 2,
                // while a row with 1 keeps 1.
                ContentValues chartValues = new ContentValues();
                chartValues.put("collapsed", 2);
                String[] selectionArgs = {EcommApplication.mAgentId, "1"};
                getContentResolver().update(AgentsStatistic.CONTENT_URI, chartValues, "agent_id=? AND collapsed<>?", selectionArgs);
                EcommApplication.getInstance().askForStatistic(EcommApplication.mAgentId, EcommApplication.mAgentBeginDate, EcommApplication.mAgentEndDate,true,null);

                Intent intent = new Intent(this, ChartActivity.class);
                intent.putExtra("agent_name", mAgentName);
                startActivity(intent);
                return true;
            }
            case R.id.action_map: {
                Intent intent = new Intent(this, AgentGMapsActivity.class);
                intent.putExtra("agent_name", mAgentName);
                startActivity(intent);
                return true;
            }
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same flag as the fragment choice, so the menu always matches the page shown.
        if (mStatFragmentSwitchOn) getMenuInflater().inflate(R.menu.agent_stat, menu);
        else getMenuInflater().inflate(R.menu.agents_map, menu);
        return true;
    }

}
