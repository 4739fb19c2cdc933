// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

/** Stand-in for the SKU details query's time-out: reports SERVICE_TIMEOUT (-3). */
public class m implements Runnable {
    private final u listener;

    public m(f_2 client, u listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.e(-3, null);
    }
}
