/*
 * Bluetooth profile listener that writes the connection status into the shared HeadsetMonitor and
 * then notifies that monitor's listener, if one is set, with manager.isConnected(). On connect,
 * connected becomes true when the proxy reports at least one device; on disconnect it is set to
 * false. Both callbacks update the field before notifying, so the listener reads the new state.
 */
package alarm.core;

import android.bluetooth.BluetoothProfile;
import android.util.Log;

public final class HeadsetListener implements BluetoothProfile.ServiceListener {

    public final HeadsetMonitor manager;

    public HeadsetListener(HeadsetMonitor manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(int profile, final BluetoothProfile proxy) {
        manager.connected = proxy.getConnectedDevices().size() > 0;
        HeadsetMonitor.Listener listener = manager.listener;
        if(listener != null) {
            listener.onHeadsetChanged(manager.isConnected());
        }
        Log.d(manager.tag, "Headset connected: " + manager.isConnected());
    }

    @Override
    public void onServiceDisconnected(int profile) {
        manager.connected = false;
        HeadsetMonitor.Listener listener = manager.listener;
        if(listener != null) {
            listener.onHeadsetChanged(manager.isConnected());
        }
        Log.d(manager.tag, "Headset connected: " + manager.isConnected());
    }
}
