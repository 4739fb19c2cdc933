package com.re.beachalarm.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import alarm.ui.BillingActivity;

import c.n.n;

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
    Object price = priceLiveData.d_5;
    // When the value equals LiveData.j, the text is cleared instead of showing that object.
    priceView.setText((CharSequence) (price == LiveData.j ? null : price));

    priceLiveData.d(this, new n() {
      @Override
      public void a(Object value) {
        TextView priceView = (TextView) DonationActivity.this.findCachedViewById(R.id.donation_price);
        // Later values arrive here and are cast to String.
        priceView.setText((String) value);
      }
    });
  }

  // Looks up a view by id and caches it.
  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = (View) viewCache.get(id);
    // A null from findViewById is cached too, but it counts as a miss, so the next call looks it
    // up again.
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }
}
