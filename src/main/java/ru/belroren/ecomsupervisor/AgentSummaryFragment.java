/*
 * Lists one agent's visit summary for a date period: per visit, the route, whether it was visited,
 * and order, payment and report times and counts. The agent id and period are static
 * EcommApplication fields shared with the orders, payments and reports screens. Starting the
 * screen requests summary data from the application, and a CursorLoader reads the local
 * agent_summary table filtered by the same agent and dates. Rows are shown newest first.
 */
package ru.belroren.ecomsupervisor;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class AgentSummaryFragment extends StatListFragment {
    @Override
    protected View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle _savedInstanceState) {
        // The layout is inflated as is; no views are looked up.
        View rootView = inflater.inflate(R.layout.agent_summary_view, container, false);
        return rootView;
    }

    @Override
    protected void onStartStat() {
        // Every start issues a fresh summary request.
        onAskForData();
    }

    @Override
    protected void onSetAdapter() {
        String[] from;
        int[] to;
        from = new String[]{AgentSummary.VISIT_DATE, AgentSummary.OUTLET_NAME, AgentSummary.ROUTE, AgentSummary.VISITED,
                AgentSummary.ORDER_TIME, AgentSummary.ORDER_COUNT, AgentSummary.PAYMENT_TIME, AgentSummary.PAYMENT_COUNT, AgentSummary.REPORT_TIME, AgentSummary.REPORT_COUNT};
        to = new int[]{R.id.textViewDate, R.id.textViewOutlet, R.id.textViewRoute, R.id.textViewVisited,
                R.id.textViewOrder, R.id.textViewOrderCount, R.id.textViewPayment, R.id.textViewPaymentCount, R.id.textViewReport, R.id.textViewReportCount};
        // Ten columns map by position to ten views, so ORDER_TIME fills textViewOrder and
        // ORDER_COUNT fills textViewOrderCount. Both arrays must keep the same order.
        mAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(), R.layout.agent_summary_row, null, from, to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        setListAdapter(mAdapter);
    }

    @Override
    protected Loader<Cursor> onCreateLoaderList() {
        String[] projection;
        String where;

        projection = new String[]{"*"};
        where = AgentSummary.AGENT_ID + "=? AND " + AgentSummary.VISIT_DATE + ">=? AND " + AgentSummary.VISIT_DATE + "<=?";
        // The bare begin and end dates are compared with visit_date directly, without the " 00:00"
        // and " 23:59" suffixes the order, payment and report screens add.
        String[] selectionArgs = new String[]{EcommApplication.mAgentId, getBeginPeriod(), getEndPeriod()};
        return new CursorLoader(getActivity(), AgentSummary.CONTENT_URI, projection, where , selectionArgs, AgentSummary.VISIT_DATE + " desc");
    }

    @Override
    protected void onAskForData() {
        // The application gets the same bare dates used in the local query.
        EcommApplication.getInstance().askForSummary(EcommApplication.mAgentId, getBeginPeriod(), getEndPeriod());
    }

    @Override
    protected String getBeginPeriod() {
        return EcommApplication.mAgentBeginDate;
    }

    @Override
    protected String getEndPeriod() {
        return EcommApplication.mAgentEndDate;
    }

    @Override
    protected void onSetPeriod(String _beginPeriod, String _endPeriod) {
        EcommApplication.mAgentBeginDate = _beginPeriod;
        // Sets the period for all four agent screens that share these fields.
        EcommApplication.mAgentEndDate = _endPeriod;
    }
}
