/* Stand-in for MPAndroidChart 3.0.0-beta1 (not served by the registries here): only the members the app calls. Keeps what the app sets; draws plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws one plain bar a row, as long as its value is to the largest, with its x label. */
public class HorizontalBarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12f * getResources().getDisplayMetrics().density);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    /**
     * The bars are drawn at once here, whereas MPAndroidChart animates them growing along the y
     * axis.
     */
    public void animateY(int durationMillis) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getData() == null || getData().getDataSets().isEmpty()) return;
        // Only the first data set is drawn, scaled to its largest value, and the axis settings are
        // ignored, whereas MPAndroidChart draws every set against its computed axes.
        IBarDataSet set = getData().getDataSets().get(0);
        float max = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getY());
        float row = paint.getTextSize() * 2.5f, left = getWidth() * 0.3f, right = getWidth() * 0.75f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float x = set.getEntryForIndex(i).getX(), y = set.getEntryForIndex(i).getY(), top = row * (i + 0.5f);
            String label = xAxis.getValueFormatter() == null ? "" : xAxis.getValueFormatter().getFormattedValue(x, xAxis);
            paint.setColor(Color.rgb(90, 150, 220));
            canvas.drawRect(left, top, left + (max > 0 ? (right - left) * y / max : 0), top + row * 0.7f, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(label, 4, top + row * 0.5f, paint);
            canvas.drawText(String.valueOf(y), right + 4, top + row * 0.5f, paint);
        }
    }
}
