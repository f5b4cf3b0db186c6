/*
 * Robolectric tests for the agents list and the three map screens, run through the shared phone
 * and fake server of the test base class. chooseAgent runs before each test. The tests read a
 * map's markers as TextView rows under the map fragment's ScrollView and find each one by its
 * exact "title\nsnippet" text, then check its background colour against hue(). Clicking a row or a
 * marker shows a dialog, and each dialog button leads to an agent screen or a document. The tests
 * then check which activity is in front and which agent id EcommApplication holds.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The agents list, one agent's map, all agents' map and the agent map page. */
public class MapsTest extends AppTest {

    @Before
    public void chooseTheAgent() {
        chooseAgent();
    }

    /** The map's marker rows, one a marker. */
    private static ViewGroup markers(FragmentActivity activity) {
        // The casts require the fragment's root view to be a ScrollView whose first child holds
        // the marker rows. Any other layout throws ClassCastException here, before a test can
        // assert anything.
        return (ViewGroup) ((ScrollView) fragment(activity, SupportMapFragment.class).getView()).getChildAt(0);
    }

    /** The map's marker with that text (title, then snippet), or null. */
    private static TextView marker(FragmentActivity activity, String text) {
        // The search is linear and the first exact match wins. Text that differs by a minute or a
        // space gives null, so assertNull on a wrong label can pass by accident.
        ViewGroup markers = markers(activity);
        for (int i = 0; i < markers.getChildCount(); i++) {
            // Every child is cast to TextView, so a row of any other view type makes the search
            // throw instead of skipping that row.
            TextView marker = (TextView) markers.getChildAt(i);
            if (marker.getText().toString().equals(text)) return marker;
        }
        return null;
    }

    /**
     * The saturation (0.35) and value (1) are fixed, so only the hue varies. For example, hue(0f)
     * gives a pale red and hue(240f) a pale blue, which is why the tests can compare marker
     * backgrounds by hue alone.
     */
    private static int hue(float hue) {
        return Color.HSVToColor(new float[]{hue, 0.35f, 1f});
    }

    @Test
    public void theAgentsListShowsLicencesAndARowOpensTheAgentsStatisticsOrMap() {
        MainActivity main = signIn();
        drawer(main, R.id.navItemAgent);
        ListView agents = fragment(main, AgentListFragment.class).getListView();
        // The licence text starts with a space and joins several licences with ", ", as row 1
        // shows. The same values appear in the Agents table in NetworkServiceTest.
        assertEquals(2, agents.getCount());
        assertEquals("Район 1", text(row(agents, 0), R.id.textViewDescription));
        assertEquals(" Агент", text(row(agents, 0), R.id.textViewLicense));
        assertEquals(" Агент, Супервайзер", text(row(agents, 1), R.id.textViewLicense));

        // A row click only shows a dialog, and the dialog button picks the screen. The positive
        // button gives the agent's statistics for agent 102.
        clickRow(agents, 1);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(phone.front() instanceof AgentActivity);
        assertEquals("102", EcommApplication.mAgentId);
        // Going back returns to the list, so the next clickRow works on the same ListView.
        back();

        // The neutral button on row 0 opens the map for agent 101 instead.
        clickRow(agents, 0);
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(phone.front() instanceof AgentGMapsActivity);
        assertEquals("101", EcommApplication.mAgentId);
        back();

        shadowOf(main).clickMenuItem(R.id.action_chart);
        // A menu click only records the started activity. Phone opens it during pump, so front()
        // is checked only after pump.
        phone.pump();
        assertTrue(phone.front() instanceof PieChartActivity);
        back();
        shadowOf(main).clickMenuItem(R.id.action_map);
        phone.pump();
        assertTrue(phone.front() instanceof AllAgentGMapsActivity);
    }

