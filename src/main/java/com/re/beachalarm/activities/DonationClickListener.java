package com.re.beachalarm.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.ProxyBillingActivity;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BuyIntentExtraParamsRequest;
import com.android.billingclient.api.BuyIntentReplaceSkusRequest;
import com.android.billingclient.api.BuyIntentRequest;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.util.BillingHelper;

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
    // Any id other than 0 or 1 reaches throw null, which throws NullPointerException.
    if (id != 0) {
      if (id != 1) {
        throw null;
      }
      DonationActivity activity = (DonationActivity) target;
      BillingFlowParams params = new BillingFlowParams();
      params.sku = "remove_ads";
      params.skuType = "inapp";
      params.skuDetails = null;
      params.oldSku = null;
      params.accountId = null;
      params.vrPurchaseFlow = false;
      params.replaceSkusProrationMode = 0;
      Log.d(activity.tag, "Starting purchasing flow");
      BillingClientImpl client = (BillingClientImpl) activity.billingClient;
      // A client that is not ready gets -1, and no request is made.
      if (!client.isReady()) {
        client.broadcastFailure(-1);
        return;
      }

      // params.skuDetails is null here, so type and SKU come from params.skuType and params.sku,
      // and rewarded is false.
      SkuDetails skuDetails = params.skuDetails;
      String skuType = skuDetails != null ? skuDetails.parsedJson.optString("type") : params.skuType;
      String sku = skuDetails != null ? skuDetails.parsedJson.optString("productId") : params.sku;
      boolean rewarded = skuDetails != null && skuDetails.parsedJson.has("rewardToken");
      // A null SKU or type reports 5 without sending a request.
      if (sku == null) {
        BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU can't be null.");
        client.broadcastFailure(5);
        return;
      }
      if (skuType == null) {
        BillingHelper.logWarn("BillingClient", "Please fix the input params. SkuType can't be null.");
        client.broadcastFailure(5);
        return;
      }

      // With the values set above, replacing and extraParams are both false.
      boolean replacing = params.oldSku != null;
      boolean extraParams = params.vrPurchaseFlow || params.accountId != null || params.replaceSkusProrationMode != 0;
      String unsupported;
      // The first unsupported feature in this order sets the message. Any of them reports -2.
      if (skuType.equals("subs") && !client.subscriptionsSupported) {
        unsupported = "Current client doesn't support subscriptions.";
      } else if (replacing && !client.subscriptionUpdateSupported) {
        unsupported = "Current client doesn't support subscriptions update.";
      } else if ((extraParams && !client.extraParamsSupported) || (rewarded && !client.extraParamsSupported)) {
        unsupported = "Current client doesn't support extra params for buy intent.";
      } else {
        unsupported = null;
      }
      if (unsupported != null) {
        BillingHelper.logWarn("BillingClient", unsupported);
        client.broadcastFailure(-2);
        return;
      }

      BillingHelper.logVerbose("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
      Callable callable;
      // Extras are added only for non-default values. The API version is 7 with
      // params.vrPurchaseFlow, otherwise 6.
      if (client.extraParamsSupported) {
        Bundle extras = new Bundle();
        if (params.replaceSkusProrationMode != 0) {
          extras.putInt("prorationMode", params.replaceSkusProrationMode);
        }
        if (params.accountId != null) {
          extras.putString("accountId", params.accountId);
        }
        if (params.vrPurchaseFlow) {
          extras.putBoolean("vr", true);
        }
        if (params.oldSku != null) {
          extras.putStringArrayList("skusToReplace",
                  new ArrayList<>(Arrays.asList(new String[]{params.oldSku})));
        }
        extras.putString("libraryVersion", "1.2.2");
        if (rewarded) {
          extras.putString("rewardToken", skuDetails.parsedJson.optString("rewardToken"));
          int childDirected = client.childDirected;
          if (childDirected != 0) {
            extras.putInt("childDirected", childDirected);
          }
          int underAgeOfConsent = client.underAgeOfConsent;
          if (underAgeOfConsent != 0) {
            extras.putInt("underAgeOfConsent", underAgeOfConsent);
          }
        }
        int apiVersion = params.vrPurchaseFlow ? 7 : 6;
        callable = new BuyIntentExtraParamsRequest(client, apiVersion, sku, skuType, extras);
      } else {
        callable = replacing ? new BuyIntentReplaceSkusRequest(client, params, sku) : new BuyIntentRequest(client, sku, skuType);
      }

      // Both submitting and waiting use a 5000 ms limit.
      Future future = client.executeAsync(callable, 5000L, null);
      try {
        Bundle result = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
        int responseCode = BillingHelper.getResponseCodeFromBundle(result, "BillingClient");
        // A non-zero response code is passed on, and no purchase screen opens.
        if (responseCode != 0) {
          BillingHelper.logWarn("BillingClient", "Unable to buy item, Error response code: " + responseCode);
          client.broadcastFailure(responseCode);
          return;
        }
        Intent intent = new Intent(activity, ProxyBillingActivity.class);
        intent.putExtra("result_receiver", client.resultReceiver);
        intent.putExtra("BUY_INTENT", (PendingIntent) result.getParcelable("BUY_INTENT"));
        activity.startActivity(intent);
      } catch (TimeoutException | CancellationException e) {
        BillingHelper.logWarn("BillingClient",
                "Time out while launching billing flow: ; for sku: " + sku + "; try to reconnect");
        client.broadcastFailure(-3);
      } catch (Exception e) {
        BillingHelper.logWarn("BillingClient",
                "Exception while launching billing flow: ; for sku: " + sku + "; try to reconnect");
        client.broadcastFailure(-1);
      }
    } else {
      ((DonationActivity) target).finish();
    }
  }
}
