/*
 * Returns the app's primary color resource as an int, read through the given context's resources.
 */
package me.welretor.ui.util;

import android.content.Context;

import me.welretor.R;

public class UIUtils {

    public static int getPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.primary);
    }
}
