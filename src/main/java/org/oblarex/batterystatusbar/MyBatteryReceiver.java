/*
 * Keeps an ongoing status bar notification showing battery level, charge state and temperature,
 * with a small icon picked from the level and the user's chosen icon set. onCreate posts the
 * notification and then registers a receiver for ACTION_BATTERY_CHANGED. Each broadcast stores the
 * level, temperature and status in fields and calls UpdateNotification. UpdateNotification calls
 * getPreferences to recompute the icon from the "checked" preference and the current level,
 * rebuilds the text and reposts under the same ID. A preference listener also calls
 * UpdateNotification, so a choice saved by BatteryStatusBarActivity shows at once.
 */
package org.oblarex.batterystatusbar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class MyBatteryReceiver extends Service {
	  
	        float Tsize;
	        private int batterylevel = 1;
	        private String batteryStatus = "";
			int icon;
			int color;
			int temp;
		    Notification notification;
		    /**
		     * Every notify call uses this ID, so each update replaces the one notification instead
		     * of adding another.
		     */
		    final int HELLO_ID = 9754467;

		    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
	     
	            public void onReceive(Context context, Intent intent) {
	                       
	            	// Handle sticky broadcast Intent
	                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
	                	// The level defaults to 0 when the extra is missing, and it is used as is,
	                	// both in the text and in the icon resource names.
	                	batterylevel = intent.getIntExtra("level", 0);
	                	// Temperature arrives in tenths of a degree; the text divides by 10 with
	                	// integer division, so 287 shows as 28°.
	                	temp = intent.getIntExtra("temperature",0);
	                	int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
	                	// Any other status, including unknown, leaves an empty label, so the text
	                	// ends after the percent sign.
	                	if (status == BatteryManager.BATTERY_STATUS_CHARGING)
	                		 batteryStatus = "Charging";
	                	else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING)
	                		 batteryStatus = "Discharging";
	                	else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
	                		 batteryStatus = "Not charging";
	                	else if (status == BatteryManager.BATTERY_STATUS_FULL)
	                		 batteryStatus = "Full";
	                	else 
	                		 batteryStatus = "";
	                	UpdateNotification();
	                }
	            }    
		        };
		        
	          public IBinder onBind(Intent arg0)
	          {
	                  // Returning null offers no binding; the service runs through startService.
	                  return null;
	          }
	      
	          public void onCreate()
	          {
	                  super.onCreate();
	                  IntentFilter intentFilter = new IntentFilter();
	                  intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
	                  // Runs before registration, since the sticky broadcast can be delivered during
	                  // registerReceiver and its update needs the notification; batterylevel is still
	                  // its initial 1 here.
	                  CreateNotification();
	                  registerReceiver(myReceiver, intentFilter);        
	          }
	      
	          public void onDestroy()
	          {
	                  super.onDestroy();
	                  // Pairs with the registerReceiver call in onCreate.
	                  unregisterReceiver(myReceiver);      
	          }
	    	  
	    	  private void CreateNotification() {
	  			Context context = getApplicationContext();
	  			getPreferences(context);
	  			 String ns = Context.NOTIFICATION_SERVICE;
	  			 NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
	  		     CharSequence tickerText = "Battery level";
	  		     long when = System.currentTimeMillis();
	  		     // The first post shows the launcher icon; the level-based icon computed by
	  		     // getPreferences is applied only in UpdateNotification.
	  		     notification = new Notification(R.drawable.ic_launcher, tickerText, when);
	  		     // Assigning rather than OR-ing makes this the only flag; an ongoing event stays
	  		     // in place when the user clears notifications.
	  		     notification.flags = Notification.FLAG_ONGOING_EVENT;	
	  		     Intent notificationIntent = new Intent(this, BatteryStatusBarActivity.class);
	  		     // Tapping the notification opens the icon settings activity.
	  		     PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	  		 	 notification.contentIntent = contentIntent;
	  		 	// RemoteViews
	  		     RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
	  		     // Set TextViews
	  		     contentView.setTextViewText(R.id.battery_level,"   " + batterylevel + "% "+ batteryStatus);
	  		     contentView.setTextColor(R.id.battery_level, Color.BLACK);
	  		     contentView.setTextViewText(R.id.battery_temp,"   Temperature is " + String.valueOf(temp / 10) +  "\u00B0");
	  		     contentView.setTextColor(R.id.battery_temp, Color.BLACK);
	  		     notification.contentView = contentView;
	  		 	mNotificationManager.notify(HELLO_ID, notification);
	    	  }
	    	  
	    	  private void UpdateNotification() {
		  			Context context = getApplicationContext();
		  			getPreferences(context);
		  			 String ns = Context.NOTIFICATION_SERVICE;
		  			 NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		  			 // A fresh RemoteViews replaces the whole content view, so every text, colour
		  			 // and image shown must be set again here.
		  			 RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
		  			 contentView.setTextViewText(R.id.battery_level,"   " + batterylevel + "% "+ batteryStatus);
		  		     contentView.setTextColor(R.id.battery_level, Color.BLACK);
		  		     contentView.setTextViewText(R.id.battery_temp,"   Temperature is " + String.valueOf(temp / 10) +  "\u00B0");
		  		     contentView.setTextColor(R.id.battery_temp, Color.BLACK);
		  		     contentView.setImageViewResource(R.id.ic_launcher, R.drawable.ic_launcher);
		  		 	 notification.contentView = contentView;
		  		     // Takes the resource ID chosen by the getPreferences call at the top of this
		  		     // method.
		  		     notification.icon = icon;
		  		 	 mNotificationManager.notify(HELLO_ID, notification);
	    	  }	    	   	 	 
	    	  
	  	      private final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
	     		        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	     		        	// Any key change redraws, not only "checked"; UpdateNotification reads
	     		        	// the choice back through getPreferences.
	     		        	UpdateNotification();
	     		        }
	     		      };

	    	  public void getPreferences (Context context) {
	  		  SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
	     	  // The service holds the one listener, which SharedPreferences keeps only weakly; the
	     	  // unregister before the register keeps exactly one registration.
	     	  SP.unregisterOnSharedPreferenceChangeListener(listener);
	     	  SP.registerOnSharedPreferenceChangeListener(listener); 
	  		  // Same key and default as the activity uses, so with nothing saved the star set is
	  		  // chosen.
	  		  int radioButtonID = SP.getInt("checked", R.id.notification);    
	  		  // Icon resources are looked up by name from the level, e.g. level 42 gives "icon42"
	  		  // or "star42". getIdentifier returns 0 for a name with no drawable.
	  		  icon = getResources().getIdentifier("icon" +  Integer.toString(batterylevel),"drawable", getPackageName());
	  		// Only the notification button switches to the star set; the grey circle branch and
	  		// every other ID, including -1, keep the "icon" name from the line above.
	  		if (radioButtonID == R.id.notification) {
	  			  icon = getResources().getIdentifier("star" +  Integer.toString(batterylevel),"drawable", getPackageName());
	  		}
	  		if (radioButtonID == R.id.greycircle) {
	  			  icon = getResources().getIdentifier("icon" +  Integer.toString(batterylevel),"drawable", getPackageName());
	  		}
	  	}
	  	}
