/*
 * Walks the five-step introduction, which lives in a NavHostFragment inside IntroductionActivity,
 * by clicking each step's Next and Back buttons and reading the NavController's current
 * destination. The helpers look up views in the fragment shown at that moment, so they only work
 * after idle has let the navigation finish. The main test checks PIN validation on step 2, that
 * the PIN is not kept in plain form, and that the last Next opens MainActivity as a fresh task.
 * The second test checks that step 3 does not stay open when no PIN has been saved.
 */
package com.re.beachalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import alarm.core.SettingsManager;
import com.re.beachalarm.activities.IntroductionActivity;
import com.re.beachalarm.activities.MainActivity;
import com.re.beachalarm.views.PinCodeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class IntroductionTest extends AppTest {
    private IntroductionActivity activity;
    private NavHostFragment host;

    @Before
    public void openIntroduction() {
        activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.introduction_nav_host);
    }

    private int step() {
        return host.getNavController().getCurrentDestination().getId();
    }

    /**
     * Looks in the primary navigation fragment, which is the current step, and not in the
     * activity, because every step uses the same ids for its Next and Back buttons.
     */
    private View view(int id) {
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView()
                .findViewById(id);
    }

    /**
     * Clicks, idles the main looper for one second so the navigation runs, then checks which step
     * is shown.
     */
    private void press(int buttonId, int expectedStep) {
        view(buttonId).performClick();
        idle(1);
        assertEquals(expectedStep, step());
    }

    @Test
    public void walksEveryStepAndSavesTheEncryptedPin() {
        assertEquals(R.id.introductionFragment1, step());
        press(R.id.introduction_next_button, R.id.introductionFragment2);

        typePin((PinCodeView) view(R.id.pin_code_view), "123");
        // A three-digit PIN is refused: the step stays on 2 and a toast shows the invalid-PIN
        // message.
        press(R.id.introduction_next_button, R.id.introductionFragment2);
        assertEquals(activity.getString(R.string.introduction_invalid_pin),
                ShadowToast.getTextOfLatestToast());
        // Going back and then forward again gives a new step 2, where the four-digit PIN is typed.
        press(R.id.introduction_back_button, R.id.introductionFragment1);
        press(R.id.introduction_next_button, R.id.introductionFragment2);

        typePin((PinCodeView) view(R.id.pin_code_view), "1234");
        press(R.id.introduction_next_button, R.id.introductionFragment3);
        SettingsManager settings = new SettingsManager(app);
        assertEquals("1234", settings.getPin());
        // getPin answers the plain PIN, while the value stored under "PIN_KEY" differs from it, so
        // that key does not hold the PIN in plain form.
        String stored = settings.secureStorage.getEncryptedString("PIN_KEY", null);
        assertNotNull(stored);
        assertNotEquals("1234", stored);

        // Back on step 2 the stored PIN is shown again, so Next goes on at once.
        press(R.id.introduction_back_button, R.id.introductionFragment2);
        assertEquals("1234", ((PinCodeView) view(R.id.pin_code_view)).getCurrentPin());
        press(R.id.introduction_next_button, R.id.introductionFragment3);
        press(R.id.introduction_next_button, R.id.introductionFragment4);
        press(R.id.introduction_back_button, R.id.introductionFragment3);
        press(R.id.introduction_next_button, R.id.introductionFragment4);
        press(R.id.introduction_next_button, R.id.introductionFragment5);
        press(R.id.introduction_back_button, R.id.introductionFragment4);
        press(R.id.introduction_next_button, R.id.introductionFragment5);

        // On the last step Next does not navigate; it starts MainActivity with the new-task and
        // clear-task flags, so the introduction does not stay below it.
        view(R.id.introduction_next_button).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                main.getFlags());
    }

    @Test
    public void stepThreeGoesBackWhenNoPinIsStored() {
        press(R.id.introduction_next_button, R.id.introductionFragment2);
        // Going straight to step 3 without a saved PIN sends the user back to step 2.
        host.getNavController().navigate(R.id.action_introductionFragment2_to_introductionFragment3);
        idle(1);
        assertEquals(R.id.introductionFragment2, step());
    }
}
