/*
 * Shows the goods lines of one document as a list. A SimpleCursorAdapter maps five columns of each
 * row into the row layout. A CursorLoader queries OrderGoods.CONTENT_URI for rows whose
 * document_id matches the id taken from the arguments or saved state. The id must be set in
 * onCreateView before onStart starts the loader, because onCreateLoader reads it then, and the
 * fragment lifecycle runs them in that order. The loader owns the cursor and hands it to the
 * adapter on each load.
 */
package ru.belroren.ecomsupervisor;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class OrderGoodsFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id; the callbacks compare against it so they act only on this fragment's own loader.
     */
    private static final int LIST_LOADER = 1;
    private SimpleCursorAdapter mAdapter;
    private String mDocumentId;

    private static final String TAG = "OrderGoodsFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over arguments so the id survives recreation; both use the lowercase
        // key document_id.
        if (savedInstanceState != null) {
            mDocumentId = savedInstanceState.getString("document_id");
        } else {
            Bundle arguments = getArguments();
            mDocumentId = arguments.getString("document_id");
        }
        return inflater.inflate(R.layout.order_goods_view, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Columns and view ids pair by position: goods_name fills bag_goods_name, price fills
        // bag_goods_price, and so on. Both arrays must stay the same length and order.
        String [] mFromColumns = {"goods_name", "price", "count", "sum", "scale_name"};
        int [] mToViews = {R.id.bag_goods_name, R.id.bag_goods_price,R.id.bag_goods_count, R.id.bag_goods_sum, R.id.bag_goods_scale };
        // Created with no cursor; rows appear only after onLoadFinished swaps one in.
        mAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(), R.layout.order_goods_row, null, mFromColumns, mToViews, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        setListAdapter(mAdapter);

    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        // initLoader reuses an existing loader with this id, so onCreateLoader runs only when none
        // exists yet.
        getLoaderManager().initLoader(LIST_LOADER, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDocumentId != null) {
            outState.putString("document_id", mDocumentId);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle bundle) {
        switch (id) {
            case LIST_LOADER:
                String[] projection = {"*"};
                String selection = "document_id=?";
                String selArgs[] = {mDocumentId};
                String order = null;
                return new CursorLoader(
                        getActivity(),
                        OrderGoods.CONTENT_URI,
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
        if (loader.getId() == LIST_LOADER) {
            mAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (loader.getId() == LIST_LOADER) {
            // Drops the adapter's reference before the loader closes the cursor.
            mAdapter.swapCursor(null);
        }
    }
}
