// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

import java.util.List;
import java.util.concurrent.Callable;

/** Stand-in for the SKU details query: billing is unavailable, so no price comes. */
public class l implements Callable<Void> {
    private final f_2 client;
    private final u listener;

    public l(f_2 client, String skuType, List<String> skus, u listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.post(() -> listener.e(3, null));
        return null;
    }
}
