// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

/** Stand-in for BillingClient: a ends the connection, b tells whether it is ready. */
public abstract class b_2 {
    public abstract void a();

    public abstract boolean b();
}
