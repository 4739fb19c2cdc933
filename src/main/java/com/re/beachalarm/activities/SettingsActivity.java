/*
 * Builds the settings screen: reads stored values through a SettingsManager into seek bars and
 * switches, then attaches listeners that handle later changes. The activity holds the
 * SettingsManager and the default EventBus. The static helpers give outside code the settings and
 * a way to send a SETTINGS_CHANGED message to the background service.
 */
package com.re.beachalarm.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import alarm.core.AlarmMessage;
import alarm.core.SettingsManager;
import app.alarm.core.ui.ChangePinClickListener;
import app.alarm.core.ui.DisablingTimerListener;
import app.alarm.core.ui.EnablingTimerListener;
import app.alarm.core.ui.SensibilityListener;
import alarm.ui.ServiceStarterActivity;

import com.re.beachalarm.R;
import com.re.beachalarm.views.LabeledSeekBar;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class SettingsActivity extends ServiceStarterActivity {
  public static final int DEFAULT_CODE = 0;

  /**
   * Created in onCreate; getSettings returns null before then.
   */
  public SettingsManager settings;
  /**
   * The default bus, set in onCreate; postSettingsChanged skips posting while it is still null.
   */
  public EventBus bus;
  public HashMap viewCache;

  public final String tag = "SettingsActivity";

  /**
   * Stored values are pushed into the widgets before their listeners are set, so the initial
   * setChecked and setProgressValue calls reach no listener. The timer bars show the stored value
   * minus 5: a stored 5 becomes progress 0, and 20 becomes 15. The fingerprint and
   * triggered-notification flags are read from preferences directly with false as default.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    settings = new SettingsManager(this);
    bus = EventBus.getDefault();

    ((ImageButton) findCachedViewById(R.id.settings_back_button)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        SettingsActivity.this.finish();
      }
    });

    ((LabeledSeekBar) findCachedViewById(R.id.settings_sensibility_seekbar)).setElementValue(settings.getSensitivity());
    ((LabeledSeekBar) findCachedViewById(R.id.settings_enabling_alarm_timer_seekbar)).setProgressValue(settings.getAlarmEnablingTimer() - 5);
    ((LabeledSeekBar) findCachedViewById(R.id.settings_disabling_alarm_timer_seekbar)).setProgressValue(settings.getAlarmDisablingTimer() - 5);
    ((Switch) findCachedViewById(R.id.settings_use_fingerprint_switch)).setChecked(
            settings.preferences.getBoolean("USE_FINGERPRINT_KEY", false));
    ((Switch) findCachedViewById(R.id.settings_show_persistent_notification_switch)).setChecked(
            settings.isShowPersistentNotification());
    ((Switch) findCachedViewById(R.id.settings_notification_when_triggered_switch)).setChecked(
            settings.preferences.getBoolean("NOTIFICATION_WHEN_TRIGGERED_KEY", false));

    ((TextView) findCachedViewById(R.id.settings_change_pin_title)).setOnClickListener(new ChangePinClickListener(this));

    ((LabeledSeekBar) findCachedViewById(R.id.settings_sensibility_seekbar)).setListener(new SensibilityListener(this));

    ((LabeledSeekBar) findCachedViewById(R.id.settings_enabling_alarm_timer_seekbar)).setListener(new EnablingTimerListener(this));

    ((LabeledSeekBar) findCachedViewById(R.id.settings_disabling_alarm_timer_seekbar)).setListener(new DisablingTimerListener(this));

    ((Switch) findCachedViewById(R.id.settings_use_fingerprint_switch))
            .setOnCheckedChangeListener(new SettingsSwitchListener(0, this));

    ((Switch) findCachedViewById(R.id.settings_show_persistent_notification_switch))
            .setOnCheckedChangeListener(new SettingsSwitchListener(1, this));

    ((Switch) findCachedViewById(R.id.settings_notification_when_triggered_switch))
            .setOnCheckedChangeListener(new SettingsSwitchListener(2, this));
  }

  // Tells the background service that the settings have changed.
  public static final void postSettingsChanged(SettingsActivity activity) {
    // Addressed from SETTINGS_ACTIVITY to BACKGROUND_SERVICE; only subscribers registered on the
    // same default bus receive it.
    AlarmMessage bgMsg = new AlarmMessage();
    bgMsg.setSender(AlarmMessage.Endpoint.SETTINGS_ACTIVITY);
    bgMsg.setRecipient(AlarmMessage.Endpoint.BACKGROUND_SERVICE);
    bgMsg.setMessage(AlarmMessage.MessageType.SETTINGS_CHANGED);
    EventBus bus = activity.bus;
    if (bus != null) {
      bus.post(bgMsg);
    }
  }

  public static final SettingsManager getSettings(SettingsActivity activity) {
    return activity.settings;
  }

  // Looks up a view by id and caches it.
  public View findCachedViewById(int id) {
    // The map is created on first lookup; a cached null counts as a miss, so an id absent from the
    // layout is searched again each time.
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = (View) viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }
}
