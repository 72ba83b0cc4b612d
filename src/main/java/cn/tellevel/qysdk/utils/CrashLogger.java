/*
 * Installs a process-wide default uncaught-exception handler. It logs the crash stack trace, then
 * posts it with the common request parameters to the configured crash server on a separate thread.
 * It waits up to three seconds for that post, then passes the crash to whichever default handler
 * was in place before. getInstance lazily builds one shared instance with double-checked locking,
 * and init must be called to install the handler.
 */
package cn.tellevel.qysdk.utils;

import android.content.Context;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.http.HttpParameter;
import cn.tellevel.qysdk.http.HttpUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Reports uncaught exceptions to getCrashLoggerServerUrl(), then hands them on to the handler that
 * was installed before.
 */
public class CrashLogger {
    private static final long WAIT_MS = 3_000;

    /**
     * volatile so the double-checked lock in getInstance never sees a half-built instance.
     */
    private static volatile CrashLogger crashLogger;

    private final Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Kept as one field so init can tell by identity whether its own handler is already installed;
     * a fresh method reference on each call would never compare equal.
     */
    private final Thread.UncaughtExceptionHandler handler = this::handleCrash;

    private CrashLogger(Context context) {
        // The application context is preferred so the long-lived instance does not hold on to an
        // activity; the given context is used when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context of the first call is kept.
     */
    public static CrashLogger getInstance(Context context) {
        if (crashLogger == null) {
            synchronized (CrashLogger.class) {
                if (crashLogger == null) {
                    crashLogger = new CrashLogger(context);
                }
            }
        }
        return crashLogger;
    }

    /**
     * Installs the handler once; calling it again keeps the first previous handler.
     */
    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == handler) {
            return;
        }
        previousHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private void handleCrash(Thread thread, Throwable throwable) {
        final String log = stackTrace(throwable);
        FLogUtils.getInstance().e("CrashLogger", "崩溃(" + context.getPackageName() + "): " + log);
        // 上报不能在主线程做网络请求，最多等待 WAIT_MS
        Thread sender = new Thread(() -> {
            try {
                Map<String, String> params = HttpParameter.commonParameter();
                params.put("log", log);
                HttpUtils.getInstance().execute(QuYouSdkConfig.getInstance().getCrashLoggerServerUrl(), params);
            } catch (Exception e) {
                FLogUtils.getInstance().e("CrashLogger", "崩溃日志上报失败: " + e);
            }
        }, "qysdk-crash");
        sender.start();
        try {
            // A timed join: if the post takes longer than WAIT_MS, the crash moves on to the
            // previous handler without waiting further for it.
            sender.join(WAIT_MS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        // When no default handler existed before init, nothing further is called.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    private static String stackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
