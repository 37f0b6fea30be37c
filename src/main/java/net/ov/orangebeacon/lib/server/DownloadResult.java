package net.ov.orangebeacon.lib.server;

/**
 * Holds the server response and additional info.
 */
public final class DownloadResult {
    String body;
    /**
     * Time when the server response was originally created, in unix timestamp format.
     */
    long timestamp;

    public DownloadResult(String body, long timestamp) {
        this.body = body;
        this.timestamp = timestamp;
    }
}
