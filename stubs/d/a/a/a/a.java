// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the billing broadcast manager: a_4 its context, b its receiver. */
public class a {
    public final Context a_4;
    public final b_2 b;

    public a(Context context, s listener) {
        a_4 = context;
        b = new b_2(listener);
    }

    /** Passes the response code of a purchases broadcast on to the listener. */
    public static class b_2 extends BroadcastReceiver {
        public final s listener;
        /** Whether it is registered. */
        public boolean b;

        public b_2(s listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            listener.o(d.a.a.b.a.c(intent.getExtras(), "BillingClient"), null);
        }
    }
}
