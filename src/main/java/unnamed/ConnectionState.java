/*
 * Connection status that CallbackAdapter and CallbackWrapper write into ConnectionCallbacks.
 */
package unnamed;

enum ConnectionState {
    CONNECTED, FAILED, DISCONNECTED
}
