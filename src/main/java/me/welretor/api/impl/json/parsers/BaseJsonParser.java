/*
 * Concrete parsers implement parse by calling one of the helpers, which all read the body as UTF-8
 * JSON with BaseService.GSON, so its date and Void handling applies. Gson errors become a
 * ResponseException; IO errors while reading arrive as JsonIOException, which is a
 * JsonParseException, and are converted too. parseJSONv2 can return null when the body is empty.
 */
package me.welretor.api.impl.json.parsers;

import com.google.gson.JsonParseException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;

import me.welretor.api.impl.base.BaseService;
import me.welretor.api.impl.base.Response;
import me.welretor.api.services.ResponseException;

/**
 * Turns a reply body into a Response. Subclasses pick one of the helpers below with the full
 * generic type of the reply.
 */
public abstract class BaseJsonParser<T> {

    public abstract Response<T> parse(InputStream stream) throws ResponseException;

    /** Reads the v2 envelope as it is. */
    protected <V> Response<V> parseJSONv2(InputStream stream, Type type) throws ResponseException {
        return parseJson(stream, type);
    }

    /** Reads a v2 envelope holding a list; its first element becomes the value (null if empty). */
    protected <V> Response<V> parseJSONFirstV2(InputStream stream, Type type) throws ResponseException {
        // type must be the envelope of a list, Response<List<V>>: {"value":[a,b]} yields a, while
        // {"value":[]}, a missing value or an empty body all yield a Response holding null.
        Response<List<V>> response = parseJson(stream, type);
        List<V> list = response == null ? null : response.getValue();
        return new Response<V>(list == null || list.isEmpty() ? null : list.get(0));
    }

    /** Reads the body into the given type. */
    protected <R> R parseJson(InputStream stream, Type type) throws ResponseException {
        try {
            return BaseService.GSON.fromJson(new InputStreamReader(stream, Charset.forName("UTF-8")), type);
        } catch (JsonParseException e) {
            throw new ResponseException(e.getMessage());
        }
    }
}
