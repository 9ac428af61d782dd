package com.calvibex.poemasyversosdeamor;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;

// Looks up, through the running application's package manager, which apps take a wallpaper.
public final class WallpaperHelper {

    /** True when an app takes a picture through ATTACH_DATA ("set as"). */
    public static boolean supportsAttachData() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    public static boolean hasWallpaperPicker() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openWallpaperPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        Application application = ActivityThread.currentApplication();
        return application != null
                && !application.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
