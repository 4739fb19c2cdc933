package com.re.beachalarm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.re.beachalarm.services.BackgroundService;
import com.re.beachalarm.views.PinCodeView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the app's tests share: the app under Robolectric, its service, and ways to use screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // The test device has no network, so the device lookup answers from Build.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @After
    public void resetStatics() throws Exception {
        // Screens and the service stay on the default bus; a new test starts with a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        BackgroundService.isRunning = false;
    }

    /** Starts BackgroundService as the system does for startService. */
    protected BackgroundService startService() {
        ServiceController<BackgroundService> controller =
                Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        return controller.get();
    }

    /** Builds and shows the activity that the given one started last. */
    protected Activity startNext(ContextWrapper from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    protected void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Types the digits on the PinCodeView's own keys. */
    protected static void typePin(PinCodeView pinCodeView, String pin) {
        for (char digit : pin.toCharArray()) {
            find(pinCodeView, Button.class, String.valueOf(digit)).performClick();
        }
    }

    /** The first view of that type, and with that text when one is given, below root. */
    protected static <T extends View> T find(View root, Class<T> type, String withText) {
        if (type.isInstance(root) && (withText == null || text(root).equals(withText))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, withText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
