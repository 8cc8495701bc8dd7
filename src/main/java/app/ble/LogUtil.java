/*
 * Thin wrappers over android.util.Log. error logs under a fixed tag. info tags each message with
 * the first stack frame outside Thread and LogUtil, so the tag shows the calling file, line and
 * method.
 */
package app.ble;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;

public class LogUtil {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void info(String msg) {
        logInfo(msg, null);
    }

    public static void error(String msg) {
        Log.e("LogUtil", msg);
    }

    private static String formatStackElement(StackTraceElement element) {
        StringBuilder info = new StringBuilder();
        if (element == null) info.append("(Null Stack)"); else {
            String fileName = element.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                int lineNum = element.getLineNumber();
                info.append('(').append(fileName);

                // A negative line number means the line is unknown, so the colon and number are
                // left out.
                if (lineNum >= 0) info.append(':').append(lineNum);

                info.append(')');
                info.append('.');
                info.append(element.getMethodName());
                info.append('(').append(')');
            } else {
                info.append("(Unknown Source)");
            }
        }
        return info.toString();
    }

    private static String getCallerTag() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements == null) return "LogUtil";
        for (StackTraceElement element : elements) {
            // Skips native frames, the Thread.getStackTrace frame and every LogUtil frame, so the
            // first match is the caller of info or logInfo.
            if (!element.isNativeMethod() && !element.getClassName().equals(Thread.class.getName()) && !element.getClassName().equals(LogUtil.class.getName())) {
                return "LogUtil" + formatStackElement(element);
            }
        }
        // Falls back to the bare tag when every frame is skipped.
        return "LogUtil";
    }

    public static void logInfo(String msg, Throwable error) {
        Log.i(getCallerTag(), msg, error);
    }
}
