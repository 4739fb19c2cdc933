// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

import java.util.concurrent.Callable;

/** Stand-in for the purchase history query: billing is unavailable. */
public class d_2 implements Callable<Void> {
    private final f_2 client;
    private final r listener;

    public d_2(f_2 client, String skuType, r listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.post(() -> listener.g(3, null));
        return null;
    }
}
