/*
 * Names the columns of the self table, plus the content URI and MIME types under which the
 * DbProvider content provider serves it. It also has helpers that qualify column names with the
 * table name.
 */
package ru.belroren.ecomsupervisor;

import android.content.ContentResolver;
import android.net.Uri;

public class Self extends CommonData {
	
	public static final String LOGIN = "login";
	public static final String NAME = "name";
	public static final String BALANCE = "balance";
	public static final String BONUS = "bonus";
	public static final String CUSTOMER_ID = "customer_id";
	public static final String STATUS = "status";
	public static final String BLOCK_DATE_TIME = "block_date_time";
	public static final String LICENSES = "licenses";
	public static final String IS_SUPERUSER = "is_superuser";

	public static String TABLE_NAME = "self";
	public static final String[] TABLE_COLUMNS = new String[]
	{
		"_id", BLOCK_DATE_TIME,LOGIN, NAME, CUSTOMER_ID, STATUS, BALANCE, BONUS, LICENSES, IS_SUPERUSER
	};
	
	public static Uri CONTENT_URI = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/"+ TABLE_NAME);
	public static String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.lama."+ TABLE_NAME;
	public static String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.lama." + TABLE_NAME;
	
	/**
	 * Reads TABLE_NAME at call time, so the prefix follows that field's current value.
	 */
	public static String addPrefix(String column) {
		return TABLE_NAME + "." + column;
	}
	
	/**
	 * Builds a new array on each call, prefixing every entry of TABLE_COLUMNS in order, so "login"
	 * becomes "self.login".
	 */
	public static String[] getQualifiedColumns() {
		String columns[] = new String[TABLE_COLUMNS.length]; 
		for(int i=0; i < TABLE_COLUMNS.length; i++) {
			columns[i] = addPrefix(TABLE_COLUMNS[i]);
		}
		return columns;
	}

}