    @Test
    public void theAgentMapShowsTrackAndDocumentsByTypeAndADocumentMarkerOpensIt() {
        signIn();
        AgentGMapsActivity map = open(AgentGMapsActivity.class, new Intent().putExtra("agent_name", "Иванов Иван"));
        // The map asks for tracking for the agent it was opened for, and for documents from today
        // onwards.
        assertEquals("101", server.last("device/tracking").params.get("staff_id"));
        assertEquals(TODAY, server.last("device/tracking/documents").params.get("from_date"));

        // The agent's own track point uses hue 0.
        TextView agentPoint = marker(map, "Иванов Иван\n" + TODAY + " 08:30");
        assertEquals(hue(0f), ((ColorDrawable) agentPoint.getBackground()).getColor());
        // Neither the other agent's point nor this agent's 09:10 point is drawn on this agent's
        // map.
        assertNull(marker(map, "Сидоров Сидор\n" + TODAY + " 09:00"));
        assertNull(marker(map, "Иванов Иван\n" + TODAY + " 09:10"));
        // Three documents at the same outlet get three different hues, so the colour does not come
        // from the place.
        assertEquals(hue(240f), ((ColorDrawable) marker(map, "Ромашка\n" + TODAY + " 10:15").getBackground()).getColor());
        assertEquals(hue(30f), ((ColorDrawable) marker(map, "Ромашка\n" + TODAY + " 10:20").getBackground()).getColor());
        assertEquals(hue(210f), ((ColorDrawable) marker(map, "Ромашка\n" + TODAY + " 10:30").getBackground()).getColor());

        // Clicking the track point shows no dialog; only document markers lead anywhere.
        click(agentPoint);
        assertNull(ShadowDialog.getLatestDialog());
        click(marker(map, "Ромашка\n" + TODAY + " 10:20"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens DocumentInfoActivity for the marker's document, and its
        // payment fragment shows that document's sum.
        DocumentInfoActivity document = (DocumentInfoActivity) phone.front();
        assertEquals("601", document.getIntent().getStringExtra("DOCUMENT_ID"));
        assertEquals("700.00", text(fragment(document, PaymentInfoFragment.class).getView(), R.id.text_document_sum));

        back();
        // After the return the map must still hold exactly five markers, so a reload that added
        // markers on top of the old ones would fail here.
        assertEquals(5, markers(map).getChildCount());
        click(marker(map, "Улыбка\n" + TODAY + " 11:00"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("901", phone.front().getIntent().getStringExtra("DOCUMENT_ID"));
    }

    @Test
    public void theAllAgentsMapShowsEachAgentAndAMarkerOpensThatAgent() {
        signIn();
        AllAgentGMapsActivity map = open(AllAgentGMapsActivity.class, new Intent());
        // With no staff_id the tracking request covers every agent, and each agent gets one
        // marker.
        assertNull(server.last("device/tracking").params.get("staff_id"));
        assertNotNull(marker(map, "Иванов Иван\n" + TODAY + " 08:30"));

        // On this map the positive button opens the agent's statistics and the neutral button
        // opens that agent's own map.
        click(marker(map, "Сидоров Сидор\n" + TODAY + " 09:00"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(phone.front() instanceof AgentActivity);
        assertEquals("102", EcommApplication.mAgentId);
        back();
        assertEquals(2, markers(map).getChildCount());

        click(marker(map, "Иванов Иван\n" + TODAY + " 08:30"));
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(phone.front() instanceof AgentGMapsActivity);
        assertEquals("101", EcommApplication.mAgentId);
    }

    @Test
    public void theAgentMapPageRefreshesTheTrackAndLoadsIt() {
        signIn();
        ContentValues stale = new ContentValues();
        stale.put("staff_id", "101");
        stale.put("lat", 1.0);
        // A stale tracking row for agent 101 goes in before the page opens. The count of six is
        // checked after the refresh, so a refresh that kept old rows next to the new ones would
        // change it.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Tracking.CONTENT_URI, stale);

        AgentMapActivity page = open(AgentMapActivity.class, new Intent().putExtra("agent_name", "Иванов Иван"));
        assertEquals("Иванов Иван", page.getSupportActionBar().getTitle());
        assertEquals("101", server.last("device/tracking").params.get("staff_id"));
        Cursor track = page.getContentResolver().query(Tracking.CONTENT_URI, null, "staff_id=?", new String[]{"101"}, null);
        assertEquals(6, track.getCount());
        // Loader 5 of AgentMapFragment must be started, which ties loading the track to this page.
        assertTrue(LoaderManager.getInstance(fragment(page, AgentMapFragment.class)).getLoader(5).isStarted());
    }
}
