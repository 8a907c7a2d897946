/*
 * Robolectric tests for the home-screen widget provider: first drawing, tap handling, redraws on
 * connectivity change, counting of turn-ons and ApnBrConnection as it behaves on this host.
 * placeWidget runs before each test, and tap clicks the toggle and idles the main looper so the
 * broadcast and the provider's follow-up finish before assertions. mobile and dataState feed the
 * shadow ConnectivityManager and TelephonyManager. The icon follows the mobile NetworkInfo state,
 * while the choice between turning data on or off follows the telephony data state.
 */
package com.evrelia.apnbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApnBrProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;
    private int id;

    @Before
    public void placeWidget() {
        // USE is static and outlives a single test in the same JVM, so it is reset for counts to
        // start at 0.
        ApnBrProvider.USE = 0;
        // Set before the widget is created, so its first drawing already reflects a connected
        // mobile network.
        mobile(NetworkInfo.State.CONNECTED);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // As a launcher that inflates anew, the widget shows only the views of its last update.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        id = widgets.createWidget(ApnBrProvider.class, R.layout.widget_initial_layout);
    }

    @Test
    public void placedWidgetShowsMobileStateAndTapBroadcastsToggle() {
        assertEquals(R.drawable.apn_on, icon());
        tap();
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(ApnBrProvider.ACTION_APNBR_TOGGLE, sent.getAction());
        assertEquals(ApnBrProvider.class.getName(), sent.getComponent().getClassName());
    }

    @Test
    public void connectivityChangeOnlyRedrawsTheIcon() {
        // Keeps data off throughout, so the final tap is a turn-on and can be counted.
        dataState(TelephonyManager.DATA_DISCONNECTED);
        // Each mobile state maps to the icon at the same index: DISCONNECTED to apn_off,
        // CONNECTING to apn_mid, CONNECTED to apn_on.
        NetworkInfo.State[] states = {NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTING,
                NetworkInfo.State.CONNECTED};
        int[] icons = {R.drawable.apn_off, R.drawable.apn_mid, R.drawable.apn_on};
        for (int i = 0; i < states.length; i++) {
            mobile(states[i]);
            app.sendBroadcast(new Intent(ApnBrProvider.ACTION_APNBR_CONNECTIVITYCHANGE));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(icons[i], icon());
        }
        // A connectivity broadcast must neither count a use nor show a toast; only a tap does.
        assertEquals(0, ApnBrProvider.USE);
        assertEquals(0, ShadowToast.shownToastCount());
        tap();
        assertEquals(1, ApnBrProvider.USE);
    }

    @Test
    public void tapTurnsDataOnAndCountsOrTurnsItOff() {
        dataState(TelephonyManager.DATA_DISCONNECTED);
        tap();
        assertEquals("Ligando rede de dados. Aguarde...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ApnBrProvider.USE);
        // On this host ConnectivityManager has no setMobileDataEnabled: the code's error toast.
        assertTrue(ShadowToast.showedToast("Erro: Acme Cï¿½d. 18256X1"));

        // The test expects a connecting data state to be taken as on, so this tap turns data off
        // and USE stays at 1, while the icon follows the mobile state set next.
        dataState(TelephonyManager.DATA_CONNECTING);
        mobile(NetworkInfo.State.DISCONNECTED);
        tap();
        assertEquals("Desligando rede de dados. Aguarde...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ApnBrProvider.USE);
        assertEquals(R.drawable.apn_off, icon());
    }

    @Test
    public void fifthTurnOnMakesTheTapOpenTheEntryScreen() {
        dataState(TelephonyManager.DATA_DISCONNECTED);
        // The data state never changes here, since the host has no switch, so every tap is a
        // turn-on: four taps give USE 4 and start nothing.
        for (int i = 0; i < 4; i++) {
            tap();
        }
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        tap();
        assertEquals(5, ApnBrProvider.USE);
        // With USE at 5 the tap opens ApnBrActivity with ACTION_APNBR_INFO instead of toggling.
        tap();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ApnBrActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ApnBrProvider.ACTION_APNBR_INFO, opened.getAction());
    }

    @Test
    public void connectionOnThisHostHasNoSwitch() {
        ApnBrConnection connection = new ApnBrConnection();
        // setStatus reports true even though the switch is absent, while getStatus returns -1;
        // isEnable reads only the telephony data state.
        assertTrue(connection.setStatus(app, true));
        assertEquals(-1, connection.getStatus(app));
        dataState(TelephonyManager.DATA_CONNECTED);
        assertTrue(ApnBrConnection.isEnable(app));
    }

    private void tap() {
        widgets.getViewFor(id).findViewById(R.id.toggle_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon() {
        ImageView view = widgets.getViewFor(id).findViewById(R.id.toggle_btn);
        // getCreatedFromResId gives the drawable's source resource id, so it compares directly
        // with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void mobile(NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile NetworkInfo marked available, carrying only the given state.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    private void dataState(int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(state);
    }
}
