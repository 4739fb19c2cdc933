// Stand-in for Google Play Billing 1.2.2; no registry serves that version. With no Play Store
// billing service on the device it never connects, so the app stays unpaid.
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.util.BillingHelper;

/** The billing broadcast manager: its context and its receiver. */
public class BillingBroadcastManager {
    public final Context context;
    public final BillingBroadcastReceiver receiver;

    public BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        receiver = new BillingBroadcastReceiver(listener);
    }

    /** Passes the response code of a purchases broadcast on to the listener. */
    public static class BillingBroadcastReceiver extends BroadcastReceiver {
        public final PurchasesUpdatedListener listener;
        public boolean registered;

        public BillingBroadcastReceiver(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            listener.onPurchasesUpdated(
                    BillingHelper.getResponseCodeFromBundle(intent.getExtras(), "BillingClient"), null);
        }
    }
}
