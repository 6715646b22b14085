/*
 * Gson fills supplement alongside the inherited value; it stays null when the reply has no
 * supplement.
 */
package me.welretor.api.impl.base;

/**
 * A v2 reply that carries a second object beside the value: {"value": ..., "supplement": ...}.
 */
public class SupplementalResponse<T, S> extends Response<T> {

    private S supplement;

    public S getSupplement() {
        return supplement;
    }
}
