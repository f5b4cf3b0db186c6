/* Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members the app calls. Draws no map. */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
