/*
 * Looks up the _data column for a content uri through the content resolver and returns the first
 * row's value.
 */
package com.melvalia.inputmethod.wallpaper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class MediaPathUtils {

	public static String getDataPath(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		String path = null;
		final String column = "_data";
		final String[] projection = { column };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			// No cursor, no row or any thrown exception leaves null; the cursor is closed in every
			// case.
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				path = cursor.getString(column_index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return path;
	}
}
