/*
 * Maps each server resource to a static method that returns the reply's value already unwrapped
 * from its envelope. Plain calls go through the private Api helper, which builds the URL, runs
 * GET, POST or PUT through BaseService and parses with the TypeToken given; activity feed and poll
 * calls go to their own services. Calls that name no user use the signed-in id from StateManager,
 * so they need the application to be started. Every method blocks and throws ResponseException, so
 * callers must run them off the main thread.
 */
package me.welretor.api;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import me.welretor.StateManager;
import me.welretor.WelreTorApplication;
import me.welretor.api.impl.base.BaseService;
import me.welretor.api.impl.base.Response;
import me.welretor.api.impl.base.SupplementalResponse;
import me.welretor.api.impl.json.parsers.BaseJsonParser;
import me.welretor.api.model.StickersLists;
import me.welretor.api.model.Survey;
import me.welretor.api.model.activityfeed.ActivityFeedGroup;
import me.welretor.api.model.activityfeed.ActivityFeedItem;
import me.welretor.api.model.v2.Booth;
import me.welretor.api.model.v2.DataDump;
import me.welretor.api.model.v2.Item;
import me.welretor.api.model.v2.ItemRating;
import me.welretor.api.model.v2.Lead;
import me.welretor.api.model.v2.Poll;
import me.welretor.api.model.v2.User;
import me.welretor.api.model.v2.UserDump;
import me.welretor.api.model.v2.responses.ShowupSupplementResponse;
import me.welretor.api.model.v2.services.impl.ActivityFeedV2ServiceImpl;
import me.welretor.api.model.v2.services.impl.PollServiceImpl;
import me.welretor.api.services.ResponseException;

/**
 * Static entry to the server calls. DDService calls these by name through reflection, so each
 * stays public static with the argument types it is called with.
 */
public class ServerApi {

    /**
     * Created once when the class loads and shared by every call.
     */
    private static final ActivityFeedV2ServiceImpl FEED = new ActivityFeedV2ServiceImpl();
    private static final PollServiceImpl POLLS = new PollServiceImpl();
    private static final Api API = new Api();

    public static StickersLists getStickers(String userId) throws ResponseException {
        // Under the API root, not under the application: with user 42 and application id 1 this is
        // <api url>users/42/stickers?applicationId=1.
        return API.get(API.url("users/%s/stickers", userId), new TypeToken<Response<StickersLists>>() {}.getType(), false);
    }

    public static List<Lead> createLead(Lead lead) throws ResponseException {
        // POSTs the lead to the application's leads; the reply comes back as a list of leads.
        return API.send(false, API.appUrl("leads"), lead, new TypeToken<Response<List<Lead>>>() {}.getType());
    }

    public static List<Lead> updateLead(Lead lead) throws ResponseException {
        // PUTs the lead to leads/<its id>, so the lead must already have a server id.
        return API.send(true, API.appUrl("leads/" + lead.getId()), lead, new TypeToken<Response<List<Lead>>>() {}.getType());
    }

    /** The signed-in user's leads. */
    public static List<Lead> getLeads() throws ResponseException {
        return API.get(API.appUrl("leads"), new TypeToken<Response<List<Lead>>>() {}.getType(), false);
    }

    /** The signed-in user's favorite items. */
    public static List<Item> getFavorites() throws ResponseException {
        // currentUserId() is read at call time, so the URL follows whoever is signed in at that
        // moment.
        return API.get(API.url("users/%s/favorites", currentUserId()), new TypeToken<Response<List<Item>>>() {}.getType(), false);
    }

    public static List<User> getUserInGroups(int groupId) throws ResponseException {
        // Scoped to the application: with group 5 and application id 1 this gives <api
        // url>applications/1/groups/5/users?applicationId=1.
        return API.get(API.appUrl("groups/" + groupId + "/users"), new TypeToken<Response<List<User>>>() {}.getType(), false);
    }

    /** Users sharing a group with the signed-in user. */
    public static List<User> getUserMatches() throws ResponseException {
        return API.get(API.url("users/%s/matches", currentUserId()), new TypeToken<Response<List<User>>>() {}.getType(), false);
    }

    public static List<User> getUserFollowedBy(String userId) throws ResponseException {
        return API.get(API.url("users/%s/followers", userId), new TypeToken<Response<List<User>>>() {}.getType(), false);
    }

    public static List<User> getUserFollowing(String userId) throws ResponseException {
        return API.get(API.url("users/%s/following", userId), new TypeToken<Response<List<User>>>() {}.getType(), false);
    }

    public static List<User> getUsersInApplication() throws ResponseException {
        return API.get(API.appUrl("users"), new TypeToken<Response<List<User>>>() {}.getType(), false);
    }

    public static User getUser(String userId) throws ResponseException {
        // first = true with a list type: the server answers with a one-element list, and the user
        // is its first element, or null when the list is empty.
        return API.get(API.url("users/%s", userId), new TypeToken<Response<List<User>>>() {}.getType(), true);
    }

