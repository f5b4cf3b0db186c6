/*
 * Feeds a map screen with one agent's tracking points. On start it empties the Tracking table and
 * asks the application for tracking data for the selected agent and period. It makes one request
 * with an empty path and one with the "/documents" path, and only then runs the parent start. The
 * map loader then reads the Tracking rows for that agent, sorted by type. It walks each row's
 * latitude, longitude, type and outlet name.
 */
package ru.belroren.ecomsupervisor;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class AgentMapFragment extends MapFragment{
    @Override
    public void onStart() {
        // A null selection deletes every Tracking row, so points left from another agent or period
        // cannot mix with the rows requested next.
        getActivity().getContentResolver().delete(Tracking.CONTENT_URI, null, null);
        EcommApplication.getInstance().askForTracking("", EcommApplication.mAgentId, EcommApplication.mAgentBeginDate, EcommApplication.mAgentEndDate);
        EcommApplication.getInstance().askForTracking("/documents", EcommApplication.mAgentId, EcommApplication.mAgentBeginDate, EcommApplication.mAgentEndDate);

        super.onStart();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            // Any other id gets no loader.
            case MAP_LOADER:
                String[] projection = new String[]{"*"};
                String[] selectionArgs = new String[]{EcommApplication.mAgentId};
                // Only rows whose staff_id equals the shared agent id are returned, ordered by the
                // type column. The id is bound as a selection argument rather than spliced into
                // the SQL text.
                return new CursorLoader(getActivity(), Tracking.CONTENT_URI, projection, "staff_id=?", selectionArgs, "type");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == MAP_LOADER) {
            // moveToFirst returns false on an empty cursor, so no row is read when the agent has
            // no tracking points.
            if (cursor.moveToFirst()) {
                Double lat, lon;
                String type, shop;
                do {
                    lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                    lon = cursor.getDouble(cursor.getColumnIndex("lon"));
                    type = cursor.getString(cursor.getColumnIndex("type"));
                    shop = cursor.getString(cursor.getColumnIndex("outlet_name"));
                } while (cursor.moveToNext());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
