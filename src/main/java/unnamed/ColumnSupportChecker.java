/*
 * Tells whether the system call log has a given column, so a slot column is only written where
 * the provider keeps one.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

public class ColumnSupportChecker {
	private final Context context;

	public ColumnSupportChecker(Context context) {
		this.context = context;
	}

	/**
	 * Asks the call log for the column alone and no rows; a provider without the column throws,
	 * and that, like a missing provider, gives false.
	 */
	public boolean hasColumn(String columnName) {
		try {
			Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { columnName }, "0", null, null);
			if (cursor != null) {
				cursor.close();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
