/*
 * Shows one list row per agent with order, payment and report figures for the chosen period, with
 * order and payment totals above the list. Rows come from the agents_statistic table through a
 * CursorLoader sorted so that each agent's own row precedes its detail rows. The collapse button
 * on an agent row switches its COLLAPSED value between 0 and 2, then either asks the server for
 * detail rows or deletes them. Tapping a row stores the agent id and period in EcommApplication
 * statics and opens AgentActivity on its statistics page, while onPostLoaderFinished sums the
 * loaded agent rows into the totals.
 */
package ru.belroren.ecomsupervisor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/** Вывод суммарной информации в разбивке по агентам */
public class AllAgentsStatDocFragment extends StatListFragment {
	TextView mTextViewOrderSummary;
	TextView mTextViewPKOSummary;
	TextView mTextViewRepSummary;
    /**
     * Counts are shown in parentheses, e.g. "(3)".
     */
    private TextView mTextViewOrderSummaryCount;
    private TextView mTextViewPKOSummaryCount;

    @Override
    protected View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.all_agent_stat_doc_view, container, false);

		// Поля с итогами по документам		
        mTextViewOrderSummary = (TextView) root.findViewById(R.id.textViewOrderSummary);
        mTextViewPKOSummary = (TextView) root.findViewById(R.id.textViewPKOSummary);
        mTextViewOrderSummaryCount = (TextView) root.findViewById(R.id.textViewOrderSummaryCount);
        mTextViewPKOSummaryCount = (TextView) root.findViewById(R.id.textViewPKOSummaryCount);

		return root;
	}

	@Override
	protected void onSetAdapter() {
		// from and to are matched by position, so agent_name fills textAgentName, order_count
		// fills textViewOrderCount and so on; both arrays must keep the same length.
		String[] from = new String[] { AgentsStatistic.AGENT_NAME, AgentsStatistic.ORDER_COUNT, AgentsStatistic.ORDER_SUM,
                AgentsStatistic.PAYMENT_COUNT, AgentsStatistic.PAYMENT_SUM, AgentsStatistic.REPORT_COUNT};

		int[] to = new int[] { R.id.textAgentName, R.id.textViewOrderCount, R.id.textViewOrderSum,
                R.id.textViewPKOCount, R.id.textViewPKOSum, R.id.textViewReportCount};

		// Используем новый класс CustomCursorAdapter
		mAdapter = new CustomCursorAdapter(getActivity()
				.getApplicationContext(), R.layout.agents_stat_doc_row, null,
				from, to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

		setListAdapter(mAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View view, int position, long id) {
        SimpleCursorAdapter adapter = ((SimpleCursorAdapter)l.getAdapter());
        Cursor cursor = adapter.getCursor();
        // The list position equals the cursor position because the adapter is fed straight from
        // this cursor, so moving there reads the tapped row.
        cursor.moveToPosition(position);
        String agent_id = cursor.getString(cursor
                .getColumnIndex(AgentsStatistic.AGENT_ID));

        // При нажатии загружаем информацию по агенту
        String agent_name = EcommApplication.getInstance().getAgentName(agent_id);

        int collapsed = cursor
                .getInt(cursor.getColumnIndex(AgentsStatistic.COLLAPSED));

        // Для строки детализации период берём из её названия
        if (collapsed == 1) {
            // Begin and end are given the same value, so the activity covers the single period
            // named by the detail row.
            EcommApplication.mAgentBeginDate = cursor.getString(cursor.getColumnIndex(AgentsStatistic.AGENT_NAME));
            EcommApplication.mAgentEndDate = cursor.getString(cursor.getColumnIndex(AgentsStatistic.AGENT_NAME));
            callAgentActivity(agent_id, agent_name);
        } else {
            // Грузим информацию по агенту за выбранный период
            EcommApplication.mAgentBeginDate = EcommApplication.mBeginDate;
            EcommApplication.mAgentEndDate = EcommApplication.mEndDate;
            callAgentActivity(agent_id, agent_name);
        }
	}

	/** Вызов протокола агента */
	private void callAgentActivity(String agentId, String agentName)
	{
        // The agent id is handed over through EcommApplication.mAgentId rather than the intent,
        // and it is set before the activity is started.
        Intent intent = new Intent(getActivity(),
                AgentActivity.class);
        intent.putExtra("agent_name", agentName);
        intent.putExtra("page", "stat");
        EcommApplication.mAgentId = agentId;
        startActivity(intent);
	}

	@Override
	protected Loader<Cursor> onCreateLoaderList() {
        String[] projection = { "*" };

		// All columns are fetched. The sort keeps each agent's rows together by agent_id, and
		// collapsed desc puts an open agent row (2) ahead of its detail rows (1), which then run
		// in descending agent_name order.
		CursorLoader cursorLoader = new CursorLoader(
				getActivity(),
				AgentsStatistic.CONTENT_URI,
				projection,
				null,
				null,
				AgentsStatistic.AGENT_ID+","+AgentsStatistic.COLLAPSED+" desc,"+AgentsStatistic.AGENT_NAME+" desc");
		return cursorLoader;
	}

	/**
	 * Adds collapse button handling on top of the plain column binding that SimpleCursorAdapter
	 * does.
	 */
	class CustomCursorAdapter extends SimpleCursorAdapter {
		private int[] mTo;
		private String[] mFrom;

		private int mUsualColor;
		private int mDebtorColor;

		public CustomCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			this.mTo = to;
			this.mFrom = from;

		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			// The base class fills the text fields from the from/to mapping before the button is
			// set up.
			super.bindView(view, context, cursor);

			final String agent_id = cursor
                    .getString(cursor.getColumnIndex(AgentsStatistic.AGENT_ID));
			int collapsed = cursor.getInt(cursor
                    .getColumnIndex(AgentsStatistic.COLLAPSED));

			ImageButton imageButton = (ImageButton) view
					.findViewById(R.id.imagebutton_collapse);

			// A focusable child in a ListView row would take the touch and keep onListItemClick
			// from firing for that row.
			imageButton.setFocusable(false);

			// The tag carries the agent id and current state, e.g. "17 0", which the click
			// listener splits on the space, so an agent id containing a space would not parse.
			if (collapsed == 0) {
				imageButton.setTag(agent_id +" "+ collapsed);
				imageButton.setVisibility(View.VISIBLE);
				imageButton.setImageDrawable(getResources().getDrawable(
						R.drawable.navigation_next_item));
			} else if (collapsed == 2) {
				imageButton.setTag(agent_id +" "+ collapsed);
				imageButton.setVisibility(View.VISIBLE);
				imageButton.setImageDrawable(getResources().getDrawable(
						R.drawable.navigation_expand));
			} else {
				// Detail rows (state 1) get no button.
				imageButton.setVisibility(View.INVISIBLE);
			}

			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The state is read from the tag, not from the cursor, because the listener
					// runs later, when the cursor may point at another row.
					String[] split = ((String) view.getTag()).split(" ");
					String agent_id = split[0];
					if (split[1].equals("0")) {

						// Готовим значение для обновления в базе данных
						ContentValues values = new ContentValues();
                        values.put(AgentsStatistic.COLLAPSED, 2);

						// Обновляем строку от агента
						String where = AgentsStatistic.AGENT_ID + "=?" + " AND "
                                + AgentsStatistic.COLLAPSED + "=?";

						// Matching state "0" limits the update to the agent's own row and leaves
						// any rows with state 1 untouched.
						String[] selectionArgs = { agent_id, "0" };

						getActivity()
								.getContentResolver()
								.update(AgentsStatistic.CONTENT_URI, values, where,
										selectionArgs);

						// Раскрываем детализацию. Запрашиваем у сервера
                        EcommApplication.getInstance().askForStatistic(agent_id, getBeginPeriod(), getEndPeriod(), true, null);

					} else {
						// Сворачиваем детализацию, удаляем строки детализации
						// Готовим значение для обновления в базе данных
						ContentValues values = new ContentValues();
                        // Collapsing puts state 0 back on the agent row and then deletes its
                        // detail rows, e.g. for agent "17" the summary row stays while every row
                        // with agent_id 17 and collapsed 1 is removed.
                        values.put(AgentsStatistic.COLLAPSED, 0);

						// Обновляем строку от агента
						String where = AgentsStatistic.AGENT_ID + "=?" + " AND "
                                + AgentsStatistic.COLLAPSED + "=?";

						String[] selectionArgs = { agent_id, "2" };

						getActivity()
								.getContentResolver()
								.update(AgentsStatistic.CONTENT_URI, values, where,
										selectionArgs);

						// Удаляем строки детализации
						where = AgentsStatistic.AGENT_ID + "=?" + " AND "
                                + AgentsStatistic.COLLAPSED + "=?";

						String[] selectionArgs1 = { agent_id, "1" };

						getActivity()
								.getContentResolver()
								.delete(AgentsStatistic.CONTENT_URI, where,
										selectionArgs1);

					}

				}
			});

		}

	}

	/**
	 * Passing null as the agent id asks for statistics of all agents over the fragment's period.
	 */
	@Override
	protected void onAskForData() {
        // Спрашиваем статистику по всем агентам
        EcommApplication.getInstance().askForStatistic(null, getBeginPeriod(), getEndPeriod(), true, null);
	}

    @Override
    protected void onPostLoaderFinished(Loader<Cursor> loader, Cursor cursor) {

        // Данных может не оказаться
        mTextViewOrderSummary.setText(EcommApplication.getRub(0));
        mTextViewPKOSummary.setText(EcommApplication.getRub(0));
        mTextViewOrderSummaryCount.setText("(0)");
        mTextViewPKOSummaryCount.setText("(0)");
        // Detail rows (state 1) are skipped, so the totals are built from agent rows alone,
        // whether or not their detail is open.
        if (cursor.moveToFirst()) {
            long order_amount = 0;
            long pko_amount = 0;
            int order_count = 0;
            int pko_count = 0;

            int collapsed;

            do {
                collapsed = cursor.getInt(cursor.getColumnIndex(AgentsStatistic.COLLAPSED));

                if (collapsed == 1)
                    continue;

                // Sums are kept in hundredths as long, rounded, e.g. 1234.5 becomes 123450.
                order_amount += Math.round(cursor.getDouble(cursor.getColumnIndex(AgentsStatistic.ORDER_SUM)) * 100);
                pko_amount += Math.round(cursor.getDouble(cursor.getColumnIndex(AgentsStatistic.PAYMENT_SUM)) * 100);
                order_count += cursor.getInt(cursor.getColumnIndex(AgentsStatistic.ORDER_COUNT));
                pko_count += cursor.getInt(cursor.getColumnIndex(AgentsStatistic.PAYMENT_COUNT));

            } while (cursor.moveToNext());

            // getRub receives the total in hundredths, e.g. orders of 1000.25 and 500.5 add up to
            // 150075.
            mTextViewOrderSummary.setText(EcommApplication.getRub(order_amount));
            mTextViewPKOSummary.setText(EcommApplication.getRub(pko_amount));

            mTextViewOrderSummaryCount.setText("(" + order_count + ")");
            mTextViewPKOSummaryCount.setText("(" + pko_count + ")");
        }

    }

}
