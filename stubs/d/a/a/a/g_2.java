// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for the buy-intent request with extra params: billing is unavailable, so the answer
 * holds RESPONSE_CODE 3 and no BUY_INTENT. h_2 and i_2 answer the same.
 */
public class g_2 implements Callable<Bundle> {
    public g_2(f_2 client, int apiVersion, String sku, String skuType, Bundle extras) {
    }

    @Override
    public Bundle call() {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 3);
        return answer;
    }
}
