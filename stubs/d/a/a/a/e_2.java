// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

/** Stand-in for the purchase history query's time-out: reports SERVICE_TIMEOUT (-3). */
public class e_2 implements Runnable {
    private final r listener;

    public e_2(f_2 client, r listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.g(-3, null);
    }
}
