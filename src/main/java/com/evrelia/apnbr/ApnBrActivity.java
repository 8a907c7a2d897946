/*
 * Hosts the app's screen. On creation it requests an interstitial ad and shows it as soon as it
 * loads, then wires two buttons to onClick. One button opens a store page through a view intent.
 * The other restores the home-screen widget after ApnBrProvider has swapped its tap action for one
 * that opens this activity: it resets the shared USE counter and pushes a fresh layout whose tap
 * again sends the toggle broadcast. A dialog then offers to close the screen or open the same
 * store page.
 */
package com.evrelia.apnbr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RemoteViews;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ApnBrActivity extends Activity implements View.OnClickListener {

	/**
	 * Built anew on each reset tap; holds the widget layout that is sent to AppWidgetManager.
	 */
	private RemoteViews mRemoteViews;
	private Context mContext;
	private ComponentName mWatchWidget;
	private InterstitialAd mInterstitial;
	private static final Uri ApnBrPro = Uri.parse("https://market.android.com/details?id=com.evrelia.apnbrpro");	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);

		mContext = ApnBrActivity.this;

        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        // The anonymous subclass overrides only the load callbacks. Showing inside onAdLoaded
        // makes the ad appear as soon as the request made below completes, with isLoaded checked
        // first.
        mInterstitial.setAdListener(
            new ToastAdListener(this) {
            	@Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (mInterstitial.isLoaded()) {
                    	mInterstitial.show();
                    }
                }
        		// A failed load is passed to the base handler and nothing is shown.
        		@Override
                public void onAdFailedToLoad(int errorCode) {
                	super.onAdFailedToLoad(errorCode);                    
                }
            }
        );
        mInterstitial.loadAd(new AdRequest.Builder().build());		
		
		ImageButton btn_pro = (ImageButton) findViewById(R.id.btn_pro);
		
		btn_pro.setOnClickListener(this);
		
		Button btn_reset = (Button) findViewById(R.id.btn_reset);
		
		btn_reset.setOnClickListener(this);
		
		}

	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_pro:
			Intent goApnBrPro = new Intent(Intent.ACTION_VIEW, ApnBrPro);    
			mContext.startActivity(goApnBrPro);
			break;		
		case R.id.btn_reset:
			Intent dataOnProvider = new Intent(mContext, ApnBrProvider.class);
			dataOnProvider.setAction(ApnBrProvider.ACTION_APNBR_TOGGLE);
			// Uses request code 0, flags 0, and the same component and action as
			// ApnBrProvider.onUpdate, so this yields an equivalent broadcast PendingIntent and
			// taps reach the toggle branch of onReceive again.
			PendingIntent pendentDataOnProvider = PendingIntent.getBroadcast(mContext, 0, dataOnProvider, 0);			
			mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_initial_layout);
			mRemoteViews.setOnClickPendingIntent(R.id.toggle_btn, pendentDataOnProvider);		

			// Restarting the count means ApnBrProvider needs another five enabling taps (MAX_USE)
			// before it reroutes the widget tap to this activity.
			ApnBrProvider.USE = 0;
			
			mWatchWidget = new ComponentName(mContext, ApnBrProvider.class);			
			// A full update keyed by the provider's ComponentName replaces the views of every
			// instance of the widget, including the click handler set above.
			AppWidgetManager.getInstance(mContext).updateAppWidget(mWatchWidget, mRemoteViews);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("APN Br foi reativado");
	        // Add the buttons
	        builder.setPositiveButton("Sair", new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int id) {
	                	   finish(); // Sair da aplicação apenas
	                   }
	               });   
	        // The negative button sends the same view intent as the btn_pro case.
	        builder.setNegativeButton("APN Br Pro", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	            			Intent goApnBrPro = new Intent(Intent.ACTION_VIEW, ApnBrPro);    
	            			mContext.startActivity(goApnBrPro);                	   
	                   }
	               });	        
	        // Create the AlertDialog
	        AlertDialog alert = builder.create();	        
	        alert.show();	        
			break;		
		}

	}

}
