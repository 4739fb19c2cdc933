// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for SkuDetails: b is its JSON. */
public class t {
    public final JSONObject b;

    public t(String json) throws JSONException {
        b = new JSONObject(json);
    }
}
