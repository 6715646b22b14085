/*
 * Drives the launcher screen under Robolectric and prints what it shows instead of asserting. The
 * steps run in order: start the stub server, store the user, build the activity through setup,
 * pump the main looper until loading ends, then print the title and the badges. The server is
 * stopped in finally, so a timed-out wait still frees it.
 */
package me.welretor;

import android.view.View;
import android.widget.GridView;

import me.welretor.api.model.Sticker;
import me.welretor.stubs.StubServer;
import me.welretor.ui.BaseNavigationDrawerFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, run on purpose only: mvn -q test -Dtest=RunApp [-Dwelretor.user=ID]. Starts the
 * stub server, signs the user in, opens the launcher activity and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubBackend.start();
        try {
            // Uses user id 1 when the welretor.user property is unset; the user is stored before
            // the activity is built, so it is in place when the activity starts.
            StubBackend.signIn(System.getProperty("welretor.user", "1"));
            final BaseNavigationDrawerFragmentActivity activity =
                    Robolectric.buildActivity(BaseNavigationDrawerFragmentActivity.class).setup().get();
            // Waits until the loading progress bar is GONE, taken as the point where the screen's
            // data has arrived.
            StubBackend.idleUntil(() -> activity.findViewById(R.id.loading_progressBar).getVisibility() == View.GONE);
            System.out.println("Title: " + activity.getActionBar().getTitle());
            GridView grid = (GridView) activity.findViewById(R.id.badges_gridview);
            // A grid with no adapter yet and one with an empty adapter both print the no_badges
            // text.
            if (grid.getAdapter() == null || grid.getAdapter().isEmpty()) {
                System.out.println(activity.getString(R.string.no_badges));
            } else {
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    System.out.println("Badge: " + ((Sticker) grid.getAdapter().getItem(i)).getName());
                }
            }
        } finally {
            server.stop();
        }
    }
}
