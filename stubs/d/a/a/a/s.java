// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

import java.util.List;

/** Stand-in for PurchasesUpdatedListener. */
public interface s {
    void o(int responseCode, List<q> purchases);
}
