/*
 * Drives the chart screens against the fake server through menu clicks and then reads the chart
 * objects back: one agent's bars by day, and the pie that compares agents. Each step clicks a menu
 * item, pumps the phone so the pending request and redraw run, and only then inspects the chart.
 * The pump calls must therefore stay between each click and its assertions. The chosen figure is
 * also kept in shared preferences, and the pie's label toggle in a static flag.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** One agent's chart by day and the agents' pie chart. */
public class ChartsTest extends AppTest {

    @Test
    public void theAgentChartDrawsOneBarPerDayOfTheChosenFigure() {
        signIn();
        AgentActivity agent = openAgent();
        shadowOf(agent).clickMenuItem(R.id.action_chart);
        phone.pump();
        ChartActivity chart = (ChartActivity) phone.front();
        // The chart is reached from the agent screen's menu. The statistic request it sends must
        // carry the agent's staff id, 101.
        assertEquals("101", server.last("device/statistic").params.get("staff_id"));

        shadowOf(chart).clickMenuItem(R.id.actionOrderSum);
        phone.pump();
        // Data set 0 holds the bars. Two entries mean two days: yesterday at 500.5 and today at
        // 1000.
        IBarDataSet bars = chart.mChart.getData().getDataSets().get(0);
        assertEquals(2, bars.getEntryCount());
        assertEquals(500.5f, bars.getEntryForIndex(0).getY(), 0.001f);
        assertEquals(1000f, bars.getEntryForIndex(1).getY(), 0.001f);
        // The x-axis formatter must turn 0 into yesterday's label and 10 into today's.
        assertEquals(YESTERDAY, chart.mChart.getXAxis().getValueFormatter().getFormattedValue(0f, null));
        assertEquals(TODAY, chart.mChart.getXAxis().getValueFormatter().getFormattedValue(10f, null));

        // The last screen is recreated as on a rotation. After the pump, the new instance must
        // show the same two bars again.
        Phone.Screen turned = phone.screens.get(phone.screens.size() - 1);
        turned.controller.recreate();
        phone.pump();
        chart = (ChartActivity) turned.controller.get();
        assertEquals(2, chart.mChart.getData().getDataSets().get(0).getEntryCount());

        // Switching to the report count redraws the same two days with counts 2 and 1. The choice
        // is stored under CHART_PARAMS, here as 4.
        shadowOf(chart).clickMenuItem(R.id.actionReportCount);
        phone.pump();
        bars = chart.mChart.getData().getDataSets().get(0);
        assertEquals(2f, bars.getEntryForIndex(0).getY(), 0.001f);
        assertEquals(1f, bars.getEntryForIndex(1).getY(), 0.001f);
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("CHART_PARAMS", -1));
    }

    /**
     * Reads the text of the second child of one legend row, where row counts from 0 in the legend
     * layout.
     */
    private static String legendRow(PieChartActivity pie, int row) {
        LinearLayout legend = pie.findViewById(R.id.linearLayoutLegend);
        return ((TextView) ((LinearLayout) legend.getChildAt(row)).getChildAt(1)).getText().toString();
    }

    @Test
    public void thePieComparesTheAgentsByTheChosenFigure() {
        signIn();
        PieChartActivity pie = open(PieChartActivity.class, new Intent());
        shadowOf(pie).clickMenuItem(R.id.actionOrderSum);
        phone.pump();
        // There is one legend row per agent, in drawing order. By order sum, Иванов Иван comes
        // first and the description names that figure.
        assertEquals(2, ((LinearLayout) pie.findViewById(R.id.linearLayoutLegend)).getChildCount());
        assertEquals("Иванов Иван", legendRow(pie, 0));
        assertEquals("Сидоров Сидор", legendRow(pie, 1));
        assertEquals("Сравнение агентов по сумме заказов", pie.mChart.getDescription());

        shadowOf(pie).clickMenuItem(R.id.actionPaymentCount);
        phone.pump();
        // By payment count the order changes and Сидоров Сидор leads. Selecting his slice shows a
        // toast with the name, the count and the sum.
        assertEquals("Сидоров Сидор", legendRow(pie, 0));
        PieEntry first = pie.mChart.getData().getDataSet().getEntryForIndex(0);
        pie.onValueSelected(first, null);
        assertEquals("Сидоров Сидор\nКоличество ПКО=2.0\nСумма ПКО=300.00", ShadowToast.getTextOfLatestToast());

        // The toggle flips the static flag and saves the new value. Reading the preference with
        // the old value as default passes only if it was written.
        boolean labels = EcommApplication.mIsDrawEntryLabel;
        shadowOf(pie).clickMenuItem(R.id.actionToggleEntryLabels);
        assertEquals(!labels, EcommApplication.mIsDrawEntryLabel);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("DRAW_ENTRY_LABEL", labels) != labels);
    }
}
