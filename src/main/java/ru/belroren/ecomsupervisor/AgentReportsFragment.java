/*
 * Lists one agent's reports for a date period with a document count; there is no money total. The
 * agent id and period are static EcommApplication fields shared with the orders, payments and
 * summary screens. Starting the screen asks the application to fetch reports, and a CursorLoader
 * reads the local agent_reports table with the same agent and period. Each finished load updates
 * the list and count. Tapping a row opens DocumentInfoActivity with document type "6".
 */
package ru.belroren.ecomsupervisor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class AgentReportsFragment extends StatListFragment {
    TextView mTextViewSummaryDoc;

    @Override
    protected View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle _savedInstanceState) {
        View rootView = inflater.inflate(R.layout.agent_reports_view, container, false);
        // Only the count view is bound; the sum field is left as the layout defines it.
        mTextViewSummaryDoc = (TextView) rootView.findViewById(R.id.textViewSummaryDoc);
        return rootView;
    }

    @Override
    protected void onStartStat() {
        // Requests report data afresh on every start.
        onAskForData();
    }

    @Override
    protected void onSetAdapter() {
        String[] from;
        int[] to;
        from = new String[]{AgentReports.VISIT_DATE, AgentReports.OUTLET_NAME, AgentReports.COMMENT};
        to = new int[]{R.id.textViewReportDate, R.id.textViewReportOutlet, R.id.textViewReportComment};
        // Starts without a cursor; columns and view ids pair by position, so COMMENT fills
        // textViewReportComment.
        mAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(), R.layout.agent_reports_row, null, from, to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        setListAdapter(mAdapter);
    }

    @Override
    protected Loader<Cursor> onCreateLoaderList() {
        String[] projection;
        String where;

        projection = new String[]{"*"};
        where = AgentReports.AGENT_ID + "=? AND " + AgentReports.VISIT_DATE + ">=? AND " + AgentReports.VISIT_DATE + "<=?";
        // The time suffixes stretch the range to cover the whole first and last day when
        // visit_date strings carry a time.
        String[] selectionArgs = new String[]{EcommApplication.mAgentId, getBeginPeriod() + " 00:00", getEndPeriod() + " 23:59"};
        // A null sort order leaves row order to the provider, unlike the orders and payments
        // lists, which sort newest first.
        return new CursorLoader(getActivity(), AgentReports.CONTENT_URI, projection, where , selectionArgs, null);
    }

    @Override
    protected void onAskForData() {
        // Sends the bare begin and end dates to the application.
        EcommApplication.getInstance().askForReports(EcommApplication.mAgentId, getBeginPeriod(), getEndPeriod());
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
        // Updates the shared period read by the other agent screens too.
        EcommApplication.mAgentEndDate = _endPeriod;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // что делаем при выборе строки в списке
        SimpleCursorAdapter sca = (SimpleCursorAdapter) l.getAdapter(); //получаем адаптер чтоб узнать информацию о строке списка на которую нажали
        Cursor cursor = sca.getCursor();
        // The click position doubles as the cursor row, so the two must correspond.
        cursor.moveToPosition(position);

        String documentId = cursor.getString(cursor.getColumnIndex(AgentReports.DOCUMENT_ID));
        callDocumentInfo(documentId);
    }

    protected void callDocumentInfo(String documentId) {
        Intent intent = new Intent(getActivity(), DocumentInfoActivity.class);
        intent.putExtra("DOCUMENT_ID", documentId);
        intent.putExtra("DOCUMENT_TYPE", "6"); // report
        startActivity(intent);
    }

    @Override
    protected void onPostLoaderFinished(Loader<Cursor> loader, Cursor cursor) {
        // getCount gives the number of rows matched, 0 for an empty result.
        String summaryDocCount = "" + cursor.getCount();
        mTextViewSummaryDoc.setText(summaryDocCount);
    }
}
