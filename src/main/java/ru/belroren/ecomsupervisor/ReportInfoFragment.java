/*
 * Shows the details of one agent report, found by a document id. The id comes from the fragment
 * arguments on first creation and from the saved state after recreation, and onSaveInstanceState
 * writes it back under the same key. onStart attaches a cursor loader that queries AgentReports
 * for that id, and onLoadFinished copies the outlet name, visit date, comment and id into the
 * views inflated in onCreateView. The close button finishes the host activity.
 */
package ru.belroren.ecomsupervisor;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class ReportInfoFragment extends Fragment implements
    LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * This is the only loader id the fragment starts; onCreateLoader and onLoadFinished both check
     * it.
     */
    private static final int DOCUMENT_LOADER = 1;

    private static final String TAG = "ReportInfoFragment";

    /**
     * It is bound into the loader query, so it has to be set before onStart runs the loader.
     */
    private String mDocumentId = null;

    private TextView mTextViewType;
    private TextView mTextViewOutletName;
    private TextView mTextViewDate;
    private TextView mTextViewStatus;
    private TextView mTextViewDocumentId;
    private TextView mTextViewDocumentServerId;
    private TextView mTextViewComment;
    private String[] mDocumentsTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        // Saved state takes priority over arguments; without saved state the fragment must have
        // been created with an arguments bundle, or getArguments returns null here.
        if (savedInstanceState != null) {
            mDocumentId = savedInstanceState.getString("DOCUMENT_ID");
        }
        else {
            mDocumentId = getArguments().getString("DOCUMENT_ID");
        }

        View view = inflater.inflate(R.layout.report_info, container, false);

        mTextViewOutletName = view.findViewById(R.id.text_outlet_name);
        mTextViewDate = view.findViewById(R.id.text_document_date);
        mTextViewStatus = view.findViewById(R.id.text_document_status);
        mTextViewDocumentId = view.findViewById(R.id.text_document_id);
        mTextViewDocumentServerId = view.findViewById(R.id.text_document_server_id);
        mTextViewComment = view.findViewById(R.id.text_document_comment);
        mDocumentsTitles = getResources().getStringArray(R.array.documents_array);

        mTextViewType = view.findViewById(R.id.textViewType);
        // The type label is always the sixth entry of the documents array, so that array needs at
        // least six items.
        mTextViewType.setText(mDocumentsTitles[5]);

        Button buttonClose = view.findViewById(R.id.buttonDocumentClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null id leaves the key absent, and a later restore reads null back.
        if (mDocumentId != null) {
            outState.putString("DOCUMENT_ID", mDocumentId);
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        // initLoader after this reuses an existing loader with the same id across stops and
        // starts, so the query runs once and its cursor is delivered again.
        super.onStart();

        // Initialize the loader.
        getLoaderManager().initLoader(DOCUMENT_LOADER, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        switch (id) {
            case DOCUMENT_LOADER:
                String[] projection = {"*"};
                // Rows match by document_id with the id bound as an argument; with no sort order,
                // if several rows match, the first one is whichever the provider returns first.
                String where = "document_id=?";

                String[] selArgs = {mDocumentId};

                return new CursorLoader(
                        getActivity(),
                        AgentReports.CONTENT_URI,
                        projection,
                        where,
                        selArgs,
                        null
                );
            default:
                return  null;
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == DOCUMENT_LOADER) {

            // Only the first row is shown; with no match the views keep their layout text.
            if (data.moveToFirst()) {

                mTextViewOutletName.setText(data.getString(data.getColumnIndex("outlet_name")));
                mTextViewDate.setText(data.getString(data.getColumnIndex("visit_date")));
                mTextViewComment.setText(data.getString(data.getColumnIndex("comment")));
                mTextViewDocumentId.setText(data.getString(data.getColumnIndex("document_id")));
            }
        }
    }

    /**
     * Nothing to release, since the views hold strings copied from the cursor and not the cursor
     * itself.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

}
