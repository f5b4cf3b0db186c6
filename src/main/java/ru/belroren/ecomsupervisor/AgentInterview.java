/*
 * Describes the agent_interview table for the content provider: its column names, cursor MIME
 * types and content URI on the DbProvider authority, plus helpers that put the table name in front
 * of column names. AgentInterviewFragment reads it filtered by agent_id.
 */
package ru.belroren.ecomsupervisor;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Agent interviews  table
 * <p>
 */

public class AgentInterview extends CommonData {

    public static String TABLE_NAME = "agent_interview";
    /**
     * Directory and single-item MIME types, both built from the table name.
     */
    public static String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.lama." + TABLE_NAME;
    public static String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.lama." + TABLE_NAME;
    public static final String AGENT_NAME = "agent_name";
    public static final String AGENT_ID = "agent_id";
    public static final String OUTLET_NAME = "outlet_name";
    public static final String VISIT_DATE = "visit_date";
    public static final String IMAGES = "images";
    public static final String DOCUMENT_ID = "document_id";
    public static final String COMMENT = "comment";
    public static final String CUSTOMER_NAME = "customer_name";


    /**
     * Lists the provider's _id column first, then the data columns in a fixed order.
     */
    public static final String[] TABLE_COLUMNS = {
            "_id"
            , AGENT_NAME
            , AGENT_ID
            , OUTLET_NAME
            , VISIT_DATE
            , IMAGES
            , DOCUMENT_ID
            , COMMENT
            , CUSTOMER_NAME
    };
    public static Uri CONTENT_URI = Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/" + TABLE_NAME);

    public static String addPrefix(String columnName) {
        // For example, "comment" becomes "agent_interview.comment".
        return TABLE_NAME + "." + columnName;
    }

    /**
     * Returns a new array in TABLE_COLUMNS order, with each name qualified by addPrefix.
     */
    public static String[] getQualifiedColumns() {
        String[] out = new String[TABLE_COLUMNS.length];
        for (int i = 0; i < TABLE_COLUMNS.length; ++i) {
            out[i] = addPrefix(TABLE_COLUMNS[i]);
        }
        return out;
    }

}
