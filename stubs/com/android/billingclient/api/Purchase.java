// Stand-in for Google Play Billing 1.2.2; no registry serves that version. With no Play Store
// billing service on the device it never connects, so the app stays unpaid.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    public final JSONObject parsedJson;

    public Purchase(String json) throws JSONException {
        parsedJson = new JSONObject(json);
    }

    /** The purchases, or null; the response code is not read. */
    public static class PurchasesResult {
        public final List<Purchase> purchasesList;

        public PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.purchasesList = purchases;
        }
    }
}
