/*
 * Static wrapper that starts the given intent from the given activity.
 */
package com.calvibex.poemasyversosdeamor;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
