/*
 * Wraps the v2 API's activity feed endpoints. It lists activity groups (overall, by hashtag, by
 * user and by item), reads, creates, deletes and flags single activities, and handles their likes,
 * comments and images. Each endpoint method builds a URL from one of the path templates and adds
 * paging parameters for feed listings. It then picks a matching parser from the factory methods
 * below, sends the request through the inherited doGet, doPost or doDelete, and usually returns
 * only the parsed value. The class holds no fields of its own beyond the path constants, so calls
 * share no state and need no order.
 */
package me.welretor.api.model.v2.services.impl;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.welretor.api.impl.base.BaseService;
import me.welretor.api.impl.base.Response;
import me.welretor.api.impl.base.SupplementalResponse;
import me.welretor.api.impl.json.parsers.BaseJsonParser;
import me.welretor.api.impl.json.parsers.BaseSupplementalJsonParser;
import me.welretor.api.model.activityfeed.ActivityFeedGroup;
import me.welretor.api.model.activityfeed.ActivityFeedItem;
import me.welretor.api.model.v2.CheckinComment;
import me.welretor.api.model.v2.Image;
import me.welretor.api.model.v2.LikeCheckIn;
import me.welretor.api.model.v2.requests.CheckinPost;
import me.welretor.api.model.v2.responses.ShowupSupplementResponse;
import me.welretor.api.model.v2.services.ActivityFeedV2Service;
import me.welretor.api.services.ResponseException;
import me.welretor.http.UploadProgressListener;
import me.welretor.util.ISO8601;

public class ActivityFeedV2ServiceImpl extends BaseService implements ActivityFeedV2Service {

    private final static String ACTIVITY_GROUPS_URL = "activitygroups/";
    /**
     * Templates with %s slots are handed to createApiV2Url together with the ids; this one serves
     * both getActivity (GET) and deleteCheckin (DELETE).
     */
    private final static String ACTIVITY_ITEM_URL = "activities/%s";
    private final static String ACTIVITY_IMAGE_URL = "activities/%s/images";
    /**
     * Shared by createLike and deleteLike; only the HTTP verb tells the two requests apart.
     */
    private final static String ACTIVITY_LIKE_URL = "activities/%s/likes";
    private final static String ACTIVITY_COMMENT_URL = "activities/%s/comments";
    /**
     * Takes two ids in order, activity id then comment id, as deleteComment passes them.
     */
    private final static String ACTIVITY_COMMENT_DELETE_URL = "activities/%s/comments/%s";
    private final static String ACTIVITIES_FOR_USER_URL = "users/%s/activitygroups";
    private final static String ACTIVITIES_FOR_ITEM_URL = "items/%s/activitygroups";
    private final static String ACTIVITY_BASE_URL = "activities/";
    private final static String ACTIVITY_FLAG_URL = "activities/%s/flag";

    @Override
    public List<ActivityFeedGroup> getActivityGroups(Date modifiedBefore) throws ResponseException {
        // Unlike the other feed listings, this one builds its URL with createApplicationV2Url from
        // a template that has no id slot.
        String url = createApplicationV2Url(ACTIVITY_GROUPS_URL);

        // A null modifiedBefore asks for the first page with only a count; later pages pass a
        // cutoff date.
        url = appendCountAndModifiedBefore(url, modifiedBefore);

        BaseJsonParser<List<ActivityFeedGroup>> parser = createActivityFeedGroupParser();

        Response<List<ActivityFeedGroup>> response = doGet(parser, url);

        return response.getValue();
    }

    @Override
    public List<ActivityFeedGroup> getActivitiesForHashtag(final String hashtag, final Date modifiedBefore) throws ResponseException {
        String url = createApiV2Url(ACTIVITY_GROUPS_URL, hashtag);

        // The tag is percent-encoded before it joins the query, so "summer fun" becomes
        // summer%20fun and a leading # becomes %23 rather than starting a URL fragment; it is
        // joined with '&', not '?'.
        url = String.format(Locale.US, "%s&hashtag=%s", url, Uri.encode(hashtag));

        url = appendCountAndModifiedBefore(url, modifiedBefore);

        BaseJsonParser<List<ActivityFeedGroup>> parser = createActivityFeedGroupParser();

        Response<List<ActivityFeedGroup>> response = doGet(parser, url);

        return response.getValue();
    }

    @Override
    public List<ActivityFeedGroup> getActivitiesForUser(String userId, Date modifiedBefore) throws ResponseException {
        String url = createApiV2Url(ACTIVITIES_FOR_USER_URL, userId);

        url = appendCountAndModifiedBefore(url, modifiedBefore);

        BaseJsonParser<List<ActivityFeedGroup>> parser = createActivityFeedGroupParser();

        Response<List<ActivityFeedGroup>> response = doGet(parser, url);

        return response.getValue();
    }

