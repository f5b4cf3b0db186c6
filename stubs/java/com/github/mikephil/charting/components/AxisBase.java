/* Stand-in for MPAndroidChart 3.0.0-beta1 (not served by the registries here): only the members the app calls. Keeps what the app sets; draws plainly. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

public class AxisBase {
    private AxisValueFormatter valueFormatter;
    private int labelCount;
    private float granularity;
    private float axisMinimum;

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setAxisMinValue(float min) {
        axisMinimum = min;
    }

    public void setValueFormatter(AxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public AxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
