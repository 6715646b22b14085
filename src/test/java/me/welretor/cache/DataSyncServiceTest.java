/*
 * Runs DDService as the app starts it: an Intent naming a sync method, its arguments and a
 * ResultReceiver, delivered through onStartCommand. Each sync waits for the DataSyncCompletedEvent
 * the service posts on the default EventBus, then checks the status codes the receiver got and the
 * rows readable through the content provider. setUp starts the stub server, signs in user 1,
 * empties the favorites cache and registers for events; tearDown unregisters, destroys the service
 * and stops the server.
 */
package me.welretor.cache;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import me.welretor.StubBackend;
import me.welretor.cache.service.DDService;
import me.welretor.db.dao.WelreTorProvider;
import me.welretor.db.tables.ActivityGroupTable;
import me.welretor.db.tables.ActivityTable;
import me.welretor.db.tables.BoothTable;
import me.welretor.db.tables.ItemRatingsTable;
import me.welretor.db.tables.ItemTable;
import me.welretor.db.tables.LeadsTable;
import me.welretor.db.tables.PollTable;
import me.welretor.db.tables.ShowupTable;
import me.welretor.db.tables.SurveyQuestionsTable;
import me.welretor.db.tables.SurveyTable;
import me.welretor.db.tables.UserGroupsTable;
import me.welretor.db.tables.UserTable;
import me.welretor.events.DataSyncCompletedEvent;
import me.welretor.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static me.welretor.cache.service.DDService.STATUS_ERROR;
import static me.welretor.cache.service.DDService.STATUS_FINISHED;
import static me.welretor.cache.service.DDService.STATUS_RUNNING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** DDService run by Intents as the host sends them, against the stub server (stub-seed.json). */
@RunWith(RobolectricTestRunner.class)
public class DataSyncServiceTest {

    /**
     * The connections URI is built from the provider authority; the tests read follower_id and
     * followed_id there.
     */
    private static final Uri CONNECTIONS = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/user_connection");

    /**
     * codes and bundles come from the ResultReceiver and synced from events, possibly on the
     * service's thread rather than the test's, hence copy-on-write lists.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
    private final List<Bundle> bundles = new CopyOnWriteArrayList<Bundle>();
    private final List<String> synced = new CopyOnWriteArrayList<String>();
    private StubServer server;
    private DDService service;
    /**
     * Raised on every sync so each onStartCommand gets a new start id, as the system would give.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        StubBackend.signIn("1");
        // The singleton's favorite ids are emptied by reflection before each test, so ids left by
        // an earlier test do not count as already known.
        Field favorites = UserContextCacheImpl.class.getDeclaredField("mFavoriteItemIds");
        favorites.setAccessible(true);
        ((List<?>) favorites.get(UserContextCacheImpl.getInstance())).clear();
        // Registration must come before any sync, which waits for an event delivered to this
        // object.
        EventBus.getDefault().register(this);
        // setupService creates the service and runs onCreate; Intents are then fed to
        // onStartCommand directly.
        service = Robolectric.setupService(DDService.class);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The service built in setUp is destroyed by hand before the server stops.
        service.onDestroy();
        server.stop();
    }

    /**
     * EventBus finds this handler by the method name onEvent and its event type; it records which
     * method finished.
     */
    public void onEvent(DataSyncCompletedEvent event) {
        synced.add(event.getMethodName());
    }

