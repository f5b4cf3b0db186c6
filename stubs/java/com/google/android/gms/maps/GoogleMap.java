/* Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members the app calls. Draws no map. */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/** Keeps its markers as rows of a list, each in its marker's colour; a click on a row clicks the marker. */
public final class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private LinearLayout markerViews;
    private CameraUpdate camera;

    void attach(LinearLayout views) {
        markerViews = views;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void clear() {
        markerViews.removeAllViews();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        TextView row = new TextView(markerViews.getContext());
        row.setText(options.getTitle() + "\n" + options.getSnippet());
        row.setPadding(16, 16, 16, 16);
        row.setTextColor(Color.BLACK);
        row.setBackgroundColor(Color.HSVToColor(new float[]{options.getIcon().getHue(), 0.35f, 1f}));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markerViews.addView(row);
        return marker;
    }
}
