/*
 * Immutable holder of a device's manufacturer, codename and model, built either from a JSON object
 * or from separate strings.
 */
package device.info;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

    public final String manufacturer;

    public final String codename;

    public final String model;

    public DeviceInfo(JSONObject json, DeviceInfoBase verified) throws JSONException {
        manufacturer = json.getString("manufacturer");
        // market_name must be present, because getString throws JSONException for a missing key,
        // just as it does for the other three keys.
        json.getString("market_name");
        codename = json.getString("codename");
        model = json.getString("model");
    }

    public DeviceInfo(String manufacturer, String marketName, String codename,
               String model) {
        this.manufacturer = manufacturer;
        this.codename = codename;
        this.model = model;
    }
}
