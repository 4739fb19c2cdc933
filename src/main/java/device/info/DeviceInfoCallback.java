/*
 * Result hook that DeviceInfoLoader's task invokes on the main looper with the info and any
 * exception it caught.
 */
package device.info;

public interface DeviceInfoCallback {

    void onResult(DeviceInfo deviceInfo, Exception exception);

}
