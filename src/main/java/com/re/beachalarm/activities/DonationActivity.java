/*
 * Shows the donation screen, whose back and buy buttons both go through DonationClickListener, and
 * a price label that follows the inherited itemPrice value. The label is first set from the
 * current value and then updated by an observer registered with this activity as its owner. Views
 * are looked up once and kept in a per-activity map.
 */
package com.re.beachalarm.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import alarm.ui.BillingActivity;

import com.re.beachalarm.R;

import java.util.HashMap;

public final class DonationActivity extends BillingActivity {
  public HashMap viewCache;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_donation);

    ((ImageButton) findCachedViewById(R.id.donation_back_button)).setOnClickListener(new DonationClickListener(0, this));

    ((Button) findCachedViewById(R.id.donation_button)).setOnClickListener(new DonationClickListener(1, this));
    TextView priceView = (TextView) findCachedViewById(R.id.donation_price);
    // getValue gives null while no value is set, and the text is cleared.
    priceView.setText(itemPrice.getValue());

    itemPrice.observe(this, new Observer<String>() {
      @Override
      public void onChanged(String value) {
        TextView priceView = (TextView) DonationActivity.this.findCachedViewById(R.id.donation_price);
        // Later values arrive here.
        priceView.setText(value);
      }
    });
  }

  // Looks up a view by id and caches it.
  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = (View) viewCache.get(id);
    // A null findViewById result is stored as well, so an id absent from the layout is searched
    // again on every call.
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }
}
