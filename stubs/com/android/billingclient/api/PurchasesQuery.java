// Stand-in for Google Play Billing 1.2.2; no registry serves that version. With no Play Store
// billing service on the device it never connects, so the app stays unpaid.
package com.android.billingclient.api;

import java.util.concurrent.Callable;

/** The cached purchases query: billing is unavailable. */
public class PurchasesQuery implements Callable<Purchase.PurchasesResult> {
    public PurchasesQuery(BillingClientImpl client, String skuType) {
    }

    @Override
    public Purchase.PurchasesResult call() {
        return new Purchase.PurchasesResult(3, null);
    }
}
