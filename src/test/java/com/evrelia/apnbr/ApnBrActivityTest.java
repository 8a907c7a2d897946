/*
 * Robolectric tests that start ApnBrActivity and check what the user meets: an interstitial dialog
 * once the ad has loaded, a pro button that opens the store listing as an ACTION_VIEW intent, and
 * a reset button. Reset must zero the static ApnBrProvider.USE, re-point every placed widget's
 * toggle to the provider broadcast, and raise an alert whose two buttons open the listing or
 * finish the activity. Each test gets a fresh activity from launch.
 */
package com.evrelia.apnbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApnBrActivityTest {

    private static final String PRO = "https://market.android.com/details?id=com.evrelia.apnbrpro";
    private final Application app = RuntimeEnvironment.getApplication();
    private ApnBrActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(ApnBrActivity.class);
        // Runs tasks posted to the main looper during creation, such as the stub ad's deferred
        // onAdLoaded, so the interstitial can be shown before any test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheLoadedInterstitial() {
        // The latest dialog is the stub's plain interstitial dialog, shown only after its posted
        // load completed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void proButtonOpensTheListing() {
        activity.findViewById(R.id.btn_pro).performClick();
        assertListingOpened();
    }

    @Test
    public void resetGivesPlacedWidgetsTheirToggleBack() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget is first wired to open the activity, so a tap can reach the provider
        // broadcast only if reset rewrote it.
        int id = widgets.createWidget(ApnBrProvider.class, R.layout.widget_initial_layout);
        RemoteViews rewired = new RemoteViews(app.getPackageName(), R.layout.widget_initial_layout);
        rewired.setOnClickPendingIntent(R.id.toggle_btn, PendingIntent.getActivity(app, 0,
                new Intent(app, ApnBrActivity.class), 0));
        AppWidgetManager.getInstance(app).updateAppWidget(id, rewired);
        // A nonzero count makes the later assertion of 0 prove that reset cleared it.
        ApnBrProvider.USE = 5;

        activity.findViewById(R.id.btn_reset).performClick();

        assertEquals(0, ApnBrProvider.USE);
        widgets.getViewFor(id).findViewById(R.id.toggle_btn).performClick();
        // Only the most recent broadcast is checked, so any sent earlier by reset do not matter.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(ApnBrProvider.ACTION_APNBR_TOGGLE, last.getAction());
        assertEquals(ApnBrProvider.class.getName(), last.getComponent().getClassName());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("APN Br foi reativado", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets work posted by the click handler run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertListingOpened();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private void assertListingOpened() {
        // getNextStartedActivity takes the intent off the queue, so each call checks a newly
        // started one; if none was started it is null and the next line throws.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(PRO, opened.getDataString());
    }
}
