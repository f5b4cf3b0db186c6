/*
 * Signs in and checks the main screen: the drawer header filled from the self reply, moving
 * between screens from the drawer, pressing back twice to exit, an error toast and About. The
 * header is read from the NavigationView once and checked again after each askForSelf and pump, so
 * it must update in place without the screen reopening. Answers that change a reply are put in
 * before the call that fetches them.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its drawer and its header, and About. */
public class MainScreenTest extends AppTest {

    @Test
    public void headerShowsTheSupervisorAndTheDrawerOpensEachScreen() {
        MainActivity main = signIn();
        // The header shows the signed-in supervisor's name, login, balance, bonus and block date.
        // The superuser block is visible for this account.
        View header = ((NavigationView) main.findViewById(R.id.navigation)).getHeaderView(0);
        assertEquals("Петров Пётр", text(header, R.id.textName));
        assertEquals("boss", text(header, R.id.textLogin));
        assertEquals("1500", text(header, R.id.textBalance));
        assertEquals("20", text(header, R.id.textBonus));
        assertEquals("2027-01-31", text(header, R.id.textBlockTime));
        assertEquals("Активен до", text(header, R.id.textStatus));
        assertEquals(View.VISIBLE, header.findViewById(R.id.linearLayoutSuperUserInfo).getVisibility());
        // Before any drawer click, the main screen holds AllAgentsTabFragment.
        assertNotNull(fragment(main, AllAgentsTabFragment.class));

        // Each drawer item swaps the fragment and sets the action bar title, and Exit finishes the
        // activity.
        drawer(main, R.id.navItemAgent);
        assertEquals("Агенты", main.getSupportActionBar().getTitle());
        assertNotNull(fragment(main, AgentListFragment.class));
        drawer(main, R.id.navItemTask);
        assertEquals("Задачи", main.getSupportActionBar().getTitle());
        assertNotNull(fragment(main, TaskFragment.class));
        drawer(main, R.id.navItemExit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void headerStatusFollowsTheStatusAndTheSuperuserFlag() {
        MainActivity main = signIn();
        View header = ((NavigationView) main.findViewById(R.id.navigation)).getHeaderView(0);
        // superuser 0 makes the superuser block INVISIBLE, and status 3 shows "Заблокирован с".
        server.answers.put("device/self", "{\"superuser\":0,\"customer\":{\"status\":3,\"balance\":\"0\",\"bonus\":\"0\","
                + "\"block_time\":\"2026-01-01\",\"customers_id\":\"7\"},\"staff\":{\"name\":\"П\"}}");
        EcommApplication.getInstance().askForSelf();
        phone.pump();
        assertEquals("Заблокирован с", text(header, R.id.textStatus));
        assertEquals(View.INVISIBLE, header.findViewById(R.id.linearLayoutSuperUserInfo).getVisibility());

        // Only the status changes, to 1, which must show "Не активирован".
        server.answers.put("device/self", server.answers.get("device/self").replace("\"status\":3", "\"status\":1"));
        EcommApplication.getInstance().askForSelf();
        phone.pump();
        assertEquals("Не активирован", text(header, R.id.textStatus));
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = signIn();
        // The first back press only shows a toast and keeps the activity. The second one finishes
        // it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aServerErrorShowsItsDescription() {
        // The answer is set before signing in, so the first agents call gets error 5 and shows
        // "Error: " plus the agent_blocked text.
        server.answers.put("device/agents", "{\"result\":{\"error\":\"5\"}}");
        MainActivity main = signIn();
        assertEquals("Error: " + main.getString(R.string.agent_blocked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheNameAndTheVersion() {
        MainActivity main = signIn();
        drawer(main, R.id.navItemAbout);
        // collect gathers the fragment's text so the name and version strings can be searched. The
        // assertion message prints the whole text if one is missing.
        String about = Phone.collect(fragment(main, AboutFragment.class).getView());
        assertTrue(about, about.contains(main.getString(R.string.app_name)));
        assertTrue(about, about.contains(main.getString(R.string.program_version)));
    }
}
