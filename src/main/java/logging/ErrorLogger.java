/*
 * One instance, created with the class. log writes at warning level and recordException at error
 * level with the stack trace, both under the same tag.
 */
package logging;

import android.util.Log;

/**
 * Logs the app's errors to the system log: where each happened, then the exception.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.w(TAG, message);
    }

    public void recordException(Throwable e) {
        Log.e(TAG, "Exception", e);
    }
}
