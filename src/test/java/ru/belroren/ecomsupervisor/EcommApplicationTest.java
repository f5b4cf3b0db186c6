/*
 * Checks EcommApplication without any screen: the getRub text and the requests that the ask and
 * send methods hand to NetworkService. Each request is read back as the next started-service
 * intent. Its extras hold the table name and two parallel lists, params and values, compared in
 * order. The tests also seed cached rows to see which rows each call deletes.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** EcommApplication: money text and the requests it builds for NetworkService. */
@RunWith(RobolectricTestRunner.class)
public class EcommApplicationTest {
    private final EcommApplication app = EcommApplication.getInstance();

    /**
     * Takes the next service intent Robolectric recorded and fails unless it targets
     * NetworkService, then returns its extras. Each call consumes one intent, so the calls must
     * match the requests made, one for one.
     */
    private static Bundle sent() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NetworkService.class.getName(), intent.getComponent().getClassName());
        return intent.getExtras();
    }

    /**
     * Compares whole lists, so order matters, and key i pairs with value i.
     */
    private static void assertPairs(Bundle request, List<String> keys, List<String> values) {
        assertEquals(keys, request.getStringArrayList("params"));
        assertEquals(values, request.getStringArrayList("values"));
    }

    @Test
    public void getRubWritesKopecksAsRoubles() {
        // The argument is in kopecks. 12345 gives 123.45, 5 gives 0.05 with leading zeros, and
        // 1234567 gives 12 345.67 with a space between the thousands.
        assertEquals("123.45", EcommApplication.getRub(12345));
        assertEquals("0.42", EcommApplication.getRub(42));
        assertEquals("0.05", EcommApplication.getRub(5));
        assertEquals("999.99", EcommApplication.getRub(99999));
        assertEquals("12 345.67", EcommApplication.getRub(1234567));
    }

    @Test
    public void askForStatisticSendsAllOutletsOrTheOutletAndClearsOnlyTheAgentsDays() {
        // Two statistic rows for agent 101 that differ only in collapsed. The call for the agent
        // must leave exactly one of them, and the call with no agent must leave none.
        ContentValues row = new ContentValues();
        row.put("agent_id", "101");
        row.put("collapsed", "1");
        app.getContentResolver().insert(AgentsStatistic.CONTENT_URI, row);
        row.put("collapsed", "2");
        app.getContentResolver().insert(AgentsStatistic.CONTENT_URI, row);

        app.askForStatistic("101", "2026-01-01", "2026-01-31", true, null);
        Bundle request = sent();
        assertEquals("device/statistic", request.getString("table"));
        // all_outlets true is sent as "1" and staff_id carries the agent. imei is "0", and name is
        // "supervisor" with the supervisor's login.
        assertPairs(request, Arrays.asList("all_outlets", "begin_time", "end_time", "imei", "login", "name", "staff_id", "version"),
                Arrays.asList("1", "2026-01-01", "2026-01-31", "0", EcommApplication.LOGIN, "supervisor", "101", app.getVersion()));
        assertEquals(1, app.getContentResolver().query(AgentsStatistic.CONTENT_URI, null, null, null, null).getCount());

        // With no agent and all_outlets false, neither staff_id nor all_outlets is sent;
        // customer_id "11" takes their place.
        app.askForStatistic(null, "2026-01-01", "2026-01-31", false, "11");
        assertEquals(Arrays.asList("begin_time", "customer_id", "end_time", "imei", "login", "name", "version"),
                sent().getStringArrayList("params"));
        assertEquals(0, app.getContentResolver().query(AgentsStatistic.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void askForAgentStatisticSendsTheAgentsLoginAndPasswordForEachReport() {
        // A stale goods row shows which report clears the goods cache: report 1 leaves it, and
        // report 2 deletes it.
        ContentValues stale = new ContentValues();
        stale.put("goods_name", "Старый");
        app.getContentResolver().insert(GoodsStatistic.CONTENT_URI, stale);

        app.askForAgentStatistic("ivanov", "iv1", 1, "2026-01-01", "2026-01-02", true, "0");
        Bundle request = sent();
        assertEquals("device/orders_summary", request.getString("table"));
        // The agent's password travels as its own extra, not inside params. login and name
        // identify the agent instead of the supervisor.
        assertEquals("iv1", request.getString("password"));
        assertPairs(request, Arrays.asList("all_outlets", "begin_time", "end_time", "imei", "login", "name", "version"),
                Arrays.asList("1", "2026-01-01", "2026-01-02", "0", "ivanov", "agent", app.getVersion()));
        assertEquals(1, app.getContentResolver().query(GoodsStatistic.CONTENT_URI, null, null, null, null).getCount());

        // The report number picks the table: 1 goes to orders_summary, 2 to goods_summary and 3 to
        // avg_summary.
        app.askForAgentStatistic("ivanov", "iv1", 2, "2026-01-01", "2026-01-02", true, "0");
        assertEquals("device/goods_summary", sent().getString("table"));
        assertEquals(0, app.getContentResolver().query(GoodsStatistic.CONTENT_URI, null, null, null, null).getCount());
        app.askForAgentStatistic("ivanov", "iv1", 3, "2026-01-01", "2026-01-02", false, "12");
        request = sent();
        assertEquals("device/avg_summary", request.getString("table"));
        // customer_id is found by its position in params and read at the same position in values.
        assertEquals("12", request.getStringArrayList("values").get(request.getStringArrayList("params").indexOf("customer_id")));
    }

    @Test
    public void sendTaskAddGivesTheTaskToOneAgentOrToAll() {
        // With agent 101 and a last argument of 0, the task goes to staff_id 101 with status 0.
        app.sendTaskAdd("Акция", "Стенд", "Срочно", "2026-02-01", "101", 0);
        assertPairs(sent(), Arrays.asList("comment", "date", "description", "imei", "login", "name", "staff_id", "status", "title", "version"),
                Arrays.asList("Срочно", "2026-02-01", "Стенд", "0", EcommApplication.LOGIN, "supervisor", "101", "0", "Акция", app.getVersion()));

        // With an empty agent id and a last argument of 1, for_all is sent and staff_id is left
        // out.
        app.sendTaskAdd("Акция", "Стенд", "Срочно", "2026-02-01", "", 1);
        List<String> keys = sent().getStringArrayList("params");
        assertEquals(Arrays.asList("comment", "date", "description", "imei", "for_all", "login", "name", "status", "title", "version"), keys);
        assertFalse(keys.contains("staff_id"));
    }
}
