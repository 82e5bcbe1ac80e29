/*
 * Gates messages to android.util.Log by a process-wide minimum level and can forward throwables to
 * Sentry. Each logging method compares its fixed Android priority with the static logLevel and
 * drops the call when that priority is lower, so setLogLevel affects all callers at once. The
 * error variants that take a throwable may pass it to handleRemoteErrorTracking, which reports
 * only once Sentry is running, for example after initSentry. The private helpers turn a level into
 * substrings to strip from a list of log lines and append lines to a file.
 */
package com.tormetra.android.log;

import android.content.Context;
import android.util.Log;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Erweitert Log um Logging auf Datei und Log-Level
 */
public class WiLog {

    /**
     * Text forms of the six Android priorities; getLogLevelByText maps them back
     * case-insensitively, and getLogLevelFilterTexts uses them as substrings to match log lines.
     */
    public static final String VERBOSE_TXT = "VERBOSE";
    public static final String DEBUG_TXT = "DEBUG";
    public static final String INFO_TXT = "INFO";
    public static final String WARN_TXT = "WARN";
    public static final String ERROR_TXT = "ERROR";
    public static final String ASSERT_TXT = "ASSERT";



    /**
     * 1024 squared is 1,048,576; writeStringsToFile sizes its buffer as 4 * MEGA, i.e. 4,194,304
     * chars.
     */
    private static final double MEGA = Math.pow(1024, 2);

