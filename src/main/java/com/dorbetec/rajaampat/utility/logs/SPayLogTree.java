package com.dorbetec.rajaampat.utility.logs;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Timber tree that keeps the app's logs in files, for the send-log screen and the log request
 * push. A message that starts with a type header ("application::", "http::", "error::",
 * "samsungaccount::", "dana::", as Commons writes them) goes to that type's file; an error without
 * a header goes to the error file; other messages are not kept. With printToLogcat every message
 * is also printed to logcat.
 */
public class SPayLogTree extends Timber.Tree {

    private static final String HEADER_END = "::";

    private final FileLogger fileLogger;
    private final boolean printToLogcat;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public SPayLogTree(Context context, boolean printToLogcat) {
        this.fileLogger = new FileLogger(context);
        this.printToLogcat = printToLogcat;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (printToLogcat) {
            Log.println(priority, tag == null ? "SPay" : tag, message);
        }

        String type = null;
        String text = message;
        int headerEnd = message.indexOf(HEADER_END);
        if (headerEnd > 0 && message.substring(0, headerEnd).matches("[a-z]+")) {
            type = message.substring(0, headerEnd);
            text = message.substring(headerEnd + HEADER_END.length());
        } else if (priority >= Log.ERROR) {
            type = "error";
        }
        if (type == null) {
            return;
        }

        String time;
        synchronized (timeFormat) {
            time = timeFormat.format(new Date());
        }
        fileLogger.write(type, time + " " + text);
    }
}
