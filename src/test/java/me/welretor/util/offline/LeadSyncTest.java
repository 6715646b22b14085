/*
 * Tests the offline sync of leads. A lead added to the application's task queue records a
 * CacheBoundService start. The test builds that service from the recorded intent and uses
 * StubBackend.idleUntil to wait until the service stops itself or its worker sleeps before a
 * retry. Results are read from three places: the server's leads, the LeadsTable row found by
 * tempId, and the LeadSyncStatus events received through onEvent. Setup clears the queue helper's
 * singleton and the sticky events, so each test starts from an empty queue.
 */
package me.welretor.util.offline;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.welretor.StateManager;
import me.welretor.StubBackend;
import me.welretor.WelreTorApplication;
import me.welretor.api.ServerApi;
import me.welretor.api.impl.base.BaseService;
import me.welretor.api.model.v2.Lead;
import me.welretor.db.tables.LeadsTable;
import me.welretor.events.LeadSyncOverviewStatusEvent;
import me.welretor.events.LeadSyncStatus;
import me.welretor.stubs.StubServer;
import me.welretor.ui.itemlists.UtilCursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Queued leads reach the stub server through LeadTaskQueueHelper and CacheBoundService. */
@RunWith(RobolectricTestRunner.class)
public class LeadSyncTest {

    private StubServer server;
    /**
     * A copy-on-write list, because events may be added from the service's worker thread while the
     * test thread reads them.
     */
    private final List<LeadSyncStatus> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The static instance is cleared so that no queue helper, or lead it holds, carries over
        // from an earlier test.
        Field instance = LeadTaskQueueHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Sticky statuses left by earlier tests are removed before registering, so getStickyEvent
        // only sees this test's status.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(this);
        server = StubBackend.start();
        StubBackend.signIn("1");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * EventBus delivers LeadSyncOverviewStatusEvent here by the onEvent method name and records
     * its status.
     */
    public void onEvent(LeadSyncOverviewStatusEvent event) {
        events.add(event.getStatus());
    }

    @Test
    public void queuedLeadsAreCreatedOrUpdatedOnTheServer() throws Exception {
        // A lead with no id is created on the server. The lead with id 60 is an update, and
        // afterwards the server still holds exactly two leads.
        queue(lead(null, 11, "QR-2"));
        queue(lead("60", 12, "QR-3"));
        CacheBoundService service = startQueuedService();
        StubBackend.idleUntil(() -> shadowOf(service).isStoppedBySelf());

        List<Lead> onServer = ServerApi.getLeads();
        assertEquals(2, onServer.size());
        Lead created = null, updated = null;
        for (Lead l : onServer) {
            // Any lead other than 60 must be the newly created one.
            if ("60".equals(l.getId())) updated = l; else created = l;
        }
        assertEquals("QR-2", created.getScannedData());
        assertEquals("QR-3 notes", updated.getNotes());
        // After a create, the row stores the id the server assigned and its synced flag is 1.
        assertSynced(11, created.getId());
        assertSynced(12, "60");
        // Once the queue has drained, the last status is NOTHING_TO_SYNC.
        assertEquals(LeadSyncStatus.NOTHING_TO_SYNC, events.get(events.size() - 1));
    }

    @Test
    public void serverErrorDelaysTheRetryAndLostNetworkWaitsForTheNetwork() throws Exception {
        queue(lead("999", 13, "QR-9")); // unknown to the server: 404 on update
        // before and after bracket the failure, so the next try time can be checked against a
        // fixed 120000 ms delay.
        long before = System.currentTimeMillis();
        CacheBoundService service = startQueuedService();
        Thread worker = worker(service);
        // after the failure the worker sleeps until the lead's next try
        StubBackend.idleUntil(() -> service.isSleeping() && worker.getState() == Thread.State.TIMED_WAITING);
        long after = System.currentTimeMillis();
        // After the 404 the lead is still unsynced and its retry count is 1.
        ContentValues row = row(13);
        assertEquals(0, (int) row.getAsInteger("lead_synced"));
        assertEquals(1, (int) row.getAsInteger("lead_retries"));
        long next = row.getAsLong("lead_try_next_time");
        assertTrue(next >= before + 120000 && next <= after + 120000);

        server.stop(); // the retry now fails with code 1000
        // The interrupt wakes the sleeping worker, so the retry runs at once against the stopped
        // server.
        worker.interrupt();
        StubBackend.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        row = row(13);
        // A network failure clears the syncing flag and leaves the retry count at 1. The sticky
        // status becomes NO_NETWORK, and NOTHING_TO_SYNC is never sent.
        assertEquals(0, (int) row.getAsInteger("lead_synced"));
        assertEquals(0, (int) row.getAsInteger("lead_syncing"));
        assertEquals(1, (int) row.getAsInteger("lead_retries"));
        assertEquals(LeadSyncStatus.NO_NETWORK,
                EventBus.getDefault().getStickyEvent(LeadSyncOverviewStatusEvent.class).getStatus());
        assertFalse(events.contains(LeadSyncStatus.NOTHING_TO_SYNC));

        // the network returns: the sync starts again
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The earlier starts were cleared, so any start seen now comes from this connectivity
        // broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StubBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
    }

