/*
 * Exercises the start activity's badge screen against the stub server, and fragment navigation
 * through BaseFragment. Every AsyncTask's background work is captured in the pending list, so each
 * test can check the loading state before calling load() to deliver the results. Each test signs
 * in a user, builds the activity, and then checks views, logs, toasts and started intents. The
 * navigation tests push fragments with nextFragment and send back key presses, then inspect the
 * root container and the back stack. A fresh stub server is started before each test and stopped
 * after it.
 */
package me.welretor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.welretor.R;
import me.welretor.StubBackend;
import me.welretor.stubs.StubServer;
import me.welretor.ui.phone.BadgeFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start activity's badges screen against the stub server, and BaseFragment's navigation. */
@RunWith(RobolectricTestRunner.class)
public class BadgesScreenTest {

    /** ApiCaller's background work, held until load() so the loading state can be seen. */
    private final List<Runnable> pending = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() {
        // Every paused AsyncTask's background Runnable is added to pending instead of being run.
        // This must be set before any activity is built, so the screen's first fetch is captured
        // rather than finished.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        server = StubBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The user is signed in before the activity is built, so its first fetch is for that user.
     * setup() drives the activity to resumed, so when this returns the fetch is queued in pending
     * but has not yet run.
     */
    private BaseNavigationDrawerFragmentActivity start(String userId) {
        StubBackend.signIn(userId);
        return Robolectric.buildActivity(BaseNavigationDrawerFragmentActivity.class).setup().get();
    }

    /**
     * Runs the captured tasks in order. Because the loop checks emptiness again each time, a task
     * queued by another task also runs. Idling the main looper then delivers the results that were
     * posted back to the UI thread.
     */
    private void load() {
        while (!pending.isEmpty()) pending.remove(0).run();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheUsersBadgesAndOpensOne() {
        BaseNavigationDrawerFragmentActivity activity = start("1");
        View loading = activity.findViewById(R.id.loading_progressBar);
        View empty = activity.findViewById(R.id.empty_badges_view);
        GridView grid = (GridView) activity.findViewById(R.id.badges_gridview);
        assertEquals("Badges", activity.getActionBar().getTitle());
        // Before load() the spinner shows and the empty view stays hidden, because no reply has
        // arrived yet.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        // Showing the screen logs exactly one Metric entry.
        List<ShadowLog.LogItem> metric = ShadowLog.getLogsForTag("Metric");
        assertEquals(1, metric.size());
        assertEquals("type=3 identifier=badges", metric.get(0).msg);

        load();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        // These are user 1's badges in the order the grid shows them. Every cell's image must be
        // built from the placeholder drawable resource.
        String[] names = {"Early bird", "Networker", "Critic"};
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.badge_name)).getText().toString());
            ImageView image = (ImageView) cell.findViewById(R.id.badge_image);
            assertEquals(R.drawable.badge_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
        }

        // Clicking position 1 must start BadgeFragmentActivity. That intent is then used to build
        // the detail screen, which must show the clicked badge, Networker.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BadgeFragmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity badge = Robolectric.buildActivity(BadgeFragmentActivity.class, intent).setup().get();
        assertEquals("Networker", text(badge, R.id.badge_name));
        assertEquals("Followed 2 people.", text(badge, R.id.badge_description));
    }

    /**
     * The empty state: the empty view is visible, the spinner is gone and the grid has no cells.
     */
    private static void assertEmptyView(Activity a) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_badges_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.loading_progressBar).getVisibility());
        assertEquals(0, ((GridView) a.findViewById(R.id.badges_gridview)).getChildCount());
    }

    @Test
    public void noStickersOrAServerErrorShowTheEmptyView() {
        // User 3 has no badges, so the empty view shows without a toast. User 99 is unknown, so
        // the server error shows as a toast and the empty view still appears.
        BaseNavigationDrawerFragmentActivity none = start("3");
        load();
        assertEmptyView(none);
        assertNull(ShadowToast.getLatestToast());

        BaseNavigationDrawerFragmentActivity unknown = start("99");
        load();
        assertEmptyView(unknown);
        assertEquals("User 99 not found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends a whole press, key down then key up, and then idles the looper so that any fragment
     * change the back press posts has run before the checks.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void nextFragmentAndBackNavigateRootContainer() {
        BaseNavigationDrawerFragmentActivity activity = start("3");
        load();
        FragmentManager fm = activity.getSupportFragmentManager();
        BaseFragment first = (BaseFragment) fm.findFragmentById(R.id.root_container);
        // The log is cleared so that the later metric check only sees entries logged after the
        // push.
        ShadowLog.clear();

        BaseFragment next = new BaseFragment();
        // true records a back stack entry. The new fragment replaces the first one in the root
        // container under MAIN_FRAGMENT_TAG. The idle is needed because the transaction is
        // committed asynchronously.
        first.nextFragment(next, true);
        shadowOf(getMainLooper()).idle();
        assertSame(next, fm.findFragmentByTag(BaseFragment.MAIN_FRAGMENT_TAG));
        assertSame(next, fm.findFragmentById(R.id.root_container));
        assertEquals(1, fm.getBackStackEntryCount());
        assertTrue("no tracker constant, no metric", ShadowLog.getLogsForTag("Metric").isEmpty());

        // Back pops the single entry and restores the first fragment. load() then runs any fetch
        // the restored fragment queued.
        back(activity);
        assertSame(first, fm.findFragmentById(R.id.root_container));
        assertEquals(0, fm.getBackStackEntryCount());
        load();

        // false replaces the fragment without a back stack entry, so the count stays at 0.
        first.nextFragment(new BaseFragment(), false);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, fm.getBackStackEntryCount());

        // With an empty back stack, back does not finish the activity. It puts a BadgesFragment
        // tagged StartApp in the root container. Only the next back, made from that start screen,
        // finishes the activity.
        back(activity);
        Fragment startUp = fm.findFragmentById(R.id.root_container);
        assertEquals("StartApp", startUp.getTag());
        assertTrue(startUp instanceof BadgesFragment);
        assertFalse(activity.isFinishing());
        load();

        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstBackAtLaunchClosesAndAnUntitledScreenKeepsTheTitle() {
        BaseNavigationDrawerFragmentActivity launched = start("1");
        load();
        // Right after launch, the first back finishes the activity at once.
        back(launched);
        assertTrue(launched.isFinishing());

        BaseNavigationDrawerFragmentActivity activity = start("1");
        load();
        BaseFragment first = (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
        BaseFragment titled = new BaseFragment();
        Bundle args = new Bundle();
        // The fragment gets its title through TITLE_KEY in its arguments.
        args.putString(BaseFragment.TITLE_KEY, "Leaders");
        titled.setArguments(args);
        first.nextFragment(titled, true);
        shadowOf(getMainLooper()).idle();
        // The badges screen for user 2, made with false, sets no title of its own, so the action
        // bar keeps Leaders. The grid shows user 2's single badge.
        titled.nextFragment(BadgesFragment.createFragment("2", false), true);
        shadowOf(getMainLooper()).idle();
        load();
        assertEquals("Leaders", activity.getActionBar().getTitle());
        GridView grid = (GridView) activity.findViewById(R.id.badges_gridview);
        assertEquals(1, grid.getChildCount());
        assertEquals("Early bird", ((TextView) grid.getChildAt(0).findViewById(R.id.badge_name)).getText().toString());
    }
}
