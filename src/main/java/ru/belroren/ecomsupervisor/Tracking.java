/*
 * Defines the tracking table's column names, its content URI and the cursor MIME types used with
 * DbProvider. Helpers prefix the column names with the table name so they can be used in joined
 * queries.
 */
package ru.belroren.ecomsupervisor;

import android.content.ContentResolver;
import android.net.Uri;

public class Tracking extends CommonData{
	public static String TABLE_NAME = "tracking";

	public static final String DATE_TIME= "date_time";
	public static final String LAT = "lat";
	public static final String LON = "lon";
	public static final String SPEED = "speed";
	public static final String TYPE = "type";
	public static final String DOCUMENT_ID = "document_id";
	public static final String OUTLET_NAME = "outlet_name";
	public static final String DOCUMENT_TYPE = "document_type";
	public static final String STAFF_ID = "staff_id";
	public static final String STAFF_NAME = "staff_name";

	/**
	 * getQualifiedColumns keeps this order. "_id" is included because Android cursor adapters
	 * require that column.
	 */
	public static final String[] TABLE_COLUMNS = new String[] {
	    "_id", DATE_TIME, LAT, LON, SPEED, TYPE, DOCUMENT_ID, OUTLET_NAME, DOCUMENT_TYPE, STAFF_ID, STAFF_NAME
	};
	
	public static Uri CONTENT_URI = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/" + TABLE_NAME);

	/**
	 * The item type describes a single row and the dir type describes a set of rows.
	 */
	public static String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.lama." + TABLE_NAME;
	public static String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.lama." + TABLE_NAME;

	public static String addPrefix(String column){
		return TABLE_NAME + "." + column;
	}
	/**
	 * Builds a new array on each call, with "lat" becoming "tracking.lat", for example.
	 */
	public static String[] getQualifiedColumns(){
		String[] qualifiedNames = new String[TABLE_COLUMNS.length];
		for(int i=0; i<TABLE_COLUMNS.length; i++){
			qualifiedNames[i] = addPrefix(TABLE_COLUMNS[i]);
		}
		return qualifiedNames;
	}

}
