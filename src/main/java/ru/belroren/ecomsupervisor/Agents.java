/*
 * Names the agents table for the content provider: its column names, its content URI under the
 * DbProvider authority, and its item and directory MIME types. addPrefix and getQualifiedColumns
 * turn bare column names into table-qualified ones, which stay unambiguous when a query joins
 * tables sharing column names.
 */
package ru.belroren.ecomsupervisor;

import android.net.Uri;
import android.provider.BaseColumns;

public class Agents  extends CommonData {

	public static String TABLE_NAME = "agents";

	public static final String AGENT_NAME = "agent_name";
    public static final String AGENT_ID = "agent_id";
    public static final String USER_ID = "user_id";
	public static final String LOGIN = "login";
	public static final String PASSWORD = "password";
	public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String DESCRIPTION = "description";
    public static final String CREATE_TIME = "create_time";
    public static final String IS_VIRTUAL = "is_virtual";
    public static final String SUPERVISOR_ID = "supervisor_id";
    public static final String LICENSES = "licenses";
    public static final String LICENSES_TYPE_ID = "licenses_types_id";

	// Collection of table columns
	public static final String[] TABLE_COLUMNS = { BaseColumns._ID, AGENT_NAME, AGENT_ID, USER_ID, LOGIN, PASSWORD, PHONE, EMAIL,
            LICENSES, LICENSES_TYPE_ID, DESCRIPTION, CREATE_TIME, IS_VIRTUAL, SUPERVISOR_ID };

	// The content:// style URL for this table
	public static Uri CONTENT_URI = Uri.parse("content://"
			+ "ru.belroren.ecomsupervisor.data.DbProvider" + "/" + Agents.TABLE_NAME);

	public static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lama."
			+ Agents.TABLE_NAME;
	public static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lama."
			+ Agents.TABLE_NAME;

	/**
	 * Prepends the table name, e.g. "agent_id" becomes "agents.agent_id".
	 */
	public static String addPrefix(String column) {
		return TABLE_NAME + "." + column;
	}

	public static String[] getQualifiedColumns() {
		// The result has the same length and order as TABLE_COLUMNS, e.g. its first entry is
		// "agents._id".
		String[] columns = new String[Agents.TABLE_COLUMNS.length];
		for (int i = 0; i < Agents.TABLE_COLUMNS.length; i++) {
			columns[i] = Agents.addPrefix(Agents.TABLE_COLUMNS[i]);
		}
		return columns;
	}
}
