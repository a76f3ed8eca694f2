package com.report.log;

import android.content.Context;

import com.common.util.Logger;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

/**
 * Records a crash in the app's files folder (crash.log), with the version from the log
 * configuration. The configuration also holds the order's secret key, which is not written.
 */
public class CrashReporter {
    private final Context context;
    private final Map<String, String> config;

    public CrashReporter(Context context, Map<String, String> config) {
        this.context = context;
        this.config = config;
    }

    public void report(Throwable throwable) throws IOException {
        Logger.error("CrashReporter", "crash", throwable);
        PrintWriter writer = new PrintWriter(new FileWriter(
                context.getFileStreamPath("crash.log"), true));
        writer.println(new Date() + " version=" + config.get("version="));
        throwable.printStackTrace(writer);
        writer.close();
    }
}
