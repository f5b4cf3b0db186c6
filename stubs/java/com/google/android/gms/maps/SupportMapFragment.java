/* Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members the app calls. Draws no map. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

/** The map's view is a plain list: one clickable row a marker. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout markers = new LinearLayout(getActivity());
        markers.setOrientation(LinearLayout.VERTICAL);
        map.attach(markers);
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(markers);
        return scrollView;
    }

    /** Hands the map over on the main thread, after the caller returns, as the real map does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