    @Test
    public void eachSyncCachesWhatTheDaoQueriesReturn() throws Exception {
        // method, the URI the app reads its rows at, the rows read there afterwards, arguments;
        // in an order where each call adds rows that were not there before
        Object[][] jobs = {
                {"getItem", ItemTable.buildItemUri("103"), 1, "103"},
                {"getFavorites", ItemTable.buildItemsForListUri("10"), 1},
                {"getSurveys", SurveyQuestionsTable.CONTENT_URI, 3},
                {"getUserDump", ItemTable.AGENDA_FAVORITES_URI, 1},
                {"getBooths", BoothTable.CONTENT_URI, 3},
                {"getDataDump", UserGroupsTable.ALL_GROUPS_URI, 2},
                {"getUser", UserTable.buildGetByUserId("2"), 1, "2"},
                {"getUserInGroups", UserTable.buildUsersInGroupUri("1"), 2, 1},
                {"getUsersInApplication", UserTable.buildMentionUri(null, null), 3},
                {"getUserMatches", UserTable.buildUsersInGroupUri("0"), 1},
                {"getUserFollowedBy", CONNECTIONS, 1, "1"},
                {"getUserFollowing", CONNECTIONS, 3, "1"},
                {"getItemRatings", ItemRatingsTable.buildRatingsForItemUri("100"), 2, "100"},
                {"getLeads", LeadsTable.CONTENT_URI, 1},
                {"getActivity", ActivityTable.buildbyActivityId("700"), 1, "700"},
                {"getActivityGroups", ActivityGroupTable.CONTENT_URI, 2},
                {"getActivityGroupsForItem", ShowupTable.CONTENT_URI, 2, "100"},
                // a later page (group 70 only) keeps the groups already loaded
                {"getActivityGroups", ActivityGroupTable.CONTENT_URI, 2, Date.from(Instant.parse("2026-12-01T10:00:00Z"))},
                {"getGlobalPolls", PollTable.GLOBAL_POLL_URI, 1},
                {"getPoll", PollTable.buildPollForId("96"), 1, "96"}};
        // Each job must report RUNNING then FINISHED, leave EMPTY_LIST out of the final bundle,
        // and leave exactly the expected number of rows at its URI.
        for (Object[] job : jobs) {
            String method = (String) job[0];
            // Arguments start at index 3; copyOfRange gives an empty array for jobs with only
            // three entries.
            sync(method, Arrays.copyOfRange(job, 3, job.length));
            // sync cleared codes, so this is exactly the statuses of this method.
            assertEquals(method, Arrays.asList(STATUS_RUNNING, STATUS_FINISHED), codes);
            // Index 1 is the bundle sent with FINISHED.
            assertFalse(method, bundles.get(1).containsKey(DDService.EMPTY_LIST));
            // count's int is boxed to an Integer, which equals the Integer in job[2]; the row
            // count covers the whole URI with no selection.
            assertEquals(method, job[2], count((Uri) job[1], null));
        }
        // the user dump marked survey 30 started (one of its two questions answered)
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(SurveyTable.GLOBAL_SURVEYS_URI,
                new String[]{"surveys.survey_id", "survey_started", "survey_completed"}, null, null, null);
        // Survey 30 is the first global survey row; its started and completed flags were set by
        // the user dump run earlier in the loop.
        assertTrue(c.moveToFirst());
        // The three values are joined with spaces so one assertion checks id, started and
        // completed together.
        assertEquals("30 1 0", c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2));
        c.close();
        // Exactly one question row is both answered and has id 300.
        assertEquals(1, count(SurveyQuestionsTable.CONTENT_URI, "question_answered = 1 AND question_id = ?", "300"));
    }

    @Test
    public void activityAuthorsAndLeadUsersKeepTheStoredCompleteUsers() throws Exception {
        // The order matters: the full user rows are stored first, then the syncs that embed users
        // run.
        sync("getUsersInApplication");
        sync("getActivityGroups");
        sync("getLeads");
        // Points survive the later syncs: users 1 and 2 by points descending, 120 then 80.
        assertEquals("1 120, 2 80", rows(UserTable.LEADERBOARD_URI, "points DESC", "user_id", "points"));
        // User 3 keeps its stored 15 points.
        assertEquals("3 15", rows(UserTable.buildGetByUserId("3"), null, "user_id", "points"));
    }

    @Test
    public void firstFavoritesSyncMarksItsItemsAndConnectionsSayWhoFollowsWhom() throws Exception {
        sync("getFavorites");
        // After the first favorites sync the agenda favorites show item 100.
        assertEquals("100", rows(ItemTable.AGENDA_FAVORITES_URI, "id", "id"));
        // Following rows are stored as follower and followed ids: users 1 and 3 follow user 2.
        sync("getUserFollowedBy", "2");
        assertEquals("1 2, 3 2", rows(CONNECTIONS, "follower_id", "follower_id", "followed_id"));
        // The following sync for user 2 adds the row where user 2 follows user 1 and keeps the two
        // rows stored before.
        sync("getUserFollowing", "2");
        assertEquals("1 2, 2 1, 3 2", rows(CONNECTIONS, "follower_id", "follower_id", "followed_id"));
    }

    @Test
    public void failuresReachTheReceiverAndAnEmptyPageIsFlagged() throws Exception {
        // An unknown item makes the service send ERROR between RUNNING and FINISHED, so FINISHED
        // comes even after a failure.
        sync("getItem", "999");
        assertEquals(Arrays.asList(STATUS_RUNNING, STATUS_ERROR, STATUS_FINISHED), codes);
        // The error bundle carries the message under EXTRA_TEXT and the code 404 under ERROR_CODE.
        assertEquals("Item 999 not found", bundles.get(1).getString(Intent.EXTRA_TEXT));
        assertEquals(404, bundles.get(1).getInt(DDService.ERROR_CODE));

        // A method name the service does not know is also an error, whose text names that method.
        sync("getNoSuchThing");
        assertEquals(Arrays.asList(STATUS_RUNNING, STATUS_ERROR, STATUS_FINISHED), codes);
        assertTrue(bundles.get(1).getString(Intent.EXTRA_TEXT).contains("getNoSuchThing"));

        // An early date gives an empty page: no error, and the FINISHED bundle carries EMPTY_LIST
        // true.
        sync("getActivityGroups", Date.from(Instant.parse("2020-01-01T00:00:00Z")));
        assertEquals(Arrays.asList(STATUS_RUNNING, STATUS_FINISHED), codes);
        assertTrue(bundles.get(1).getBoolean(DDService.EMPTY_LIST));
    }

    /** Starts DDService with the Intent the host sends and waits for its DataSyncCompletedEvent. */
    private void sync(String method, Object... args) throws Exception {
        // Cleared per call so codes and bundles hold only this sync's results.
        codes.clear();
        bundles.clear();
        // The event count before starting; the wait below ends when a newer event arrives.
        final int before = synced.size();
        // The arguments travel as a serializable ArrayList under METHOD_PARAM, so each must be
        // Serializable, as String and Date are.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDService.class)
                .putExtra(DDService.METHOD_NAME, method)
                .putExtra(DDService.METHOD_PARAM, new ArrayList<Object>(Arrays.asList(args)))
                .putExtra(DDService.STATUS_RECEIVER, new ResultReceiver(null) {
                    // With a null Handler, ResultReceiver runs onReceiveResult on the thread that
                    // sends the result.
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        codes.add(resultCode);
                        bundles.add(resultData);
                    }
                });
        // Called directly, as the system would after startService; the work ends with a
        // DataSyncCompletedEvent, which the next line waits for.
        service.onStartCommand(intent, 0, ++startId);
        StubBackend.idleUntil(() -> synced.size() > before);
        // The events after the start must be exactly this method, once; another method's event
        // fails the test.
        assertEquals(Arrays.asList(method), synced.subList(before, synced.size()));
    }

    /**
     * Returns the number of rows at the URI; the cursor is closed even when getCount throws.
     */
    private int count(Uri uri, String selection, String... selectionArgs) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, selectionArgs, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** The rows at the URI: each row's columns joined by spaces, the rows by ", ". */
    private String rows(Uri uri, String sortOrder, String... columns) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, columns, null, null, sortOrder);
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            // Every column is read as a string, so integers such as points come back as decimal
            // text.
            String row = c.getString(0);
            for (int i = 1; i < columns.length; i++) row += " " + c.getString(i);
            rows.add(row);
        }
        c.close();
        // No rows give an empty string.
        return String.join(", ", rows);
    }
}
