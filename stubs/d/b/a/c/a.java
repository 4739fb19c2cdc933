// Adapter under the shrunk name the app calls for the device lookup: hands on to DeviceName of
// com.jaredrummler:android-device-names and returns the app's DeviceInfo.
package d.b.a.c;

import android.content.Context;

import com.jaredrummler.android.device.DeviceName;

import device.info.DeviceInfo;

public final class a {
    public static DeviceInfo v(Context context, String codename, String model) {
        DeviceName.DeviceInfo info = DeviceName.getDeviceInfo(context, codename, model);
        return new DeviceInfo(info.manufacturer, info.marketName, info.codename, info.model);
    }
}
