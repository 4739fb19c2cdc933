/*
 * Activity that builds a new billing client on each resume, connects it by binding the billing
 * service, and calls billingClient.a() inside a try on pause. The setup outcome reaches c, which
 * onResume also calls directly with 0, 3 or 5. With 0, and b() returning true, c waits for one
 * purchase result, issues two further requests whose not-ready paths fall back to g and e, and
 * then scans that result. Results end up in two LiveData fields: itemPrice, set by e, and
 * adsRemoved, which checkPurchases sets to true when a product id contains "remove_ads".
 */
package alarm.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import d.a.a.a.q;
import d.a.a.a.r;
import d.a.a.a.s;
import d.a.a.a.t;
import d.a.a.a.u;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BillingActivity extends ServiceStarterActivity implements s,
        d.a.a.a.o, r, u {

    /**
     * Replaced by a new client on every onResume; c and onPause read it, so onPause relies on
     * onResume having run first.
     */
    public d.a.a.a.b_2 billingClient;

    public final String tag = "BillingActivity";

    /**
     * itemPrice holds a placeholder posted in onCreate until e overwrites it; adsRemoved starts
     * false and is changed only by checkPurchases, and only to true.
     */
    public MutableLiveData<String> itemPrice = new MutableLiveData<>();
    public MutableLiveData<Boolean> adsRemoved = new MutableLiveData<>();

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // postValue delivers later on the main thread, while setValue on the next line takes
        // effect at once.
        itemPrice.postValue("Loading...");
        adsRemoved.setValue(false);
    }

    @Override
    public void l() {
        // Only logs; nothing reconnects here, and the next onResume builds a fresh client anyway.
        Log.d(this.tag, "onBillingServiceDisconnected");
    }

    @Override
    public void c(int initResult) {
        // Any non-zero code, including 3 and 5 from onResume's failure paths, is only logged.
        if (initResult == 0) {
            Log.d(tag, "Billing initialized");
            // Everything below runs only when b() returns true; otherwise c ends after the first
            // log line.
            if(billingClient.b()) {
                Log.d(tag, "Billing is ready");
                q.a result;
                d.a.a.a.f_2 client = (d.a.a.a.f_2)billingClient;
                if(client.b()) {
                    if (TextUtils.isEmpty("inapp")) {
                        d.a.a.b.a.f("BillingClient", "Please provide a valid SKU type.");
                        result = new q.a(5, null);
                    } else {
                        // Blocks the calling thread for up to 5000 ms on this future.
                        Future future =
                                client.f(new d.a.a.a.j_2(client, "inapp"), 5000L, null);
                        try {
                           result = (q.a) future.get(5000L, TimeUnit.MILLISECONDS);
                        } catch (TimeoutException | CancellationException e) {
                            result = new q.a(-3, null);
                        } catch (Exception e) {
                            result = new q.a(6, null);
                        }
                    }
                } else {
                    result = new q.a(-1, null);
                }

                // Only field a of this result is read, at the end, after the two other requests
                // are issued; its code is not checked.
                q.a purchasesResult = result;
                if(purchasesResult != null) {
                    d.a.a.a.f_2 client1 = (d.a.a.a.f_2)billingClient;
                    if (!client1.b()) {
                        // g(-1, null) only logs, because g acts only on codes 0 and 7.
                        g(-1, null);
                    } else {
                        client1.f(new d.a.a.a.d_2(client1, "inapp", this), 30000L,
                                new d.a.a.a.e_2(client1, this));
                    }
                    Log.d(tag, "queryPurchaseHistoryAsync");
                    // The request names a single id, "remove_ads", which is the same id
                    // checkPurchases searches for; a copy of the list is passed on.
                    ArrayList<String> skusList = new ArrayList<>();
                    skusList.add("remove_ads");
                    ArrayList<String> skus = new ArrayList<>(skusList);
                    d.a.a.a.f_2 client2 = (d.a.a.a.f_2)billingClient;
                    if (!client2.b()) {
                        // e(-1, null) logs the code as an error and returns without touching
                        // itemPrice.
                        e(-1, null);
                    } else if (TextUtils.isEmpty("inapp")) {
                        d.a.a.b.a.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                        e(5, null);
                    } else {
                        client2.f(new d.a.a.a.l(client2, "inapp", skus, this), 30000L,
                                new d.a.a.a.m(client2, this));
                    }
                    Log.d(tag, "querySkuDetailsAsync");
                    // A null list is skipped; otherwise each entry goes through checkPurchases.
                    List<q> purchases = purchasesResult.a;
                    if (purchases != null) {
                        checkPurchases(purchases);
                    }
                }
            }
        } else {
            Log.e(tag, "Billing service error: " + initResult);
        }
    }

    @Override
    public void o(int responseCode, List<q> purchases) {
        // The code is only logged. The list below is scanned whatever the code is, so a non-zero
        // code that comes with purchases can still set adsRemoved.
        switch (responseCode) {
            case 0:
                Log.d(tag, "onPurchasesUpdated, item purchased successfully");
                break;
            case 7:
                Log.d(tag, "onPurchasesUpdated, Item gi\u00e0 acquistato");
                break;
            default:
                Log.d(tag, "onPurchasesUpdated, responseCode: " + responseCode);
                break;
        }
        if (purchases != null) {
            Log.d(tag, "onPurchasesUpdated, Purchases are not null");
            checkPurchases(purchases);
        } else {
            Log.d(tag, "onPurchasesUpdated, Purchases are null");
            return;
        }
    }

    @Override
    public void g(int responseCode, List<q> purchases) {
        Log.d(tag, "onPurchaseHistoryResponse, response code: " + responseCode);
        // Purchases are scanned only for codes 0 and 7; any other code, such as -1 from c, ends
        // after logging.
        if (responseCode == 0 ||
                responseCode == 7) {
            if (purchases != null) {
                Log.d(tag, "onPurchaseHistoryResponse, purchases are not null");
                checkPurchases(purchases);
                return;
            } else {
                Log.d(tag, "onPurchaseHistoryResponse, purchases are null");
                return;
            }
        }
    }

    @Override
    public void e(int responseCode, List<t> skuDetailsList) {
        Log.d(tag, "onSkuDetailsResponse, responseCode: " + responseCode);
        // Only code 0 with at least one entry updates the price, and it takes the "price" string
        // of the first entry.
        if (responseCode != 0) {
            Log.e(tag, "skuDetails query response code: " + responseCode);
            return;
        }
        if(skuDetailsList == null || skuDetailsList.size() < 1) {
            Log.e(tag, "skuDetailsList is null or empty");
            return;
        }
        Log.d(tag, "Updated itemPrice to: " + skuDetailsList.get(0).b.optString("price"));
        // LiveData.setValue must be called on the main thread, so e has to be invoked there.
        itemPrice.setValue(skuDetailsList.get(0).b.optString("price"));
    }

    public final void checkPurchases(List<? extends q> purchases) {
        Log.d(tag, "Checking purchases");
        // Matching is a substring test: a productId of "remove_ads_v2" contains "remove_ads" and
        // sets the flag.
        for (q purchase : purchases) {
            String id = purchase.c.optString("productId");
            boolean contains;
            String other = "remove_ads";
            if (id.contains(other)) {
                contains = true;
            } else {
                contains = false;
            }

            if(contains) {
                Log.d(tag, "Item is purchased");
                // Never reset to false here; one match in any list keeps it true for the life of
                // this activity.
                adsRemoved.setValue(true);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Context ctx = getBaseContext();
        // Throws instead of building a client without a context.
        if (ctx == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // Stored in the field before any call to c, because c reads billingClient.
        d.a.a.a.b_2 sogliola = new d.a.a.a.f_2(ctx, 0, 0, this);
        this.billingClient = sogliola;
        // When b() already returns true, the bind sequence is skipped and c(0) runs directly on
        // this thread.
        if(sogliola.b()) {
            d.a.a.b.a.e("BillingClient", "Service connection is valid. No need to re-initialize.");
            c(0);
        } else {
            d.a.a.a.f_2 client = (d.a.a.a.f_2)this.billingClient;
            // a_4 works as the connection state: 1 goes with the "connecting" log and 3 with the
            // "closed" log, and both report 5 to c. Any other value starts binding after setting
            // a_4 to 1.
            if (client.a_4 == 1) {
                d.a.a.b.a.f("BillingClient", "Client is already in the process of connecting to billing service.");
                c(5);
            } else if (client.a_4 == 3) {
                d.a.a.b.a.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                c(5);
            } else {
                client.a_4 = 1;
                d.a.a.a.a broadcastManager = client.c;
                d.a.a.a.a.b_2 receiver = broadcastManager.b;
                Context receiverContext = broadcastManager.a_4;
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // receiver.b records registration, so the PURCHASES_UPDATED receiver is registered
                // at most once per broadcastManager.
                if(!receiver.b) {
                    receiverContext.registerReceiver(broadcastManager.b, intentFilter);
                    receiver.b = true;
                }
                d.a.a.b.a.e("BillingClient", "Starting in-app billing setup.");
                // Created before binding because bindService below takes client.h as its
                // connection.
                client.h = client.new c_2(this, null);
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                // Only the first resolved service is used. It must have serviceInfo, belong to the
                // package set on serviceIntent and have a class name; otherwise setup fails.
                List intentServices = client.d_5.getPackageManager().queryIntentServices(serviceIntent, 0);
                if (intentServices != null && !intentServices.isEmpty()) {
                    ResolveInfo resolveInfo = (ResolveInfo)intentServices.get(0);
                    if (resolveInfo.serviceInfo == null) {
                        client.a_4 = 0;
                        d.a.a.b.a.e("BillingClient", "Billing service unavailable on device.");
                        c(3);
                    } else {
                        String packageName = resolveInfo.serviceInfo.packageName;
                        String className = resolveInfo.serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent intent = new Intent(serviceIntent);
                            intent.setComponent(component);
                            intent.putExtra("libraryVersion", "1.2.2");
                            // Flag 1 is Context.BIND_AUTO_CREATE. On a false return, as on every
                            // failure branch here, a_4 goes back to 0 and c(3) is called, which c
                            // only logs.
                            if (client.d_5.bindService(intent, client.h, 1)) {
                                d.a.a.b.a.e("BillingClient", "Service was bonded successfully.");
                            } else {
                                d.a.a.b.a.f("BillingClient", "Connection to Billing service is blocked.");
                                client.a_4 = 0;
                                d.a.a.b.a.e("BillingClient", "Billing service unavailable on device.");
                                c(3);
                            }
                        } else {
                            d.a.a.b.a.f("BillingClient", "The device doesn't have valid Play Store.");
                            client.a_4 = 0;
                            d.a.a.b.a.e("BillingClient", "Billing service unavailable on device.");
                            c(3);
                        }
                    }
                } else {
                    client.a_4 = 0;
                    d.a.a.b.a.e("BillingClient", "Billing service unavailable on device.");
                    c(3);
                }
            }
        }

        Log.d(tag, "Started connection");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Called inside try so that a failure while ending the connection does not break
            // pausing.
            billingClient.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(tag, "Clear billing");
    }
}
