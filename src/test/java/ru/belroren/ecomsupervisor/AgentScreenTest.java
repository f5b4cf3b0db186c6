/*
 * Checks one agent's screen end to end: each test signs in, opens agent 101 for today, then pages
 * through the tabs and reads the views the fragments build from the fake server's canned answers.
 * The checks cover list rows, document counts and sums, the date filter that widens only the
 * agent's period, the Up action, and the statistic reports asked with the agent's own login.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** One agent's screen and the agent's statistic reports. */
public class AgentScreenTest extends AppTest {
    AgentActivity agent;

    @Before
    public void showTheAgent() {
        signIn();
        agent = openAgent();
    }

    /**
     * Selects a page and pumps the phone so the pager has attached that page's fragments before
     * the test looks them up.
     */
    private ViewPager pager(int page) {
        ViewPager pager = agent.findViewById(R.id.pager);
        pager.setCurrentItem(page);
        phone.pump();
        return pager;
    }

    @Test
    public void tabsShowTheAgentsVisitsOrdersPaymentsAndReports() {
        assertEquals("Иванов Иван", agent.getSupportActionBar().getTitle());
        // Page 1 is current, so the pager also holds its neighbours 0 and 2 by its default
        // offscreen limit; that is why orders on page 2 can be read below without paging.
        ViewPager pager = pager(1);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Визиты", pager.getAdapter().getPageTitle(1));
        // staff_id comes from EcommApplication.mAgentId, which chooseAgent set to 101.
        assertEquals("101", server.last("device/stats/total").params.get("staff_id"));

        ListView visits = fragment(agent, AgentSummaryFragment.class).getListView();
        assertEquals(2, visits.getCount());
        View visited = row(visits, 0);
        assertEquals("Ромашка", text(visited, R.id.textViewOutlet));
        // visited "1" shows as "+", while the empty visited of the second outlet shows as an empty
        // string.
        assertEquals("+", text(visited, R.id.textViewVisited));
        assertEquals("10:15", text(visited, R.id.textViewOrder));
        assertEquals("Улыбка", text(row(visits, 1), R.id.textViewOutlet));
        assertEquals("", text(row(visits, 1), R.id.textViewVisited));

        AgentOrdersFragment orders = fragment(agent, AgentOrdersFragment.class);
        // Only documents 501 and 502 are dated today; 503 is yesterday's and stays outside the
        // one-day period.
        assertEquals("2", text(orders.getView(), R.id.textViewSummaryDoc));
        // The sum adds total_sum, not sum: 950.00 + 550.50 = 1500.50, shown with a space grouping
        // the thousands.
        assertEquals("1 500.50", text(orders.getView(), R.id.textViewSummarySum));
        assertEquals("!", text(row(orders.getListView(), 0), R.id.textViewOrder1C));

        pager(3);
        AgentPaymentsFragment payments = fragment(agent, AgentPaymentsFragment.class);
        assertEquals("1", text(payments.getView(), R.id.textViewSummaryDoc));
        assertEquals("700.00", text(payments.getView(), R.id.textViewSummarySum));
        // The only payment, 601, has a payment_id, and its row is marked "+".
        assertEquals("+", text(row(payments.getListView(), 0), R.id.textViewPayment1C));

        pager(4);
        AgentReportsFragment reports = fragment(agent, AgentReportsFragment.class);
        assertEquals("1", text(reports.getView(), R.id.textViewSummaryDoc));
        assertEquals("Полка", text(row(reports.getListView(), 0), R.id.textViewReportComment));
    }

    @Test
    public void aListsDateFilterWidensTheAgentsPeriod() {
        pager(2);
        AgentOrdersFragment orders = fragment(agent, AgentOrdersFragment.class);
        click(orders.getView().findViewById(R.id.imageButton));
        DateFilterDialog dialog = fragment(agent, DateFilterDialog.class);
        // YESTERDAY is an ISO date, so splitting on '-' gives year, month and day; DatePicker
        // months count from 0, hence the minus one.
        String[] day = YESTERDAY.split("-");
        ((DatePicker) dialog.getView().findViewById(R.id.datePickerDateBegin))
                .updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
        click(dialog.getView().findViewById(R.id.buttonOk));

        // Only the agent's begin date moves; the supervisor's own period in mBeginDate stays
        // today.
        assertEquals(YESTERDAY, EcommApplication.mAgentBeginDate);
        assertEquals(TODAY, EcommApplication.mBeginDate);
        assertEquals(YESTERDAY, server.last("device/stats/orders").params.get("begin_time"));
        // With yesterday included, 503 joins 501 and 502, giving three documents.
        assertEquals("3", text(orders.getView(), R.id.textViewSummaryDoc));
    }

    /** Asks the list again through its date filter, with the same period. */
    private void askAgain(StatListFragment list) {
        // Opening the filter and pressing OK without changes sends the request again, so answers
        // replaced on the server after the first load are shown.
        click(list.getView().findViewById(R.id.imageButton));
        click(fragment(agent, DateFilterDialog.class).getView().findViewById(R.id.buttonOk));
    }

