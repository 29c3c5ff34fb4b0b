/*
 * Drives the battery service on Robolectric and checks the ongoing notification it posts. Battery
 * state arrives through battery(), which sends a sticky ACTION_BATTERY_CHANGED broadcast and idles
 * the main looper so receivers run. The icon style comes from the "checked" preference, which
 * saveStyle() writes before the service or activity reads it. Results are read through
 * notification() and text(), which inflate the notification's remote views to reach its text
 * fields.
 */
package org.oblarex.batterystatusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyBatteryReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs only the create step and returns the controller, so a test can later destroy the
     * service.
     */
    private ServiceController<MyBatteryReceiver> startService() {
        return Robolectric.buildService(MyBatteryReceiver.class).create();
    }

    private void battery(int level, int temperature, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        // Delivery is queued on the main looper, so the notification is read only after this idle
        // lets receivers run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(9754467);
    }

    private String text(int id) {
        View content = notification().contentView.apply(app, new FrameLayout(app));
        return ((TextView) content.findViewById(id)).getText().toString();
    }

    private void saveStyle(int id) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("checked", id).commit();
    }

    @Test
    public void broadcastUpdatesOngoingNotification() {
        saveStyle(R.id.notification);
        // Sent before the service starts. Because it is sticky, the first notification already
        // shows it.
        battery(42, 287, BatteryManager.BATTERY_STATUS_CHARGING);
        startService();
        assertEquals("   42% Charging", text(R.id.battery_level));
        // Temperature arrives in tenths of a degree: 287 shows as 28, so the fraction is dropped,
        // not rounded.
        assertEquals("   Temperature is 28\u00B0", text(R.id.battery_temp));
        assertEquals(R.drawable.star42, notification().icon);
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void statusTextsAndMissingExtras() {
        startService();
        battery(50, 250, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("   50% Discharging", text(R.id.battery_level));
        battery(50, 250, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
        assertEquals("   50% Not charging", text(R.id.battery_level));
        battery(50, 250, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("   50% Full", text(R.id.battery_level));
        battery(50, 250, BatteryManager.BATTERY_STATUS_UNKNOWN);
        assertEquals("   50% ", text(R.id.battery_level));

        // With no extras, level and temperature both read as 0 and the status word is empty.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("   0% ", text(R.id.battery_level));
        assertEquals("   Temperature is 0\u00B0", text(R.id.battery_temp));
    }

    @Test
    public void greyCircleStyleHasIconForEveryLevel() {
        saveStyle(R.id.greycircle);
        startService();
        battery(58, 250, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(R.drawable.icon58, notification().icon);
    }

    @Test
    public void okSwitchesRunningServiceToChosenStyle() {
        battery(40, 250, BatteryManager.BATTERY_STATUS_DISCHARGING);
        startService();
        // No style is saved yet, so the star set is expected: star40 for level 40.
        assertEquals(R.drawable.star40, notification().icon);

        System.gc();
        BatteryStatusBarActivity activity = Robolectric.buildActivity(BatteryStatusBarActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.greycircle)).setChecked(true);
        // OK is expected to save the checked style, finish the screen and switch the running
        // service's icon, all without a new battery broadcast.
        activity.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.greycircle, PreferenceManager.getDefaultSharedPreferences(app).getInt("checked", -1));
        assertTrue(activity.isFinishing());
        assertEquals(R.drawable.icon40, notification().icon);
    }

    @Test
    public void tappingNotificationOpensScreen() throws Exception {
        startService();
        notification().contentIntent.send();
        assertEquals(BatteryStatusBarActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stoppedServiceIgnoresBroadcasts() {
        ServiceController<MyBatteryReceiver> service = startService();
        battery(42, 287, BatteryManager.BATTERY_STATUS_CHARGING);
        // A destroyed service should no longer receive broadcasts, so the next one leaves the 42%
        // text in place.
        service.destroy();
        battery(10, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("   42% Charging", text(R.id.battery_level));
    }
}
