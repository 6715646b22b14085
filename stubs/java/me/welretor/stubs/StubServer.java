// Stand-in for the app's backend (not the real server): a small in-memory v2 API seeded from stub-seed.json.
package me.welretor.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Serves the endpoints ServerApi, ActivityFeedV2ServiceImpl and PollServiceImpl call, under /v2/
 * (paths under /v2/applications/{appId}/ are served the same). The X-User-Id header names "me".
 * Replies use the v2 envelope {"value": ...}; errors are {"message": ..., "code": status}.
 */
public class StubServer {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject db;
    private int nextId = 1000;

    private StubServer(HttpServer server, JsonObject db) {
        this.server = server;
        this.db = db;
    }

    /** Starts a server on the port (0 = any free port) with a fresh copy of the seed. */
    public static StubServer start(int port) {
        try (InputStream seed = StubServer.class.getResourceAsStream("/stub-seed.json")) {
            JsonObject db = GSON.fromJson(new InputStreamReader(seed, StandardCharsets.UTF_8), JsonObject.class);
            HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            StubServer stub = new StubServer(http, db);
            http.createContext("/v2/", stub::handle);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/v2/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("Stub server at " + start(8089).getBaseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            out = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders().getFirst("X-User-Id"), readAll(ex.getRequestBody()));
        } catch (HttpError e) {
            status = e.code;
            out = error(e.getMessage(), e.code);
        } catch (RuntimeException e) {
            status = 400;
            out = error("Bad request: " + e, 400);
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonElement route(String method, String path, Map<String, String> q, String me, byte[] body) {
        List<String> p = new ArrayList<>(Arrays.asList(path.substring("/v2/".length()).split("/")));
        p.removeIf(String::isEmpty);
        if (p.size() >= 2 && p.get(0).equals("applications")) p = p.subList(2, p.size());
        // ids sit at the odd positions of every path served: users/{id}/..., activities/{id}/comments/{id}
        StringBuilder key = new StringBuilder(method).append(' ');
        for (int i = 0; i < p.size(); i++) key.append(i > 0 ? "/" : "").append(i % 2 == 1 ? "*" : p.get(i));
        String id = p.size() > 1 ? p.get(1) : null;
        switch (key.toString()) {
            case "GET activitygroups": {
                String tag = q.containsKey("hashtag") ? "#" + q.get("hashtag").replaceFirst("^#", "").toLowerCase() : null;
                return value(groups(g -> tag == null || anyActivity(g, a -> str(a, "text") != null && str(a, "text").toLowerCase().contains(tag)), q, me));
            }
            case "GET users/*/activitygroups":
                user(id);
                return value(groups(g -> anyActivity(g, a -> id.equals(str(a, "source"))), q, me));
            case "GET items/*/activitygroups": {
                item(id);
                JsonObject out = value(groups(g -> anyActivity(g, a -> id.equals(str(a, "itemId"))), q, me));
                out.add("supplement", obj("showUps", where(arr("showups"), "itemId", id)));
                return out;
            }
            case "POST activities": return one(activityOut(createActivity(json(body), me(me)), me));
            case "GET activities/*": return one(activityOut(activity(id), me));
            case "DELETE activities/*": {
                JsonObject a = activity(id), g = groupOf(a);
                g.getAsJsonArray("activities").remove(a);
                if (g.getAsJsonArray("activities").size() == 0) arr("activityGroups").remove(g);
                JsonObject out = activityOut(a, me);
                out.addProperty("disabled", true);
                return one(out);
            }
            case "POST activities/*/images": {
                JsonObject a = activity(id);
                String imageId = newId();
                JsonObject image = obj("id", imageId, "url", getBaseUrl() + "images/" + imageId + ".jpg");
                a.getAsJsonArray("images").add(image);
                touch(a);
                return one(image);
            }
            case "POST activities/*/likes": {
                JsonObject a = activity(id), like = myLike(id, me(me));
                if (like == null) {
                    like = obj("id", newId(), "activityId", id, "userId", me);
                    arr("likes").add(like);
                    touch(a);
                }
                return one(like);
            }
            case "DELETE activities/*/likes":
                activity(id);
                arr("likes").remove(myLike(id, me(me)));
                return value(new JsonArray());
            case "POST activities/*/comments": {
                JsonObject a = activity(id), comment = obj("id", newId(), "text", str(json(body), "text"), "userId", me(me), "created", now());
                a.getAsJsonArray("comments").add(comment);
                touch(a);
                return one(comment);
            }
            case "DELETE activities/*/comments/*": {
                JsonArray comments = activity(id).getAsJsonArray("comments");
                comments.remove(find(comments, "id", p.get(3), "Comment"));
                return value(new JsonArray());
            }
            case "POST activities/*/flag":
                activity(id).addProperty("flagged", true);
                return value(GSON.toJsonTree(true));
            case "GET polls":
                return value(map(filter(arr("polls"), o -> !q.containsKey("type") || q.get("type").equals(str(o, "type"))), o -> pollOut(o, me)));
            case "GET polls/*": return one(pollOut(find(arr("polls"), "id", id, "Poll"), me));
            case "POST polls/*/responses": return one(answerPoll(find(arr("polls"), "id", id, "Poll"), json(body).get("optionId").getAsInt(), me(me)));
            case "GET items/*/polls":
                item(id);
                return value(map(where(arr("polls"), "itemId", id), o -> pollOut(o, me)));
            case "GET users/*/stickers":
                user(id);
                return value(obj("stickers", orEmpty(db.getAsJsonObject("stickers").get(id))));
            case "GET leads": return value(where(arr("leads"), "capturerId", me(me)));
            case "POST leads": {
                JsonObject lead = json(body);
                lead.addProperty("id", newId());
                if (str(lead, "capturerId") == null) lead.addProperty("capturerId", me(me));
                arr("leads").add(lead);
                return value(list(lead));
            }
            case "PUT leads/*": {
                JsonObject old = find(arr("leads"), "id", id, "Lead"), lead = json(body);
                lead.addProperty("id", id);
                arr("leads").remove(old);
                arr("leads").add(lead);
                return value(list(lead));
            }
            case "GET users/*/favorites": {
                JsonArray favorites = orEmpty(db.getAsJsonObject("favorites").get(user(id).get("id").getAsString()));
                return value(filter(arr("items"), i -> favorites.contains(i.get("id"))));
            }
            case "GET groups/*/users": {
                JsonElement groupId = find(arr("groups"), "id", id, "Group").get("id");
                return value(filter(arr("users"), u -> u.getAsJsonArray("userGroups").contains(groupId)));
            }
            case "GET users/*/matches": {
                JsonArray mine = user(id).getAsJsonArray("userGroups");
                return value(filter(arr("users"), u -> !id.equals(str(u, "id")) && shareAny(mine, u.getAsJsonArray("userGroups"))));
            }
            case "GET users/*/followers":
            case "GET users/*/following": {
                JsonArray ids = user(id).getAsJsonArray(p.get(2));
                return value(filter(arr("users"), u -> ids.contains(u.get("id"))));
            }
            case "GET users": return value(arr("users"));
            case "GET users/*": return one(user(id));
            case "GET items/*": return one(item(id));
            case "GET items/*/ratings":
                item(id);
                return value(map(where(arr("ratings"), "itemId", id), this::withSource));
            case "GET surveys": return value(arr("surveys"));
            case "GET booths": return value(arr("booths"));
            case "GET datadump": {
                JsonObject dump = new JsonObject();
                for (String k : new String[]{"lists", "items", "filters", "filterReferences", "groups", "booths", "surveyReferences", "mapLevels"}) dump.add(k, arr(k));
                return value(dump);
            }
            case "GET users/*/dump":
                return value(obj("user", user(id), "favorites", orEmpty(db.getAsJsonObject("favorites").get(id)),
                        "surveyQuestionResponses", orEmpty(db.getAsJsonObject("surveyQuestionResponses").get(id))));
            default:
                throw new HttpError(404, "No endpoint " + method + " " + path);
        }
    }


    /** The groups passing the test and modified before modifiedBefore, newest first, at most count. */
    private JsonArray groups(Predicate<JsonObject> test, Map<String, String> q, String me) {
        Instant before = q.containsKey("modifiedBefore") ? Instant.parse(q.get("modifiedBefore")) : null;
        int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : 20;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement g : filter(arr("activityGroups"), g -> test.test(g) && (before == null || modified(g).isBefore(before)))) found.add(g.getAsJsonObject());
        found.sort((a, b) -> modified(b).compareTo(modified(a)));
        JsonArray out = new JsonArray();
        for (JsonObject g : found.subList(0, Math.min(count, found.size()))) {
            JsonObject copy = g.deepCopy();
            copy.add("activities", map(g.getAsJsonArray("activities"), a -> activityOut(a, me)));
            out.add(copy);
        }
        return out;
    }

    private JsonObject createActivity(JsonObject post, String me) {
        String itemId = str(post, "itemId"), type = str(post, "type") == null ? "CHECKIN" : str(post, "type"), now = now(), groupId = newId();
        if (itemId != null) item(itemId);
        JsonObject a = obj("activityId", newId(), "activityGroupId", groupId, "type", type, "source", me, "itemId", itemId,
                "text", str(post, "text"), "created", now, "modified", now, "disabled", false, "flagged", false,
                "comments", new JsonArray(), "images", new JsonArray());
        arr("activityGroups").add(obj("activityGroupId", groupId, "modified", now, "activities", list(a)));
        // a check-in at an item is a show-up there
        if (itemId != null && type.equals("CHECKIN")) arr("showups").add(obj("id", newId(), "itemId", itemId, "userId", me, "created", now));
        return a;
    }

    /** The activity as the app reads it: source expanded to the user, likes counted for me. */
    private JsonObject activityOut(JsonObject a, String me) {
        JsonObject out = withSource(a);
        String id = str(a, "activityId");
        out.addProperty("likeCount", where(arr("likes"), "activityId", id).size());
        out.addProperty("liked", me != null && myLike(id, me) != null);
        return out;
    }

    private JsonObject activity(String id) {
        for (JsonElement g : arr("activityGroups")) {
            for (JsonElement a : g.getAsJsonObject().getAsJsonArray("activities")) if (id.equals(str(a.getAsJsonObject(), "activityId"))) return a.getAsJsonObject();
        }
        throw new HttpError(404, "Activity " + id + " not found");
    }

    private JsonObject groupOf(JsonObject a) {
        return find(arr("activityGroups"), "activityGroupId", str(a, "activityGroupId"), "Activity group");
    }

    private void touch(JsonObject a) {
        String now = now();
        a.addProperty("modified", now);
        groupOf(a).addProperty("modified", now);
    }

    private JsonObject myLike(String activityId, String me) {
        return mine(arr("likes"), "activityId", activityId, me);
    }

    private boolean anyActivity(JsonObject g, Predicate<JsonObject> test) {
        for (JsonElement a : g.getAsJsonArray("activities")) if (test.test(a.getAsJsonObject())) return true;
        return false;
    }

    private Instant modified(JsonObject g) {
        return Instant.parse(str(g, "modified"));
    }


    private JsonObject answerPoll(JsonObject poll, int optionId, String me) {
        JsonObject option = option(poll, optionId), response = mine(arr("pollResponses"), "pollId", str(poll, "id"), me);
        if (response == null) {
            response = obj("pollId", str(poll, "id"), "userId", me);
            arr("pollResponses").add(response);
        } else {
            JsonObject old = option(poll, response.get("optionId").getAsInt());
            old.addProperty("count", old.get("count").getAsInt() - 1);
        }
        response.addProperty("optionId", optionId);
        option.addProperty("count", option.get("count").getAsInt() + 1);
        return obj("pollId", str(poll, "id"), "optionId", optionId, "poll", pollOut(poll, me));
    }

    private JsonObject option(JsonObject poll, int optionId) {
        return find(poll.getAsJsonArray("options"), "id", String.valueOf(optionId), "Option");
    }

    /** The poll with my answer (answeredOptionId, null if none). */
    private JsonObject pollOut(JsonObject poll, String me) {
        JsonObject out = poll.deepCopy(), response = me == null ? null : mine(arr("pollResponses"), "pollId", str(poll, "id"), me);
        out.add("answeredOptionId", response == null ? JsonNull.INSTANCE : response.get("optionId"));
        return out;
    }


    private JsonObject user(String id) {
        return find(arr("users"), "id", id, "User");
    }

    private JsonObject item(String id) {
        return find(arr("items"), "id", id, "Item");
    }

    private static boolean shareAny(JsonArray a, JsonArray b) {
        for (JsonElement e : a) if (b.contains(e)) return true;
        return false;
    }

    /** A copy with "source" (a user id in the store) replaced by the user. */
    private JsonObject withSource(JsonObject o) {
        JsonObject out = o.deepCopy();
        out.add("source", str(o, "source") == null ? JsonNull.INSTANCE : user(str(o, "source")));
        return out;
    }

    // --- store and JSON helpers

    private JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    private static JsonObject find(JsonArray array, String key, String id, String what) {
        for (JsonElement e : array) if (id.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        throw new HttpError(404, what + " " + id + " not found");
    }

    private static JsonArray filter(JsonArray array, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array) if (test.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    private static JsonArray where(JsonArray array, String key, String value) {
        return filter(array, o -> value.equals(str(o, key)));
    }

    /** The entry of the array with key = value whose userId is me, or null. */
    private static JsonObject mine(JsonArray array, String key, String value, String me) {
        JsonArray found = filter(array, o -> value.equals(str(o, key)) && me.equals(str(o, "userId")));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** A JSON object of the key/value pairs. */
    private static JsonObject obj(Object... pairs) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) out.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : GSON.toJsonTree(pairs[i + 1]));
        return out;
    }

    private static JsonArray map(JsonArray array, Function<JsonObject, JsonElement> f) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array) out.add(f.apply(e.getAsJsonObject()));
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray orEmpty(JsonElement e) {
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    private static JsonArray list(JsonElement e) {
        JsonArray out = new JsonArray();
        out.add(e);
        return out;
    }

    private static JsonObject value(JsonElement e) {
        return obj("value", e);
    }

    private static JsonObject one(JsonObject o) {
        return value(list(o));
    }

    private static JsonObject error(String message, int code) {
        return obj("message", message, "code", code);
    }

    private static JsonObject json(byte[] body) {
        return GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
    }

    private static String me(String me) {
        if (me == null) throw new HttpError(401, "No signed-in user (X-User-Id)");
        return me;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) return q;
        try {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        private final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
