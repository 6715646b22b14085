/*
 * Supplies the fragment that the app opens on.
 */
package me.welretor.image;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import me.welretor.R;
import me.welretor.ui.BadgesFragment;

public class Utils {

    /**
     * The start-up screen: the signed-in user's badges, titled "Badges".
     */
    public static Fragment getStartUpFragment(FragmentActivity activity) {
        BadgesFragment fragment = BadgesFragment.createFragment(null, false);
        // Adds the title to the arguments bundle that createFragment set up. If that method set no
        // bundle, getArguments returns null and this line throws.
        fragment.getArguments().putString(BadgesFragment.TITLE, activity.getString(R.string.badges));
        return fragment;
    }
}
