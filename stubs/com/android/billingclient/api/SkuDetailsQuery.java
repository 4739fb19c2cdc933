// Stand-in for Google Play Billing 1.2.2; no registry serves that version. With no Play Store
// billing service on the device it never connects, so the app stays unpaid.
package com.android.billingclient.api;

import java.util.List;
import java.util.concurrent.Callable;

/** The SKU details query: billing is unavailable, so no price comes. */
public class SkuDetailsQuery implements Callable<Void> {
    private final BillingClientImpl client;
    private final SkuDetailsResponseListener listener;

    public SkuDetailsQuery(BillingClientImpl client, String skuType, List<String> skus,
                           SkuDetailsResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.post(() -> listener.onSkuDetailsResponse(3, null));
        return null;
    }
}
