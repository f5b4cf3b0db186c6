/*
 * Shows a pie chart that compares agents by one metric picked from the options menu, with a
 * hand-built legend under it. The shared EcommApplication.mChartParam, 0 to 4, drives every step:
 * onCreateLoader takes the sort column from it, onLoadFinished takes each slice value and a
 * secondary value, and setChartDescription and onValueSelected take their texts. A menu item sets
 * mChartParam, saves preferences and restarts the loader, so the query reruns and onLoadFinished
 * rebuilds the data, description and legend. Tapping a slice shows a toast with the agent, its raw
 * value and the secondary value stored on the entry.
 */
package ru.belroren.ecomsupervisor;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class PieChartActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, OnChartValueSelectedListener {

	/**
	 * Set up once in onCreate and given new data on every load; the menu label toggle also redraws
	 * it.
	 */
	protected PieChart mChart;
    /**
     * onCreate and every menu item restart the loader under this same id, so each restart replaces
     * the running query instead of adding a second one.
     */
    protected static final int DATA_LOADER = 6;
    /**
     * Holds the legend rows; onLoadFinished empties and refills it on each load because the
     * chart's own legend stays disabled.
     */
    private LinearLayout mLinearLayoutLegend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 
		setContentView(R.layout.activity_piechart_noseekbar);

        final Toolbar toolbar = findViewById(R.id.toolbar);

        this.setSupportActionBar(toolbar);
        // The toolbar's navigation button closes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSupportActionBar().setTitle("Диаграмма сравнения по агентам");

        mLinearLayoutLegend = findViewById(R.id.linearLayoutLegend);

        mChart = findViewById(R.id.chart1);
        // Slices show shares of the total, and with the PercentFormatter set in onLoadFinished the
        // value labels read as percentages; the toast still shows raw values.
        mChart.setUsePercentValues(true);
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);
        mChart.setDrawHoleEnabled(false);
        mChart.setHoleColor(Color.WHITE);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);
        mChart.setDrawCenterText(true);
        mChart.setRotationAngle(-90);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);
        mChart.setEntryLabelColor(Color.BLACK);
        // Label visibility comes from the shared flag, so the last menu toggle is reused when this
        // screen opens again.
        mChart.setDrawEntryLabels(EcommApplication.mIsDrawEntryLabel);
        mChart.setOnChartValueSelectedListener(this);

        // The chart is a square whose side is the smaller display dimension, so it fits in either
        // orientation; on a 1080 by 1920 screen both sides become 1080 pixels.
        final int size = Math.min(getDisplayHeight(), getDisplayWidth());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.width = size;
        params.height = size;
        params.gravity = Gravity.CENTER_HORIZONTAL;

        mChart.setLayoutParams(params);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        // restartLoader discards any earlier load with this id, so the query is always rebuilt
        // from the current mChartParam.
        getSupportLoaderManager().restartLoader(DATA_LOADER, null, this);
    }

    private void setChartDescription(int chartParam) {
        // The text is chosen from the shared mChartParam; a value outside 0 to 4 leaves the
        // previous description in place.
        switch (EcommApplication.mChartParam) {
            case 0:
                mChart.setDescription("Сравнение агентов по сумме заказов");
                break;
            case 1:
                mChart.setDescription("Сравнение агентов по количеству заказов");
                break;
            case 2:
                mChart.setDescription("Сравнение агентов по сумме ПКО");
                break;
            case 3:
                mChart.setDescription("Сравнение агентов по количеству ПКО");
                break;
            case 4:
                mChart.setDescription("Сравнение агентов по количеству отчетов");
                break;
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        String[] projection = {"*"};

        String collapsed = "1";
        // Rows whose collapsed column equals 1 are left out; the 1 is passed as a bind argument.
        String where = "collapsed<>?";

        String[] selArgs = {collapsed};

        String sortOrder = null;

        // Sorting is ascending by the chosen metric; the sum columns are cast to REAL so they
        // compare as numbers, putting 9 before 10 even if they are stored as text. Any other
        // mChartParam leaves sortOrder null, and the provider's default order applies.
        switch (EcommApplication.mChartParam) {
            case 0:
                sortOrder = "CAST(order_sum AS REAL)";
                break;
            case 1:
                sortOrder = "order_count";
                break;
            case 2:
                sortOrder = "CAST(payment_sum AS REAL)";
                break;
            case 3:
                sortOrder = "payment_count";
                break;
            case 4:
                sortOrder = "report_count";
                break;
        }

        return new CursorLoader(this,
                AgentsStatistic.CONTENT_URI, projection, where, selArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        final ArrayList<Integer> pieColors = new ArrayList<>();

        // Walking from the last row back to the first turns the ascending query into descending
        // entries, so the largest agent becomes the first slice and the first legend row. An empty
        // cursor yields no entries and an empty chart.
        if (cursor.moveToLast()) {
            do {
                String agentName = cursor.getString(cursor.getColumnIndex("agent_name"));
                float value = 0;
                // secondary parameter shown in the toast on selection
                String extraData = "";

                // Each metric is paired with its counterpart for the toast: a sum with its count
                // and a count with its sum. Metric 4 has no counterpart, so extraData stays empty.
                switch (EcommApplication.mChartParam) {
                    case 0:
                        value = cursor.getFloat(cursor.getColumnIndex("order_sum"));
                        extraData = cursor.getString(cursor.getColumnIndex("order_count"));
                        break;
                    case 1:
                        value = cursor.getFloat(cursor.getColumnIndex("order_count"));
                        extraData = cursor.getString(cursor.getColumnIndex("order_sum"));
                        break;
                    case 2:
                        value = cursor.getFloat(cursor.getColumnIndex("payment_sum"));
                        extraData = cursor.getString(cursor.getColumnIndex("payment_count"));
                        break;
                    case 3:
                        value = cursor.getFloat(cursor.getColumnIndex("payment_count"));
                        extraData = cursor.getString(cursor.getColumnIndex("payment_sum"));
                        break;
                    case 4:
                        value = cursor.getFloat(cursor.getColumnIndex("report_count"));
                        break;
                }

                PieEntry entry = new PieEntry(value, agentName);

                // The secondary value travels on the entry as its data object, and onValueSelected
                // reads it back as a String.
                entry.setData(extraData);
                entries.add(entry);
            } while (cursor.moveToPrevious());
        }

        PieDataSet dataSet = new PieDataSet(entries, "Агенты");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        for (int tmpColor : ColorTemplate.VORDIPLOM_COLORS) {
            pieColors.add(tmpColor);
        }

        for (int tmpColor : ColorTemplate.JOYFUL_COLORS) {
            pieColors.add(tmpColor);
        }

        for (int tmpColor : ColorTemplate.COLORFUL_COLORS) {
            pieColors.add(tmpColor);
        }

        for (int tmpColor : ColorTemplate.LIBERTY_COLORS) {
            pieColors.add(tmpColor);
        }

        for (int tmpColor : ColorTemplate.PASTEL_COLORS) {
            pieColors.add(tmpColor);
        }

        pieColors.add(ColorTemplate.getHoloBlue());

        // Slices take colors in list order, so the first agents get the first template colors.
        dataSet.setColors(pieColors);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        // Value labels sit outside the slices and are joined to them by a two-part line whose
        // segment lengths are set just above.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        mChart.setData(data);

        setChartDescription(EcommApplication.mChartParam);

        // undo all highlights
        mChart.highlightValues(null);

        // The chart must be redrawn after setData for the new slices to appear.
        mChart.invalidate();

        // The legend is disabled but still holds the colors and labels computed for the new data;
        // the loop below copies them into hand-built rows.
        Legend l = mChart.getLegend();

        // Clearing first stops rows from an earlier load from piling up after a metric change.
        mLinearLayoutLegend.removeAllViews();

        for (int i=0; i < l.getColors().length-1; i++) {
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Each row holds a 20 by 20 pixel colored square followed by the agent name, both
            // centered vertically.
            LinearLayout row = new LinearLayout(this.getBaseContext());
            row.setLayoutParams(linearLayoutParams);
            row.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams paramsB = new LinearLayout.LayoutParams(20, 20);
            paramsB.setMargins(20, 0, 20, 0);
            paramsB.gravity = Gravity.CENTER_VERTICAL;

            LinearLayout b = new LinearLayout(this.getBaseContext());
            b.setLayoutParams(paramsB);
            b.setOrientation(LinearLayout.HORIZONTAL);
            b.setBackgroundColor(l.getColors()[i]);

            row.addView(b);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;

            TextView text = new TextView(this.getBaseContext());
            text.setText(l.getLabel(i));
            text.setTextColor(Color.BLACK);
            text.setLayoutParams(params);

            row.addView(text);

            mLinearLayoutLegend.addView(row);
        }
    }

    /**
     * Nothing to release, since the chart keeps entries built from the cursor's values and not the
     * cursor itself.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }
 
    /**
     * Builds styled center text: the first 14 characters are enlarged 1.5 times, the middle span
     * is grey, normal weight and shrunk to 0.65, and the last 14 characters are italic in holo
     * blue.
     */
    private SpannableString generateCenterSpannableText() {
 
        SpannableString s = new SpannableString("MPAndroidChart\ndeveloped by Ivan Petrovich");
        s.setSpan(new RelativeSizeSpan(1.5f), 0, 14, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 14, s.length() - 15, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 14, s.length() - 15, 0);
        s.setSpan(new RelativeSizeSpan(.65f), 14, s.length() - 15, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 14, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - 14, s.length(), 0);
        return s;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // A null entry gives nothing to report, so no toast is shown.
        if (e == null)
            return;

        // Entries are only built in onLoadFinished, so the cast holds and getData returns the
        // extraData string. value is the raw value, not the percentage shown on the slice.
        PieEntry entry = (PieEntry) e;
        String extraData = (String) entry.getData();
        String extraDataTitle = "";

        float value = entry.getValue();
        String valueTitle = "";

        // The titles mirror the pairing in onLoadFinished; for metric 0 a toast reads as the agent
        // name, Сумма заказов=1500.0 and Количество заказов=3 on three lines. Metric 4 has no
        // second title and extraData is empty, so its last line is blank.
        switch (EcommApplication.mChartParam) {
            case 0:
                extraDataTitle = "Количество заказов=";
                valueTitle = "Сумма заказов=";
                break;
            case 1:
                extraDataTitle = "Сумма заказов=";
                valueTitle = "Количество заказов=";
                break;
            case 2:
                extraDataTitle = "Количество ПКО=";
                valueTitle = "Сумма ПКО=";
                break;
            case 3:
                extraDataTitle = "Сумма ПКО=";
                valueTitle = "Количество ПКО=";
                break;
            case 4:
                extraDataTitle = "";
                valueTitle = "Количество отчетов=";
                break;
            default:
        }

        Toast.makeText(this, entry.getLabel()+"\n" + valueTitle + value +"\n" +extraDataTitle + extraData, Toast.LENGTH_LONG).show();
    }
 
    @Override
    public void onNothingSelected() {
 
    }
 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Get the action menu resource
        MenuInflater mi = getMenuInflater();
        // Use our chart parameters menu
        mi.inflate(R.menu.pie, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each metric item stores its code in mChartParam and restarts the loader, which queries
        // again with the new sort and redraws the chart, description and legend.
        switch (item.getItemId()) {
            case R.id.actionOrderCount:
                EcommApplication.mChartParam = 1;
                getSupportLoaderManager().restartLoader(DATA_LOADER, null, this);
                break;
            case R.id.actionOrderSum:
                EcommApplication.mChartParam = 0;
                getSupportLoaderManager().restartLoader(DATA_LOADER, null, this);
                break;
            case R.id.actionPaymentCount:
                EcommApplication.mChartParam = 3;
                getSupportLoaderManager().restartLoader(DATA_LOADER, null, this);
                break;
            case R.id.actionPaymentSum:
                EcommApplication.mChartParam = 2;
                getSupportLoaderManager().restartLoader(DATA_LOADER, null, this);
                break;
            case R.id.actionReportCount:
                EcommApplication.mChartParam = 4;
                getSupportLoaderManager().restartLoader(DATA_LOADER, null, this);
                break;
            case R.id.actionToggleEntryLabels:
                // The label toggle needs no new query; it only flips the shared flag and redraws
                // the chart.
                EcommApplication.mIsDrawEntryLabel = !EcommApplication.mIsDrawEntryLabel;

                mChart.setDrawEntryLabels(EcommApplication.mIsDrawEntryLabel);
                mChart.invalidate();
                break;
        }

        // Preferences are saved after any item, including items this switch does not handle, and
        // true is returned for all of them.
        EcommApplication.getInstance().saveUserPreferences();

        return true;
    }

    @SuppressWarnings("deprecation")
    protected int getDisplayWidth() {
        WindowManager wm = getWindowManager();

        int width;
        // getSize is used from HONEYCOMB_MR2 on; older releases fall back to the deprecated
        // getWidth, hence the suppressed warning.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        }
        else {
            width = wm.getDefaultDisplay().getWidth();
        }

        return width;
    }

    @SuppressWarnings("deprecation")
    protected int getDisplayHeight() {
        WindowManager wm = getWindowManager();

        int height;
        // Same version split as getDisplayWidth, reading the height instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            height = size.y;
        }
        else {
            height = wm.getDefaultDisplay().getHeight();
        }

        return height;
    }
}
