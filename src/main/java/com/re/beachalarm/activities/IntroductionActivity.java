/*
 * Shows the introduction layout; everything else comes from ServiceStarterActivity, whose onCreate
 * runs first.
 */
package com.re.beachalarm.activities;

import android.os.Bundle;

import alarm.ui.ServiceStarterActivity;

import com.re.beachalarm.R;

public final class IntroductionActivity extends ServiceStarterActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_introduction);
  }
}
