/*
 * Writes to the Android log under one tag: caught throwables at error level with their stack
 * trace, and events at info level as category, action and label joined by " | ".
 */
package belsaria.sender.freesmsmainapp.utils;

import android.util.Log;

/**
 * Reports caught exceptions and notable events to the log, so that no caller has to.
 */
public class ExceptionsUtils {

    private static final String TAG = "FreeSms";

    public static void handleException(Throwable e) {
        Log.e(TAG, getMessage(e), e);
    }

    public static void handleEvent(String category, String action, String label) {
        Log.i(TAG, category + " | " + action + " | " + label);
    }

    /**
     * Where the throwable was made, as class.method:line; "" when it has no stack trace.
     */
    public static String getMessage(Throwable throwable) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        if (stackTrace.length == 0) {
            return "";
        }
        StackTraceElement where = stackTrace[0];
        return where.getClassName() + "." + where.getMethodName() + ":" + where.getLineNumber();
    }
}
