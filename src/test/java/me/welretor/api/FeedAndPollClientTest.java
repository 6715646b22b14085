/*
 * Exercises the activity feed and poll clients over HTTP against the stub server and its seeded
 * activities, items and polls. Each test gets its own server and signed-in user 1 from setUp, and
 * tearDown stops the server unless a test already did. Models are compared as Gson trees made with
 * BaseService.GSON, so assertions name JSON fields instead of getters. Every write is checked by
 * reading it back through the same client.
 */
package me.welretor.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import me.welretor.StubBackend;
import me.welretor.api.impl.base.BaseService;
import me.welretor.api.impl.base.SupplementalResponse;
import me.welretor.api.model.activityfeed.ActivityFeedGroup;
import me.welretor.api.model.activityfeed.ActivityFeedItem;
import me.welretor.api.model.v2.CheckinComment;
import me.welretor.api.model.v2.Poll;
import me.welretor.api.model.v2.requests.CheckinPost;
import me.welretor.api.model.v2.responses.ShowupSupplementResponse;
import me.welretor.api.model.v2.services.impl.ActivityFeedV2ServiceImpl;
import me.welretor.api.model.v2.services.impl.PollServiceImpl;
import me.welretor.api.services.ResponseException;
import me.welretor.stubs.StubServer;
import me.welretor.util.ISO8601;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The feed and poll clients against the stub server (seed: stubs/data/stub-seed.json). */
@RunWith(RobolectricTestRunner.class)
public class FeedAndPollClientTest {

    /**
     * Not final because errorsCarryTheirCodeAndMessage stops the server early and sets this to
     * null.
     */
    private StubServer server;
    /**
     * Field initializers run when JUnit creates the test instance, before setUp publishes the
     * server URL.
     */
    private final ActivityFeedV2ServiceImpl feed = new ActivityFeedV2ServiceImpl();
    private final PollServiceImpl polls = new PollServiceImpl();

    @Before
    public void setUp() {
        server = StubBackend.start();
        StubBackend.signIn("1");
    }

    @After
    public void tearDown() {
        // The null check skips the server that a test has already stopped.
        if (server != null) server.stop();
    }

