package com.jh.news.news.db;

import com.jh.news.v4.PartListDBHelper;

/** The column database: it is PartListDBHelper's columns.db. */
public class ColumnDBHelper {

	/**
	 * The same singleton as PartListDBHelper.getInstance(), no separate database.
	 */
	public static PartListDBHelper getInstance() {
		return PartListDBHelper.getInstance();
	}
}
