/* Stand-in for MPAndroidChart 3.0.0-beta1 (not served by the registries here): only the members the app calls. Keeps what the app sets; draws plainly. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /** The legend's colour for a row that has no form, such as the data set's own label. */
    public static final int COLOR_SKIP = 0x00112233;

    public static final int[] VORDIPLOM_COLORS = {Color.rgb(230, 90, 90), Color.rgb(240, 170, 60), Color.rgb(230, 220, 80), Color.rgb(120, 200, 110), Color.rgb(90, 170, 230)};
    public static final int[] JOYFUL_COLORS = {Color.rgb(200, 40, 110), Color.rgb(250, 120, 20), Color.rgb(250, 200, 0), Color.rgb(40, 180, 90), Color.rgb(40, 110, 200)};
    public static final int[] COLORFUL_COLORS = {Color.rgb(170, 30, 30), Color.rgb(200, 90, 0), Color.rgb(160, 150, 0), Color.rgb(20, 130, 60), Color.rgb(30, 60, 160)};
    public static final int[] LIBERTY_COLORS = {Color.rgb(150, 200, 200), Color.rgb(110, 170, 180), Color.rgb(80, 140, 160), Color.rgb(60, 110, 130), Color.rgb(40, 80, 100)};
    public static final int[] PASTEL_COLORS = {Color.rgb(240, 190, 200), Color.rgb(250, 220, 170), Color.rgb(240, 240, 180), Color.rgb(190, 230, 190), Color.rgb(180, 210, 240)};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
