/*
 * Lets the user pick the icon set for the battery notification and starts the service that draws
 * it. onCreate inflates the layout, checks the radio button saved under "checked", wires the OK
 * and Rate buttons, starts MyBatteryReceiver and adds a banner ad. OK stores the checked button's
 * ID in the default shared preferences, which the service watches, and then closes the screen.
 */
package org.oblarex.batterystatusbar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class BatteryStatusBarActivity extends Activity {
	
 
 
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	Context context = getApplicationContext();
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.main);       
	        // Must follow setContentView, because SetDefault looks up its radio buttons in the
	        // inflated layout.
	        SetDefault(context);
	        
	        //Ok Button
	        Button getButton = (Button) findViewById(R.id.ok);
	        getButton.setOnClickListener(PrefListener);
	        
	        //Rate Button
	        Button rateButton = (Button) findViewById(R.id.rate);
	        rateButton.setOnClickListener(RateListener);
	      
	        //Start service
	        startService(new Intent(this, MyBatteryReceiver.class));

	        initialiseAds();
	    }
	  
	  View.OnClickListener PrefListener = new View.OnClickListener() {
	         public void onClick(View v) {
	        	 	SharedPreferences shps = PreferenceManager.getDefaultSharedPreferences(BatteryStatusBarActivity.this);
	        	 	SharedPreferences.Editor editor = shps.edit();
	        	 	RadioGroup RadioGroupBig = (RadioGroup) findViewById(R.id.icongroup);
	        	 	int radioButtonID = RadioGroupBig.getCheckedRadioButtonId();
	        	 	// The stored value is the view ID of the checked button, which the service
	        	 	// compares with R.id.notification and R.id.greycircle. If nothing were
	        	 	// checked, the ID would be -1; SetDefault then finds no view for it and checks
	        	 	// the grey circle.
	        	 	editor.putInt("checked", radioButtonID);
	        	 	// commit writes synchronously, so the choice is stored before finish closes
	        	 	// the activity, and the service's preference listener redraws the notification
	        	 	// with it.
	        	 	editor.commit();
	        	 	BatteryStatusBarActivity.this.finish();
	         }
	     };
	     
	    View.OnClickListener RateListener = new View.OnClickListener() {
	   	 public void onClick(View v) {
	   		 launchMarket();
	   	 }
	    };
	        
		   public void SetDefault(Context context) {
			   SharedPreferences shsp = PreferenceManager.getDefaultSharedPreferences(context);	
		       // Falls back to the "notification" button when nothing is saved. A saved ID
		       // naming no radio button in this layout (say from another build) checks the grey
		       // circle, the set that the service shows for it.
		       int radioButtonID = shsp.getInt("checked", R.id.notification);
		       // instanceof is false both for null and for a view that is not a RadioButton, so
		       // the cast two lines down cannot fail.
		       if (!(findViewById(radioButtonID) instanceof RadioButton))
		    	   radioButtonID = R.id.greycircle;
		       RadioButton radioButton = (RadioButton) findViewById(radioButtonID);
		       radioButton.setChecked(true);
		   } 
		   

	    
	        private void initialiseAds () {
	        	 AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	        	 RelativeLayout layout = (RelativeLayout)findViewById(R.id.bottomLayout);
	        	 RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        	 // Pins the banner to the bottom edge of bottomLayout.
	        	 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        	 layout.addView(adView, layoutParams);	 
	        	 AdRequest adRequest = new AdRequest();
	        	 adView.loadAd(adRequest);
	         }
	        
	        private void launchMarket() {
	        	// The market: URI opens the store page for this app's own package name.
	        	Uri uri = Uri.parse("market://details?id=" + getPackageName());
	        	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	        	try {
	        	    startActivity(goToMarket);
	        	} catch (ActivityNotFoundException e) {
	        	   // Thrown when no installed activity handles market: URIs; a toast is shown
	        	   // instead of a crash.
	        	   Toast.makeText(this, 
	        	                  "Can't connect to market", 
	        	                  Toast.LENGTH_LONG).show();
	        	}
	        }
	    }
