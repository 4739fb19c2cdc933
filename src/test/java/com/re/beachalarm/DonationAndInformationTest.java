/*
 * Drives the donation and information screens through Robolectric and checks what each shows and
 * what each button does. Each test builds its own activity, clicks real views, and reads the
 * results from the shadow activity or from the log tag "BillingActivity". The donation test checks
 * that a purchase attempt leaves ads not removed and opens no other screen, and each back button
 * closes its screen.
 */
package com.re.beachalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.re.beachalarm.activities.DonationActivity;
import com.re.beachalarm.activities.InformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class DonationAndInformationTest extends AppTest {

    @Test
    public void donationStaysUnpaidWithoutPlayBilling() {
        DonationActivity donation = Robolectric.buildActivity(DonationActivity.class).setup().get();
        idle(1);
        assertEquals("Loading...", text(donation.findViewById(R.id.donation_price)));
        assertFalse(donation.billingClient.b());

        // The click's outcome can only be seen in the logs, a response code of -1 with null
        // purchases, so the messages are copied into a list before they are checked.
        donation.findViewById(R.id.donation_button).performClick();
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("BillingActivity").forEach(item -> logs.add(item.msg));
        assertTrue(logs.contains("onPurchasesUpdated, responseCode: -1"));
        assertTrue(logs.contains("onPurchasesUpdated, Purchases are null"));
        assertFalse(donation.adsRemoved.getValue());
        // No activity was started, so the purchase never got as far as opening a purchase screen.
        assertNull(shadowOf(donation).getNextStartedActivity());

        donation.findViewById(R.id.donation_back_button).performClick();
        assertTrue(donation.isFinishing());
    }

    @Test
    public void informationShowsTheVersionAndOpensThePolicy() {
        InformationActivity information =
                Robolectric.buildActivity(InformationActivity.class).setup().get();
        assertEquals("Version 2.3", text(information.findViewById(R.id.information_app_version)));

        information.findViewById(R.id.information_privacy_policy_button).performClick();
        Intent policy = shadowOf(information).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy button hands a view intent to the system instead of opening an in-app screen,
        // so only the intent's action and data are checked.
        assertEquals(Uri.parse("http://beachalarm.example/privacy_policy.html"), policy.getData());

        information.findViewById(R.id.information_back_button).performClick();
        assertTrue(information.isFinishing());
    }
}
