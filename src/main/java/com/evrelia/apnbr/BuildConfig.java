package com.evrelia.apnbr;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
