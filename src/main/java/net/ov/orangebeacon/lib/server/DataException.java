package net.ov.orangebeacon.lib.server;

/**
 * Thrown when the API data cannot be
 * transformed from JSON to an object structure.
 */
final class DataException extends Exception {
    DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