    @Override
    public SupplementalResponse<List<ActivityFeedGroup>, ShowupSupplementResponse> getActivitiesForItem(String itemId, Date modifiedBefore) throws ResponseException {
        String url = createApiV2Url(ACTIVITIES_FOR_ITEM_URL, itemId);

        url = appendCountAndModifiedBefore(url, modifiedBefore);

        // The supplemental parser is used because this feed's response type carries a
        // ShowupSupplementResponse beside the list of groups.
        BaseSupplementalJsonParser<List<ActivityFeedGroup>, ShowupSupplementResponse> parser = createActivityFeedForItemParser();

        // The cast relies on doGet handing back the object this supplemental parser built; a plain
        // parser here would fail with ClassCastException.
        return (SupplementalResponse<List<ActivityFeedGroup>, ShowupSupplementResponse>) doGet(parser, url);
    }

    @Override
    public ActivityFeedItem getActivity(String activityId) throws ResponseException {
        String url = createApiV2Url(ACTIVITY_ITEM_URL, activityId);

        BaseJsonParser<ActivityFeedItem> parser = createActivityFeedItemParser();

        Response<ActivityFeedItem> response = doGet(parser, url);

        return response.getValue();
    }

    @Override
    public Image uploadImage(String checkinId, byte[] image, UploadProgressListener progressListener) throws ResponseException {
        String url = createApiV2Url(ACTIVITY_IMAGE_URL, checkinId);

        BaseJsonParser<Image> parser = createImageParser();

        // The raw bytes go out as the body labelled image/jpeg, so callers must pass JPEG-encoded
        // data; progressListener is passed straight through for upload progress.
        Response<Image> response = doPost(parser, url, image, progressListener, "image/jpeg");

        return response.getValue();
    }

    @Override
    public LikeCheckIn createLike(final String activityId) throws ResponseException {
        String url = createApiV2Url(ACTIVITY_LIKE_URL, activityId);

        BaseJsonParser<LikeCheckIn> parser = createLikeParser();

        // An empty JSON object is posted, since the activity id in the path is all the request
        // carries.
        Response<LikeCheckIn> response = doPost(parser, url, "{}", "Application/JSON");

        return response.getValue();

    }

    @Override
    public void deleteLike(final String activityId) throws ResponseException {
        String url = createApiV2Url(ACTIVITY_LIKE_URL, activityId);

        BaseJsonParser<Void> parser = createDeleteLikeParser();

        // The parsed result is dropped, so the method reports nothing on success.
        doDelete(parser, url);

    }

    @Override
    public CheckinComment createComment(final String activityId, CheckinComment comment) throws ResponseException {
        String url = createApiV2Url(ACTIVITY_COMMENT_URL, activityId);

        Gson gson = getV2JsonSerializer();

        // The comment object becomes the JSON request body through the v2 serializer, the same one
        // createCheckin uses.
        String data = gson.toJson(comment);

        BaseJsonParser<CheckinComment> parser = createCommentParser();

        Response<CheckinComment> response = doPost(parser, url, data, "Application/JSON");

        return response.getValue();
    }

    @Override
    public void deleteComment(final String activityId, final String commentId) throws ResponseException {
        String url = createApiV2Url(ACTIVITY_COMMENT_DELETE_URL, activityId, commentId);

        BaseJsonParser<Void> parser = createDeleteCommentParser();

        doDelete(parser, url);

    }

    @Override
    public ActivityFeedItem deleteCheckin(String activityId) throws ResponseException {
        String url = createApiV2Url(ACTIVITY_ITEM_URL, activityId);

        // Parsed with the same single-item parser as getActivity, so the deleted activity is
        // returned.
        BaseJsonParser<ActivityFeedItem> parser = createActivityFeedItemParser();

        Response<ActivityFeedItem> response = doDelete(parser, url);

        return response.getValue();
    }

    @Override
    public boolean flagCheckin(String activityId) throws ResponseException {
        String url = createApiV2Url(ACTIVITY_FLAG_URL, activityId);

        BaseJsonParser<Boolean> parser = createFlagParser();

        // As with createLike, an empty JSON object is posted; the boolean comes straight from the
        // parsed body.
        Response<Boolean> response = doPost(parser, url, "{}", "Application/JSON");

        return response.getValue();
    }

    @Override
    public Response<ActivityFeedItem> createCheckin(CheckinPost checkinPost) throws ResponseException {
        String url = createApiV2Url(ACTIVITY_BASE_URL);

        Gson gson = getV2JsonSerializer();

        String data = gson.toJson(checkinPost);

        BaseJsonParser<ActivityFeedItem> parser = createActivityFeedItemParser();

        Response<ActivityFeedItem> response = doPost(parser, url, data, "Application/JSON");

        // Returns the whole Response instead of its value, unlike the other endpoint methods, so
        // callers can read the envelope and not only the item.
        return response;
    }


