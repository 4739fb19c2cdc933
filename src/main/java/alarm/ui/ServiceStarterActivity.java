/*
 * Base activity that starts BackgroundService on every resume unless that service's static
 * isRunning flag is true; any exception from startService is printed so the resume still
 * completes.
 */
package alarm.ui;

import android.content.Intent;

import com.re.beachalarm.services.BackgroundService;

public class ServiceStarterActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(!BackgroundService.isRunning) {
                startService(new Intent(this, BackgroundService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
