// Stand-in for the ad service, which is not rebuilt here: no ad is ever served, so the slot is
// folded away.
package com.calvibex.poemasyversosdeamor;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {

    public static void loadContentAd(Activity activity, LinearLayout contentAdLayout) {
        if (contentAdLayout != null)
            contentAdLayout.setVisibility(View.GONE);
    }
}
