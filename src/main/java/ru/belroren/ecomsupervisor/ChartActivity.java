/*
 * Draws a horizontal bar chart for one agent. Each bar is one of the detail rows (state 1) that
 * AgentsStatistic holds for EcommApplication.mAgentId, labelled with the row's agent_name value.
 * The shared EcommApplication.mChartParam chooses the measure. The options menu changes it, saves
 * preferences and restarts the loader, whose onLoadFinished rebuilds the data set and axis labels.
 * The toolbar title comes from saved state or intent extras. Unless it is destroyed only for a
 * configuration change, the screen collapses the agent again in the provider when it is destroyed.
 */
package ru.belroren.ecomsupervisor;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;

public class ChartActivity extends AppCompatActivity implements
					 LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Id of the single loader; onCreateLoader ignores the id it receives and always builds the
	 * same query.
	 */
	protected static final int DATA_LOADER = 1;

	protected HorizontalBarChart mChart;
	private String mAgentName;
	private String mAgentId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_horizontalbarchart_noseekbar);

		// Saved state is read first; the intent extras only fill in a value that is still missing.
		mAgentName =
				savedInstanceState == null ? null : (String) savedInstanceState.getSerializable("agent_name");

		if (mAgentName == null)
		{
			Bundle extras = getIntent().getExtras();
			mAgentName = extras != null ? extras.getString("agent_name") : null;
		}
		mAgentId =
				savedInstanceState == null ? null : (String) savedInstanceState.getSerializable("agent_id");

		if (mAgentId == null)
		{
			Bundle extras = getIntent().getExtras();
			mAgentId = extras != null ? extras.getString("agent_id") : null;
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getSupportActionBar().setTitle(mAgentName);
		
		mChart = (HorizontalBarChart) findViewById(R.id.chart1);

		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);

		mChart.setPinchZoom(false);
		
		mChart.setDrawGridBackground(false);

		mChart.setDescription("");


		XAxis xl = mChart.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setDrawAxisLine(true);
		xl.setDrawGridLines(false);
		// Bars sit 10 units apart on x, so a granularity of 10 keeps the axis labels on bar
		// positions.
		xl.setGranularity(10f);

		YAxis yl = mChart.getAxisLeft();
		yl.setDrawAxisLine(true);
		yl.setDrawGridLines(true);
		// Both value axes start at zero, so all bars grow from the same baseline.
		yl.setAxisMinValue(0f);

		YAxis yr = mChart.getAxisRight();
		yr.setDrawAxisLine(true);
		yr.setDrawGridLines(false);
		yr.setAxisMinValue(0f);

		mChart.setFitBars(true);
		mChart.animateY(2500);
		

		Legend l = mChart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setDrawInside(false);
		l.setFormSize(8f);
		l.setXEntrySpace(4f);


		// Loading starts only after the chart is configured, so onLoadFinished has a chart ready
		// to fill.
		getSupportLoaderManager().initLoader(DATA_LOADER, null, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read back in onCreate and onRestoreInstanceState; null values are not
		// stored.
		if (mAgentName != null)
			outState.putString("agent_name", mAgentName);

		if (mAgentId != null)
			outState.putString("agent_id", mAgentId);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null)
		{
			mAgentName = savedInstanceState.getString("agent_name");
			mAgentId = savedInstanceState.getString("agent_id");
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] projection = {"*"};
		String selection = "collapsed" + "=? AND " + "agent_id" + "=?";
		// Rows are filtered by the shared EcommApplication.mAgentId, not by the mAgentId field
		// read from the extras.
		String[] args1 = new String[]{"1", EcommApplication.mAgentId};
		// Rows arrive in agent_name descending order; onLoadFinished walks them from the end, so
		// bars are built in ascending agent_name order.
		CursorLoader cursorLoader = new CursorLoader(this, AgentsStatistic.CONTENT_URI,
				projection, selection, args1, "agent_name" + " desc");
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<String> xValue = new ArrayList<>();
		ArrayList<String> xAgent = new ArrayList<>();
		// Rows are walked from last to first; each bar is placed 10 units apart
		if (data.moveToLast()) {
			// i counts rows from the last one; e.g. the third row from the end becomes the bar at
			// x = 20 with label index 2.
			for (int i = 0; true; i++) {
				String agentName = data.getString(data.getColumnIndex("agent_name"));

				float value = 0;
				// Measure index: 0 order sum, 1 order count, 2 payment sum, 3 payment count, 4
				// report count; any other value plots 0.
				switch (EcommApplication.mChartParam) {
					case 0:
						value = data.getFloat(data.getColumnIndex("order_sum"));
						break;
					case 1:
						value = data.getFloat(data.getColumnIndex("order_count"));
						break;
					case 2:
						value = data.getFloat(data.getColumnIndex("payment_sum"));
						break;
					case 3:
						value = data.getFloat(data.getColumnIndex("payment_count"));
						break;
					case 4:
						value = data.getFloat(data.getColumnIndex("report_count"));
						break;
				}
				yVals1.add(new BarEntry(i * 10f, value));
				xAgent.add(agentName);

				// moveToPrevious fails on the first row, so the loop ends right after that row is
				// added. An empty cursor skips the loop entirely and yields an empty data set.
				if (data.moveToPrevious() == false) {


					break;
				}

			}
		}
		XAxis xl = mChart.getXAxis();
		// One label per bar, so the label count follows the number of rows.
		xl.setLabelCount(xAgent.size());
		// The formatter keeps this list and maps a bar's x position back to its index by dividing
		// by 10.
		AxisValueFormatter xAxisFormatter = new MyXAxisValueFormatter(xAgent);
		xl.setValueFormatter(xAxisFormatter);

		BarDataSet set1;

		set1 = new BarDataSet(yVals1, "DataSet 1");

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data1 = new BarData(dataSets);
		data1.setValueTextSize(10f);
		// A bar width of 9 against a spacing of 10 leaves a one-unit gap between bars.
		data1.setBarWidth(9f);
		mChart.setData(data1);


	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On leaving, the agent is closed again: its agent row goes from 2 to 0 and its detail
		// rows are deleted. A configuration change keeps them for the recreated screen.
		if (isChangingConfigurations())
			return;
		ContentValues values = new ContentValues();
		values.put("collapsed", 0);
		String []args1 = {EcommApplication.mAgentId, "2"};
		getContentResolver().update(AgentsStatistic.CONTENT_URI, values, "agent_id" + "=? AND " + "collapsed" + "=?", args1);
		args1 = new String[]{EcommApplication.mAgentId, "1"};
		getContentResolver().delete(AgentsStatistic.CONTENT_URI,  "agent_id" + "=? AND " + "collapsed" + "=?", args1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.chart, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each item stores its measure index in the shared field, which outlives this activity. It
		// then restarts the loader so the query runs again and onLoadFinished rebuilds the bars.
		switch (item.getItemId()) {
			case R.id.actionOrderSum:
				EcommApplication.mChartParam = 0;
				getSupportLoaderManager().restartLoader(DATA_LOADER, null, this);
				break;
			case R.id.actionOrderCount:
				EcommApplication.mChartParam = 1;

				getSupportLoaderManager().restartLoader(DATA_LOADER, null, this);
				break;
			case R.id.actionPaymentSum:
				EcommApplication.mChartParam = 2;
				getSupportLoaderManager().restartLoader(DATA_LOADER, null, this);
				break;
			case R.id.actionPaymentCount:
				EcommApplication.mChartParam = 3;
				getSupportLoaderManager().restartLoader(DATA_LOADER, null, this);
				break;
			case R.id.actionReportCount:
				EcommApplication.mChartParam = 4;
				getSupportLoaderManager().restartLoader(DATA_LOADER, null, this);
				break;
	}

		// Preferences are saved after every item, including any not matched above, and true is
		// returned for all of them.
		EcommApplication.getInstance().saveUserPreferences();
		return true;
}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}


	/**
	 * Turns a bar's x position into the label stored for that bar.
	 */
	public class MyXAxisValueFormatter implements AxisValueFormatter {
		ArrayList<String> mDates;

		public MyXAxisValueFormatter(ArrayList<String> strings)
		{
			mDates = strings;
		}

		@Override
		public int getDecimalDigits() {
			return 0;
		}

		@Override
		public String getFormattedValue(float value, AxisBase axis) {
			// The int cast applies before the division by 10, so x = 20 gives index 2; a null or
			// empty list gives an empty label.
			if (mDates != null && mDates.size() > 0)
						return mDates.get((int)value/10);
					else
						return "";
		}

	}

}
