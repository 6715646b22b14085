/*
 * Thin helpers that set the title and the background of the activity's action bar, as returned by
 * getActionBar.
 */
package me.welretor.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for activities. The setFlockActionBarXXX methods act on the platform action bar.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * A blank title leaves the current one.
     */
    public void setFlockActionBarTitle(String title) {
        if (StringUtils.isNotBlank(title))
            getActionBar().setTitle(title);
    }

    /**
     * A resource id is always applied, unlike the text version, which skips blank titles.
     */
    public void setFlockActionBarTitle(int titleFromResource) {
        getActionBar().setTitle(titleFromResource);
    }

    /**
     * Replaces the whole bar background.
     */
    public void setFlockActionBarDrawable(Drawable drawable) {
        getActionBar().setBackgroundDrawable(drawable);
    }
}
