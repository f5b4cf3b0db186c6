/* Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members the app calls. Draws no map. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
