/* Stand-in for MPAndroidChart 3.0.0-beta1 (not served by the registries here): only the members the app calls. Keeps what the app sets; draws plainly. */
package com.github.mikephil.charting.components;

import java.util.List;

/** Its rows are computed from the chart's data when the data is set. */
public class Legend {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private int[] colors = new int[0];
    private String[] labels = new String[0];
    private boolean enabled = true;

    public void setComputedColors(List<Integer> colors) {
        this.colors = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            this.colors[i] = colors.get(i);
        }
    }

    public void setComputedLabels(List<String> labels) {
        this.labels = labels.toArray(new String[0]);
    }

    public int[] getColors() {
        return colors;
    }

    public String getLabel(int index) {
        return labels[index];
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean inside) {
    }

    public void setFormSize(float size) {
    }

    public void setXEntrySpace(float space) {
    }
}