    @Test
    public void feedReadsReturnWhatTheServerHolds() throws Exception {
        // A null date asks for the first page, which holds both seeded groups in the order 71, 70.
        assertEquals("[71, 70]", ids(feed.getActivityGroups(null)));
        // With a date, only group 70 comes back, the same later page that DataSyncServiceTest
        // loads.
        assertEquals("[70]", ids(feed.getActivityGroups(ISO8601.toDate("2026-12-01T11:20:00Z"))));
        // The hashtag is passed without its # sign, while the activity text contains it with the
        // sign.
        assertEquals("[70]", ids(feed.getActivitiesForHashtag("keynote", null)));
        assertEquals("[71]", ids(feed.getActivitiesForUser("2", null)));
        // For an item the groups come with a supplement; the seeded item 100 has two show-ups.
        SupplementalResponse<List<ActivityFeedGroup>, ShowupSupplementResponse> forItem = feed.getActivitiesForItem("100", null);
        assertEquals("[70]", ids(forItem.getValue()));
        assertEquals(2, forItem.getSupplement().getShowUps().size());
        // A single activity comes back complete: text, source user, like count and comments are
        // all filled.
        JsonObject a = json(feed.getActivity("700"));
        assertEquals("Front row! #keynote", a.get("text").getAsString());
        assertEquals("Ada", a.getAsJsonObject("source").get("firstName").getAsString());
        assertEquals(1, a.get("likeCount").getAsInt());
        assertEquals("Save me a seat", a.getAsJsonArray("comments").get(0).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void feedWritesAreStoredAndReadBack() throws Exception {
        // GSON parses the single-quoted, unquoted-key JSON that the test strings use.
        CheckinPost post = BaseService.GSON.fromJson("{text:'Hello #demo',itemId:'101',type:'CHECKIN'}", CheckinPost.class);
        String id = feed.createCheckin(post).getValue().getActivityId();
        assertEquals("Hello #demo", json(feed.getActivity(id)).get("text").getAsString());

        // told holds the arguments of the last progress callback: bytes written and total bytes.
        final long[] told = new long[2];
        String imageId = json(feed.uploadImage(id, new byte[20000], (written, total) -> { told[0] = written; told[1] = total; })).get("id").getAsString();
        // A 20000-byte upload must end by reporting 20000 of 20000.
        assertArrayEquals(new long[]{20000, 20000}, told);
        assertEquals(imageId, json(feed.getActivity(id)).getAsJsonArray("images").get(0).getAsJsonObject().get("id").getAsString());

        // The like is recorded for the signed-in user, id 1.
        assertEquals("1", json(feed.createLike(id)).get("userId").getAsString());
        JsonObject a = json(feed.getActivity(id));
        // liked reflects the signed-in user; deleting the like turns it off and takes likeCount
        // from 1 back to 0.
        assertTrue(a.get("liked").getAsBoolean());
        assertEquals(1, a.get("likeCount").getAsInt());
        feed.deleteLike(id);
        a = json(feed.getActivity(id));
        assertFalse(a.get("liked").getAsBoolean());
        assertEquals(0, a.get("likeCount").getAsInt());

        CheckinComment comment = BaseService.GSON.fromJson("{text:'Nice'}", CheckinComment.class);
        JsonObject stored = json(feed.createComment(id, comment));
        // The stored comment, with its server-given id, must equal the first comment read back, so
        // every field survives the round trip.
        assertEquals(stored, json(feed.getActivity(id)).getAsJsonArray("comments").get(0));
        feed.deleteComment(id, stored.get("id").getAsString());
        assertEquals(0, json(feed.getActivity(id)).getAsJsonArray("comments").size());

        // flagCheckin returns true on success, and the activity then reads back with flagged set.
        assertTrue(feed.flagCheckin(id));
        assertTrue(json(feed.getActivity(id)).get("flagged").getAsBoolean());

        // Deleting returns the activity marked disabled instead of nothing, and the first page
        // afterwards is again the two seeded groups.
        ActivityFeedItem deleted = feed.deleteCheckin(id);
        assertEquals(id, deleted.getActivityId());
        assertTrue(deleted.isDisabled());
        assertEquals("[71, 70]", ids(feed.getActivityGroups(null)));
    }

    @Test
    public void pollsAreReadAndAnswered() throws Exception {
        // Global polls and item polls are separate lists: 95 is global, 96 belongs to item 100.
        assertEquals("95", polls.getGlobalPolls().get(0).getId());
        assertEquals("96", polls.getPollsForItem("100").get(0).getId());
        JsonObject poll = json(polls.getPollByPollId("95"));
        assertEquals("Best day of the event?", poll.get("question").getAsString());
        // An unanswered poll has no answeredOptionId in its JSON tree.
        assertFalse(poll.has("answeredOptionId"));

        // answerPoll takes the option id first and the poll id second; the result holds the chosen
        // option and the updated poll.
        JsonObject answer = json(polls.answerPoll("2", "95").getValue());
        assertEquals(2, answer.get("optionId").getAsInt());
        // The second option's count is 1 after this single answer, both in the response and on a
        // fresh read.
        assertEquals(1, answer.getAsJsonObject("poll").getAsJsonArray("options").get(1).getAsJsonObject().get("count").getAsInt());
        poll = json(polls.getPollByPollId("95"));
        assertEquals(2, poll.get("answeredOptionId").getAsInt());
        assertEquals(1, poll.getAsJsonArray("options").get(1).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void errorsCarryTheirCodeAndMessage() throws Exception {
        // A non-numeric option id fails with code 0 and the given message.
        assertError(() -> polls.answerPoll("two", "95"), 0, "Invalid option id specified");
        // An unknown activity reports the HTTP status 404 as its code.
        assertError(() -> feed.getActivity("999"), 404, "Activity 999 not found");
        // With the server stopped, the next call cannot connect and reports
        // BaseService.NO_CONNECTION; the message is not checked.
        server.stop();
        // Set to null so tearDown does not stop it again.
        server = null;
        assertError(() -> polls.getGlobalPolls(), BaseService.NO_CONNECTION, null);
    }

    /**
     * A runnable that may throw ResponseException, so the lambdas can call client methods that
     * declare it.
     */
    interface Call {
        void run() throws ResponseException;
    }

    /**
     * Fails if the call returns normally; a null message skips the message check.
     */
    private static void assertError(Call call, int code, String message) {
        try {
            call.run();
            // fail throws AssertionError, which is not a ResponseException, so it passes through
            // the catch.
            fail("no ResponseException");
        } catch (ResponseException e) {
            assertEquals(code, e.getErrorCode());
            if (message != null) assertEquals(message, e.getMessage());
        }
    }

    /**
     * Turns any model into its JSON tree with the app's Gson.
     */
    private static JsonObject json(Object model) {
        return BaseService.GSON.toJsonTree(model).getAsJsonObject();
    }

    /**
     * Joins group ids in their returned order as List.toString gives them, for example [71, 70],
     * so order is asserted as well.
     */
    private static String ids(List<ActivityFeedGroup> groups) {
        List<String> ids = new ArrayList<String>();
        for (ActivityFeedGroup g : groups) ids.add(g.getActivityGroupId());
        return ids.toString();
    }
}
