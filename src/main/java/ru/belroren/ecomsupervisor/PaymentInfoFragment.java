/*
 * Shows the header of one payment document, following the same flow as the order header screen.
 * onCreateView binds the views and sets the type label to the second entry of documents_array.
 * onStart starts a CursorLoader on AgentPayments.CONTENT_URI filtered by document_id, and
 * onLoadFinished copies the first returned row into the views. Unlike OrderInfoFragment, the id is
 * read from the arguments and saved state under the uppercase key DOCUMENT_ID, while the query
 * column stays document_id. The close button finishes the hosting activity.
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

public class PaymentInfoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int DOCUMENT_LOADER = 1;
    private static final String TAG = "PaymentInfoFragment";

    private TextView mTextViewOutletName, mTextViewDate, mTextViewStatus, mTextViewDocumentId;
    private TextView mTextViewSum;
    private TextView mTextViewOrganization;
    private TextView mTextViewContract;
    private TextView mTextViewComment;
    private TextView mTextViewType;
    private String[] mDocumentsTitles;

    /**
     * Null until onCreateView sets it; onCreateLoader, reached from onStart, binds it as the
     * selection argument.
     */
    private String mDocumentId = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        // Saved state wins over arguments. Callers must pass the id under DOCUMENT_ID, since a
        // lowercase document_id key is not read here.
        if (savedInstanceState != null) {
            mDocumentId = savedInstanceState.getString("DOCUMENT_ID");
        } else {
            Bundle arguments = getArguments();
            mDocumentId = arguments.getString("DOCUMENT_ID");
        }

        View view = inflater.inflate(R.layout.payment_info, container, false);
        mTextViewOutletName = view.findViewById(R.id.text_outlet_name);
        mTextViewDate = view.findViewById(R.id.text_document_date);
        mTextViewStatus = view.findViewById(R.id.text_document_status);
        mTextViewDocumentId = view.findViewById(R.id.text_document_id);
        mTextViewOrganization = view.findViewById(R.id.text_document_organization);
        mTextViewContract = view.findViewById(R.id.text_document_contract);
        mTextViewComment = view.findViewById(R.id.text_document_comment);
        mTextViewSum = view.findViewById(R.id.text_document_sum);
        mDocumentsTitles = getResources().getStringArray(R.array.documents_array);
        mTextViewType = view.findViewById(R.id.textViewType);
        // Index 1 of documents_array marks this screen as a payment; OrderInfoFragment uses index
        // 0.
        mTextViewType.setText(mDocumentsTitles[1]);

        Button closeButton = view.findViewById(R.id.buttonDocumentClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDocumentId != null) {
            outState.putString("DOCUMENT_ID", mDocumentId);
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        // initLoader reuses an existing loader with this id, so returning to the screen redelivers
        // the last cursor without a new query.
        getLoaderManager().initLoader(DOCUMENT_LOADER, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        switch (id)
        {
            case DOCUMENT_LOADER:
                // All columns are requested; the id goes in as a bound argument to the
                // document_id=? selection.
                String[] projection = {"*"};
                String selection = "document_id=?";
                String[] selArgs = { mDocumentId};
                String order = null;

                return new CursorLoader(
                        this.getActivity(),
                        AgentPayments.CONTENT_URI,
                        projection,
                        selection,
                        selArgs,
                        order
                );
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        switch(loader.getId())
        {
            case DOCUMENT_LOADER:
                // Only the first matching row is used; with no rows the views keep their layout
                // text.
                if (cursor.moveToFirst()) {
                    mTextViewOutletName.setText(cursor.getString(cursor.getColumnIndex("outlet_name")));
                    mTextViewDate.setText(cursor.getString(cursor.getColumnIndex("visit_date")));
                    // Payments store their amount in the sum column, not in total_sum as orders
                    // do.
                    mTextViewSum.setText(cursor.getString(cursor.getColumnIndex("sum")));
                    mTextViewOrganization.setText(cursor.getString(cursor.getColumnIndex("organization_name")));
                    mTextViewContract.setText(cursor.getString(cursor.getColumnIndex("contract_name")));
                    mTextViewComment.setText(cursor.getString(cursor.getColumnIndex("comment")));
                    mTextViewDocumentId.setText(cursor.getString(cursor.getColumnIndex("document_id")));
                    // Here the upload flag lives in order_1c. Null or empty shows not_uploaded, +
                    // shows uploaded and ! shows uploaderror; any other value leaves the previous
                    // status text. For example, order_1c = "+" shows the uploaded string.
                    String status1c = cursor.getString(cursor.getColumnIndex("order_1c"));
                    if ((status1c == null) || status1c.equals("")) {
                        mTextViewStatus.setText(R.string.not_uploaded);
                    } else {
                        if (status1c.equals("+")) {
                            mTextViewStatus.setText(R.string.uploaded);
                        } else if (status1c.equals("!")){
                            mTextViewStatus.setText(R.string.uploaderror);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Nothing to release: the views hold copied strings, not the cursor.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

}
