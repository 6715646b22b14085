/*
 * Narrows the return type of parse, so a subclass must build a SupplementalResponse and callers
 * get the supplement without a cast.
 */
package me.welretor.api.impl.json.parsers;

import java.io.InputStream;

import me.welretor.api.impl.base.SupplementalResponse;
import me.welretor.api.services.ResponseException;

/**
 * A parser for replies that carry a supplement beside the value.
 */
public abstract class BaseSupplementalJsonParser<T, S> extends BaseJsonParser<T> {

    @Override
    public abstract SupplementalResponse<T, S> parse(InputStream stream) throws ResponseException;
}
