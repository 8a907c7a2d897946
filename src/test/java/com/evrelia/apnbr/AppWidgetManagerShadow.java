/*
 * Extends Robolectric's widget manager shadow so provider-wide and partial updates reach the views
 * that the tests click and inspect.
 */
package com.evrelia.apnbr;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Robolectric's AppWidgetManager drops updates by ComponentName and partial updates; as on
 * Android, this passes the first on to every placed widget of that provider, and applies the
 * second to the widget's current views.
 */
@Implements(AppWidgetManager.class)
public class AppWidgetManagerShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // getAppWidgetIds finds the placed widgets of that provider; with none, the array is empty
        // and nothing is updated.
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
        for (int id : ids) {
            // reapply changes the existing views in place instead of inflating new ones, so
            // earlier settings stay under the partial update.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }
}
