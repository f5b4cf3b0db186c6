/*
 * Map fragment for all agents that feeds the MapFragment loader with tracking rows whose
 * outlet_name is empty. On each start it clears the stored tracking and asks the server for the
 * period in EcommApplication.mBeginDate and mEndDate, before the base class starts.
 */
package ru.belroren.ecomsupervisor;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/** Карта всех агентов */
public class AllAgentsMapFragment extends MapFragment {

	@Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        switch (loaderId) {
            // Loads the same tracking rows as AllAgentGMapsActivity.
            case MAP_LOADER:
                // Грузим данные - все треки
                return new CursorLoader(getActivity(), Tracking.CONTENT_URI,
                        new String[] { "*" }, "outlet_name=''", null, null);
            default:
                // An invalid id was passed in
                return null;
        }
	}

    @Override
    public void onStart() {
        // Deleting first keeps rows from an earlier period from mixing with the new reply.
        getActivity().getContentResolver().delete(Tracking.CONTENT_URI, null, null);
        EcommApplication.getInstance().askForTracking("", null, EcommApplication.mBeginDate, EcommApplication.mEndDate);
        super.onStart();
    }

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		// Loads with any other id are ignored.
		if (cursorLoader.getId() == MAP_LOADER) {
			cursor.moveToFirst();
		}
	}

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

}
