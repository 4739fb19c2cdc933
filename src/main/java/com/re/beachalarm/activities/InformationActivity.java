/*
 * Shows the information screen: fills the version label with a string resource formatted with
 * "2.3", then wires the privacy policy and back buttons through InformationClickListener. Views
 * are looked up once and kept in a per-activity map.
 */
package com.re.beachalarm.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import alarm.ui.ServiceStarterActivity;

import com.re.beachalarm.R;

import java.util.HashMap;

public final class InformationActivity extends ServiceStarterActivity {
  public HashMap viewCache;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_information);

    TextView versionView = (TextView) findCachedViewById(R.id.information_app_version);
    versionView.setText(getString(R.string.information_app_version, "2.3"));

    ((Button) findCachedViewById(R.id.information_privacy_policy_button)).setOnClickListener(new InformationClickListener(0, this));
    ((ImageButton) findCachedViewById(R.id.information_back_button)).setOnClickListener(new InformationClickListener(1, this));
  }

  // Looks up a view by id and caches it.
  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = (View) viewCache.get(id);
    // A null findViewById result is stored as well, so an id missing from the layout is searched
    // again on every call.
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }
}
