/*
 * Shows the header of one order document. onCreateView binds the text views and sets the type
 * label to the first entry of documents_array. onStart starts a CursorLoader on
 * AgentOrders.CONTENT_URI filtered by document_id, and onLoadFinished copies the first returned
 * row into the views. The document id comes from the arguments or saved state under the lowercase
 * key document_id, and it must be set before onStart because onCreateLoader reads it. The close
 * button finishes the hosting activity rather than just removing the fragment.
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

public class OrderInfoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {


    private static final int ORDER_LOADER = 1;
    private static final String TAG = "OrderInfoFragment";

    private Button mButtonEditHead;
    private TextView mTextViewOutletName, mTextViewDate, mTextViewStatus, mTextViewDocumentId;
    private TextView  mTextViewSum;
    private TextView mTextViewOrganization;
    private TextView mTextViewContract;
    private TextView mTextViewPrice;
    private TextView mTextViewComment;
    private TextView mTextViewDeliveryDate;
    private TextView mTextViewType;
    private String[] mDocumentsTitles;

    /**
     * Null until onCreateView fills it; onSaveInstanceState writes it back only when it is
     * non-null.
     */
    private String mDocumentId = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        // On recreation the saved value is used; otherwise the caller must have supplied arguments
        // holding document_id, as OrderInfoTabFragment does.
        if (savedInstanceState != null) {
            mDocumentId = savedInstanceState.getString("document_id");
        } else {
            Bundle arguments = getArguments();
            mDocumentId = arguments.getString("document_id");
        }

        View view = inflater.inflate(R.layout.order_info, container, false);
        mTextViewOutletName = view.findViewById(R.id.text_outlet_name);
        mTextViewDate = view.findViewById(R.id.text_document_date);
        mTextViewStatus = view.findViewById(R.id.text_document_status);
        mTextViewDocumentId = view.findViewById(R.id.text_document_id);
        mTextViewOrganization = view.findViewById(R.id.text_document_organization);
        mTextViewContract = view.findViewById(R.id.text_document_contract);
        mTextViewPrice = view.findViewById(R.id.text_document_price_type);
        mTextViewComment = view.findViewById(R.id.text_document_comment);
        mTextViewDeliveryDate = view.findViewById(R.id.text_document_delivery_date);
        mTextViewSum = view.findViewById(R.id.text_document_sum);
        mDocumentsTitles = getResources().getStringArray(R.array.documents_array);
        mTextViewType = view.findViewById(R.id.textViewType);
        // Index 0 of documents_array labels this screen as an order; PaymentInfoFragment uses
        // index 1.
        mTextViewType.setText(mDocumentsTitles[0]);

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
            outState.putString("document_id", mDocumentId);
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        // Called here rather than in onCreate so the loader query sees mDocumentId, which
        // onCreateView sets.
        getLoaderManager().initLoader(ORDER_LOADER, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        switch (id)
        {
            case ORDER_LOADER:
                // All columns are projected so onLoadFinished can read any field by name. The id
                // is passed as a selection argument rather than concatenated into the SQL.
                String[] projection = {"*"};
                String selection = "document_id=?";
                String[] selArgs = {mDocumentId};
                String order = null;

                return new CursorLoader(
                        this.getActivity(),
                        AgentOrders.CONTENT_URI,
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
        // Dispatches by loader id; other ids are ignored.
        switch(loader.getId())
        {
            case ORDER_LOADER:
                // Only the first row is shown; an empty cursor leaves the views as the layout
                // defined them.
                if (cursor.moveToFirst()) {
                    mTextViewOutletName.setText(cursor.getString(cursor.getColumnIndex("outlet_name")));
                    mTextViewDate.setText(cursor.getString(cursor.getColumnIndex("visit_date")));
                    mTextViewSum.setText(cursor.getString(cursor.getColumnIndex("total_sum")));
                    mTextViewOrganization.setText(cursor.getString(cursor.getColumnIndex("organization_name")));
                    mTextViewContract.setText(cursor.getString(cursor.getColumnIndex("contract_name")));
                    mTextViewPrice.setText(cursor.getString(cursor.getColumnIndex("price_type_name")));
                    mTextViewComment.setText(cursor.getString(cursor.getColumnIndex("comment")));
                    mTextViewDocumentId.setText(cursor.getString(cursor.getColumnIndex("document_id")));
                    // Upload status flag: null or empty means not uploaded, + means uploaded, and
                    // ! means upload error. Any other value leaves the status text unchanged. For
                    // example, a row with document_1c = "!" shows the uploaderror string.
                    String status1c = cursor.getString(cursor.getColumnIndex("document_1c"));
                    if ((status1c == null) || status1c.equals("")) {
                        mTextViewStatus.setText(R.string.not_uploaded);
                    } else {
                        if (status1c.equals("+")) {
                            mTextViewStatus.setText(R.string.uploaded);
                        } else if (status1c.equals("!")){
                            mTextViewStatus.setText(R.string.uploaderror);
                        }
                    }
                    String deliveryDate = cursor.getString(cursor.getColumnIndex("delivery_date"));
                    mTextViewDeliveryDate.setText(deliveryDate);

                }
                break;
        }
    }

    /**
     * Nothing to release: the views keep only copied strings, not the cursor.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

}
