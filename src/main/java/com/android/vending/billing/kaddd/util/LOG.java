/*
 * Wraps android.util.Log under one fixed tag, appending an underscore and the prefix when a
 * non-empty prefix is given, so prefix "billing" logs under TAG_billing. Debug and error output is
 * dropped unless DEBUG is true, while info output always passes.
 */
package com.android.vending.billing.kaddd.util;

import android.util.Log;

public final class LOG {
	private static String TAG = "com.dy.android.trivialdrivesample";
	public static boolean DEBUG = true;

	public static void i(String prefix, String message) {
		Log.i(TAG + (prefix == null || prefix.equals("") ? "" : "_" + prefix), message);
	}

	public static void d(String message) {
		LOG.d(null, message);
	}

	public static void d(String prefix, String message) {
		if (DEBUG) {
			Log.d(TAG + (prefix == null || prefix.equals("") ? "" : "_" + prefix), message);
		}
	}

	public static void e(String message) {
		LOG.e(null, message);
	}

	public static void e(String prefix, String message) {
		if (DEBUG) {
			Log.e(TAG + (prefix == null || prefix.equals("") ? "" : "_" + prefix), message);
		}
	}
}
