package com.calvibex.poemasyversosdeamor;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeResolver {

    /** The theme's primary colour, as an ARGB int. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
