/*
 * A ConnectionListener that doubles as a FailureCallback: any failure, whatever the error, just
 * runs the listener.
 */
package unnamed;

final class ConnectionFailedHandler extends ConnectionListener implements FailureCallback {
    ConnectionFailedHandler(BillingChannelHandler handler, byte kind) {
        super(handler, kind);
    }

    @Override
    public void onFailure(Throwable error) {
        run();
    }
}
