package device.info;

import android.content.Context;
import android.os.Handler;

import com.jaredrummler.android.device.DeviceName;

public final class DeviceInfoLoader {

    public final Context context;
    public final Handler handler;

    /**
     * codename and model start null and are passed as-is to the lookup unless set before a task
     * runs.
     */
    public String codename;

    public String model;

    public DeviceInfoLoader(Context context, DeviceInfoBase model) {
        this.context = context;
        // Bound to the main looper, so results posted by LoadTask run on the UI thread.
        handler = new Handler(context.getMainLooper());
    }

    /**
     * A task that can be run on a background thread and posts result on the main thread.
     */
    public final class LoadTask implements Runnable {
        public final DeviceInfoCallback callback;
        public DeviceInfo info;
        public Exception error;

        public LoadTask(DeviceInfoCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Any exception is captured rather than thrown, so the callback always gets called on
            // the main thread.
            try {
                DeviceName.DeviceInfo found = DeviceName.getDeviceInfo(context, DeviceInfoLoader.
                        this.codename, DeviceInfoLoader.this.model);
                info = new DeviceInfo(found.manufacturer, found.marketName, found.codename, found.model);
            } catch (Exception e) {
                error = e;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(info, error);
                }
            });
        }
    }

}
