// Stand-in for Google Play Billing 1.2.2 under the shrunk names the app calls; no registry serves
// that library. With no Play Store billing service on the device it never connects, so the app
// stays unpaid.
package d.a.a.a;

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
 * Stand-in for the billing client. a_4 is its state: 0 disconnected, 1 connecting, 2 connected,
 * 3 closed. It connects only when a Play Store billing service binds, and that service answers
 * every request with BILLING_UNAVAILABLE (3).
 */
public class f_2 extends b_2 {
    public int a_4;
    public final a c;
    public final Context d_5;
    /** Child-directed and under-age-of-consent flags, handed on with rewarded purchases. */
    public final int e;
    public final int f;
    public ServiceConnection h;
    /** What the service supports: subscriptions, their update, extra buy-intent params. */
    public boolean i;
    public boolean j;
    public boolean k;
    /** Receives the purchase screen's result. */
    public final ResultReceiver m;

    private final s listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public f_2(Context context, int childDirected, int underAgeOfConsent, s listener) {
        d_5 = context.getApplicationContext();
        e = childDirected;
        f = underAgeOfConsent;
        this.listener = listener;
        c = new a(d_5, listener);
        m = new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                listener.o(resultCode, null);
            }
        };
    }

    @Override
    public boolean b() {
        return a_4 == 2;
    }

    @Override
    public void a() {
        a_4 = 3;
        if (c.b.b) {
            c.a_4.unregisterReceiver(c.b);
            c.b.b = false;
        }
        if (h != null) {
            d_5.unbindService(h);
            h = null;
        }
        executor.shutdownNow();
    }

    /** Reports a purchase flow's error code to the purchases listener. */
    public void e(int responseCode) {
        listener.o(responseCode, null);
    }

    /**
     * Runs the request off the main thread. When onTimeout is given and the request is not done
     * within timeoutMillis, it is cancelled and onTimeout runs.
     */
    public Future f(Callable callable, long timeoutMillis, Runnable onTimeout) {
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
    public class c_2 implements ServiceConnection {
        private final o stateListener;

        public c_2(o stateListener, Object unused) {
            this.stateListener = stateListener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            a_4 = 2;
            post(() -> stateListener.c(0));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a_4 = 0;
            stateListener.l();
        }
    }
}
