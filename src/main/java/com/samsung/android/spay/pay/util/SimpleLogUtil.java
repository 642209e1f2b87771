/*
 * Filters and prefixes log lines, then passes them to android.util.Log under TAG_PREFIX, with the
 * caller's tag folded into the text as "[tag] message". Each level first checks its public on/off
 * flag. The message then has a regex character class stripped from it. The Throwable overloads
 * write the message and the stack trace as two separate log lines. The file-link helper runs only
 * behind a compile-time constant that is false.
 */
package com.samsung.android.spay.pay.util;

import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.spay.pay.HintViewController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class SimpleLogUtil {
    public static String TAG_PREFIX = "SAMSUNGWALLET";

    /**
     * These are the priority values passed to Log.println; they equal Log.VERBOSE through
     * Log.ERROR.
     */
    private static final int VERBOSE = 2;
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;

    private static final boolean LOG_FILTER_NAVIGATE_TO_CODE_ENABLE = false;

    /**
     * Mutable public switches that are read on every call. Verbose starts off and the other levels
     * start on.
     */
    public static boolean V_ENABLED = false;
    public static boolean D_ENABLED = true;
    public static boolean I_ENABLED = true;
    public static boolean W_ENABLED = true;
    public static boolean E_ENABLED = true;

    /**
     * Once the feature check passes, verbose is switched on for the rest of the process; nothing
     * in this class switches it off again. The filter in this method leaves '+' in place, unlike
     * the other overloads.
     */
    public static void v(String tag, String message) {
        if (HintViewController.hasFeature("FEATURE_ENABLE_DEBUG_LOG"))
            V_ENABLED = true;

        if (!V_ENABLED) return;

        message = removeSpecialCharacters(message, "[<>\r\n%]");

        if (LOG_FILTER_NAVIGATE_TO_CODE_ENABLE) {
            message = getLogCatWithFileLink(message);
        }

        Log.println(VERBOSE, TAG_PREFIX, buildMsg(tag, message));
    }

    /**
     * The Throwable overloads never append the file link, even when the constant is enabled.
     */
    public static void v(String tag, String message, Throwable e) {
        if (HintViewController.hasFeature("FEATURE_ENABLE_DEBUG_LOG"))
            V_ENABLED = true;

        if (!V_ENABLED) return;
        message = removeSpecialCharacters(message, "[<>\r\n%+]");
        Log.println(VERBOSE, TAG_PREFIX, buildMsg(tag, message));
        Log.println(VERBOSE, TAG_PREFIX, getStackTraceString(e));
    }

    /**
     * An empty message filters to "", so the first line is just "[tag] " and the trace follows on
     * its own line.
     */
    public static void v(String tag, Throwable e) {
        v(tag, "", e);
    }

    public static void d(String tag, String message) {
        if (!D_ENABLED) return;
        // Stripping reduces, for example, "a<b>\r\n%+1" to "ab1", so line breaks in the message
        // cannot split one entry into several.
        message = removeSpecialCharacters(message, "[<>\r\n%+]");
        if (LOG_FILTER_NAVIGATE_TO_CODE_ENABLE) {
            message = getLogCatWithFileLink(message);
        }
        Log.println(DEBUG, TAG_PREFIX, buildMsg(tag, message));
    }

    /**
     * For example, tag "Pay" with message "ok" gives "[Pay] ok"; a null tag is appended as "null".
     */
    private static String buildMsg(String tag, String message) {
        StringBuilder msg = new StringBuilder();
        msg.append("[");
        msg.append(tag);
        msg.append("] ");
        msg.append(message);
        return msg.toString();
    }

    public static void d(String tag, String message, Throwable e) {
        if (!D_ENABLED) return;
        message = removeSpecialCharacters(message, "[<>\r\n%+]");
        Log.println(DEBUG, TAG_PREFIX, buildMsg(tag, message));
        Log.println(DEBUG, TAG_PREFIX, getStackTraceString(e));
    }

    public static void i(String tag, String message) {
        if (!I_ENABLED) return;
        message = removeSpecialCharacters(message, "[<>\r\n%+]");
        if (LOG_FILTER_NAVIGATE_TO_CODE_ENABLE) {
            message = getLogCatWithFileLink(message);
        }
        Log.println(INFO, TAG_PREFIX, buildMsg(tag, message));
    }

    public static void i(String tag, String message, Throwable e) {
        if (!I_ENABLED) return;
        message = removeSpecialCharacters(message, "[<>\r\n%+]");
        Log.println(INFO, TAG_PREFIX, buildMsg(tag, message));
        Log.println(INFO, TAG_PREFIX, getStackTraceString(e));
    }

    public static void i(String tag, Throwable e) {
        i(tag, "", e);
    }

    public static void w(String tag, String message) {
        if (!W_ENABLED) return;
        message = removeSpecialCharacters(message, "[<>\r\n%+]");
        if (LOG_FILTER_NAVIGATE_TO_CODE_ENABLE) {
            message = getLogCatWithFileLink(message);
        }
        Log.println(WARN, TAG_PREFIX, buildMsg(tag, message));
    }

    public static void w(String tag, String message, Throwable e) {
        if (!W_ENABLED) return;
        message = removeSpecialCharacters(message, "[<>\r\n%+]");
        Log.println(WARN, TAG_PREFIX, buildMsg(tag, message));
        Log.println(WARN, TAG_PREFIX, getStackTraceString(e));
    }

    public static void w(String tag, Throwable e) {
        w(tag, "", e);
    }

    public static void e(String tag, String message) {
        if (!E_ENABLED) return;
        message = removeSpecialCharacters(message, "[<>\r\n%+]");
        if (LOG_FILTER_NAVIGATE_TO_CODE_ENABLE) {
            message = getLogCatWithFileLink(message);
        }
        Log.println(ERROR, TAG_PREFIX, buildMsg(tag, message));
    }

    public static void e(String tag, String message, Throwable e) {
        if (!E_ENABLED) return;
        message = removeSpecialCharacters(message, "[<>\r\n%+]");
        Log.println(ERROR, TAG_PREFIX, buildMsg(tag, message));
        Log.println(ERROR, TAG_PREFIX, getStackTraceString(e));
    }

    public static void e(String tag, Throwable e) {
        e(tag, "", e);
    }

    /**
     * Returns "" for a null throwable or when any link in the cause chain is an
     * UnknownHostException. Otherwise it returns the full printStackTrace text, including the
     * causes.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        // Skip traces caused by UnknownHostException
        int unknownFlag = 0;
        Throwable t = tr;
        // Follows getCause() until the chain ends and returns at once when it reaches an
        // UnknownHostException.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                unknownFlag = 1;
                if (unknownFlag == 1) {
                    return "";
                }
            } else {
                t = t.getCause();
            }
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Null or empty text yields "". Otherwise every character that matches the regex class is
     * deleted, not escaped.
     */
    private static String removeSpecialCharacters(String text, String filter) {
        if (TextUtils.isEmpty(text)) return "";
        return text.replaceAll(filter, "");
    }

    /**
     * Finds the first stack frame whose method is named like a level method and treats the next
     * frame as the call site. For example, a match at index 4 makes index 5 the caller. It then
     * appends an "at Class.method(File.java:line)" suffix.
     */
    private static String getLogCatWithFileLink(String message) {
        int where = -1;
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        for (int i = 0; i < ste.length; i++) {
            if ((ste[i].getMethodName().compareTo("v") == 0) ||
                    (ste[i].getMethodName().compareTo("d") == 0) ||
                    (ste[i].getMethodName().compareTo("i") == 0) ||
                    (ste[i].getMethodName().compareTo("w") == 0) ||
                    (ste[i].getMethodName().compareTo("e") == 0) ||
                    (ste[i].getMethodName().compareTo("wtf") == 0)) {
                where = i + 1;
                break;
            }
        }
        String className = ste[where].getClassName();
        // The file name is the text after the last dot of the class name, so a nested class keeps
        // its "Outer$Inner" form.
        String fileName = className.substring(className.lastIndexOf(".") + 1);
        String linkString = "\n\t@@ at " + className + "." + ste[where].getMethodName() + "(" + fileName + ".java" + ":" + String.valueOf(ste[where].getLineNumber()) + ")";

        return message + linkString;
    }
}
