// Stand-in for Google Play Billing 1.2.2; no registry serves that version. With no Play Store
// billing service on the device it never connects, so the app stays unpaid.
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * The buy-intent request with extra params: billing is unavailable, so the answer holds
 * RESPONSE_CODE 3 and no BUY_INTENT. BuyIntentReplaceSkusRequest and BuyIntentRequest answer the
 * same.
 */
public class BuyIntentExtraParamsRequest implements Callable<Bundle> {
    public BuyIntentExtraParamsRequest(BillingClientImpl client, int apiVersion, String sku,
                                       String skuType, Bundle extras) {
    }

    @Override
    public Bundle call() {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 3);
        return answer;
    }
}
