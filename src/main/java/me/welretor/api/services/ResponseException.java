/*
 * Carries a message and an integer error code for a failed call.
 */
package me.welretor.api.services;

/**
 * A failed server call. The error code is the server's (HTTP status for the stand-in server),
 * or 1000 when the server could not be reached.
 */
public class ResponseException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public ResponseException(String message) {
        // An exception built without a code gets 0.
        this(message, 0);
    }

    public ResponseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
