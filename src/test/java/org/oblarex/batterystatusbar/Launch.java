/*
 * Prints what the app shows rather than asserting it. The battery state goes from system
 * properties into one sticky broadcast. The service the activity started picks up that broadcast
 * once the main looper is idled. The output is read back from the checked radio button and from
 * the posted notification.
 */
package org.oblarex.batterystatusbar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on Robolectric as the system would: a sticky battery broadcast from -Dlevel,
 * -Dtemperature and -Dstatus, the launcher activity, and the service it starts; then prints what
 * the screen and the notification show. Run with: mvn test -Dtest=Launch -Dlevel=42 ...
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        for (String extra : new String[] {"level", "temperature", "status"}) {
            // Only properties that are set become extras. A property that is set must parse as a
            // whole number, since getInteger otherwise gives null.
            if (System.getProperty(extra) != null) {
                battery.putExtra(extra, Integer.getInteger(extra).intValue());
            }
        }
        // The broadcast is sticky, so it still reaches a receiver that registers after the
        // activity and service come up.
        app.sendStickyBroadcast(battery);
        BatteryStatusBarActivity activity =
                Robolectric.buildActivity(BatteryStatusBarActivity.class).setup().get();
        // Builds the service from the intent the activity started and runs only its create step.
        Robolectric.buildService(MyBatteryReceiver.class, shadowOf(app).getNextStartedService()).create();
        // Runs queued main-thread work, such as broadcast delivery, before the notification is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        RadioGroup group = activity.findViewById(R.id.icongroup);
        RadioButton checked = activity.findViewById(group.getCheckedRadioButtonId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under ID 9754467. Its contentView is then inflated into a
        // throwaway FrameLayout so its text views can be read.
        Notification notification = shadowOf(manager).getNotification(9754467);
        View content = notification.contentView.apply(app, new FrameLayout(app));
        System.out.println("Checked style: " + checked.getText());
        System.out.println("Status-bar icon: "
                + (notification.icon == 0 ? "none" : app.getResources().getResourceEntryName(notification.icon)));
        System.out.println(((TextView) content.findViewById(R.id.battery_level)).getText());
        System.out.println(((TextView) content.findViewById(R.id.battery_temp)).getText());
    }
}