    @Test
    public void totalsKeepEveryCentAndShowZeroWhenThePeriodHasNoDocuments() {
        // Two documents whose cents add up to exactly 1.42; the same body serves orders and
        // payments.
        String twoDocuments = "{\"list\": [{\"id\": \"1\", \"creator_staff_id\": \"101\", \"create_date_time\": \"" + TODAY + " 10:00:00\", "
                + "\"sum\": \"0.29\", \"total_sum\": \"0.29\"}, {\"id\": \"2\", \"creator_staff_id\": \"101\", "
                + "\"create_date_time\": \"" + TODAY + " 11:00:00\", \"sum\": \"1.13\", \"total_sum\": \"1.13\"}]}";
        server.answers.put("device/stats/orders", twoDocuments);
        server.answers.put("device/stats/payment", twoDocuments);
        pager(2);
        AgentOrdersFragment orders = fragment(agent, AgentOrdersFragment.class);
        askAgain(orders);
        assertEquals("1.42", text(orders.getView(), R.id.textViewSummarySum));
        pager(3);
        AgentPaymentsFragment payments = fragment(agent, AgentPaymentsFragment.class);
        askAgain(payments);
        assertEquals("1.42", text(payments.getView(), R.id.textViewSummarySum));

        server.answers.put("device/stats/orders", "{\"list\": []}");
        server.answers.put("device/stats/payment", "{\"list\": []}");
        askAgain(orders);
        askAgain(payments);
        // Empty lists check the zero case: the count shows 0 and the sum 0.00, not a blank.
        assertEquals("0", text(orders.getView(), R.id.textViewSummaryDoc));
        assertEquals("0.00", text(orders.getView(), R.id.textViewSummarySum));
        assertEquals("0", text(payments.getView(), R.id.textViewSummaryDoc));
        assertEquals("0.00", text(payments.getView(), R.id.textViewSummarySum));
    }

    @Test
    public void upGoesBackToTheMainScreen() {
        // Calls the Up handler directly with the home item id, as tapping the action bar arrow
        // would.
        agent.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        phone.pump();
        assertTrue(phone.front() instanceof MainActivity);
    }

    @Test
    public void statisticReportsAskWithTheAgentsOwnLogin() throws Exception {
        pager(0);
        StatisticChoiseFragment choice = fragment(agent, StatisticChoiseFragment.class);

        click(choice.getView().findViewById(R.id.buttonSum));
        // The request carries login and password from agent 101's license in the canned agents
        // list, not the supervisor's boss123.
        FakeServer.Request asked = server.last("device/orders_summary");
        assertEquals("ivanov", asked.params.get("login"));
        assertEquals("iv1", asked.params.get("password"));
        assertEquals("agent", asked.params.get("name"));
        View sums = fragment((StatisticResultActivity) phone.front(), StatisticOrdersFragment.class).getView();
        assertEquals("1550.50 р.", text(sums, R.id.text_orders_sum));
        assertEquals("700.00 р.", text(sums, R.id.text_payment_sum));
        // Broadcasts with the statistic action sent from another package, one with a fake sum and
        // one with no extras, must leave the shown sums unchanged.
        broadcastFromOtherApp(new Intent(EcommApplication.STATISTIC_ORDER_DATA).putExtra("orders_sum", "1 р."));
        broadcastFromOtherApp(new Intent(EcommApplication.STATISTIC_ORDER_DATA));
        assertEquals("1550.50 р.", text(sums, R.id.text_orders_sum));
        click(sums.findViewById(R.id.buttonClose));

        click(choice.getView().findViewById(R.id.buttonGoods));
        StatisticGoodsListFragment goods = fragment((StatisticResultActivity) phone.front(), StatisticGoodsListFragment.class);
        // The goods answer has three entries; the one without a name gets no row.
        assertEquals(2, goods.getListView().getCount());
        assertEquals("10 шт", text(row(goods.getListView(), 0), R.id.textViewOrderCount));
        assertEquals("2.5 кг", text(row(goods.getListView(), 1), R.id.textViewOrderCount));
        // 12.5 is 10 + 2.5, the two named goods; the nameless entry's 1 is left out of the total,
        // and the return total is Молоко's 2.
        assertEquals("12.5", text(goods.getView(), R.id.textViewOrderSummary));
        assertEquals("2", text(goods.getView(), R.id.textViewReturnSummary));
        click(goods.getView().findViewById(R.id.buttonDocumentClose));

        click(choice.getView().findViewById(R.id.buttonAvg));
        View averages = fragment((StatisticResultActivity) phone.front(), StatisticAvgFragment.class).getView();
        assertEquals("1.5", text(averages, R.id.text_position_count));
        // The average order shows orders_sum_avg, 775.25, not orders_total_sum_avg.
        assertEquals("775.25 р.", text(averages, R.id.text_order_count));
    }
}
