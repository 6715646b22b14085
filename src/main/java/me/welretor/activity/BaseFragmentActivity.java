package me.welretor.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

/**
 * Base class for activities. The setFlockActionBarXXX methods act on the platform action bar.
 */
public class BaseFragmentActivity extends FragmentActivity {

    public void setFlockActionBarTitle(String title) {
        getActionBar().setTitle(title);
    }

    public void setFlockActionBarTitle(int titleFromResource) {
        getActionBar().setTitle(titleFromResource);
    }

    public void setFlockActionBarDrawable(Drawable drawable) {
        getActionBar().setBackgroundDrawable(drawable);
    }
}