    public static Item getItem(String itemId) throws ResponseException {
        // Uses the same one-element-list convention as getUser.
        return API.get(API.url("items/%s", itemId), new TypeToken<Response<List<Item>>>() {}.getType(), true);
    }

    public static List<ItemRating> getItemRatings(String itemId) throws ResponseException {
        return API.get(API.url("items/%s/ratings", itemId), new TypeToken<Response<List<ItemRating>>>() {}.getType(), false);
    }

    public static List<Survey> getSurveys() throws ResponseException {
        return API.get(API.appUrl("surveys"), new TypeToken<Response<List<Survey>>>() {}.getType(), false);
    }

    public static List<Booth> getBooths() throws ResponseException {
        return API.get(API.appUrl("booths"), new TypeToken<Response<List<Booth>>>() {}.getType(), false);
    }

    public static DataDump getDataDump() throws ResponseException {
        // The dump comes as a single object in the envelope, so first stays false.
        return API.get(API.appUrl("datadump"), new TypeToken<Response<DataDump>>() {}.getType(), false);
    }

    /** The signed-in user's dump. */
    public static UserDump getUserDump() throws ResponseException {
        // Unlike the other per-user calls, this one sits under the application path, built by
        // concatenation.
        return API.get(API.appUrl("users/" + currentUserId() + "/dump"), new TypeToken<Response<UserDump>>() {}.getType(), false);
    }

    public static ActivityFeedItem getActivity(String activityId) throws ResponseException {
        return FEED.getActivity(activityId);
    }

    public static Poll getPoll(String pollId) throws ResponseException {
        return POLLS.getPollByPollId(pollId);
    }

    public static List<Poll> getGlobalPolls() throws ResponseException {
        return POLLS.getGlobalPolls();
    }

    public static List<Poll> getPollsForItem(String itemId) throws ResponseException {
        return POLLS.getPollsForItem(itemId);
    }

    public static List<ActivityFeedGroup> getActivityGroups() throws ResponseException {
        // Makes the same call as the Date overload, with null as modifiedBefore.
        return FEED.getActivityGroups(null);
    }

    public static List<ActivityFeedGroup> getActivityGroups(Date modifiedBefore) throws ResponseException {
        return FEED.getActivityGroups(modifiedBefore);
    }

    public static SupplementalResponse<List<ActivityFeedGroup>, ShowupSupplementResponse> getActivityGroupsForItem(String itemId) throws ResponseException {
        return FEED.getActivitiesForItem(itemId, null);
    }

    public static SupplementalResponse<List<ActivityFeedGroup>, ShowupSupplementResponse> getActivityGroupsForItem(Date modifiedBefore, String itemId) throws ResponseException {
        return FEED.getActivitiesForItem(itemId, modifiedBefore);
    }

    private static String currentUserId() {
        // Null when no user is stored; needs WelreTorApplication.getInstance() to be set, which
        // happens in its onCreate.
        return StateManager.getUserId(WelreTorApplication.getInstance());
    }

    /**
     * The calls that have no service of their own. Replies are the v2 envelope; single objects
     * come as a one-element list (first = true).
     */
    private static class Api extends BaseService {

        /**
         * Fills the template with String.format and puts the result directly under the API root.
         */
        String url(String template, Object... args) {
            return createApiV2Url(template, args);
        }

        String appUrl(String path) {
            // Puts applications/<application id>/ in front of the path.
            return createApplicationV2Url(path);
        }

        <T> T get(String url, Type type, boolean first) throws ResponseException {
            // Parses the whole body with the envelope type, then unwraps it. T is inferred from
            // the caller's return type, so for a caller returning X the TypeToken must be
            // Response<X> with first false, or Response<List<X>> with first true; otherwise the
            // value will not have the type the caller expects.
            Response<T> response = doGet(createParser(type, first), url);
            return response.getValue();
        }

        /** POSTs (or PUTs) the body as JSON. */
        <T> T send(boolean put, String url, Object body, Type type) throws ResponseException {
            // The body goes through the same Gson as the replies, so dates are sent as ISO 8601
            // text.
            String data = createPostGson().toJson(body);
            BaseJsonParser<T> parser = createParser(type, false);
            // put picks PUT over POST; both send the JSON as a UTF-8 body with the given content
            // type.
            Response<T> response = put ? doPut(parser, url, data, "Application/JSON") : doPost(parser, url, data, "Application/JSON");
            return response.getValue();
        }

        <T> BaseJsonParser<T> createParser(final Type type, final boolean first) {
            return new BaseJsonParser<T>() {
                @Override
                public Response<T> parse(InputStream stream) throws ResponseException {
                    // first chooses the first-element unwrap; otherwise the envelope is returned
                    // as parsed.
                    return first ? this.<T>parseJSONFirstV2(stream, type) : this.<T>parseJSONv2(stream, type);
                }
            };
        }
    }
}
