/*
 * Gson fills value through the no-argument constructor; a reply that lacks "value" leaves it null.
 */
package me.welretor.api.impl.base;

/**
 * The v2 reply envelope: {"value": ...}.
 */
public class Response<T> {

    private T value;

    public Response() {
    }

    public Response(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
