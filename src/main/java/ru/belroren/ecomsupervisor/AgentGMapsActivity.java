/*
 * Shows the tracking points of the agent in EcommApplication.mAgentId on a Google map. Each resume
 * empties the Tracking table and asks for fresh tracking and document data for the agent period.
 * Once the map is ready, a cursor loader over Tracking rows for that staff_id delivers rows, and
 * each delivery clears and redraws all markers. Rows with an empty outlet name become agent
 * position markers, and the others become document markers colored by type. Tapping a document
 * marker opens a dialog that requests the matching document list and then opens
 * DocumentInfoActivity.
 */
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class AgentGMapsActivity extends FragmentActivity implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Assigned in onMapReady, and the loader is first started there after this assignment, so
     * onLoadFinished draws on a map that already exists.
     */
    private GoogleMap mMap;
    private UiSettings mUiSettings;
    /**
     * The only loader id that onCreateLoader and onLoadFinished handle.
     */
    protected static final int LIST_LOADER = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_gmaps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows left over from an earlier agent or period are deleted before the new requests are
        // made.
        getContentResolver().delete(Tracking.CONTENT_URI, null, null);
        // Two requests for the same agent and period, one with an empty path suffix and one with
        // "/documents".
        EcommApplication.getInstance().askForTracking("", EcommApplication.mAgentId, EcommApplication.mAgentBeginDate, EcommApplication.mAgentEndDate);
        EcommApplication.getInstance().askForTracking("/documents", EcommApplication.mAgentId, EcommApplication.mAgentBeginDate, EcommApplication.mAgentEndDate);
        super.onStart();
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);
        mUiSettings = mMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(true);
        // The loader starts only after the map exists, because onLoadFinished calls mMap.clear and
        // addMarker.
        getSupportLoaderManager().initLoader(LIST_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LIST_LOADER: {
                // Selects every column of this agent's rows, sorted by type, so markers are added
                // in type order.
                String[] projectionFields = new String[]{"*"};
                String[] searchArgs = {EcommApplication.mAgentId};
                return new CursorLoader(this,
                        Tracking.CONTENT_URI,    // Table to query
                        projectionFields, // Projection to return
                        "staff_id=?",            // Selection clause
                        searchArgs, // Selection arguments
                        "type");  // Sort order

            }

        }
        // Any id other than LIST_LOADER gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each delivery holds every row, so the markers of the last one are removed first. An
        // empty cursor adds nothing.
        mMap.clear();
        // Nothing is drawn unless the cursor has at least one row; the do-while then visits each
        // row exactly once.
        if (loader.getId() == LIST_LOADER && data.moveToFirst()) {
            do {
                Double lat = data.getDouble(data.getColumnIndex("lat"));
                Double lon = data.getDouble(data.getColumnIndex("lon"));
                String type = data.getString(data.getColumnIndex("type")); //document_type: 1-заказ, 2-оплата, 6-отчёт
                // An empty outlet_name marks a row as an agent position, and any other value marks
                // a document at an outlet.
                if (data.getString(data.getColumnIndex("outlet_name")).equals("")) {
                    // A coordinate of 0 counts as missing: a row with lat 55.7 and lon 0 draws no
                    // marker.
                    if (lat != null && lat != 0 && lon != null && lon != 0) {
                        final LatLng locAgent = new LatLng(lat, lon);
                        Marker markerAgent = mMap.addMarker(new MarkerOptions()
                                .position(locAgent)
                                .title(data.getString(data.getColumnIndex("staff_name")))
                                .snippet(data.getString(data.getColumnIndex("date_time")))
                                .zIndex(1.0f));
                        // Type "0" on the tag tells onMarkerClick to skip the dialog for agent
                        // markers.
                        markerAgent.setTag(new TrackingType("0", "staff_id", ""));
                        // The camera moves at zoom 10 to each agent point in turn, so it ends on
                        // the last valid agent row in cursor order.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locAgent, 10));
                    }
                } else {
                    if (lat != null && lat != 0 && lon != null && lon != 0) {
                        final LatLng locOutlet = new LatLng(lat, lon);
                        MarkerOptions markerOutlet = new MarkerOptions()
                                .position(locOutlet)
                                .title(data.getString(data.getColumnIndex("outlet_name")))
                                .snippet(data.getString(data.getColumnIndex("date_time")));
                        // Type 1 is drawn blue, type 2 orange, and every other type, 6 included,
                        // azure.
                        if (type.equals("1")) {
                            markerOutlet.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                        } else if (type.equals("2")) {
                            markerOutlet.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
                        } else {
                            markerOutlet.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                        }
                        Marker outlet = mMap.addMarker(markerOutlet);
                        // The tag carries the type and document_id that the click dialog and
                        // DocumentInfoActivity need.
                        outlet.setTag(new TrackingType(type, data.getString(data.getColumnIndex("document_id")), ""));
                    }
                }
            } while (data.moveToNext());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Retrieve extra info from the Marker object
        TrackingType loc = (TrackingType) marker.getTag();
        // Agent markers return false at once, so the map runs its default marker handling and no
        // dialog appears.
        if (loc.type.equals("0")) return false;

        String info = marker.getTitle() + "\n";

        // The message is the title, then a label for types 1, 2 and 6 or the localized document
        // word for other types, then the id and the snippet.
        if (loc.type.equals("1")) info += "Зак: " + loc.id + "\n" + marker.getSnippet();
        else if (loc.type.equals("2")) info += "ПКО: " + loc.id + "\n" + marker.getSnippet();
        else if (loc.type.equals("6")) info += "Отч: " + loc.id + "\n" + marker.getSnippet();
        else info += getString(R.string.document) + ": " + loc.id + "\n" + marker.getSnippet();
        showDialogInfoOutlet(info, loc.type, loc.id);
        // Returning false keeps the map's default marker handling in addition to the dialog.
        return false;
    }


    /**
     * The positive button makes the given staff_id the selected agent, resets the agent period to
     * the general period and opens AgentActivity on its statistics page.
     */
    public void showDialogInfoAgent(String message, final String name, final String staff_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AgentGMapsActivity.this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.agent_stat_info), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // These static fields are read by the next screen, so they are set before
                        // it starts.
                        EcommApplication.mAgentId = staff_id;
                        EcommApplication.mAgentBeginDate = EcommApplication.mBeginDate;
                        EcommApplication.mAgentEndDate = EcommApplication.mEndDate;
                        Intent intent = new Intent(AgentGMapsActivity.this, AgentActivity.class);
                        intent.putExtra("agent_name", name);
                        intent.putExtra("page", "stat");
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The positive button requests the document list that matches the type and then opens
     * DocumentInfoActivity for the given id.
     */
    public void showDialogInfoOutlet(String message, final String document_type, final String document_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AgentGMapsActivity.this);

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.view_document), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The type string is parsed as an integer. Types other than 1, 2 and 6
                        // request nothing but still open the document screen.
                        switch (Integer.decode(document_type)) {
                            case 1:
                                EcommApplication.getInstance().askForOrders(EcommApplication.mAgentId, EcommApplication.mAgentBeginDate, EcommApplication.mAgentEndDate);
                                break;
                            case 2:
                                EcommApplication.getInstance().askForPayments(EcommApplication.mAgentId, EcommApplication.mAgentBeginDate, EcommApplication.mAgentEndDate);
                                break;
                            case 6:
                                EcommApplication.getInstance().askForReports(EcommApplication.mAgentId, EcommApplication.mAgentBeginDate, EcommApplication.mAgentEndDate);
                                break;
                        }
                        // The id and type are passed as the strings taken from the marker tag.
                        Intent intent = new Intent(AgentGMapsActivity.this, DocumentInfoActivity.class);
                        intent.putExtra("DOCUMENT_ID", document_id);
                        intent.putExtra("DOCUMENT_TYPE", document_type);
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Marker tag: type "0" means an agent position and any other value is a document type. message
     * is always "" where it is created here.
     */
    class TrackingType {
        public String type;
        public String id;
        public String message;

        public TrackingType(String type, String id, String message) {
            this.type = type;
            this.id = id;
            this.message = message;
        }
    }
}
