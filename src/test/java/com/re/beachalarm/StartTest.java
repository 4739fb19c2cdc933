/*
 * Follows the app's start paths: the launcher intent, with each finishing screen replaced by the
 * one it started, and the rule that a resumed screen or the boot broadcast starts
 * BackgroundService unless it is already running. It relies on AppTest clearing
 * BackgroundService.isRunning and the default bus after each test, so a service left over from
 * another test cannot hide a start.
 */
package com.re.beachalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.re.beachalarm.activities.InformationActivity;
import com.re.beachalarm.activities.IntroductionActivity;
import com.re.beachalarm.services.BackgroundService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the app from its manifest's launcher, as a tap on its icon does, and prints what the
 * first screen shows. The README's start command runs this.
 */
public class StartTest extends AppTest {

    @Test
    public void firstStartWithoutPinOpensTheIntroduction() throws Exception {
        // The launcher activity is read from the manifest, not named here, so the test follows
        // whichever screen the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent()
                .getClassName()).asSubclass(Activity.class), launch).setup().get();
        // MainActivity hands a first start over to the introduction and closes.
        while (screen.isFinishing()) {
            // startNext builds the screen that the finishing one started last, and the loop stops
            // at the first screen that stays open.
            screen = startNext(screen);
        }
        // Idling three seconds lets work posted to the main looper run before the views are
        // printed.
        idle(3);
        System.out.println("First screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        assertTrue(screen instanceof IntroductionActivity);
    }

    @Test
    public void resumedScreensAndBootStartTheServiceWhenNotRunning() {
        Robolectric.buildActivity(InformationActivity.class).setup();
        // With no service running, resuming a screen starts it, and the boot receiver starts it as
        // well.
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Once the service is created and started it counts as running, so neither a resumed
        // screen nor the boot broadcast starts another, and getNextStartedService answers null.
        ServiceController<BackgroundService> service =
                Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        Robolectric.buildActivity(InformationActivity.class).setup();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        // A destroyed service leaves the bus, and the next screen to resume starts it again.
        service.destroy();
        assertFalse(EventBus.getDefault().isRegistered(service.get()));
        Robolectric.buildActivity(InformationActivity.class).setup();
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children; visible TextViews
        // are printed only when their text is not empty.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
