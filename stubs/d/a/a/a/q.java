// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Stand-in for Purchase: c is its JSON. */
public class q {
    public final JSONObject c;

    public q(String json) throws JSONException {
        c = new JSONObject(json);
    }

    /** Stand-in for Purchase.PurchasesResult: a is the purchases, or null; the code is not read. */
    public static class a {
        public final List<q> a;

        public a(int responseCode, List<q> purchases) {
            this.a = purchases;
        }
    }
}
