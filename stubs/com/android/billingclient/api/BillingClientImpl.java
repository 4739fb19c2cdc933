// Stand-in for Google Play Billing 1.2.2; no registry serves that version. With no Play Store
// billing service on the device it never connects, so the app stays unpaid.
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The billing client. clientState is 0 disconnected, 1 connecting, 2 connected, 3 closed. It
 * connects only when a Play Store billing service binds, and that service answers every request
 * with BILLING_UNAVAILABLE (3).
 */
public class BillingClientImpl extends BillingClient {
    public int clientState;
    public final BillingBroadcastManager broadcastManager;
    public final Context applicationContext;
    /** Child-directed and under-age-of-consent flags, handed on with rewarded purchases. */
    public final int childDirected;
    public final int underAgeOfConsent;
    public ServiceConnection serviceConnection;
    /** What the service supports: subscriptions, their update, extra buy-intent params. */
    public boolean subscriptionsSupported;
    public boolean subscriptionUpdateSupported;
    public boolean extraParamsSupported;
    /** Receives the purchase screen's result. */
    public final ResultReceiver resultReceiver;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public BillingClientImpl(Context context, int childDirected, int underAgeOfConsent,
                             PurchasesUpdatedListener listener) {
        applicationContext = context.getApplicationContext();
        this.childDirected = childDirected;
        this.underAgeOfConsent = underAgeOfConsent;
        this.listener = listener;
        broadcastManager = new BillingBroadcastManager(applicationContext, listener);
        resultReceiver = new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                listener.onPurchasesUpdated(resultCode, null);
            }
        };
    }

    @Override
    public boolean isReady() {
        return clientState == 2;
    }

    @Override
    public void endConnection() {
        clientState = 3;
        if (broadcastManager.receiver.registered) {
            broadcastManager.context.unregisterReceiver(broadcastManager.receiver);
            broadcastManager.receiver.registered = false;
        }
        if (serviceConnection != null) {
            applicationContext.unbindService(serviceConnection);
            serviceConnection = null;
        }
        executor.shutdownNow();
    }

    /** Reports a purchase flow's error code to the purchases listener. */
    public void broadcastFailure(int responseCode) {
        listener.onPurchasesUpdated(responseCode, null);
    }

    /**
     * Runs the request off the main thread. When onTimeout is given and the request is not done
     * within timeoutMillis, it is cancelled and onTimeout runs.
     */
    public Future executeAsync(Callable callable, long timeoutMillis, Runnable onTimeout) {
        Future future = executor.submit(callable);
        if (onTimeout != null) {
            handler.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, timeoutMillis);
        }
        return future;
    }

    /** Hands a listener's answer to the main thread. */
    void post(Runnable answer) {
        handler.post(answer);
    }

    /** The connection to the Play Store billing service; the second argument is unused. */
    public class BillingServiceConnection implements ServiceConnection {
        private final BillingClientStateListener stateListener;

        public BillingServiceConnection(BillingClientStateListener stateListener, Object unused) {
            this.stateListener = stateListener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            clientState = 2;
            post(() -> stateListener.onBillingSetupFinished(0));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            clientState = 0;
            stateListener.onBillingServiceDisconnected();
        }
    }
}
