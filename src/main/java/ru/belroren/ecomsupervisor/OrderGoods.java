/*
 * Describes the order_goods table for the DbProvider content provider: its column names, content
 * URI, and the item and directory MIME types. getQualifiedColumns builds table-prefixed column
 * names by applying addPrefix to each column.
 */
package ru.belroren.ecomsupervisor;

import android.net.Uri;

public class OrderGoods extends CommonData {
    public static final String DOCUMENT_ID = "document_id";
    public static final String GOODS_NAME = "goods_name";
    public static final String PRICE = "price";
    public static final String COUNT = "count";
    public static final String SUM = "sum";
    public static final String SCALE_NAME = "scale_name";
    public static final String GIFT_FLAG = "gift_flag";

    public static String TABLE_NAME = "order_goods";
    /**
     * The order here sets the order of getQualifiedColumns' output, starting with "_id".
     */
    public static final String[] TABLE_COLUMNS = {"_id",
            DOCUMENT_ID, GOODS_NAME, PRICE, COUNT, SUM, SCALE_NAME, GIFT_FLAG};
    public static Uri CONTENT_URI = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/" + TABLE_NAME);

    public static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lama." + TABLE_NAME;
    public static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lama." + TABLE_NAME;

    /**
     * For example, addPrefix("price") returns "order_goods.price".
     */
    public static String addPrefix(final String col) {
        return TABLE_NAME + "." + col;
    }

    /**
     * Returns a new array on each call, in TABLE_COLUMNS order; its first entry is
     * "order_goods._id".
     */
    public static String[] getQualifiedColumns() {
        final String[] fullCols = new String[TABLE_COLUMNS.length];
        for (int i = 0; i < TABLE_COLUMNS.length; i++) {
            fullCols[i] = addPrefix(TABLE_COLUMNS[i]);
        }
        return fullCols;
    }
}
