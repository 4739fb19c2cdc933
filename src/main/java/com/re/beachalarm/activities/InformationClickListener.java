/*
 * Routes clicks for InformationActivity by the id fixed at construction, casting the stored target
 * back to that activity.
 */
package com.re.beachalarm.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

// 0: open the privacy policy, 1: close the activity.
public final class InformationClickListener implements View.OnClickListener {
  public final int id;
  public final Object target;

  public InformationClickListener(int id, Object target) {
    this.id = id;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    if (id != 0) {
      if (id != 1) {
        // Any id other than 0 or 1 throws a NullPointerException.
        throw null;
      } else {
        ((InformationActivity) target).finish();
      }
    } else {
      ((InformationActivity) target).startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("http://beachalarm.example/privacy_policy.html")));
    }
  }
}
