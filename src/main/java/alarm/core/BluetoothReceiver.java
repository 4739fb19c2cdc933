package alarm.core;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by its context for Bluetooth state changes, it tells the listener when Bluetooth
 * turns on or off.
 */
public final class BluetoothReceiver extends BroadcastReceiver {

    public interface Listener {
        void onBluetoothStateChanged(boolean enabled);
    }

    public final Context context;
    public final Listener listener;

    public BluetoothReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        // Turning on and off pass through other states, which are not reported.
        if (state == BluetoothAdapter.STATE_ON) {
            listener.onBluetoothStateChanged(true);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            listener.onBluetoothStateChanged(false);
        }
    }
}
