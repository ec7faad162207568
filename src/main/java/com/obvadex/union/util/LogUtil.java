/*
 * Writes SDK messages to Android's debug log under the tag union.
 */
package com.obvadex.union.util;

import android.util.Log;

public class LogUtil {
	public static void log(String msg) {
		Log.d("union", msg);
	}
}
