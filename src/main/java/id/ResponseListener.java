/*
 * ApiRequest.sendRequest calls onStatusResult once per request, ERROR included.
 */
package id;

/**
 * Receives the status and message of each backend reply, on the main thread.
 */
public interface ResponseListener {
    void onStatusResult(String status, String message);
}
