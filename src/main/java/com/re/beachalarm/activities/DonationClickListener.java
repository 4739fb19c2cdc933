/*
 * Handles the donation screen's buttons by the id given at construction. The buy path fills
 * purchase parameters for the in-app item "remove_ads", then checks the activity's billing client
 * and those parameters. It picks a request object from the client's flags, runs it through
 * client.f, and on response code 0 starts ProxyBillingActivity with the returned BUY_INTENT. Every
 * failure hands a code to client.e and returns.
 */
package com.re.beachalarm.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.ProxyBillingActivity;

import d.a.a.a.f_2;
import d.a.a.a.g_2;
import d.a.a.a.h_2;
import d.a.a.a.i_2;
import d.a.a.a.p;
import d.a.a.a.t;
import d.a.a.b.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

// 0: close the activity, 1: start the purchase flow.
public final class DonationClickListener implements View.OnClickListener {
  public final int id;
  public final Object target;

  public DonationClickListener(int id, Object target) {
    this.id = id;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    if (id != 0) {
      if (id != 1) {
        // Any id other than 0 or 1 throws a NullPointerException.
        throw null;
      }
      DonationActivity activity = (DonationActivity) target;
      p params = new p();
      params.a = "remove_ads";
      params.b = "inapp";
      // With c, d and e null, f false and g zero, no replacement, extra-param or reward option is
      // set below.
      params.c = null;
      params.d = null;
      params.e = null;
      params.f = false;
      params.g = 0;
      Log.d(activity.tag, "Starting purchasing flow");
      f_2 client = (f_2) activity.billingClient;
      // If client.b() is false, code -1 is reported before any parameter check.
      if (!client.b()) {
        client.e(-1);
        return;
      }

      t skuDetails = params.c;
      // With params.c null, the type and id fall back to b and a, here "inapp" and "remove_ads".
      String skuType = skuDetails != null ? skuDetails.b.optString("type") : params.b;
      String sku = skuDetails != null ? skuDetails.b.optString("productId") : params.a;
      boolean rewarded = skuDetails != null && skuDetails.b.has("rewardToken");
      if (sku == null) {
        a.f("BillingClient", "Please fix the input params. SKU can't be null.");
        client.e(5);
        return;
      }
      if (skuType == null) {
        a.f("BillingClient", "Please fix the input params. SkuType can't be null.");
        client.e(5);
        return;
      }

      boolean replacing = params.d != null;
      boolean extraParams = params.f || params.e != null || params.g != 0;
      String unsupported;
      // Checks run in order and the first mismatch wins: a "subs" type on a client with i false
      // reports the subscription message even if j or k is also false.
      if (skuType.equals("subs") && !client.i) {
        unsupported = "Current client doesn't support subscriptions.";
      } else if (replacing && !client.j) {
        unsupported = "Current client doesn't support subscriptions update.";
      } else if ((extraParams && !client.k) || (rewarded && !client.k)) {
        unsupported = "Current client doesn't support extra params for buy intent.";
      } else {
        unsupported = null;
      }
      if (unsupported != null) {
        a.f("BillingClient", unsupported);
        client.e(-2);
        return;
      }

      a.e("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
      Callable callable;
      // With k set, every option travels in one Bundle to g_2; without k only h_2 or i_2 is used,
      // because options needing k were already rejected above.
      if (client.k) {
        Bundle extras = new Bundle();
        if (params.g != 0) {
          extras.putInt("prorationMode", params.g);
        }
        if (params.e != null) {
          extras.putString("accountId", params.e);
        }
        if (params.f) {
          extras.putBoolean("vr", true);
        }
        if (params.d != null) {
          extras.putStringArrayList("skusToReplace",
                  new ArrayList<>(Arrays.asList(new String[]{params.d})));
        }
        extras.putString("libraryVersion", "1.2.2");
        if (rewarded) {
          extras.putString("rewardToken", skuDetails.b.optString("rewardToken"));
          int childDirected = client.e;
          if (childDirected != 0) {
            extras.putInt("childDirected", childDirected);
          }
          int underAgeOfConsent = client.f;
          if (underAgeOfConsent != 0) {
            extras.putInt("underAgeOfConsent", underAgeOfConsent);
          }
        }
        // f chooses the value passed to g_2: 7 when set, otherwise 6.
        int apiVersion = params.f ? 7 : 6;
        callable = new g_2(client, apiVersion, sku, skuType, extras);
      } else {
        callable = replacing ? new h_2(client, params, sku) : new i_2(client, sku, skuType);
      }

      Future future = client.f(callable, 5000L, null);
      try {
        // The wait is capped at 5000 ms, the same figure passed to client.f.
        Bundle result = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
        int responseCode = a.c(result, "BillingClient");
        // A nonzero code from a.c is passed on to client.e unchanged.
        if (responseCode != 0) {
          a.f("BillingClient", "Unable to buy item, Error response code: " + responseCode);
          client.e(responseCode);
          return;
        }
        Intent intent = new Intent(activity, ProxyBillingActivity.class);
        intent.putExtra("result_receiver", client.m);
        intent.putExtra("BUY_INTENT", (PendingIntent) result.getParcelable("BUY_INTENT"));
        activity.startActivity(intent);
      } catch (TimeoutException | CancellationException e) {
        a.f("BillingClient",
                "Time out while launching billing flow: ; for sku: " + sku + "; try to reconnect");
        client.e(-3);
      } catch (Exception e) {
        a.f("BillingClient",
                "Exception while launching billing flow: ; for sku: " + sku + "; try to reconnect");
        client.e(-1);
      }
    } else {
      ((DonationActivity) target).finish();
    }
  }
}
