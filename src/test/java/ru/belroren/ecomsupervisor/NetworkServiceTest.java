/*
 * Tests of how NetworkService stores each server answer: an askFor… method on EcommApplication
 * queues a service intent, and phone.pump runs it synchronously. Each test then reads the
 * content-provider tables through rows and value, or reads the newest broadcast of an action
 * through lastBroadcast. Tests that need an edge case first replace the fake server's stock answer
 * for one path in server.answers, or stop the server.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** How NetworkService turns each table's answer into rows and broadcasts. */
public class NetworkServiceTest extends AppTest {

    /**
     * Rows are sorted by _id, so they come back in insertion order. The cursor is moved to the
     * first row, so value reads row 0 without a further step. An empty selection array stands for
     * "no arguments" when selection is null.
     */
    private static Cursor rows(Uri table, String selection, String... args) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, selection, args, "_id");
        cursor.moveToFirst();
        return cursor;
    }

    private static String value(Cursor cursor, String column) {
        // getColumnIndexOrThrow makes a misspelled column fail at once instead of reading index
        // -1.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The list is walked from the end, so the most recent broadcast with that action wins. The
        // method returns null when none was sent.
        for (int i = sent.size() - 1; i >= 0; i--) if (action.equals(sent.get(i).getAction())) return sent.get(i);
        return null;
    }

    @Test
    public void agentsKeepTheLastLicenceLoginAndLabelEachLicenceType() {
        // A third agent without licence fields goes in by replacing the "]}]}" that closes the
        // stock answer. If that exact text were missing, replace would change nothing and the
        // count of three would fail.
        server.answers.put("device/agents", server.answers.get("device/agents").replace("]}]}",
                "]}, {\"id\": \"103\", \"name\": \"Без лицензии\"}]}"));
        EcommApplication.getInstance().askForAgents();
        phone.pump();

        Cursor agents = rows(Agents.CONTENT_URI, null);
        assertEquals(3, agents.getCount());
        assertEquals(" Агент", value(agents, "licenses"));
        assertEquals("2025-01-01 10:00:00", value(agents, "create_time"));
        assertEquals("0", value(agents, "is_virtual"));
        agents.moveToNext();
        assertEquals(" Агент, Супервайзер", value(agents, "licenses"));
        // Licence type ids are kept as one comma-joined string in the order they came, here
        // "2,5,3".
        assertEquals("2,5,3", value(agents, "licenses_types_id"));
        assertEquals("sidorov", value(agents, "login"));
        assertEquals("sd2", value(agents, "password"));
        assertEquals("1", value(agents, "is_virtual"));
        agents.moveToNext();
        // An agent without licences gets empty strings rather than null for licences and login.
        assertEquals("", value(agents, "licenses"));
        assertEquals("", value(agents, "login"));
    }

    @Test
    public void statisticByDaysStoresTheDayAsDetailRowsAndOnlyThoseAreReplaced() {
        // A statistic for all agents (null agent id) stores one row per agent, with collapsed =
        // "0".
        EcommApplication.getInstance().askForStatistic(null, TODAY, TODAY, true, null);
        phone.pump();
        Cursor all = rows(AgentsStatistic.CONTENT_URI, null);
        assertEquals(2, all.getCount());
        assertEquals("Иванов Иван", value(all, "agent_name"));
        assertEquals("0", value(all, "collapsed"));
        assertEquals("1500.50", value(all, "order_sum"));

        // Asking twice for agent 101's days must leave two detail rows (collapsed = "1"), not
        // four. The day rows replace each other, while the two agent rows from the first call
        // stay, which gives 4 in all.
        EcommApplication.getInstance().askForStatistic("101", YESTERDAY, TODAY, true, null);
        phone.pump();
        EcommApplication.getInstance().askForStatistic("101", YESTERDAY, TODAY, true, null);
        phone.pump();
        Cursor days = rows(AgentsStatistic.CONTENT_URI, "collapsed=?", "1");
        assertEquals(2, days.getCount());
        // A day row holds its date in agent_name.
        assertEquals(YESTERDAY, value(days, "agent_name"));
        assertEquals("500.50", value(days, "order_sum"));
        assertEquals(4, rows(AgentsStatistic.CONTENT_URI, null).getCount());
    }

    @Test
    public void ordersAndPaymentsMarkTheir1CStateCutTheTimeAndKeepTheGoods() {
        EcommApplication.mAgentId = "101";
        // Both requests are queued before a single pump, which runs the two service intents in
        // turn.
        EcommApplication.getInstance().askForOrders("101", YESTERDAY, TODAY);
        EcommApplication.getInstance().askForPayments("101", YESTERDAY, TODAY);
        phone.pump();

        Cursor orders = rows(AgentOrders.CONTENT_URI, null);
        assertEquals(3, orders.getCount());
        // The three orders show the three 1C states in _id order: null, "!" and "+".
        assertNull(value(orders, "document_1c"));
        // The visit time is cut to minutes, for example TODAY + " 10:15".
        assertEquals(TODAY + " 10:15", value(orders, "visit_date"));
        orders.moveToNext();
        assertEquals("!", value(orders, "document_1c"));
        orders.moveToNext();
        assertEquals("+", value(orders, "document_1c"));
        Cursor goods = rows(OrderGoods.CONTENT_URI, "document_id=?", "501");
        assertEquals(2, goods.getCount());
        assertEquals("Молоко", value(goods, "goods_name"));
        assertEquals("500.00", value(goods, "sum"));
        assertEquals("шт", value(goods, "scale_name"));
        // Payments carry their state in order_1c rather than document_1c.
        assertEquals("+", value(rows(AgentPayments.CONTENT_URI, null), "order_1c"));
    }

    @Test
    public void goodsSummaryFormatsTheCountsAndSkipsNamelessGoods() {
        ContentValues stale = new ContentValues();
        stale.put("goods_name", "Старый");
        // A stale goods row is inserted first. Only two rows afterwards shows that the new summary
        // replaced the table's old rows.
        RuntimeEnvironment.getApplication().getContentResolver().insert(GoodsStatistic.CONTENT_URI, stale);
        EcommApplication.getInstance().askForAgentStatistic("ivanov", "iv1", 2, TODAY, TODAY, true, "0");
        phone.pump();

        Cursor goods = rows(GoodsStatistic.CONTENT_URI, null);
        assertEquals(2, goods.getCount());
        assertEquals("Молоко", value(goods, "goods_name"));
        // Counts are joined with their unit: 10 pieces give "10 шт" and 2.5 kilograms give "2.5
        // кг". A good without returns gets an empty return_count.
        assertEquals("10 шт", value(goods, "order_count"));
        assertEquals("2 шт", value(goods, "return_count"));
        goods.moveToNext();
        assertEquals("2.5 кг", value(goods, "order_count"));
        assertEquals("", value(goods, "return_count"));
    }

    @Test
    public void summariesShowAMissingSumAsZero() {
        // The answer has orders_sum but no payment_sum, and the missing sum must be broadcast as
        // "0 р.".
        server.answers.put("device/orders_summary", "{\"staff\":[{\"orders_sum\":\"12.00\"}]}");
        EcommApplication.getInstance().askForAgentStatistic("ivanov", "iv1", 1, TODAY, TODAY, true, "0");
        phone.pump();
        Intent sums = lastBroadcast(EcommApplication.STATISTIC_ORDER_DATA);
        assertEquals("12.00 р.", sums.getStringExtra("orders_sum"));
        assertEquals("0 р.", sums.getStringExtra("payment_sum"));
    }

    @Test
    public void anErrorUnderResultIsBroadcastWithItsCode() {
        // An error nested under "result" is broadcast as NETWORK_ERROR_CODE with its code in the
        // "error" extra.
        server.answers.put("device/stats/orders", "{\"result\":{\"error\":\"3\"}}");
        EcommApplication.getInstance().askForOrders("101", TODAY, TODAY);
        phone.pump();
        assertEquals("3", lastBroadcast(EcommApplication.NETWORK_ERROR_CODE).getStringExtra("error"));
    }

    @Test
    public void aMissingKeyGivesTheParseError() {
        // The answer lacks the keys a statistic needs, so the broadcast error is the app's
        // error_parsing text rather than a code.
        server.answers.put("device/statistic", "{\"by_days\":\"1\"}");
        EcommApplication.getInstance().askForStatistic(null, TODAY, TODAY, true, null);
        phone.pump();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_parsing),
                lastBroadcast(EcommApplication.NETWORK_ERROR_CODE).getStringExtra("error"));
    }

    @Test
    public void aFailedCallGivesTheInternetError() {
        // With the server stopped the call fails, and the broadcast error is the error_internet
        // text.
        server.stop();
        EcommApplication.getInstance().askForTasks(null, TODAY, TODAY);
        phone.pump();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_internet),
                lastBroadcast(EcommApplication.NETWORK_ERROR_CODE).getStringExtra("error"));
    }
}