    @Test
    public void replyWithoutTheLeadDelaysTheRetry() throws Exception {
        // A bare server on a free port that answers every request with an empty value list. The
        // system property points the API at it, so the create reply holds no lead.
        HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "{\"value\":[]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        System.setProperty("welretor.api.url", "http://localhost:" + empty.getAddress().getPort() + "/v2/");
        queue(lead(null, 16, "QR-2"));
        CacheBoundService service = startQueuedService();
        Thread worker = worker(service);
        // Either outcome is accepted here: the worker sleeping before its retry, or the service
        // having stopped.
        StubBackend.idleUntil(() -> worker.getState() == Thread.State.TIMED_WAITING || shadowOf(service).isStoppedBySelf());
        assertEquals(0, (int) row(16).getAsInteger("lead_syncing"));
        assertEquals(1, (int) row(16).getAsInteger("lead_retries"));

        empty.stop(0); // the retry now fails with code 1000 and the loop ends
        worker.interrupt();
        StubBackend.idleUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void signedOutNothingIsSent() throws Exception {
        // Clearing the preferences signs the user out. The service then stops without sending
        // anything, so the server keeps only its one lead, the row stays unsynced and no event
        // arrives.
        RuntimeEnvironment.getApplication().getSharedPreferences(StateManager.PREFERENCES, 0).edit().clear().commit();
        queue(lead(null, 14, "QR-2"));
        CacheBoundService service = startQueuedService();
        StubBackend.idleUntil(() -> shadowOf(service).isStoppedBySelf());

        // The test signs in again only so it can query the server.
        StubBackend.signIn("1");
        assertEquals(1, ServerApi.getLeads().size());
        assertEquals(0, (int) row(14).getAsInteger("lead_synced"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void appStartSendsTheSignedInUsersPendingLeads() throws Exception {
        // The pending row is inserted directly. Application onCreate must then queue the signed-in
        // user's pending leads and start the service.
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(LeadsTable.buildLeadFortempId("15"), Lead.getContentValuesForLead(lead(null, 15, "QR-2")));
        WelreTorApplication.getInstance().onCreate();
        CacheBoundService service = startQueuedService();
        StubBackend.idleUntil(() -> shadowOf(service).isStoppedBySelf());

        assertEquals(2, ServerApi.getLeads().size());
        assertEquals(1, (int) row(15).getAsInteger("lead_synced"));
    }

    private static Lead lead(String id, long tempId, String scanned) {
        // The id field is written only when one is given, so a null id gives a lead that is
        // created rather than updated.
        return BaseService.GSON.fromJson("{" + (id == null ? "" : "'id':'" + id + "',") + "'tempId':" + tempId
                + ",'capturerId':'1','scannedData':'" + scanned + "','notes':'" + scanned + " notes',"
                + "'created':'2026-12-02T10:00:00Z','leadUser':{'id':'2','firstName':'Bo'}}", Lead.class);
    }

    private static void queue(Lead lead) {
        // Adding to the queue records a service start, which startQueuedService then picks up.
        WelreTorApplication.getInstance().provideLeadTaskQueue().add(lead);
    }

    /** Runs the service the queue started the way the system would. */
    private static CacheBoundService startQueuedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CacheBoundService.class.getName(), intent.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 hands the intent to the IntentService's own
        // worker thread.
        return Robolectric.buildService(CacheBoundService.class, intent).create().startCommand(0, 1).get();
    }

    private static Thread worker(IntentService service) throws Exception {
        // The worker is read from IntentService's private mServiceLooper. Its thread is the one
        // that runs onHandleIntent, which lets the tests see it in TIMED_WAITING.
        Field looper = IntentService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        return ((Looper) looper.get(service)).getThread();
    }

    private static ContentValues row(long tempId) {
        // Queries the row at the tempId URI, ordered by _id, and asserts that it exists. The first
        // row is copied into ContentValues and the cursor is closed before returning.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                LeadsTable.buildLeadFortempId("" + tempId), UtilCursor.ILeadsQuery.PROJECTION, null, null, "_id");
        assertTrue(c.moveToFirst());
        ContentValues row = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, row);
        c.close();
        return row;
    }

    private static void assertSynced(long tempId, String serverId) {
        assertEquals(serverId, row(tempId).getAsString("lead_id"));
        assertEquals(1, (int) row(tempId).getAsInteger("lead_synced"));
    }
}
