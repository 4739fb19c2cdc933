// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

/**
 * Stand-in for BillingFlowParams: a SKU, b SKU type, c SKU details, d the SKU to replace,
 * e account id, f VR purchase, g proration mode.
 */
public class p {
    public String a;
    public String b;
    public t c;
    public String d;
    public String e;
    public boolean f;
    public int g;
}
