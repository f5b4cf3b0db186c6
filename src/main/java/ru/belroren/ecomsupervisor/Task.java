/*
 * Describes the task table for the content provider: its column names, the full column list, its
 * content URI and its MIME types. getQualifiedColumns prefixes every column with the table name
 * through addPrefix.
 */
package ru.belroren.ecomsupervisor;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class Task extends CommonData {
    public static final String ID           = "task_id";
    public static final String TYPE_ID      = "type";
    public static final String NAME       = "name";
    public static final String DESCRIPTION        = "description";
    public static final String COMMENT_RESULT     = "comment_result";
    public static final String DATE        = "date";
    public static final String OUTLET_ID        = "outlet_id";
    public static final String STATUS       = "status";
    public static final String REFERENCE_ID       = "reference_id";
    public static final String UPDATED_TIME       = "updated_time";
    public static final String SOURCE       = "source";
    public static final String AGENT_ID       = "agent_id";
    public static String TABLE_NAME = "task";

    /**
     * Thirteen entries, starting with the "_id" column from BaseColumns; getQualifiedColumns
     * returns them in this order.
     */
    public static final String[] TABLE_COLUMNS = { BaseColumns._ID, ID, TYPE_ID, 
    	NAME, DESCRIPTION, COMMENT_RESULT, DATE, OUTLET_ID, STATUS, REFERENCE_ID, 
    	UPDATED_TIME, SOURCE, AGENT_ID 
    	};

    /**
     * For example addPrefix(STATUS) gives "task.status", which names the column unambiguously when
     * a query spans several tables.
     */
    public static String addPrefix(String str) {
        return TABLE_NAME + "." + str;
    }
    
    public static String[] getQualifiedColumns() {
        String[] qualifiedColumns = new String[TABLE_COLUMNS.length];
        for (int i = 0; i < TABLE_COLUMNS.length; i++) {
            qualifiedColumns[i] = addPrefix(TABLE_COLUMNS[i]);
        }
        return qualifiedColumns;
    }
    /**
     * Uses the DbProvider authority with the table name as the path segment.
     */
    public static Uri CONTENT_URI = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/" + TABLE_NAME);
	/**
	 * The single-row type is vnd.android.cursor.item/vnd.lama.task; the directory type below uses
	 * the vnd.android.cursor.dir base.
	 */
	public static String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.lama." + TABLE_NAME;
    public static String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/vnd.lama." + TABLE_NAME;

}
