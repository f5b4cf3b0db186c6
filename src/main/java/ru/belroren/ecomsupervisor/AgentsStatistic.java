/*
 * Describes the agents_statistic table, which holds per-agent counts and sums of visits, routes,
 * orders, returns, payments, inventories, reports and interviews between a begin and an end date.
 * It gives the column names, a content URI under the DbProvider authority, and the item and
 * directory MIME types. addPrefix and getQualifiedColumns turn bare names into table-qualified
 * ones.
 */
package ru.belroren.ecomsupervisor;

import android.net.Uri;
import android.provider.BaseColumns;

public class AgentsStatistic  extends CommonData {

	public static String TABLE_NAME = "agents_statistic";

	public static final String AGENT_NAME = "agent_name";
	public static final String AGENT_ID = "agent_id";
	public static final String STAFF_ID = "staff_id";
	public static final String BEGIN_DATE = "begin_date";
	public static final String END_DATE = "end_date";
	public static final String VISIT_COUNT = "visit_count";
	public static final String ROUTE_PLAN_COUNT = "route_plan_count";
	public static final String ROUTE_DONE_COUNT = "route_done_count";
	public static final String ORDER_COUNT = "order_count";
	public static final String ORDER_SUM = "order_sum";
	public static final String RETURN_COUNT = "return_count";
	public static final String RETURN_SUM = "return_sum";
	public static final String PAYMENT_COUNT = "payment_count";
	public static final String PAYMENT_SUM = "payment_sum";
	public static final String INVENTORY_COUNT = "inventory_count";
	public static final String INVENTORY_SUM = "inventory_sum";
	public static final String REPORT_COUNT = "report_count";
	public static final String INTERVIEW_COUNT = "interview_count";
	/**
	 * AllAgentsStatDocFragment reads this as a row state: 0 is an agent row with its detail
	 * hidden, 2 is an agent row with its detail shown, and 1 is a detail row whose agent_name
	 * column holds a period instead of a name.
	 */
	public static final String COLLAPSED = "collapsed";
	public static final String DOCUMENT_COUNT = "document_count";

	// Collection of table columns
	public static final String[] TABLE_COLUMNS = { BaseColumns._ID, AGENT_NAME, STAFF_ID,
			AGENT_ID, BEGIN_DATE, END_DATE, VISIT_COUNT, ROUTE_PLAN_COUNT,
			ROUTE_DONE_COUNT, ROUTE_DONE_COUNT, ORDER_COUNT, ORDER_SUM, RETURN_COUNT, RETURN_SUM,
			PAYMENT_COUNT, PAYMENT_SUM, INVENTORY_COUNT, INVENTORY_SUM, REPORT_COUNT, INTERVIEW_COUNT, COLLAPSED };

	// The content:// style URL for this table
	public static Uri CONTENT_URI = Uri.parse("content://"
			+ "ru.belroren.ecomsupervisor.data.DbProvider" + "/" + AgentsStatistic.TABLE_NAME);

	public static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lama."
			+ AgentsStatistic.TABLE_NAME;
	public static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lama."
			+ AgentsStatistic.TABLE_NAME;

	/**
	 * Prepends the table name, e.g. "order_sum" becomes "agents_statistic.order_sum".
	 */
	public static String addPrefix(String column) {
		return TABLE_NAME + "." + column;
	}

	public static String[] getQualifiedColumns() {
		// Gives one qualified name per TABLE_COLUMNS entry, in the same order.
		String[] columns = new String[AgentsStatistic.TABLE_COLUMNS.length];
		for (int i = 0; i < AgentsStatistic.TABLE_COLUMNS.length; i++) {
			columns[i] = AgentsStatistic.addPrefix(AgentsStatistic.TABLE_COLUMNS[i]);
		}
		return columns;
	}
}
