/*
 * Declares no members; the DeviceInfo and DeviceInfoLoader constructors take it as a parameter.
 */
package device.info;

public class DeviceInfoBase {
}
