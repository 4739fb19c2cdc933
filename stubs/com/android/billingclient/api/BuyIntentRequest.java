// Stand-in for Google Play Billing 1.2.2; no registry serves that version. With no Play Store
// billing service on the device it never connects, so the app stays unpaid.
package com.android.billingclient.api;

/** The plain buy-intent request: answers as BuyIntentExtraParamsRequest. */
public class BuyIntentRequest extends BuyIntentExtraParamsRequest {
    public BuyIntentRequest(BillingClientImpl client, String sku, String skuType) {
        super(client, 0, sku, skuType, null);
    }
}
