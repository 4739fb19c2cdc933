/*
 * Starts BackgroundService once the device finishes booting, unless its static isRunning flag
 * already reports it running; an exception from startService is printed and swallowed, so the
 * receiver never crashes.
 */
package com.re.beachalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.re.beachalarm.services.BackgroundService;

public final class BootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
      if (!BackgroundService.isRunning) {
        try {
          context.startService(new Intent(context, BackgroundService.class));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
