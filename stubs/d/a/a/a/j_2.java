// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

import java.util.concurrent.Callable;

/** Stand-in for the cached purchases query: billing is unavailable. */
public class j_2 implements Callable<q.a> {
    public j_2(f_2 client, String skuType) {
    }

    @Override
    public q.a call() {
        return new q.a(3, null);
    }
}
