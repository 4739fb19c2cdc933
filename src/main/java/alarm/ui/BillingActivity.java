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

import com.android.billingclient.api.BillingBroadcastManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryQuery;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchaseHistoryTimeout;
import com.android.billingclient.api.PurchasesQuery;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsQuery;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.SkuDetailsTimeout;
import com.android.billingclient.util.BillingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Connects a fresh billing client on each resume and releases it on pause. Exposes the remove_ads
 * price and purchase state as observable values.
 */
public class BillingActivity extends ServiceStarterActivity implements PurchasesUpdatedListener,
        BillingClientStateListener, PurchaseHistoryResponseListener, SkuDetailsResponseListener {

    public BillingClient billingClient;

    public final String tag = "BillingActivity";

    /**
     * itemPrice shows "Loading..." until SKU details arrive. adsRemoved starts false and nothing
     * here sets it back to false.
     */
    public MutableLiveData<String> itemPrice = new MutableLiveData<>();
    public MutableLiveData<Boolean> adsRemoved = new MutableLiveData<>();

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemPrice.postValue("Loading...");
        adsRemoved.setValue(false);
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(this.tag, "onBillingServiceDisconnected");
    }

    /**
     * Receives the setup result, where 0 means success. onResume also calls this directly with 0,
     * 3 or 5.
     */
    @Override
    public void onBillingSetupFinished(int initResult) {
        if (initResult == 0) {
            Log.d(tag, "Billing initialized");
            // Even after a 0 result, nothing is queried unless the client reports ready.
            if(billingClient.isReady()) {
                Log.d(tag, "Billing is ready");
                Purchase.PurchasesResult result;
                BillingClientImpl client = (BillingClientImpl)billingClient;
                if(client.isReady()) {
                    if (TextUtils.isEmpty("inapp")) {
                        BillingHelper.logWarn("BillingClient", "Please provide a valid SKU type.");
                        result = new Purchase.PurchasesResult(5, null);
                    } else {
                        // Cached purchases are fetched with a 5 s cap. A timeout or cancellation
                        // yields -3, and any other failure yields 6.
                        Future future =
                                client.executeAsync(new PurchasesQuery(client, "inapp"), 5000L, null);
                        try {
                           result = (Purchase.PurchasesResult) future.get(5000L, TimeUnit.MILLISECONDS);
                        } catch (TimeoutException | CancellationException e) {
                            result = new Purchase.PurchasesResult(-3, null);
                        } catch (Exception e) {
                            result = new Purchase.PurchasesResult(6, null);
                        }
                    }
                } else {
                    // -1 means the client is not connected.
                    result = new Purchase.PurchasesResult(-1, null);
                }

                if(result != null) {
                    // History is requested asynchronously with a 30 s timeout. When disconnected,
                    // onPurchaseHistoryResponse is called directly with -1.
                    if (!client.isReady()) {
                        onPurchaseHistoryResponse(-1, null);
                    } else {
                        client.executeAsync(new PurchaseHistoryQuery(client, "inapp", this), 30000L,
                                new PurchaseHistoryTimeout(client, this));
                    }
                    Log.d(tag, "queryPurchaseHistoryAsync");
                    // Only the remove_ads SKU is queried. Its price reaches itemPrice through
                    // onSkuDetailsResponse.
                    ArrayList<String> skusList = new ArrayList<>();
                    skusList.add("remove_ads");
                    ArrayList<String> skus = new ArrayList<>(skusList);
                    if (!client.isReady()) {
                        onSkuDetailsResponse(-1, null);
                    } else if (TextUtils.isEmpty("inapp")) {
                        BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU type can't be empty.");
                        onSkuDetailsResponse(5, null);
                    } else {
                        client.executeAsync(new SkuDetailsQuery(client, "inapp", skus, this), 30000L,
                                new SkuDetailsTimeout(client, this));
                    }
                    Log.d(tag, "querySkuDetailsAsync");
                    // Cached purchases are checked right away, so adsRemoved can become true
                    // before the asynchronous history reply.
                    List<Purchase> purchases = result.purchasesList;
                    if (purchases != null) {
                        checkPurchases(purchases);
                    }
                }
            }
        } else {
            // Non-zero setup codes are only logged. Nothing retries until the next onResume.
            Log.e(tag, "Billing service error: " + initResult);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Code 7 is only logged differently. Any non-null list is still checked, so already-owned
        // items set adsRemoved.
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
    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchases) {
        Log.d(tag, "onPurchaseHistoryResponse, response code: " + responseCode);
        // History is applied only for codes 0 and 7. Other codes are logged and ignored.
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
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        Log.d(tag, "onSkuDetailsResponse, responseCode: " + responseCode);
        if (responseCode != 0) {
            Log.e(tag, "skuDetails query response code: " + responseCode);
            return;
        }
        // Only the first entry is used. A null or empty list leaves itemPrice unchanged.
        if(skuDetailsList == null || skuDetailsList.size() < 1) {
            Log.e(tag, "skuDetailsList is null or empty");
            return;
        }
        Log.d(tag, "Updated itemPrice to: " + skuDetailsList.get(0).parsedJson.optString("price"));
        itemPrice.setValue(skuDetailsList.get(0).parsedJson.optString("price"));
    }

    public final void checkPurchases(List<? extends Purchase> purchases) {
        Log.d(tag, "Checking purchases");
        for (Purchase purchase : purchases) {
            String id = purchase.parsedJson.optString("productId");
            // Substring match: a productId such as "remove_ads_v2" also counts as purchased.
            if (id.contains("remove_ads")) {
                Log.d(tag, "Item is purchased");
                adsRemoved.setValue(true);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Context ctx = getBaseContext();
        // Without a base context, onResume throws before any connection is attempted.
        if (ctx == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // A new client is created on every resume, replacing the previous one.
        BillingClientImpl client = new BillingClientImpl(ctx, 0, 0, this);
        this.billingClient = client;
        if(client.isReady()) {
            BillingHelper.logVerbose("BillingClient", "Service connection is valid. No need to re-initialize.");
            onBillingSetupFinished(0);
        } else {
            // State 1 (connecting) and 3 (closed) both report 5. Any other state starts a new
            // connection.
            if (client.clientState == 1) {
                BillingHelper.logWarn("BillingClient", "Client is already in the process of connecting to billing service.");
                onBillingSetupFinished(5);
            } else if (client.clientState == 3) {
                BillingHelper.logWarn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                onBillingSetupFinished(5);
            } else {
                // Marked as connecting before binding. Every failure path below resets it to 0 and
                // reports 3.
                client.clientState = 1;
                BillingBroadcastManager broadcastManager = client.broadcastManager;
                BillingBroadcastManager.BillingBroadcastReceiver receiver = broadcastManager.receiver;
                Context receiverContext = broadcastManager.context;
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The flag keeps the receiver from being registered twice.
                if(!receiver.registered) {
                    receiverContext.registerReceiver(broadcastManager.receiver, intentFilter);
                    receiver.registered = true;
                }
                BillingHelper.logVerbose("BillingClient", "Starting in-app billing setup.");
                client.serviceConnection = client.new BillingServiceConnection(this, null);
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                // The intent targets the Play Store package, and the resolved service must belong
                // to that package before binding.
                serviceIntent.setPackage("com.android.vending");
                List intentServices = client.applicationContext.getPackageManager().queryIntentServices(serviceIntent, 0);
                // No matching service means billing is unavailable, reported as 3.
                if (intentServices != null && !intentServices.isEmpty()) {
                    ResolveInfo resolveInfo = (ResolveInfo)intentServices.get(0);
                    if (resolveInfo.serviceInfo == null) {
                        client.clientState = 0;
                        BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.");
                        onBillingSetupFinished(3);
                    } else {
                        String packageName = resolveInfo.serviceInfo.packageName;
                        String className = resolveInfo.serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent intent = new Intent(serviceIntent);
                            intent.setComponent(component);
                            intent.putExtra("libraryVersion", "1.2.2");
                            // A false return means the bind was refused.
                            if (client.applicationContext.bindService(intent, client.serviceConnection, Context.BIND_AUTO_CREATE)) {
                                BillingHelper.logVerbose("BillingClient", "Service was bonded successfully.");
                            } else {
                                BillingHelper.logWarn("BillingClient", "Connection to Billing service is blocked.");
                                client.clientState = 0;
                                BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.");
                                onBillingSetupFinished(3);
                            }
                        } else {
                            BillingHelper.logWarn("BillingClient", "The device doesn't have valid Play Store.");
                            client.clientState = 0;
                            BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.");
                            onBillingSetupFinished(3);
                        }
                    }
                } else {
                    client.clientState = 0;
                    BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.");
                    onBillingSetupFinished(3);
                }
            }
        }

        // Logged on every path, including failed setup.
        Log.d(tag, "Started connection");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause. Errors are swallowed so the pause always completes.
        try {
            billingClient.endConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(tag, "Clear billing");
    }
}
