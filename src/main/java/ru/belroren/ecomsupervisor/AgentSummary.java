/*
 * Describes the agent_summary table, one row per outlet visit with counts and times per document
 * kind. It defines the column names, the column list, the content URI and the item and directory
 * MIME types. addPrefix and getQualifiedColumns give table-qualified names such as
 * "agent_summary.route".
 */
package ru.belroren.ecomsupervisor;

import android.net.Uri;

public class AgentSummary extends CommonData {
    public final static String AGENT_NAME = "agent_name";
    public final static String AGENT_ID = "agent_id";
    public final static String OUTLET_NAME = "outlet_name";
    public final static String VISIT_DATE = "visit_date";
    public final static String ROUTE = "route";
    public final static String VISITED = "visited";
    public final static String ORDER_COUNT = "order_count";
    public final static String ORDER_TIME = "order_time";
    public final static String RETURN_COUNT = "return_count";
    public final static String RETURN_TIME = "return_time";
    public final static String REPORT_COUNT = "report_count";
    public final static String REPORT_TIME = "report_time";
    public final static String INVENTORY_COUNT = "inventory_count";
    public final static String INVENTORY_TIME = "inventory_time";
    public final static String INTERVIEW_COUNT = "interview_count";
    public final static String INTERVIEW_TIME = "interview_time";
    public final static String PAYMENT_COUNT = "payment_count";
    public final static String PAYMENT_TIME = "payment_time";

    public static String TABLE_NAME = "agent_summary";
    /**
     * Holds "_id" plus each of the 18 column constants, but not in declaration order. REPORT_TIME
     * sits before PAYMENT_COUNT, and REPORT_COUNT comes after INVENTORY_TIME. getQualifiedColumns
     * keeps this order, so position-based code must follow it.
     */
    public final static String[] TABLE_COLUMNS = new String[] {
            "_id", AGENT_NAME, AGENT_ID, OUTLET_NAME, VISIT_DATE, ROUTE, VISITED
            , ORDER_COUNT, ORDER_TIME, RETURN_COUNT, RETURN_TIME, REPORT_TIME, PAYMENT_COUNT, PAYMENT_TIME
            , INVENTORY_COUNT, INVENTORY_TIME, REPORT_COUNT, INTERVIEW_COUNT, INTERVIEW_TIME
    };

    /**
     * Built once from TABLE_NAME at class initialisation.
     */
    public static Uri CONTENT_URI = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/" + TABLE_NAME);

    public static String addPrefix(String s) {
        return TABLE_NAME + "." + s;
    }

    /**
     * Returns a new array, e.g. "visited" becomes "agent_summary.visited".
     */
    public static String[] getQualifiedColumns() {
        String[] columns = new String[TABLE_COLUMNS.length];
        for (int i = 0 ; i < TABLE_COLUMNS.length ; i++) {
            columns[i] = addPrefix(TABLE_COLUMNS[i]);
        }
        return columns;
    }

    public static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lama." + TABLE_NAME;
    public static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lama." + TABLE_NAME;
}
