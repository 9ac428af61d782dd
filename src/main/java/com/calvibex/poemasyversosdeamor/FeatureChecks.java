package com.calvibex.poemasyversosdeamor;

import android.content.res.Resources;

public final class FeatureChecks {

    /** True when the device's framework has its wallpaper service turned off. */
    public static boolean isWallpaperDisabled() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        return id != 0 && !system.getBoolean(id);
    }
}
