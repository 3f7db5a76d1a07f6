/*
 * Logs a throwable's full stack trace at error level under the tag "CrashReporter"; nothing is
 * rethrown.
 */
package unnamed;

import android.util.Log;

public class CrashReporter {
    public static void report(Throwable t){
        Log.e("CrashReporter", Log.getStackTraceString(t));
    }
}
