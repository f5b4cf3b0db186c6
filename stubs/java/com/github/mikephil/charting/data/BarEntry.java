/* Stand-in for MPAndroidChart 3.0.0-beta1 (not served by the registries here): only the members the app calls. Keeps what the app sets; draws plainly. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
