package ru.belroren.ecomsupervisor;

import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

/**
 * Base of the map pages. Subclasses send their requests in onStart before calling super, then
 * build and read loader 5.
 */
public abstract class MapFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected static final int MAP_LOADER = 5;

    @Override
    public void onStart() {
        super.onStart();
        getLoaderManager().initLoader(MAP_LOADER, null, this);
    }
}
