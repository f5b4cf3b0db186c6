/*
 * Hosts the main screen: a toolbar with a navigation drawer whose items either swap a fragment
 * into fragment_container or start other screens. A cursor loader over Self.CONTENT_URI fills the
 * drawer header with the user's name, login, balance, bonus, block time, status text and superuser
 * panel. While resumed, ERROR_CODE broadcasts are shown as toasts. Returning from preferences
 * reloads them and relaunches StartActivity, and a date-filter result with RESULT_OK triggers a
 * statistics request. Exiting with Back takes two presses.
 */
package ru.belroren.ecomsupervisor;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "MainActivity";

    /**
     * Request code for the preferences screen, matched in onActivityResult.
     */
    private static final int REQUEST_PREF = 0;

    /**
     * Loader id; onCreateLoader and onLoadFinished ignore every other id.
     */
    private static final int SELF_LOADER = 6;

    Toolbar toolbar;
    NavigationView navigation;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    boolean mStatFragmentSwitchOn = true;
    LinearLayout mLinearLayoutSuperUserInfo;

    private NetworkErrorReceiver mReceiver;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    // Форма Данные пользователя
    private TextView mTextName;
    private TextView mTextLogin;
    private TextView mTextBalance;
    private TextView mTextBonus;
    private TextView mTextBlockTime;
    private TextView mTextStatus;

    /**
     * Counts Back presses: the first shows a toast, and any later one finishes. Nothing in this
     * class resets it.
     */
    int mCountBackPressed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        initInstances();

        // The loader manager calls onCreateLoader for this id, then onLoadFinished once the cursor
        // is ready.
        getLoaderManager().initLoader(SELF_LOADER, null, this);

        // Statistics is the section shown on start.
        selectNavigationItem(R.id.navItemStat);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initInstances() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        // This toggle is bound to the toolbar; its drawer callbacks swap the action bar title
        // between mTitle and mDrawerTitle and refresh the options menu.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                getSupportActionBar().setTitle(mTitle);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                supportInvalidateOptionsMenu();
            }
        };
        // Registering the toggle lets it follow the drawer's slide and open/close events.
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setHomeButtonEnabled( true );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        navigation = (NavigationView) findViewById(R.id.navigation);
        navigation.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        int i = menuItem.getItemId();
                        selectNavigationItem(i);
                        drawerLayout.closeDrawer(navigation);
                        // Returning false means the drawer does not mark the tapped item as
                        // selected.
                        return false;
                    }
                });
        // Both titles start as the activity title; after that, only mTitle changes, through the
        // setTitle override.
        mTitle = mDrawerTitle = getTitle();
        // The header at index 0 holds the user-info views that onLoadFinished fills.
        View header = navigation.getHeaderView(0);
        mTextName = (TextView) header.findViewById(R.id.textName);
        mTextLogin = (TextView) header.findViewById(R.id.textLogin);
        mTextBalance = (TextView) header.findViewById(R.id.textBalance);
        mTextBonus = (TextView) header.findViewById(R.id.textBonus);
        mTextBlockTime = (TextView) header.findViewById(R.id.textBlockTime);
        mTextStatus = (TextView) header.findViewById(R.id.textStatus);
        mLinearLayoutSuperUserInfo = (LinearLayout) header.findViewById(R.id.linearLayoutSuperUserInfo);
    }

    /**
     * Maps a drawer item id to an action. Agents and Tasks first ask the application for data, and
     * Tasks also requests tasks for the shared mBeginDate to mEndDate range. Settings opens
     * preferences for a result, and Exit finishes. Any other id does nothing.
     */
    private void selectNavigationItem(int id) {
        switch (id){
            case R.id.navItemAbout:
                callFragment(new AboutFragment());
                setTitle("О программе");
                break;
            case R.id.navItemAgent:
                EcommApplication.getInstance().askForAgents();
                callFragment(new AgentListFragment());
                setTitle("Агенты");
                break;
            case R.id.navItemSettings:
                startActivityForResult(new Intent(this, UserPreferences.class), REQUEST_PREF);
                break;
            case R.id.navItemExit:
                finish();
                break;
            case R.id.navItemStat:
                callFragment(new AllAgentsTabFragment());
                setTitle("Статистика");
                break;

            case R.id.navItemTask:
                EcommApplication.getInstance().askForAgents();
                EcommApplication.getInstance().askForTasks(null, EcommApplication.mBeginDate, EcommApplication.mEndDate);
                callFragment(new TaskFragment());
                setTitle("Задачи");
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during onPostCreate() and onConfigurationChanged()...
     */

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after state restore makes the drawer indicator match whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on each resume and removed in onPause, so error toasts appear only while this
        // screen is in front.
        IntentFilter filter = new IntentFilter("ru.belroren.ecomsupervisor.ERROR_CODE");
        mReceiver = new NetworkErrorReceiver();
        registerReceiver(mReceiver, filter, EcommApplication.BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mReceiver);

        super.onPause();
    }

    public class NetworkErrorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String errorCode = intent.getExtras().getString("error");
            // The "error" string extra is turned into readable text by the application before it
            // is shown.
            Toast.makeText(MainActivity.this, EcommApplication.getInstance().getErrorDescription(errorCode), Toast.LENGTH_LONG).show();
        }
    }

    private void callFragment(Fragment fragment){
        // replace removes whatever fragment the container held, so only one section is shown at a
        // time.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The date filter with RESULT_OK reloads statistics for the shared date range.
        if ((requestCode == EcommApplication.FILTR_REQUEST) && (resultCode == RESULT_OK)) {
            EcommApplication.getInstance().askForStatistic(null, EcommApplication.mBeginDate, EcommApplication.mEndDate, true, null);
        }
        else if(requestCode == REQUEST_PREF){
            // Runs for any result code from preferences: settings are reloaded, this activity
            // finishes, and StartActivity is launched so the app restarts with the new values.
            EcommApplication.getInstance().loadDefaultSharedPreferences();
            finish();
            startActivity(new Intent(MainActivity.this, StartActivity.class));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle arg1) {
        // Returning null for an unknown id means no loader is created for it.
        if (loaderId != SELF_LOADER)
            return null;

        // "*" asks for all columns; onLoadFinished then reads them by name.
        String[] projection = { "*" };
        Loader<Cursor> curLoader = new CursorLoader(this,
                Self.CONTENT_URI,
                projection, null, null, null);
        return curLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first row is used; an empty cursor leaves the header unchanged.
        if(loader.getId() == SELF_LOADER && cursor.moveToFirst()){
            int isSuperUser = cursor.getInt(cursor.getColumnIndex("is_superuser"));
            mTextName.setText(cursor.getString(cursor.getColumnIndex("name")));
            mTextLogin.setText(cursor.getString(cursor.getColumnIndex("login")));
            mTextBalance.setText(cursor.getString(cursor.getColumnIndex("balance")));
            mTextBonus.setText(cursor.getString(cursor.getColumnIndex("bonus")));
            mTextBlockTime.setText(cursor.getString(cursor.getColumnIndex("block_date_time")));

            int status = cursor.getInt(cursor.getColumnIndex("status"));
            // status 2 shows "Активен до", 3 shows "Заблокирован с", and any other value, such as
            // 0 or 1, shows "Не активирован".
            if(status == 2) {
                mTextStatus.setText("Активен до");
            }
            else if(status == 3) {
                mTextStatus.setText("Заблокирован с");
            }
            else {
                mTextStatus.setText("Не активирован");
            }

            // The superuser panel is shown only when is_superuser is exactly 1; INVISIBLE hides it
            // but keeps its space in the layout.
            if(isSuperUser == 1) {
                mLinearLayoutSuperUserInfo.setVisibility(View.VISIBLE);
            }
            else {
                mLinearLayoutSuperUserInfo.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    @Override
    public void onBackPressed() {
        if(mCountBackPressed > 0) {
            finish();
        }
        else {
            Toast.makeText(this, R.string.press_back_to_exit, Toast.LENGTH_SHORT).show();
            mCountBackPressed++;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            // The Menu key toggles the drawer and consumes the event; every other key falls
            // through to the default handling.
            case KeyEvent.KEYCODE_MENU:
                if(drawerLayout.isDrawerOpen(navigation)){
                    drawerLayout.closeDrawer(navigation);
                }
                else {
                    drawerLayout.openDrawer(navigation);
                }
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
