/*
 * Every call funnels through execute, which opens an HttpURLConnection, adds the signed-in user's
 * id as a header and streams any body in chunks. It then either parses a success reply with the
 * given parser or turns an error reply into a ResponseException. URLs come from createApiV2Url,
 * which always appends the application id as a query parameter; createApplicationV2Url nests a
 * path under that application. One shared Gson, with ISO 8601 dates, serves requests, replies and
 * server errors.
 */
package me.welretor.api.impl.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import me.welretor.StateManager;
import me.welretor.WelreTorApplication;
import me.welretor.api.impl.json.parsers.BaseJsonParser;
import me.welretor.api.services.ResponseException;
import me.welretor.http.UploadProgressListener;
import me.welretor.util.ISO8601;

/**
 * Base of the v2 API clients: builds the URLs and runs the HTTP calls, handing the reply body to a
 * parser. The server's base URL and the application id are the system properties
 * welretor.api.url and welretor.application.id.
 */
public class BaseService {

    /** Error code of a call that could not reach the server. */
    public static final int NO_CONNECTION = 1000;

    /**
     * Gson for request and reply bodies; dates are ISO 8601 text. Void (the delete replies'
     * element type) reads as null instead of being built by reflection, which JDK 9+ forbids.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateAdapter().nullSafe())
            .registerTypeAdapter(Void.class, new VoidAdapter())
            .create();

    /**
     * Used when welretor.api.url is unset; any replacement must end with '/' because paths are
     * appended with no separator.
     */
    private static final String DEFAULT_API_URL = "http://localhost:8089/v2/";
    /**
     * Applies separately to connecting and to each read.
     */
    private static final int TIMEOUT_MILLIS = 30000;
    /**
     * The body is written in pieces of this size so the progress listener hears after each one; a
     * 20000-byte body reports 8192, 16384 and 20000.
     */
    private static final int UPLOAD_CHUNK = 8192;

    /**
     * The template filled with the arguments, under the server's base URL. The URL always ends
     * with a query part so callers can append parameters with '&'.
     */
    protected String createApiV2Url(String template, Object... args) {
        // Locale.US keeps numbers in ASCII digits whatever the device locale.
        String path = String.format(Locale.US, template, args);
        // A leading slash is dropped so it does not double the slash that ends the base URL.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        String url = System.getProperty("welretor.api.url", DEFAULT_API_URL) + path;
        // For example, items/7?x=1 becomes <api url>items/7?x=1&applicationId=1, and items/7
        // becomes <api url>items/7?applicationId=1.
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "applicationId=" + getApplicationId();
    }

    /** The path under the current application. */
    protected String createApplicationV2Url(String path) {
        // The path is passed as a format argument, not as part of the template, so a '%' in it is
        // not read as a format specifier.
        return createApiV2Url("applications/%s/%s", getApplicationId(), path.startsWith("/") ? path.substring(1) : path);
    }

    protected <R extends Response<?>> R doGet(BaseJsonParser<?> parser, String url) throws ResponseException {
        return execute("GET", parser, url, null, null, null);
    }

    /** Like doGet(parser, url); apiName names the call. */
    protected <R extends Response<?>> R doGet(BaseJsonParser<?> parser, String url, String apiName) throws ResponseException {
        // apiName is not used.
        return doGet(parser, url);
    }

    protected <R extends Response<?>> R doPost(BaseJsonParser<?> parser, String url, String body, String contentType) throws ResponseException {
        return execute("POST", parser, url, body.getBytes(Charset.forName("UTF-8")), contentType, null);
    }

    protected <R extends Response<?>> R doPost(BaseJsonParser<?> parser, String url, byte[] body, UploadProgressListener progressListener, String contentType) throws ResponseException {
        return execute("POST", parser, url, body, contentType, progressListener);
    }

    protected <R extends Response<?>> R doPut(BaseJsonParser<?> parser, String url, String body, String contentType) throws ResponseException {
        return execute("PUT", parser, url, body.getBytes(Charset.forName("UTF-8")), contentType, null);
    }

    protected <R extends Response<?>> R doDelete(BaseJsonParser<?> parser, String url) throws ResponseException {
        return execute("DELETE", parser, url, null, null, null);
    }

    public Gson getV2JsonSerializer() {
        return GSON;
    }

    public Gson createPostGson() {
        return GSON;
    }

    @SuppressWarnings("unchecked")
    private <R extends Response<?>> R execute(String method, BaseJsonParser<?> parser, String url, byte[] body, String contentType, UploadProgressListener progressListener) throws ResponseException {
        // Declared outside the try so the finally block can disconnect it on every path.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            // Needs WelreTorApplication.getInstance() to be set; when no user is stored, the
            // header is left out.
            String userId = StateManager.getUserId(WelreTorApplication.getInstance());
            if (userId != null) {
                connection.setRequestProperty("X-User-Id", userId);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length mode sends Content-Length and streams the body instead of buffering
                // it all first.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                int written = 0;
                while (written < body.length) {
                    int chunk = Math.min(UPLOAD_CHUNK, body.length - written);
                    out.write(body, written, chunk);
                    written += chunk;
                    if (progressListener != null) {
                        progressListener.onBytesWritten(written, body.length);
                    }
                }
                out.close();
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                // Statuses of 400 and above never reach the parser.
                throw serverError(connection.getErrorStream(), status);
            }
            InputStream in = connection.getInputStream();
            try {
                // Unchecked: R is whatever the caller assigns the result to, so the parser must
                // build that Response type.
                return (R) parser.parse(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Any IOException from connecting, writing the body, reading the status or closing the
            // stream becomes a ResponseException with code NO_CONNECTION; a ResponseException from
            // the parser passes through unchanged.
            throw new ResponseException(e.getMessage(), NO_CONNECTION);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // The server answers errors as {"message": ..., "code": ...}
    private static ResponseException serverError(InputStream errorStream, int status) {
        ServerError error = null;
        // getErrorStream returns null when the server sent no error body.
        if (errorStream != null) {
            try {
                // A malformed body, or a read failure (Gson's JsonIOException is a
                // JsonParseException), falls back to the generic message; an empty body parses to
                // null.
                error = GSON.fromJson(new InputStreamReader(errorStream, Charset.forName("UTF-8")), ServerError.class);
            } catch (JsonParseException e) {
                error = null;
            }
        }
        if (error == null || error.message == null) {
            return new ResponseException("HTTP error " + status, status);
        }
        // For example, status 404 with {"message":"Not found"} gives ResponseException("Not
        // found", 404); a missing or zero code falls back to the status.
        return new ResponseException(error.message, error.code != 0 ? error.code : status);
    }

    private static String getApplicationId() {
        return System.getProperty("welretor.application.id", "1");
    }

    private static class ServerError {
        private String message;
        private int code;
    }

    private static class VoidAdapter extends TypeAdapter<Void> {

        @Override
        public void write(JsonWriter out, Void value) throws IOException {
            out.nullValue();
        }

        @Override
        public Void read(JsonReader in) throws IOException {
            // skipValue consumes the whole value, whether object or array, so the reader stays
            // aligned.
            in.skipValue();
            return null;
        }
    }

    private static class DateAdapter extends TypeAdapter<Date> {

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            out.value(ISO8601.fromDate(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            try {
                // Only strings reach this point, because nullSafe in GSON handles JSON null before
                // this adapter.
                return ISO8601.toDate(in.nextString());
            } catch (ParseException e) {
                // Wrapped as JsonSyntaxException, which is a JsonParseException, so parseJson
                // reports a bad date as a ResponseException.
                throw new JsonSyntaxException(e);
            }
        }
    }
}