    private static final String LOGTAG = WiLog.class.getName();
    private static final int DEFAULT_LOG_LEVEL = Log.INFO;
    /**
     * Shared by all callers; with the default INFO (4), DEBUG (3) and VERBOSE (2) calls are
     * dropped while INFO, WARN, ERROR and ASSERT pass.
     */
    private static int logLevel = DEFAULT_LOG_LEVEL;
    public static final int DEFAULT_EXPIRY_TIME = 60 * 60 * 24 * 7; // 7 Tage

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int logLevel) {
        WiLog.logLevel = logLevel;
    }

    public static void initSentry(Context context, Sentry.OptionsConfiguration<SentryAndroidOptions> optionsConfiguration) {
        SentryAndroid.init(context, optionsConfiguration);
    }

    public static void v(String tag, String message, Throwable tr) {
        // A message passes when its priority is at least logLevel; with logLevel = WARN (5), the
        // check 2 >= 5 fails and nothing is written.
        if (Log.VERBOSE >= logLevel)
            Log.v(tag, message, tr);
    }

    public static void v(String tag, String message) {
        if (Log.VERBOSE >= logLevel)
            Log.v(tag, message);
    }

    public static void d(String tag, String message, Throwable tr) {
        if (Log.DEBUG >= logLevel)
            Log.d(tag, message, tr);
    }

    public static void d(String tag, String message) {
        if (Log.DEBUG >= logLevel)
            Log.d(tag, message);
    }

    public static void i(String tag, String message, Throwable tr) {
        if (Log.INFO >= logLevel)
            Log.i(tag, message, tr);
    }

    public static void i(String tag, String message) {
        if (Log.INFO >= logLevel)
            Log.i(tag, message);
    }

    public static void w(String tag, String message, Throwable tr) {
        if (Log.WARN >= logLevel)
            Log.w(tag, message, tr);
    }

    public static void w(String tag, String message) {
        if (Log.WARN >= logLevel)
            Log.w(tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        if (Log.ERROR >= logLevel)
            Log.e(tag, message, tr);
    }

    public static void e(String tag, String message) {
        if (Log.ERROR >= logLevel)
            Log.e(tag, message);
    }

    /**
     * The remote report sits inside the level check, so raising logLevel above ERROR, for example
     * to ASSERT, also stops Sentry reports.
     */
    public static void e(String tag, String message, Throwable tr, boolean reportToRemote) {
        if (Log.ERROR >= logLevel) {
            Log.e(tag, message, tr);
            if(reportToRemote)
                handleRemoteErrorTracking(tr);
        }
    }

    public static void e(Throwable tr, boolean reportToRemote) {
        if (Log.ERROR >= logLevel) {
            Log.e(LOGTAG, "", tr);
            if(reportToRemote)
                handleRemoteErrorTracking(tr);
        }
    }

    /**
     * Unlike e(tr, false), this overload always attempts the remote report when the level allows
     * it; the empty message leaves the throwable as the only content.
     */
    public static void e(Throwable tr) {
        if (Log.ERROR >= logLevel) {
            Log.e(LOGTAG, "", tr);
            handleRemoteErrorTracking(tr);
        }
    }

    private static void handleRemoteErrorTracking(Throwable tr) {
        // Skips the capture while Sentry is not initialised, so logging works without initSentry.
        if (Sentry.isEnabled()) {
            Sentry.captureException(tr);
        }
    }

    /**
     * A null txt throws NullPointerException. Unknown text returns -1, which is below every
     * Android priority, so passing it to setLogLevel lets all messages through.
     */
    public static int getLogLevelByText(String txt) {
        if (txt.equalsIgnoreCase(VERBOSE_TXT))
            return Log.VERBOSE;
        if (txt.equalsIgnoreCase(DEBUG_TXT))
            return Log.DEBUG;
        if (txt.equalsIgnoreCase(INFO_TXT))
            return Log.INFO;
        if (txt.equalsIgnoreCase(WARN_TXT))
            return Log.WARN;
        if (txt.equalsIgnoreCase(ERROR_TXT))
            return Log.ERROR;
        if (txt.equalsIgnoreCase(ASSERT_TXT))
            return Log.ASSERT;
        return -1;
    }



    /**
     * Returns logList itself when there are no filter texts; otherwise builds a new list without
     * every line that contains any filter text.
     */
    private static List<String> filterLogs(List<String> logList, List<String> filterTexts) {
        if (filterTexts == null || filterTexts.isEmpty()) {
            return logList;
        } else {
            List<String> l = new ArrayList<String>();
            for (String log : logList) {
                if (!containsOneOrMore(log, filterTexts)) {
                        /* fuege den Eintrag nur hinzu, wenn er nicht in der uebergebenen filterTexts-Liste enthalten ist.
                            zBsp. sollen beim Log-Level-ERROR ausschliesslich wirklich Fehler protokolliert werden.
                            Somit werden z.B. bei ERROR alle logs, welche VERBOSE, DEBUG, INFO und WARN enthalten, nicht in die Datei geschrieben.
                        */
                    l.add(log);
                }
            }
            return l;
        }
    }

    /**
     * Case-sensitive substring match anywhere in the line, so message text containing e.g. INFO
     * counts the same as a level marker.
     */
    private static boolean containsOneOrMore(String s, List<String> l) {
        for (String ls : l) {
            if (s.contains(ls))
                return true;
        }
        return false;
    }

    private static List<String> getLogLevelFilterTexts(int logLevel) {
        List<String> l = new ArrayList<String>();
        // Each level lists the text forms of all lower levels, e.g. WARN gives VERBOSE, DEBUG,
        // INFO; VERBOSE and any unmatched value such as -1 yield an empty list, which filterLogs
        // treats as no filtering.
        switch (logLevel) {
            case Log.VERBOSE:
                break;
            case Log.DEBUG:
                l.add(VERBOSE_TXT);
                break;
            case Log.INFO:
                l.add(VERBOSE_TXT);
                l.add(DEBUG_TXT);
                break;
            case Log.WARN:
                l.add(VERBOSE_TXT);
                l.add(DEBUG_TXT);
                l.add(INFO_TXT);
                break;
            case Log.ERROR:
                l.add(VERBOSE_TXT);
                l.add(DEBUG_TXT);
                l.add(INFO_TXT);
                l.add(WARN_TXT);
                break;
            case Log.ASSERT:
                l.add(VERBOSE_TXT);
                l.add(DEBUG_TXT);
                l.add(INFO_TXT);
                l.add(WARN_TXT);
                l.add(ERROR_TXT);
                break;
        }
        return l;
    }

    private static File writeStringsToFile(List<String> data, String fileName) throws IOException {
        File file = new File(fileName);
        // The parent directory is created on demand; IOException if it is missing and mkdirs
        // fails.
        File filePath = new File(file.getParent());
        if (!filePath.exists() && !filePath.mkdirs()) {
            throw new IOException("Error occurred while creating file.");
        }
        // true opens the file in append mode, so repeated calls add to its existing content.
        Writer writer = new FileWriter(file, true);
        BufferedWriter bufferedWriter = new BufferedWriter(writer, 4 * (int) MEGA);
        write(data, bufferedWriter);

        return file;
    }

    private static void write(List<String> records, Writer writer) throws IOException {
        for (String record : records) {
            writer.write(record + "\n");
        }
        // Closing the buffered writer also closes the wrapped FileWriter, so the file is fully
        // written when writeStringsToFile returns it.
        writer.flush();
        writer.close();
    }
}
