/*
 * Drives a home-screen widget that toggles mobile data. Each update or broadcast builds a fresh
 * RemoteViews. changeConnectivityUpdate picks one of three icons from the mobile network state and
 * pushes it to all widget instances as a partial update. A tap sends ACTION_APNBR_TOGGLE back
 * here, and updateConnectivity asks ApnBrConnection to flip the data state. The static USE counter
 * is shared with ApnBrActivity, which resets it.
 */
package com.evrelia.apnbr;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RemoteViews;
import android.widget.Toast;

public class ApnBrProvider extends AppWidgetProvider {
	
	/**
	 * Broadcast action carried by the widget's tap PendingIntent and matched in onReceive.
	 */
	public static final String ACTION_APNBR_TOGGLE = "android.evrelia.apnbr.TOGGLE_DATA";
	public static final String ACTION_APNBR_INFO = "android.evrelia.apnbr.INFO_ACTIVITY";
	/**
	 * Same string as the platform connectivity-change broadcast, so any such broadcast delivered
	 * here redraws the icon.
	 */
	public static final String ACTION_APNBR_CONNECTIVITYCHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	
	private ApnBrConnection dataConnection;
	private RemoteViews remoteViews;
	private ComponentName watchWidget;
	
	/**
	 * Counts enabling taps. Being static, it lives as long as the process, not as long as one
	 * provider instance.
	 */
	public static int USE = 0; 
	private static int MAX_USE = 5; 
	
	public ApnBrProvider() {
		dataConnection = new ApnBrConnection();
	}

	@Override
	public void onReceive (Context context, Intent intent) {
		// The superclass dispatches standard widget actions such as updates to onUpdate, which
		// builds its own views, before the fields below are set for the custom actions.
		super.onReceive(context, intent);
		String action = intent.getAction();		
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_initial_layout);
		watchWidget = new ComponentName(context, ApnBrProvider.class);						

		if(ACTION_APNBR_CONNECTIVITYCHANGE.equals(action)){
			changeConnectivityUpdate(context);
		}		
			
		if(ACTION_APNBR_TOGGLE.equals(action)){
			updateConnectivity(context);
			
		}
		
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_initial_layout);
		watchWidget = new ComponentName(context, ApnBrProvider.class);		
		
		Intent intent = new Intent(context, ApnBrProvider.class);
		intent.setAction(ACTION_APNBR_TOGGLE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.toggle_btn, pendingIntent);

		changeConnectivityUpdate(context);
		
		// The full update, including the click handler, goes to appWidgetIds[0];
		// changeConnectivityUpdate has already pushed the icon to every instance.
		appWidgetManager.updateAppWidget(appWidgetIds[0], remoteViews);
	}
	
	private void changeConnectivityUpdate(Context context){
		// The icon reflects mobile data only.
		NetworkInfo _info = dataConnection.getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// For example, CONNECTED shows apn_on; missing mobile network info or DISCONNECTED shows
		// apn_off; CONNECTING, DISCONNECTING, SUSPENDED or UNKNOWN fall through to apn_mid.
		if(_info != null && _info.getState() == NetworkInfo.State.CONNECTED){
			// Muda o icone
			this.remoteViews.setImageViewResource(R.id.toggle_btn, R.drawable.apn_on);
		}else if(_info == null || _info.getState() == NetworkInfo.State.DISCONNECTED){
			this.remoteViews.setImageViewResource(R.id.toggle_btn, R.drawable.apn_off);
		}else{
			this.remoteViews.setImageViewResource(R.id.toggle_btn, R.drawable.apn_mid);
		}
		
		// Partial update: the widgets keep their tap handler unless these views set one
		AppWidgetManager _manager = AppWidgetManager.getInstance(context);
		_manager.partiallyUpdateAppWidget(_manager.getAppWidgetIds(watchWidget), remoteViews);
	
	}
	
	private void updateConnectivity(Context context){
		if (remoteViews != null && dataConnection != null) {
			// Reads the current state and requests the opposite. A link that is still connecting
			// counts as enabled, so that tap switches data off.
			boolean _connectivity = ApnBrConnection.isEnable(context);
			dataConnection.setStatus(context, !_connectivity);
			
			if (_connectivity) {
				Toast.makeText(context, "Desligando rede de dados. Aguarde...", Toast.LENGTH_LONG).show();
			} else {
				
				Toast.makeText(context, "Ligando rede de dados. Aguarde...", Toast.LENGTH_LONG).show();
				// Only taps that enable data are counted.
				USE++; 
				// On the fifth such tap (MAX_USE is 5) the tap handler becomes an activity
				// PendingIntent. It reaches the widgets through the partial update in
				// changeConnectivityUpdate, so later taps open ApnBrActivity until its reset
				// button restores the broadcast.
				if (USE >= MAX_USE) {
					Intent _intent = new Intent(context, ApnBrActivity.class);
					_intent.setAction(ACTION_APNBR_INFO);
					PendingIntent pIntent = PendingIntent.getActivity(context, 0, _intent, 0);
					this.remoteViews.setOnClickPendingIntent(R.id.toggle_btn, pIntent);				
				}
			}
			// Redraws at once from the current network state; a later connectivity-change
			// broadcast redraws it again.
			changeConnectivityUpdate(context);
			
		}
	}
	
}
