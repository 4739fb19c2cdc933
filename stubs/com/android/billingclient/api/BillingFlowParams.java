// Stand-in for Google Play Billing 1.2.2; no registry serves that version. With no Play Store
// billing service on the device it never connects, so the app stays unpaid.
package com.android.billingclient.api;

public class BillingFlowParams {
    public String sku;
    public String skuType;
    public SkuDetails skuDetails;
    /** The SKU to replace. */
    public String oldSku;
    public String accountId;
    public boolean vrPurchaseFlow;
    public int replaceSkusProrationMode;
}
