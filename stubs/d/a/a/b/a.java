// Stand-in for Google Play Billing 1.2.2's logging helper under its shrunk name; no registry serves
// that library.
package d.a.a.b;

import android.os.Bundle;
import android.util.Log;

public final class a {
    /** Logs information. */
    public static void e(String tag, String message) {
        Log.i(tag, message);
    }

    /** Logs a warning. */
    public static void f(String tag, String message) {
        Log.w(tag, message);
    }

    /** The response code in a billing answer; ERROR (6) when there is no answer or no code. */
    public static int c(Bundle answer, String tag) {
        if (answer == null) {
            f(tag, "No answer from the billing service");
            return 6;
        }
        return answer.getInt("RESPONSE_CODE", 6);
    }
}
