/*
 * Tests of the all-agents statistics on MainActivity's two tabs, route and documents, and of the
 * date filter they share. Signing in makes the first statistic request for today. The tests read
 * list rows and totals from both tabs' fragments. The actions they trigger are a pull-to-refresh,
 * expanding an agent into days, the date filter dialog and opening a row, and after each one the
 * tests check the next device/statistic request and the updated views.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

/** Statistics of all agents, and the date filter they share. */
public class StatisticsTest extends AppTest {

    @Test
    public void bothTabsShowTheAgentsFiguresForTodayWithTotals() {
        MainActivity main = signIn();
        // The first request covers today for every outlet and leaves out staff_id, so it asks for
        // all agents.
        FakeServer.Request asked = server.last("device/statistic");
        assertEquals(TODAY, asked.params.get("begin_time"));
        assertEquals(TODAY, asked.params.get("end_time"));
        assertEquals("1", asked.params.get("all_outlets"));
        assertNull(asked.params.get("staff_id"));

        ViewPager tabs = main.findViewById(R.id.pager);
        assertEquals("Маршрут", tabs.getAdapter().getPageTitle(0));
        assertTrue(((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(0) instanceof AllAgentsStatRouteFragment);
        assertTrue(((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(1) instanceof AllAgentsStatDocFragment);
        ListView route = fragment(main, AllAgentsStatRouteFragment.class).getListView();
        assertEquals(2, route.getCount());
        View ivanov = row(route, 0);
        assertEquals("Иванов Иван", text(ivanov, R.id.textAgentName));
        // Row 0 shows Ivanov's route figures: 3 planned, 2 done, 2 visits and 4 documents.
        assertEquals("3", text(ivanov, R.id.textViewRoutePlan));
        assertEquals("2", text(ivanov, R.id.textViewRouteDone));
        assertEquals("2", text(ivanov, R.id.textViewVisit));
        assertEquals("4", text(ivanov, R.id.textViewDoc));

        AllAgentsStatDocFragment docs = fragment(main, AllAgentsStatDocFragment.class);
        View sidorov = row(docs.getListView(), 1);
        assertEquals("Сидоров Сидор", text(sidorov, R.id.textAgentName));
        assertEquals("250.25", text(sidorov, R.id.textViewOrderSum));
        assertEquals("2", text(sidorov, R.id.textViewPKOCount));
        // The order total adds the agents' sums and groups thousands with a space: 1500.50 +
        // 250.25 gives "1 750.75". The count in brackets is a separate total of documents.
        assertEquals("1 750.75", text(docs.getView(), R.id.textViewOrderSummary));
        assertEquals("(3)", text(docs.getView(), R.id.textViewOrderSummaryCount));
        assertEquals("1 000.00", text(docs.getView(), R.id.textViewPKOSummary));
        assertEquals("(3)", text(docs.getView(), R.id.textViewPKOSummaryCount));
    }

    @Test
    public void documentTotalsKeepEveryCentAndShowZeroForAPeriodWithoutDocuments() {
        // The sums are JSON numbers rather than strings, and 0.29 + 1.13 must be shown as exactly
        // "1.42".
        server.answers.put("device/statistic", "{\"staff\": [{\"id\": \"101\", \"name\": \"Иванов Иван\", \"orders_total_sum\": 0.29, \"payment_sum\": 0.29}, "
                + "{\"id\": \"102\", \"name\": \"Сидоров Сидор\", \"orders_total_sum\": 1.13, \"payment_sum\": 1.13}]}");
        MainActivity main = signIn();
        View docs = fragment(main, AllAgentsStatDocFragment.class).getView();
        assertEquals("1.42", text(docs, R.id.textViewOrderSummary));
        assertEquals("1.42", text(docs, R.id.textViewPKOSummary));

        // An empty staff list must reset the totals to "0.00" and "(0)" rather than keep the old
        // figures.
        server.answers.put("device/statistic", "{\"staff\": []}");
        aPull(main);
        assertEquals("0.00", text(docs, R.id.textViewOrderSummary));
        assertEquals("(0)", text(docs, R.id.textViewOrderSummaryCount));
        assertEquals("0.00", text(docs, R.id.textViewPKOSummary));
    }

    private SwipeRefreshLayout aPull(MainActivity main) {
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull gesture would. The pump lets the request and the list reload
        // finish.
        SwipeRefreshLayout swipe = fragment(main, AllAgentsStatRouteFragment.class).getView().findViewById(R.id.swiperefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        phone.pump();
        return swipe;
    }

    @Test
    public void theRowButtonOpensAndClosesTheAgentsDays() {
        MainActivity main = signIn();
        ListView route = fragment(main, AllAgentsStatRouteFragment.class).getListView();
        // Expanding agent 101 asks the statistic for that agent alone and inserts its two day rows
        // right below it. Day rows carry the date as their name and hide their own collapse
        // button.
        click(row(route, 0).findViewById(R.id.imagebutton_collapse));

        assertEquals("101", server.last("device/statistic").params.get("staff_id"));
        assertEquals(4, route.getCount());
        assertEquals(TODAY, text(row(route, 1), R.id.textAgentName));
        assertEquals(YESTERDAY, text(row(route, 2), R.id.textAgentName));
        assertEquals(View.INVISIBLE, row(route, 1).findViewById(R.id.imagebutton_collapse).getVisibility());
        // The days do not count twice in the totals.
        assertEquals("1 750.75", text(fragment(main, AllAgentsStatDocFragment.class).getView(), R.id.textViewOrderSummary));

        // A second click on the same button removes the day rows, leaving the two agent rows.
        click(row(route, 0).findViewById(R.id.imagebutton_collapse));
        assertEquals(2, route.getCount());
    }

    @Test
    public void aPullAsksAgain() {
        MainActivity main = signIn();
        int asked = server.requests("device/statistic").size();
        SwipeRefreshLayout swipe = aPull(main);
        // One pull makes exactly one more request, and the spinner is off again once it finishes.
        assertEquals(asked + 1, server.requests("device/statistic").size());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void theDateFilterChangesThePeriod() {
        MainActivity main = signIn();
        AllAgentsStatRouteFragment route = fragment(main, AllAgentsStatRouteFragment.class);
        // The filter button opens DateFilterDialog as a fragment of MainActivity. The date picked
        // there becomes the new begin date, while the end date stays today.
        click(route.getView().findViewById(R.id.imageButton));
        DateFilterDialog dialog = fragment(main, DateFilterDialog.class);
        LocalDate weekAgo = LocalDate.now().minusDays(7);
        ((DatePicker) dialog.getView().findViewById(R.id.datePickerDateBegin))
                .updateDate(weekAgo.getYear(), weekAgo.getMonthValue() - 1, weekAgo.getDayOfMonth());
        click(dialog.getView().findViewById(R.id.buttonOk));

        assertEquals(weekAgo.toString(), EcommApplication.mBeginDate);
        assertEquals(weekAgo.toString(), server.last("device/statistic").params.get("begin_time"));
        assertEquals(TODAY, server.last("device/statistic").params.get("end_time"));
        // The new date is shown on the route tab too, not only sent to the server.
        assertEquals(weekAgo.toString(), text(route.getView(), R.id.textViewBeginDate));
    }

    @Test
    public void aRowOpensTheAgentForThePeriodAndADayRowForThatDay() {
        MainActivity main = signIn();
        ListView route = fragment(main, AllAgentsStatRouteFragment.class).getListView();
        // An agent row opens AgentActivity titled with the agent's name, over the current period,
        // which here starts today.
        clickRow(route, 0);
        AgentActivity agent = (AgentActivity) phone.front();
        assertEquals("Иванов Иван", agent.getSupportActionBar().getTitle());
        assertEquals("101", EcommApplication.mAgentId);
        assertEquals(TODAY, EcommApplication.mAgentBeginDate);
        back();

        // Once the agent is expanded, row 2 is yesterday's day row. It opens the same agent with
        // the begin and end dates both set to that day.
        click(row(route, 0).findViewById(R.id.imagebutton_collapse));
        clickRow(route, 2);
        assertTrue(phone.front() instanceof AgentActivity);
        assertEquals(YESTERDAY, EcommApplication.mAgentBeginDate);
        assertEquals(YESTERDAY, EcommApplication.mAgentEndDate);
    }
}
