// Stand-in for Google Play Billing 1.2.2's purchase screen; no registry serves that library. The
// billing stand-in never hands out a BUY_INTENT, so this screen only closes.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
