/*
 * Lists interview reports for the agent in EcommApplication.mAgentId on top of the
 * StatListFragment hooks. Starting the statistics requests data for the agent period. A cursor
 * loader reads the matching agent_interview rows, and a SimpleCursorAdapter binds visit date,
 * outlet and comment into each row. The period is read from and written to the static agent begin
 * and end dates, so every screen that reads them shares it.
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

public class AgentInterviewFragment extends StatListFragment {


    @Override
    protected View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.agent_reports_view, container, false);
    }

    @Override
    protected void onStartStat() {
        onAskForData();
    }

    @Override
    protected void onSetAdapter() {
        // from and to pair by index: VISIT_DATE goes to textViewReportDate, OUTLET_NAME to
        // textViewReportOutlet and COMMENT to textViewReportComment.
        String[] from = new String[]{AgentInterview.VISIT_DATE
                , AgentInterview.OUTLET_NAME
                , AgentInterview.COMMENT};
        int[] to = new int[]{R.id.textViewReportDate
                , R.id.textViewReportOutlet
                , R.id.textViewReportComment};

        // The list follows provider changes. The cursor starts as null and is supplied by the
        // loader.
        mAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(),
                R.layout.agent_reports_row, null, from, to,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        setListAdapter(mAdapter);
    }

    @Override
    protected Loader<Cursor> onCreateLoaderList() {
        String[] projectionFields = new String[]{"*"};
        String[] searchArgs = {EcommApplication.mAgentId};
        // No sort order is given, so rows come in the provider's default order.
        return new CursorLoader(getActivity(),
                AgentInterview.CONTENT_URI,    // Table to query
                projectionFields, // Projection to return
                "agent_id=?",            // Selection clause
                searchArgs, // Selection arguments
                null);
    }

    @Override
    protected void onAskForData() {
        // The period comes from the getters, so a period set through onSetPeriod is used on the
        // next request.
        EcommApplication.getInstance().askForInterview(EcommApplication.mAgentId, getBeginPeriod(), getEndPeriod());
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
    protected void onSetPeriod(String beginPeriod, String endPeriod) {
        // These are static fields, so the new period is also seen by other agent screens, such as
        // the map's tracking requests.
        EcommApplication.mAgentBeginDate = beginPeriod;
        EcommApplication.mAgentEndDate = endPeriod;
    }

}
