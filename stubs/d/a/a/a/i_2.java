// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

/** Stand-in for the plain buy-intent request: answers as g_2. */
public class i_2 extends g_2 {
    public i_2(f_2 client, String sku, String skuType) {
        super(client, 0, sku, skuType, null);
    }
}
