/*
 * Exercises DbProvider through the ContentResolver in Robolectric: a task query joined to agents,
 * bulk inserts addressed by table name, and opening databases left at older schema versions. The
 * upgrade tests write the old file directly with SQLiteDatabase, set its version, close it, and
 * only then query through the provider, which has to upgrade it. Each upgrade test then checks
 * which tables keep their rows and which are emptied or rebuilt with new columns.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** DbProvider: the task/agent join, bulk inserts, and the upgrades from older databases. */
@RunWith(RobolectricTestRunner.class)
public class DbProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds ContentValues from alternating column and value strings, so ("agent_id", "1") sets
     * one column. An odd count throws at the last key, because pairs[i + 1] does not exist.
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        return values;
    }

    /**
     * URI form that bulkInsert takes to address a table by name. The name is appended as given, so
     * the tests can pass names that are not tables.
     */
    private static Uri table(String name) {
        return Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/table/" + name);
    }

    @Test
    public void tasksJoinTheirAgentAndKeepTheOnesWithout() {
        // Agent 101 exists, but task 2 points at agent 999, which has no row. The query must still
        // return task 2.
        resolver.insert(Agents.CONTENT_URI, values("agent_id", "101", "agent_name", "Иванов"));
        resolver.insert(Task.CONTENT_URI, values("task_id", "1", "name", "С агентом", "agent_id", "101"));
        resolver.insert(Task.CONTENT_URI, values("task_id", "2", "name", "Без агента", "agent_id", "999"));

        // Sorting by task_id puts task 1 first. The joined agent name comes under the prefixed
        // column agents__agent_name.
        Cursor tasks = resolver.query(Task.CONTENT_URI, DbProvider.createdTaskAgentProjection(), null, null, "task_id");
        assertEquals(2, tasks.getCount());
        tasks.moveToFirst();
        assertEquals("С агентом", tasks.getString(tasks.getColumnIndexOrThrow("name")));
        assertEquals("Иванов", tasks.getString(tasks.getColumnIndexOrThrow("agents__agent_name")));
        assertEquals("101", tasks.getString(tasks.getColumnIndexOrThrow("agent_id")));
        tasks.moveToNext();
        // Task 2 is kept even though no agent matches, and its agent name is null.
        assertNull(tasks.getString(tasks.getColumnIndexOrThrow("agents__agent_name")));
    }

    @Test
    public void bulkInsertFillsAKnownTableAndRefusesAnUnknownOne() {
        // Two rows go into agents. An unknown name, and a name carrying extra SQL, both insert 0
        // rows. Afterwards agents holds only the two rows, and task can still be queried and is
        // empty.
        ContentValues[] rows = {values("agent_id", "1"), values("agent_id", "2")};
        assertEquals(2, resolver.bulkInsert(table("agents"), rows));
        assertEquals(0, resolver.bulkInsert(table("nope"), rows));
        assertEquals(0, resolver.bulkInsert(table("agents; DROP TABLE task"), rows));
        assertEquals(2, resolver.query(Agents.CONTENT_URI, null, null, null, null).getCount());
        assertEquals(0, resolver.query(Task.CONTENT_URI, DbProvider.createdTaskAgentProjection(), null, null, null).getCount());
    }

    /** Leaves a database of that version with the agents columns given, one agent and one order. */
    private static void oldDatabase(int version, String agentColumns) {
        // Opens the file at the provider's own database path. The version is set last and the file
        // is closed, so the provider finds it at that version.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(DbProvider.DATABASE_NAME), null);
        // agentColumns is spliced into the create statement, so it must be empty or start with a
        // comma.
        db.execSQL("create table agents (_id integer primary key autoincrement, agent_name text, agent_id text" + agentColumns + ")");
        db.execSQL("create table goods_statistic (_id integer primary key autoincrement, goods_name text)");
        db.execSQL("create table agent_orders (_id integer primary key autoincrement, document_id text)");
        db.execSQL("create table self (_id integer primary key autoincrement, name text)");
        db.execSQL("create table task (_id integer primary key autoincrement, name text)");
        // One agent, one goods_statistic row and one order are written, so each test can see which
        // of them survive the upgrade.
        db.execSQL("insert into agents (agent_id) values ('101')");
        db.execSQL("insert into goods_statistic (goods_name) values ('Старый')");
        db.execSQL("insert into agent_orders (document_id) values ('501')");
        db.setVersion(version);
        db.close();
    }

    /**
     * Returns every agents column, taken from a provider query with no projection.
     */
    private List<String> agentColumns() {
        return Arrays.asList(resolver.query(Agents.CONTENT_URI, null, null, null, null).getColumnNames());
    }

    @Test
    public void upgradeFrom20AddsLoginAndPasswordAndKeepsTheAgents() {
        // Version 20 already has user_id and licenses_types_id. The upgrade must add login and
        // password, keep the agent, and empty goods_statistic.
        oldDatabase(20, ", user_id text, licenses_types_id text");
        assertTrue(agentColumns().containsAll(Arrays.asList("login", "password")));
        assertEquals(1, resolver.query(Agents.CONTENT_URI, null, null, null, null).getCount());
        assertEquals(0, resolver.query(GoodsStatistic.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void upgradeFrom19AddsTheFourLicenceColumnsAndKeepsTheAgents() {
        // Version 19 has none of the four columns, and the upgrade must add all of them while
        // keeping the agent row.
        oldDatabase(19, "");
        assertTrue(agentColumns().containsAll(Arrays.asList("user_id", "licenses_types_id", "login", "password")));
        assertEquals(1, resolver.query(Agents.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void upgradeFrom18RecreatesAgentsSelfAndTasksAndKeepsTheDocuments() {
        // From version 18 the agents table comes back with the new column set and loses its row.
        // agent_orders keeps its one order, and goods_statistic is emptied.
        oldDatabase(18, "");
        assertTrue(agentColumns().containsAll(Arrays.asList("user_id", "licenses", "login", "is_virtual")));
        assertEquals(0, resolver.query(Agents.CONTENT_URI, null, null, null, null).getCount());
        assertEquals(1, resolver.query(AgentOrders.CONTENT_URI, null, null, null, null).getCount());
        assertEquals(0, resolver.query(GoodsStatistic.CONTENT_URI, null, null, null, null).getCount());
    }
}
