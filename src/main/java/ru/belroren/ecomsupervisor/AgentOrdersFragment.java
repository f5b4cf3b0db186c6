/*
 * Lists one agent's orders for a date period and shows their count and money total. The agent id
 * and period live in static fields of EcommApplication. The payments, reports and summary screens
 * read and write the same fields, so a period chosen here also applies there. Starting the screen
 * asks the application to fetch orders, while a CursorLoader reads the local agent_orders table
 * with the same agent and period. Each finished load fills the list and recomputes the summary.
 * Tapping a row opens DocumentInfoActivity for that order.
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

public class AgentOrdersFragment extends StatListFragment {
    TextView mTextViewSummaryDoc;
    TextView mTextViewSummarySum;

    @Override
    protected View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle _savedInstanceState) {
        View rootView = inflater.inflate(R.layout.agent_orders_view, container, false);

        mTextViewSummaryDoc = (TextView) rootView.findViewById(R.id.textViewSummaryDoc);
        mTextViewSummarySum = (TextView) rootView.findViewById(R.id.textViewSummarySum);
        // The sum field and its caption are made visible in code, so this screen shows a money
        // total under the document count.
        mTextViewSummarySum.setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.textViewSummarySumCaption)).setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    protected void onStartStat() {
        // Every start issues a fresh request for the current agent and period, not only the first
        // one.
        onAskForData();

    }

    @Override
    protected void onSetAdapter() {
        String[] from;
        int[] to;
        from = new String[]{AgentOrders.VISIT_DATE, AgentOrders.OUTLET_NAME, AgentOrders.TOTAL_SUM, AgentOrders.PRICE_TYPE_NAME, AgentOrders.DOCUMENT_1C};
        to = new int[]{R.id.textViewOrderDate, R.id.textViewOrderOutlet, R.id.textViewOrderSum, R.id.textViewOrderPriceType, R.id.textViewOrder1C};
        // The adapter starts with no cursor; rows appear once the loader delivers one. from and to
        // are paired by position, so VISIT_DATE fills textViewOrderDate and DOCUMENT_1C fills
        // textViewOrder1C. Both arrays must keep the same length and order.
        mAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(), R.layout.agent_orders_row, null, from, to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        setListAdapter(mAdapter);
    }

    @Override
    protected Loader<Cursor> onCreateLoaderList() {
        String[] projection;
        String where;

        projection = new String[]{"*"};
        where = AgentOrders.AGENT_ID + "=? AND " + AgentOrders.VISIT_DATE + ">=? AND " + AgentOrders.VISIT_DATE + "<=?";
        // The begin date gets " 00:00" and the end date " 23:59" appended. A visit_date holding a
        // time of day on either boundary day therefore still falls inside the range when the
        // strings are compared.
        String[] selectionArgs = new String[]{EcommApplication.mAgentId, getBeginPeriod() + " 00:00", getEndPeriod() + " 23:59"};
        // Newest visits come first.
        return new CursorLoader(getActivity(), AgentOrders.CONTENT_URI, projection, where , selectionArgs, AgentOrders.VISIT_DATE + " desc");
    }

    @Override
    protected void onAskForData() {
        // The request sends the bare begin and end dates; the time suffixes belong only to the
        // local query.
        EcommApplication.getInstance().askForOrders(EcommApplication.mAgentId, getBeginPeriod(), getEndPeriod());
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
        // Writes the shared static period, which the payments, reports and summary screens read
        // back through their own getters.
        EcommApplication.mAgentBeginDate = _beginPeriod;
        EcommApplication.mAgentEndDate = _endPeriod;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // что делаем при выборе строки в списке

        SimpleCursorAdapter sca = (SimpleCursorAdapter) l.getAdapter(); //получаем адаптер чтоб узнать информацию о строке списка на которую нажали
        Cursor cursor = sca.getCursor();
        // The click position is used directly as the cursor row, so list position and cursor row
        // must stay aligned one to one.
        cursor.moveToPosition(position);

        String documentId = cursor.getString(cursor.getColumnIndex(AgentOrders.DOCUMENT_ID));
        // DOCUMENT_ID, not the row's _id, identifies the order for the detail screen.
        callDocumentInfo(documentId);
    }

    protected void callDocumentInfo(String documentId) {
        Intent intent = new Intent(getActivity(), DocumentInfoActivity.class);
        intent.putExtra("DOCUMENT_ID", documentId);
        intent.putExtra("DOCUMENT_TYPE", "1"); // order
        startActivity(intent);
    }

    @Override
    protected void onPostLoaderFinished(Loader<Cursor> loader, Cursor cursor) {
        // With no rows the count and the sum show 0.
        String summaryDocCount = "" + cursor.getCount();
        mTextViewSummaryDoc.setText(summaryDocCount);
        mTextViewSummarySum.setText(EcommApplication.getRub(0));

        // The loop runs only when at least one row exists, so an empty result keeps the zero total
        // set above.
        if (cursor.moveToFirst()) {
            long sum = 0;

            do {
                // Totals are kept as a long in hundredths so double rounding does not build up.
                // Each value is multiplied by 100 and rounded, so 150.50 adds 15050. getRub
                // receives the total in hundredths.
                sum += Math.round(cursor.getDouble(cursor.getColumnIndex(AgentOrders.TOTAL_SUM)) * 100);
            } while (cursor.moveToNext());
            // The computed total replaces the zero only after every row has been added.
            mTextViewSummarySum.setText(EcommApplication.getRub(sum));
        }
    }
}
