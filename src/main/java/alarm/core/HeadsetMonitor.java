package alarm.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * Tells whether a Bluetooth headset is connected. A HeadsetListener on the headset profile keeps
 * connected up to date and reports each change to the listener.
 */
public final class HeadsetMonitor {

    public interface Listener {
        void onHeadsetChanged(boolean connected);
    }

    public final String tag = "HeadsetMonitor";

    public boolean connected = false;

    public Listener listener;

    public HeadsetMonitor(Context context, Listener listener) {
        this.listener = listener;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.getProfileProxy(context, new HeadsetListener(this), BluetoothProfile.HEADSET);
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
