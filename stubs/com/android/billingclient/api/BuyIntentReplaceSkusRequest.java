// Stand-in for Google Play Billing 1.2.2; no registry serves that version. With no Play Store
// billing service on the device it never connects, so the app stays unpaid.
package com.android.billingclient.api;

/** The buy-intent request that replaces a SKU: answers as BuyIntentExtraParamsRequest. */
public class BuyIntentReplaceSkusRequest extends BuyIntentExtraParamsRequest {
    public BuyIntentReplaceSkusRequest(BillingClientImpl client, BillingFlowParams params, String sku) {
        super(client, 0, sku, params.skuType, null);
    }
}
