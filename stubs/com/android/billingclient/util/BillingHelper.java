// Stand-in for Google Play Billing 1.2.2's logging helper; no registry serves that version.
package com.android.billingclient.util;

import android.os.Bundle;
import android.util.Log;

public final class BillingHelper {
    public static void logVerbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }

    /** The response code in a billing answer; ERROR (6) when there is no answer or no code. */
    public static int getResponseCodeFromBundle(Bundle answer, String tag) {
        if (answer == null) {
            logWarn(tag, "No answer from the billing service");
            return 6;
        }
        return answer.getInt("RESPONSE_CODE", 6);
    }
}
