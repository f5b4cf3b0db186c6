package ru.belroren.ecomsupervisor;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/** Карта треков всех агентов */
public class AllAgentGMapsActivity extends FragmentActivity implements
		OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	private GoogleMap mMap;
	private UiSettings mUiSettings;

	/**
	 * Same value 5 as the loader id used by AllAgentsMapFragment.
	 */
	protected static final int LIST_LOADER = 0x05;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_agent_gmaps);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map arrives asynchronously. The loader is only started in onMapReady, so mMap is set
		// before any markers are added.
		mapFragment.getMapAsync(this);

	}

    @Override
    protected void onResume() {
        // This runs on every resume, so each return to the screen clears the cached tracks and
        // asks the server again for the global period.
        super.onResume();

        // Удаляем все старые данные
		getContentResolver().delete(Tracking.CONTENT_URI, null, null);
        // Спрашиваем данные за период с сервера
        EcommApplication.getInstance().askForTracking("", null, EcommApplication.mBeginDate, EcommApplication.mEndDate);
    }

	@Override
	public void onMapReady(GoogleMap map) {
		mMap = map;
		mMap.setOnMarkerClickListener(this);

		// Set up the UiSettings to enable zoom controls
		mUiSettings = mMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(true);
		
		// Started here rather than in onCreate so that onLoadFinished never sees a null mMap.
		getSupportLoaderManager().initLoader(LIST_LOADER, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
		switch (loaderId) {
		case LIST_LOADER:
            // Грузим данные - все треки
		    return new CursorLoader(this, Tracking.CONTENT_URI,
				    new String[] { "*" }, "outlet_name=''", null, null);
		default:
			// An invalid id was passed in
			return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		Double latitude;
		Double longitude;

		LatLng coordinates;

		if (cursorLoader.getId() != LIST_LOADER)
			return;
		// Each delivery holds every track, so the markers of the last one are removed first.
		mMap.clear();

		// On an empty cursor no markers are added and the camera stays where it is. Otherwise the
		// camera centers on the first row at zoom 10, but only if that row has both coordinates
		// nonzero.
		if (cursor.moveToFirst()) {
			latitude = cursor.getDouble(cursor.getColumnIndex("lat"));
			longitude = cursor.getDouble(cursor.getColumnIndex("lon"));

			if (latitude != null && latitude != 0
					&& longitude != null && longitude != 0) {
				// Creating a LatLng object for the first location
				coordinates = new LatLng(latitude, longitude);

				// Showing the first location in Google Map
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates,
						10));
			}

			do {
				latitude = cursor.getDouble(cursor.getColumnIndex("lat"));
				longitude = cursor.getDouble(cursor.getColumnIndex("lon"));

				// Rows with a zero latitude or longitude get no marker.
				if (latitude == null || latitude == 0
						|| longitude == null || longitude == 0)
					continue;

				coordinates = new LatLng(latitude, longitude);

				// The title is the staff name and the snippet is the date_time. The tag below
				// carries staff_id, which the dialog buttons read.
				Marker m = mMap.addMarker(new MarkerOptions()
						.position(coordinates)
						.title(cursor.getString(cursor
								.getColumnIndex("staff_name")))
						.snippet(cursor.getString(cursor
								.getColumnIndex("date_time"))));

                // Добавляем данные (id) в метку, чтобы хранилось
                m.setTag(cursor.getString(cursor
                        .getColumnIndex("staff_id")));

			} while (cursor.moveToNext());
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		showDialogInfo(getString(R.string.agent)+": " + marker.getTitle() +"\n"+ marker.getSnippet(), marker.getTitle(), (String) marker.getTag());
		// Return false to indicate that we have not consumed the event and that
		// we wish
		// for the default behavior to occur (which is for the camera to move
		// such that the
		// marker is centered and for the marker's info window to open, if it
		// has one).
		return false;
	}

	/**
	 * Both action buttons set mAgentId and copy the global period into the agent period before
	 * startActivity, so these values are in place when the new activity starts.
	 */
	public void showDialogInfo(String info, String name, final String staff_id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Not cancelable, so the dialog closes only through one of its three buttons.
        builder.setMessage(info).setCancelable(false)
                .setPositiveButton(getString(R.string.agent_stat_info),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// При нажатии загружаем информацию по агенту
                                        EcommApplication.mAgentId = staff_id;
                                        EcommApplication.mAgentBeginDate = EcommApplication.mBeginDate;
                                        EcommApplication.mAgentEndDate = EcommApplication.mEndDate;
                                        Intent intent = new Intent(
												AllAgentGMapsActivity.this,
												AgentActivity.class);
										intent.putExtra("agent_name", name);
                                        intent.putExtra("page", "stat");
                                        startActivity(intent);
                                    }
								});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.setNeutralButton(getString(R.string.agent_map_info),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int i) {
						// При нажатии загружаем карту по агенту
                        EcommApplication.mAgentId = staff_id;
                        EcommApplication.mAgentBeginDate = EcommApplication.mBeginDate;
                        EcommApplication.mAgentEndDate = EcommApplication.mEndDate;
                        Intent intent = new Intent(
								AllAgentGMapsActivity.this,
								AgentGMapsActivity.class);
						intent.putExtra("agent_name", name);
						startActivity(intent);
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
