/*
 * Common base for the Robolectric tests: before each test it starts a FakeServer, loads it with
 * one canned JSON answer per request path, and points the app's server setting at it with the
 * supervisor's login; after each test it stops the server. Helpers then drive the app through a
 * Phone object: opening screens, finding fragments nested at any depth, building list rows,
 * clicking views, menus and dialog buttons, and sending broadcasts from a foreign package. Each
 * helper that acts on the UI calls phone.pump() afterwards so assertions see its effects.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Iterator;

/**
 * Base of the tests: a FakeServer answering every table from the data below (dates relative to
 * today), PREF_SERVER pointed at it, a signed-in supervisor, and a Phone to run the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Both are ISO yyyy-MM-dd strings from LocalDate.toString, fixed when the class loads.
     */
    static final String TODAY = LocalDate.now().toString();
    static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    static final String ANSWERS = """
        {"device/self": {"superuser": 1, "customer": {"status": 2, "balance": "1500.75", "bonus": "20.5",
            "block_time": "2027-01-31", "customers_id": "7"}, "staff": {"name": "Петров Пётр"}},
         "device/agents": {"list": [
            {"id": "101", "name": "Иванов Иван", "phone": "111", "email": "iv@x.ru", "create_date_time": "2025-01-01 10:00:00.250",
             "description": "Район 1", "supervisor_id": "1", "virtual": "",
             "license": [{"user_id": "u1", "login": "ivanov", "password": "iv1", "license_type_id": 2}]},
            {"id": "102", "name": "Сидоров Сидор", "phone": "222", "email": "sd@x.ru", "create_date_time": "2025-01-02 10:00:00",
             "description": "Район 2", "supervisor_id": "1", "virtual": "1",
             "license": [{"user_id": "u2", "login": "sidorov", "password": "sd2", "license_type_id": 2},
                         {"license_type_id": 5}, {"license_type_id": 3}]}]},
         "device/statistic": {"staff": [
            {"id": "101", "name": "Иванов Иван", "route_count": 3, "route_visited_count": 2, "visited_count": 2, "document_count": 4,
             "orders_count": 2, "orders_total_sum": 1500.5, "payment_count": 1, "payment_sum": 700, "report_count": 1},
            {"id": "102", "name": "Сидоров Сидор", "route_count": 2, "route_visited_count": 2, "visited_count": 3, "document_count": 3,
             "orders_count": 1, "orders_total_sum": 250.25, "payment_count": 2, "payment_sum": 300, "report_count": 0}]},
         "device/statistic?staff_id=101": {"by_days": "1", "staff": [
            {"id": "101", "name": "@Y Иванов Иван", "route_count": 1, "route_visited_count": 1, "visited_count": 1, "document_count": 3,
             "orders_count": 1, "orders_total_sum": 500.5, "payment_count": 0, "payment_sum": 0, "report_count": 2},
            {"id": "101", "name": "@T Иванов Иван", "route_count": 2, "route_visited_count": 1, "visited_count": 1, "document_count": 3,
             "orders_count": 1, "orders_total_sum": 1000, "payment_count": 1, "payment_sum": 700, "report_count": 1}]},
         "device/stats/total": {"list": [
            {"staff_id": "101", "creator_staff_name": "Иванов Иван", "outlet_name": "Ромашка", "route": "1", "visited": "1",
             "create_date_time": "@T 10:15:00", "orders": 1, "orders_time": "10:15", "payments": 1, "payments_time": "10:20",
             "reports": 1, "reports_time": "10:30"},
            {"staff_id": "101", "creator_staff_name": "Иванов Иван", "outlet_name": "Улыбка", "route": "1", "visited": "",
             "create_date_time": "@T 12:00:00", "orders": 0, "payments": 0, "reports": 0}]},
         "device/stats/orders": {"list": [
            {"id": "501", "orders_id": "", "creator_staff_id": "101", "creator_staff_name": "Иванов Иван", "outlet_name": "Ромашка",
             "customer_name": "Ромашка", "create_date_time": "@T 10:15:42", "sum": "1000.00", "total_sum": "950.00", "discount": "5",
             "price_type_name": "Оптовая", "contract_name": "Договор 1", "organization_name": "ООО Роща", "delivery_date": "2027-01-02",
             "comment": "Срочно", "goods": [
                {"document_id": "501", "name": "Молоко", "count": "10", "price": "50.00", "total_sum": "500.00", "scale": "шт", "gift_flag": "0"},
                {"document_id": "501", "name": "Сыр", "count": "1", "price": "500.00", "total_sum": "500.00", "scale": "кг", "gift_flag": "0"}]},
            {"id": "502", "orders_id": "00000000-0000-0000-0000-000000000000", "creator_staff_id": "101", "creator_staff_name": "Иванов Иван",
             "outlet_name": "Улыбка", "create_date_time": "@T 11:00:00", "sum": "550.50", "total_sum": "550.50", "goods": []},
            {"id": "503", "orders_id": "7a1f", "creator_staff_id": "101", "creator_staff_name": "Иванов Иван",
             "outlet_name": "Улыбка", "create_date_time": "@Y 09:00:00", "sum": "100.00", "total_sum": "100.00"}]},
         "device/stats/payment": {"list": [
            {"id": "601", "payment_id": "9c2e", "creator_staff_id": "101", "creator_staff_name": "Иванов Иван", "outlet_name": "Ромашка",
             "customer_name": "Ромашка", "create_date_time": "@T 10:20:00", "sum": "700.00", "contract_name": "Договор 1",
             "organization_name": "ООО Роща", "comment": "Наличные"}]},
         "device/stats/report": {"list": [
            {"id": "701", "creator_staff_id": "101", "creator_staff_name": "Иванов Иван", "outlet_name": "Ромашка", "customer_name": "Ромашка",
             "date_time": "@T 10:30:00", "comment": "Полка", "images": ["/img/1.png", "/img/2.png", "/img/3.png"]}]},
         "device/orders_summary": {"staff": [{"orders_sum": "1550.50", "orders_total_sum": "1500.50", "payment_sum": "700.00", "return_sum": "0.00"}]},
         "device/goods_summary": {"staff": [{"goods": [{"name": "Молоко", "goods_count": 10, "return_count": 2, "scale": "шт"},
            {"name": "Сыр", "goods_count": 2.5, "scale": "кг"}, {"goods_count": 1, "scale": "шт"}]}]},
         "device/avg_summary": {"staff": [{"orders_sum_avg": "775.25", "orders_total_sum_avg": "750.25", "position_count_avg": "1.5", "goods_count_avg": "5.5"}]},
         "device/task": {"list": [
            {"id": "801", "type_id": "1", "name": "Выкладка", "description": "Фото полки", "comment_result": "", "outlet_id": "", "status": "0",
             "date": "@T 00:00:00", "reference_id": "", "source": "s", "staff_id": "101"},
            {"id": "802", "type_id": "1", "name": "Дебиторка", "description": "Позвонить", "comment_result": "Готово", "outlet_id": "",
             "status": "1", "date": "@T", "reference_id": "", "source": "s", "staff_id": "102"}]},
         "device/tracking": {"list": [
            {"staff_id": "101", "staff_name": "Иванов Иван", "date_time": "@T 08:30:00", "lat": 47.2, "lon": 39.7},
            {"staff_id": "102", "staff_name": "Сидоров Сидор", "date_time": "@T 09:00:00", "lat": 47.3, "lon": 39.8},
            {"staff_id": "101", "staff_name": "Иванов Иван", "date_time": "@T 09:10:00", "lat": 0, "lon": 0}]},
         "device/tracking/documents": {"list": [
            {"staff_id": "101", "staff_name": "Иванов Иван", "outlet_name": "Ромашка", "date_time": "@T 10:15:00", "type": "1", "document_id": "501", "lat": 47.21, "lon": 39.71},
            {"staff_id": "101", "staff_name": "Иванов Иван", "outlet_name": "Ромашка", "date_time": "@T 10:20:00", "type": "2", "document_id": "601", "lat": 47.21, "lon": 39.71},
            {"staff_id": "101", "staff_name": "Иванов Иван", "outlet_name": "Ромашка", "date_time": "@T 10:30:00", "type": "6", "document_id": "701", "lat": 47.21, "lon": 39.71},
            {"staff_id": "101", "staff_name": "Иванов Иван", "outlet_name": "Улыбка", "date_time": "@T 11:00:00", "type": "3", "document_id": "901", "lat": 47.22, "lon": 39.72}]}
        }""";

    /**
     * Recreated for each test in startServer.
     */
    FakeServer server;
    /**
     * One Phone per test instance; JUnit creates a new instance for every test method.
     */
    final Phone phone = new Phone();

    @Before
    public void startServer() throws Exception {
        server = new FakeServer();
        // Dates are substituted in the raw text before parsing; each top-level value is then
        // serialised back with toString and stored as the body for its path.
        JSONObject answers = new JSONObject(ANSWERS.replace("@T", TODAY).replace("@Y", YESTERDAY));
        for (Iterator<String> keys = answers.keys(); keys.hasNext(); ) {
            String key = keys.next();
            server.answers.put(key, answers.get(key).toString());
        }
        // Points the app at the fake server and signs in as the supervisor; AgentScreenTest
        // expects the agent's own login to replace these in statistic requests.
        setPreferences("PREF_SERVER", server.address(), "PREF_LOGIN", "boss", "PREF_PASSWORD", "boss123");
    }

    @After
    public void stopServer() {
        // Stops the server even when the test failed, since @After always runs.
        server.stop();
    }

    /** Stores the key/value pairs as the settings screen would, then reloads them as the app does. */
    static void setPreferences(String... pairs) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // pairs alternate key and value, so an odd count throws at pairs[i + 1]; all values are
        // stored as strings.
        for (int i = 0; i < pairs.length; i += 2) editor.putString(pairs[i], pairs[i + 1]);
        // commit writes synchronously, so the reload on the next line reads the new values.
        editor.commit();
        EcommApplication.getInstance().loadDefaultSharedPreferences();
    }

    /** Chooses agent 101 for today, as the agents list does. */
    static void chooseAgent() {
        // The agent's period is today only; AgentScreenTest widens it through the date filter.
        EcommApplication.mAgentId = "101";
        EcommApplication.mAgentBeginDate = TODAY;
        EcommApplication.mAgentEndDate = TODAY;
    }

    AgentActivity openAgent() {
        // Sets the chosen agent before starting the activity so its first requests already carry
        // staff_id 101.
        chooseAgent();
        // agent_name becomes the action bar title, as AgentScreenTest checks.
        return open(AgentActivity.class, new Intent().putExtra("agent_name", "Иванов Иван").putExtra("page", "stat"));
    }

    MainActivity signIn() {
        // Starting at StartActivity runs the sign-in with the preferences set in startServer; the
        // cast expects MainActivity to be in front afterwards and throws otherwise.
        open(StartActivity.class, new Intent());
        return (MainActivity) phone.front();
    }

    <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        // setClass fills in the component on the caller's intent, so extras put on it are kept.
        return phone.start(activityClass, intent.setClass(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** The first fragment of that class in the activity or in any fragment's children. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> fragmentClass) {
        T found = find(activity.getSupportFragmentManager(), fragmentClass);
        // The class's simple name is the failure message, so a missing fragment is named in the
        // report.
        assertNotNull(fragmentClass.getSimpleName(), found);
        return found;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> fragmentClass) {
        // Depth first: each fragment is checked, then its whole child tree, before the next
        // sibling, so the first match in that order wins.
        for (Fragment fragment : manager.getFragments()) {
            if (fragmentClass.isInstance(fragment)) return fragmentClass.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), fragmentClass);
            if (child != null) return child;
        }
        // null only when no fragment at any depth matches; fragment() turns that into an assertion
        // failure.
        return null;
    }

    static String text(View root, int id) {
        // The id must name a TextView inside root; a missing view makes findViewById return null
        // and this throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row views of a list, as its adapter builds them. */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new view, so the row works whether or not
        // it is laid out on screen; it is not the view the list shows.
        return list.getAdapter().getView(position, null, list);
    }

    void clickRow(ListView list, int position) {
        // Passes a freshly built row, the position and the adapter's id, as a tap on that row
        // would.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        phone.pump();
    }

    /**
     * Fires the navigation menu item by id, as choosing it in the drawer would, without opening
     * the drawer.
     */
    void drawer(MainActivity main, int item) {
        ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0);
        phone.pump();
    }

    /** Clicks a button (DialogInterface.BUTTON_...) of the dialog shown last. */
    void dialogButton(int which) {
        // getLatestDialog returns the dialog shown last in the test, whichever class built it.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // AppCompat and framework AlertDialog are separate classes, each with its own getButton,
        // so both are handled; any other dialog type fails the cast.
        click(dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which));
    }

    /** Leaves the screen in front, as Back does. */
    void back() {
        // Pumping lets the activity below come back to the front, so phone.front() then returns
        // it.
        phone.front().finish();
        phone.pump();
    }

    /** Sends the broadcast as another installed app would. */
    void broadcastFromOtherApp(Intent intent) throws Exception {
        // A package is registered with the shadow package manager so createPackageContext can
        // resolve it; the broadcast is then sent from that context and so comes from another
        // package name.
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0).sendBroadcast(intent);
        // Pumping delivers the broadcast to receivers before the test checks the views.
        phone.pump();
    }

    void click(View view) {
        // performClick runs the click listener at once; pumping then runs anything it posted, such
        // as starting an activity or showing a dialog.
        view.performClick();
        phone.pump();
    }
}
