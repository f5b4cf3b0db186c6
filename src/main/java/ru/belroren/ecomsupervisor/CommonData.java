/*
 * Defines the content provider authority string and, through BaseColumns, the standard _id and
 * _count column names.
 */
package ru.belroren.ecomsupervisor;

import android.provider.BaseColumns;

public abstract class CommonData implements BaseColumns {
	public static final String AUTHORITY = "ru.belroren.ecomsupervisor.data.DbProvider";

}
