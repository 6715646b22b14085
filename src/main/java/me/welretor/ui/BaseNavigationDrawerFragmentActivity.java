/*
 * Sets the navigation_drawer layout and, on first creation, puts the start-up fragment into
 * root_container. Key presses are offered to the fragment shown there before the default handling
 * runs.
 */
package me.welretor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import me.welretor.R;
import me.welretor.activity.BaseFragmentActivity;
import me.welretor.image.Utils;

/**
 * The start activity. Its content frame root_container shows one BaseFragment at a time; the back
 * key goes to that fragment first.
 */
public class BaseNavigationDrawerFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);
        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second StartApp fragment in the container.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, Utils.getStartUpFragment(this), "StartApp").commit();
    }

    /**
     * The platform action bar does not overlay the content, so the frame needs no padding under it.
     */
    public void setContentFramePadding() {
        findViewById(R.id.root_container).setPadding(0, 0, 0, 0);
    }

    /**
     * There is no drawer menu, so no entry is selected and there is nothing to clear.
     */
    public void clearSelection() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Looks up whatever fragment currently sits in root_container, which may be null.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.root_container);
        // The back key is consumed only when the shown fragment is a BaseFragment and its
        // onBackButtonPressed returns true. The instanceof check also covers a null fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK && shown instanceof BaseFragment
                && ((BaseFragment) shown).onBackButtonPressed(keyCode))
            return true;
        // Every other key, and any back press that the fragment declined, gets the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }
}
