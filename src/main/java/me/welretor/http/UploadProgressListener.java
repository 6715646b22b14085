package me.welretor.http;

/**
 * Told how far a request body upload has got.
 */
public interface UploadProgressListener {

    /**
     * Receives the number of bytes written so far, out of totalBytes, for the request body being
     * uploaded.
     */
    void onBytesWritten(long bytesWritten, long totalBytes);
}
