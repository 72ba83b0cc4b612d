package cn.tellevel.qysdk.exception;

import cn.tellevel.qysdk.utils.FLogUtils;

import java.util.concurrent.Callable;

/**
 * Runs a task and turns any exception into a log line and a null result.
 */
public class ExceptionHandler {
    private static volatile ExceptionHandler exceptionHandler;

    private ExceptionHandler() {
    }

    public static ExceptionHandler getInstance() {
        if (exceptionHandler == null) {
            synchronized (ExceptionHandler.class) {
                if (exceptionHandler == null) {
                    exceptionHandler = new ExceptionHandler();
                }
            }
        }
        return exceptionHandler;
    }

    /**
     * @param code error code written to the log
     * @param what what the task does, written to the log
     * @return the task's result, or null when it threw
     */
    public <T> T safeExecute(Callable<T> task, int code, String what) {
        try {
            return task.call();
        } catch (Exception e) {
            FLogUtils.getInstance().e("ExceptionHandler", "[" + code + "] " + what + " 出错: " + e);
            return null;
        }
    }
}
