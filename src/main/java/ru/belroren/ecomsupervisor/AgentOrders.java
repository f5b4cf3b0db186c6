/*
 * Describes the agent_orders table for the content provider: its column names, the full column
 * list, the content URI that queries use and the MIME types for one row and for a set of rows.
 * addPrefix and getQualifiedColumns turn bare names into table-qualified ones such as
 * "agent_orders.sum", which keeps a column unambiguous when more than one table appears in a
 * query.
 */
package ru.belroren.ecomsupervisor;

import android.net.Uri;

public class AgentOrders extends CommonData {
    public final static String AGENT_NAME = "agent_name";
    public final static String AGENT_ID = "agent_id";
    public final static String OUTLET_NAME = "outlet_name";
    public final static String VISIT_DATE = "visit_date";
    public final static String SUM = "sum";
    public final static String PRICE_TYPE_NAME = "price_type_name";
    public final static String DOCUMENT_ID = "document_id";
    public final static String COMMENT = "comment";
    public final static String CONTRACT_NAME = "contract_name";
    public final static String DOCUMENT_1C = "document_1c";
    public final static String DISCOUNT = "discount";
    public final static String ORGANIZATION_NAME = "organization_name";
    public final static String DELIVERY_DATE = "delivery_date";
    public final static String TOTAL_SUM = "total_sum";
    public final static String CUSTOMER_NAME = "customer_name";

    public static String TABLE_NAME = "agent_orders";
    /**
     * "_id" comes first; Android cursor adapters need a column by that name. getQualifiedColumns
     * keeps this exact order.
     */
    public final static String[] TABLE_COLUMNS = new String[] {
            "_id", AGENT_NAME, AGENT_ID, OUTLET_NAME, VISIT_DATE, SUM, PRICE_TYPE_NAME, DOCUMENT_ID, COMMENT, CONTRACT_NAME, DOCUMENT_1C, DISCOUNT, ORGANIZATION_NAME, DELIVERY_DATE, TOTAL_SUM, CUSTOMER_NAME
    };

    /**
     * The table name becomes the last path segment of the provider URI, so reassigning TABLE_NAME
     * later does not change this already-built value.
     */
    public static Uri CONTENT_URI = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/" + TABLE_NAME);

    public static String addPrefix(String s) {
        return TABLE_NAME + "." + s;
    }

    /**
     * Builds a new array of the same length, turning "_id" into "agent_orders._id" and so on;
     * TABLE_COLUMNS itself is not modified.
     */
    public static String[] getQualifiedColumns() {
        String[] columns = new String[TABLE_COLUMNS.length];
        for (int i = 0 ; i < TABLE_COLUMNS.length ; i++) {
            columns[i] = addPrefix(TABLE_COLUMNS[i]);
        }
        return columns;
    }

    /**
     * The two MIME types differ only in the cursor.item / cursor.dir prefix and are fixed when the
     * class is initialised.
     */
    public static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lama." + TABLE_NAME;
    public static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lama." + TABLE_NAME;
}
