/*
 * Sets the connection status from kind and then runs the listener, so the listener already sees
 * the new status.
 */
package unnamed;

// Kind 0 is onSucceed, kind 1 onDisconnected
final class CallbackAdapter implements Runnable {
    final ConnectionCallbacks callbacks;
    final ConnectionListener listener;
    final byte kind;

    CallbackAdapter(ConnectionCallbacks callbacks, ConnectionListener listener, byte kind) {
        this.callbacks = callbacks;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        callbacks.status = kind == 0 ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
        listener.run();
    }
}
