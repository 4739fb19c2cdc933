// Stand-in for Google Play Billing 1.2.2; no registry serves that version. With no Play Store
// billing service on the device it never connects, so the app stays unpaid.
package com.android.billingclient.api;

import java.util.concurrent.Callable;

/** The purchase history query: billing is unavailable. */
public class PurchaseHistoryQuery implements Callable<Void> {
    private final BillingClientImpl client;
    private final PurchaseHistoryResponseListener listener;

    public PurchaseHistoryQuery(BillingClientImpl client, String skuType,
                                PurchaseHistoryResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.post(() -> listener.onPurchaseHistoryResponse(3, null));
        return null;
    }
}
