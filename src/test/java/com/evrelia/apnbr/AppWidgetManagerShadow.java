package com.evrelia.apnbr;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Robolectric's AppWidgetManager drops updates by ComponentName; as on Android, this passes them
 * on to every placed widget of that provider.
 */
@Implements(AppWidgetManager.class)
public class AppWidgetManagerShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