    public BaseJsonParser<List<ActivityFeedGroup>> createActivityFeedGroupParser() {
        return new BaseJsonParser<List<ActivityFeedGroup>>() {
            @Override
            public Response<List<ActivityFeedGroup>> parse(InputStream stream) throws ResponseException {
                // The anonymous TypeToken subclass keeps the full generic type; without it erasure
                // would lose List<ActivityFeedGroup> and Gson could not build the group objects.
                return parseJSONv2(stream, new TypeToken<Response<List<ActivityFeedGroup>>>() {
                }.getType());
            }
        };
    }

    public BaseSupplementalJsonParser<List<ActivityFeedGroup>, ShowupSupplementResponse> createActivityFeedForItemParser() {
        return new BaseSupplementalJsonParser<List<ActivityFeedGroup>, ShowupSupplementResponse>() {
            @Override
            public SupplementalResponse<List<ActivityFeedGroup>, ShowupSupplementResponse> parse(InputStream stream) throws ResponseException {
                // Reads with parseJson rather than parseJSONv2, into the two-part
                // SupplementalResponse type.
                return parseJson(stream, new TypeToken<SupplementalResponse<List<ActivityFeedGroup>, ShowupSupplementResponse>>() {
                }.getType());
            }
        };
    }

    public BaseJsonParser<ActivityFeedItem> createActivityFeedItemParser() {
        return new BaseJsonParser<ActivityFeedItem>() {
            @Override
            public Response<ActivityFeedItem> parse(InputStream stream) throws ResponseException {
                // The value is read as a list and parseJSONFirstV2 returns a single-item Response.
                // The image, like and comment parsers below follow the same pattern.
                return parseJSONFirstV2(stream, new TypeToken<Response<List<ActivityFeedItem>>>() {
                }.getType());
            }
        };
    }

    public BaseJsonParser<Boolean> createFlagParser() {
        return new BaseJsonParser<Boolean>() {
            @Override
            public Response<Boolean> parse(InputStream stream) throws ResponseException {
                return parseJSONv2(stream, new TypeToken<Response<Boolean>>() {
                }.getType());
            }
        };
    }

    public BaseJsonParser<Image> createImageParser() {
        return new BaseJsonParser<Image>() {
            @Override
            public Response<Image> parse(InputStream stream) throws ResponseException {
                return parseJSONFirstV2(stream, new TypeToken<Response<List<Image>>>() {
                }.getType());
            }
        };
    }

    public BaseJsonParser<LikeCheckIn> createLikeParser() {
        return new BaseJsonParser<LikeCheckIn>() {
            @Override
            public Response<LikeCheckIn> parse(InputStream stream) throws ResponseException {
                return parseJSONFirstV2(stream, new TypeToken<Response<List<LikeCheckIn>>>() {
                }.getType());
            }
        };
    }

    public BaseJsonParser<Void> createDeleteLikeParser() {
        return new BaseJsonParser<Void>() {
            @Override
            public Response<Void> parse(InputStream stream) throws ResponseException {
                // Void parsers use the same list-first pattern; deleteLike and deleteComment never
                // use the value.
                return parseJSONFirstV2(stream, new TypeToken<Response<List<Void>>>() {
                }.getType());
            }
        };
    }

    public BaseJsonParser<CheckinComment> createCommentParser() {
        return new BaseJsonParser<CheckinComment>() {
            @Override
            public Response<CheckinComment> parse(InputStream stream) throws ResponseException {
                return parseJSONFirstV2(stream, new TypeToken<Response<List<CheckinComment>>>() {
                }.getType());
            }
        };
    }

    public BaseJsonParser<Void> createDeleteCommentParser() {
        return new BaseJsonParser<Void>() {
            @Override
            public Response<Void> parse(InputStream stream) throws ResponseException {
                return parseJSONFirstV2(stream, new TypeToken<Response<List<Void>>>() {
                }.getType());
            }
        };
    }

    // Appends a page size of 20 and, when given, the paging cutoff date
    private String appendCountAndModifiedBefore(String url, Date modifiedBefore) {
        // Parameters are joined with '&' and formatted with Locale.US, so the count is written in
        // ASCII digits on any device locale. Example: "x?a=1" with a null date gives
        // "x?a=1&count=20"; with a date, "&modifiedBefore=" and the ISO8601 text follow the count.
        if (modifiedBefore != null) {
            url = String.format(Locale.US, "%s&count=%d&modifiedBefore=%s", url, 20, ISO8601.fromDate(modifiedBefore));
        } else {
            url = String.format(Locale.US, "%s&count=%d", url, 20);
        }
        return url;
    }
}
