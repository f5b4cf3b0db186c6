/*
 * Describes the agent_reports table for the content provider: column names, the column list with
 * "_id" first, the content URI, and item and directory MIME types. addPrefix and
 * getQualifiedColumns give table-qualified names such as "agent_reports.comment".
 */
package ru.belroren.ecomsupervisor;

import android.net.Uri;

public class AgentReports extends CommonData {
    public final static String AGENT_NAME = "agent_name";
    public final static String AGENT_ID = "agent_id";
    public final static String OUTLET_NAME = "outlet_name";
    public final static String VISIT_DATE = "visit_date";
    public final static String DOCUMENT_ID = "document_id";
    public final static String COMMENT = "comment";
    public final static String CUSTOMER_NAME = "customer_name";
    public final static String IMAGES = "images";

    public static String TABLE_NAME = "agent_reports";
    /**
     * Order here sets the order of getQualifiedColumns; IMAGES sits before DOCUMENT_ID.
     */
    public final static String[] TABLE_COLUMNS = new String[] {
            "_id", AGENT_NAME, AGENT_ID, OUTLET_NAME, VISIT_DATE, IMAGES, DOCUMENT_ID, COMMENT, CUSTOMER_NAME
    };

    /**
     * Built once from TABLE_NAME when the class loads.
     */
    public static Uri CONTENT_URI = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/" + TABLE_NAME);

    public static String addPrefix(String s) {
        return TABLE_NAME + "." + s;
    }

    /**
     * Returns a new array, e.g. "images" becomes "agent_reports.images".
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
