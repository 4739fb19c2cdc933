// Stand-in for Google Play Billing 1.2.2; no registry serves that version. With no Play Store
// billing service on the device it never connects, so the app stays unpaid.
package com.android.billingclient.api;

/** The purchase history query's time-out: reports SERVICE_TIMEOUT (-3). */
public class PurchaseHistoryTimeout implements Runnable {
    private final PurchaseHistoryResponseListener listener;

    public PurchaseHistoryTimeout(BillingClientImpl client, PurchaseHistoryResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onPurchaseHistoryResponse(-3, null);
    }
}
