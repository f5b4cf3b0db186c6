/*
 * Lists one agent's payments for a date period, with a document count and a money total. It reads
 * and writes the agent id and period in static EcommApplication fields shared with the orders,
 * reports and summary screens. Starting the screen requests payments from the application, while a
 * CursorLoader reads the local agent_payments table filtered the same way. Each finished load
 * refreshes the list and summary. Tapping a row opens DocumentInfoActivity with document type "2".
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

public class AgentPaymentsFragment extends StatListFragment {
    TextView mTextViewSummaryDoc;
    TextView mTextViewSummarySum;

    @Override
    protected View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle _savedInstanceState) {
        View rootView = inflater.inflate(R.layout.agent_payments_view, container, false);

        mTextViewSummaryDoc = (TextView) rootView.findViewById(R.id.textViewSummaryDoc);
        mTextViewSummarySum = (TextView) rootView.findViewById(R.id.textViewSummarySum);
        // The sum field and caption are switched on here so that this screen shows a money total.
        mTextViewSummarySum.setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.textViewSummarySumCaption)).setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    protected void onStartStat() {
        // Each start triggers a new request for the shared agent and period.
        onAskForData();
    }

    @Override
    protected void onSetAdapter() {
        String[] from;
        int[] to;
        from = new String[]{AgentPayments.VISIT_DATE, AgentPayments.OUTLET_NAME, AgentPayments.SUM, AgentPayments.DOCUMENT_1C};
        to = new int[]{R.id.textViewPaymentDate, R.id.textViewPaymentOutlet, R.id.textViewPaymentSum, R.id.textViewPayment1C};
        // No cursor at first; the loader supplies one. Positions in from and to pair up, so SUM
        // goes to textViewPaymentSum and DOCUMENT_1C (column order_1c) goes to textViewPayment1C.
        mAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(), R.layout.agent_payments_row, null, from, to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        setListAdapter(mAdapter);
    }

    @Override
    protected Loader<Cursor> onCreateLoaderList() {
        String[] projection;
        String where;

        projection = new String[]{"*"};
        where = AgentPayments.AGENT_ID + "=? AND " + AgentPayments.VISIT_DATE + ">=? AND " + AgentPayments.VISIT_DATE + "<=?";
        // Appending " 00:00" and " 23:59" widens the bare dates to whole days, so payments with a
        // time on the first or last day compare inside the range.
        String[] selectionArgs = new String[]{EcommApplication.mAgentId, getBeginPeriod() + " 00:00", getEndPeriod() + " 23:59"};
        // Sorted newest first by visit date.
        return new CursorLoader(getActivity(), AgentPayments.CONTENT_URI, projection, where , selectionArgs, AgentPayments.VISIT_DATE + " desc");
    }

    @Override
    protected void onAskForData() {
        // The application receives the bare dates without time suffixes.
        EcommApplication.getInstance().askForPayments(EcommApplication.mAgentId, getBeginPeriod(), getEndPeriod());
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
        // Changes the period for every screen that reads these static fields, not just this one.
        EcommApplication.mAgentBeginDate = _beginPeriod;
        EcommApplication.mAgentEndDate = _endPeriod;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // что делаем при выборе строки в списке
        SimpleCursorAdapter sca = (SimpleCursorAdapter) l.getAdapter(); //получаем адаптер чтоб узнать информацию о строке списка на которую нажали
        Cursor cursor = sca.getCursor();
        // The list position is taken as the cursor row, so the two must stay aligned.
        cursor.moveToPosition(position);

        String documentId = cursor.getString(cursor.getColumnIndex(AgentPayments.DOCUMENT_ID));
        // The payment's DOCUMENT_ID, not _id, is passed on.
        callDocumentInfo(documentId);
    }

    protected void callDocumentInfo(String documentId) {
        Intent intent = new Intent(getActivity(), DocumentInfoActivity.class);
        intent.putExtra("DOCUMENT_ID", documentId);
        intent.putExtra("DOCUMENT_TYPE", "2"); // payment
        startActivity(intent);
    }

    @Override
    protected void onPostLoaderFinished(Loader<Cursor> loader, Cursor cursor) {
        // With no rows the count and the sum show 0.
        String summaryDocCount = "" + cursor.getCount();
        mTextViewSummaryDoc.setText(summaryDocCount);
        mTextViewSummarySum.setText(EcommApplication.getRub(0));

        // An empty cursor skips the loop and leaves the total at zero.
        if (cursor.moveToFirst()) {
            long sum = 0;

            do {
                // Sums the SUM column, not a total column, in rounded hundredths, so 99.90 adds
                // 9990. getRub receives hundredths.
                sum += Math.round(cursor.getDouble(cursor.getColumnIndex(AgentPayments.SUM)) * 100);
            } while (cursor.moveToNext());
            // Shown only after all rows are summed.
            mTextViewSummarySum.setText(EcommApplication.getRub(sum));
        }
    }
}
