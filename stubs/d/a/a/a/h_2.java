// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

/** Stand-in for the buy-intent request that replaces a SKU: answers as g_2. */
public class h_2 extends g_2 {
    public h_2(f_2 client, p params, String sku) {
        super(client, 0, sku, params.b, null);
    }
}
