/*
 * Describes the goods_statistic table for the content provider: its column names, content URI and
 * item and directory MIME types, plus a helper that prefixes column names with the table name.
 */
package ru.belroren.ecomsupervisor;

import android.content.ContentResolver;
import android.net.Uri;

public class GoodsStatistic extends CommonData {
    public static String TABLE_NAME = "goods_statistic";
    public static final String ORDER_COUNT = "order_count";
    public static final String RETURN_COUNT = "return_count";
    public static final String GOODS_NAME = "goods_name";

    public static final String[] TABLE_COLUMNS = {"_id", GOODS_NAME, ORDER_COUNT, RETURN_COUNT};
    public static Uri CONTENT_URI = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/" + TABLE_NAME);
    public static String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.lama." + TABLE_NAME;
    public static String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.lama." + TABLE_NAME;

    public static String addPrefix(String column) {
        return TABLE_NAME + "." + column;
    }

    /**
     * Returns a new array on each call, in TABLE_COLUMNS order: "goods_statistic._id",
     * "goods_statistic.goods_name" and so on.
     */
    public static String[] getQualifiedColumns() {
	    String[] columns = new String[TABLE_COLUMNS.length];
	    for (int i = 0; i < TABLE_COLUMNS.length; i++) {
	        columns[i] = addPrefix(TABLE_COLUMNS[i]);
	    }
	    return columns;
	}
}
