/*
 * Wraps mobile-data control. The connectivity manager's hidden enable setter and getter are looked
 * up once by reflection, and getStatus and setStatus then invoke them on the cached manager. Both
 * call initConnectivity first, so callers need no setup order. isEnable instead reads the
 * telephony data state, without reflection. Errors are reported as long toasts rather than thrown.
 */
package com.evrelia.apnbr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.lang.reflect.Method;

public class ApnBrConnection {
	
	private ConnectivityManager connManager;
	private Method setEnabler;
	private Method getEnabler;
	
	/**
	 * Runs its lookups only while connManager is null. Because the manager is stored before the
	 * lookups, a failed lookup is not retried on later calls. The getter lookup sits inside the
	 * setter's try, so it is skipped when the setter cannot be found.
	 */
	private void initConnectivity(Context context) {
		if (connManager == null) {
			connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			try {
				// Hidden API, reached through reflection
				setEnabler = ConnectivityManager.class.getDeclaredMethod(
						"setMobileDataEnabled", new Class[] { Boolean.TYPE });
				try {
					getEnabler = ConnectivityManager.class
							.getMethod("getMobileDataEnabled");
				} catch (Exception e) {
					Toast.makeText(context, "Erro: Acme Cï¿½d. 18256X0", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Erro: Acme Cï¿½d. 18256X1", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Returns the cached manager if initConnectivity has run; otherwise it returns a fresh one
	 * from the context without caching it.
	 */
	public ConnectivityManager getConnectivityManager(Context context) {
		ConnectivityManager conn;
		if (connManager != null) {
			conn = connManager;
		} else {
			conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return conn;
	}
	
	/**
	 * Maps the reflected getter's result to 1 (on) or 0 (off). Returns -1 when the getter was not
	 * found or its call threw.
	 */
	public final int getStatus(Context context) {
		boolean status;
		int statusId = -1;
		initConnectivity(context);
		if (getEnabler != null) {
			try {
				status = ((Boolean) getEnabler.invoke(connManager)).booleanValue();
				if (!status) {
					statusId = 0; // OFF
				} else {
					statusId = 1; // ON
				}
			} catch (Exception e) {
				statusId = -1; // Erro
				Toast.makeText(context, "Erro: Acme Cï¿½d. 18256X2", Toast.LENGTH_LONG).show();
			}
		}
		return statusId;
	}

	/**
	 * Invokes the setter with the requested value. setAccessible is needed because the setter was
	 * found with getDeclaredMethod. Returns true on every path, so a failed call shows only in the
	 * toast.
	 */
	public final boolean setStatus(Context context, boolean value) {
		boolean okStatus = true;
		initConnectivity(context);
		if (setEnabler != null && connManager != null) {
			try {
				setEnabler.setAccessible(true);
				setEnabler.invoke(connManager, new Object[] { value });
			} catch (Exception e) {
				Toast.makeText(context, "Erro setStatus" + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		return okStatus;
	}
	
    /**
     * Counts connecting as enabled: DATA_CONNECTED or DATA_CONNECTING yields true, and any other
     * data state yields false.
     */
    public static boolean isEnable(Context context) {
    	TelephonyManager tmanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	if (tmanager.getDataState() == TelephonyManager.DATA_CONNECTED || tmanager.getDataState() == TelephonyManager.DATA_CONNECTING) {
		    return true;
    	}
   		return false;
	}	
	
}
