/*
 * Checks the launcher screen on Robolectric. Each test builds a fresh activity through launch(),
 * which runs it through its setup steps, then reads views by ID. The first test covers the
 * greeting text, the icon-style radio button checked from the saved "checked" preference, the ad
 * placed last in the bottom layout, and the service the screen starts. The second test covers the
 * rate button's market link and its fallback toast.
 */
package org.oblarex.batterystatusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatusBarActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private BatteryStatusBarActivity launch() {
        return Robolectric.buildActivity(BatteryStatusBarActivity.class).setup().get();
    }

    /**
     * Returns the ID of the checked button in the icon-style group, or -1 when none is checked.
     */
    private int checkedStyle(BatteryStatusBarActivity activity) {
        return ((RadioGroup) activity.findViewById(R.id.icongroup)).getCheckedRadioButtonId();
    }

    @Test
    public void screenShowsSavedStyleAndAdAndStartsService() {
        BatteryStatusBarActivity activity = launch();
        assertEquals(app.getString(R.string.hello), ((TextView) activity.findViewById(R.id.textView1)).getText());
        // With no saved preference, the button with ID notification is expected to be checked.
        assertEquals(R.id.notification, checkedStyle(activity));
        RelativeLayout bottom = activity.findViewById(R.id.bottomLayout);
        assertTrue(bottom.getChildAt(bottom.getChildCount() - 1) instanceof AdView);
        assertEquals(MyBatteryReceiver.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // commit writes the value at once, so the next launch reads the new style.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("checked", R.id.greycircle).commit();
        assertEquals(R.id.greycircle, checkedStyle(launch()));

        // An ID saved by another build that names no view here: the set the service shows for it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("checked", 0x7f07ffff).commit();
        assertEquals(R.id.greycircle, checkedStyle(launch()));
    }

    @Test
    public void rateOpensMarketOrToastsWithoutOne() {
        BatteryStatusBarActivity activity = launch();
        activity.findViewById(R.id.rate).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=org.oblarex.batterystatusbar", market.getDataString());

        // From here on, startActivity throws when no activity can take the intent, as on a device
        // with no market app, so the second click must fall back to a toast.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.rate).performClick();
        assertEquals("Can't connect to market", ShadowToast.getTextOfLatestToast());
    }
}
