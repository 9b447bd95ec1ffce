/*
 * Holds the connection status and the handlers for success, failure and disconnection.
 */
package unnamed;

final class ConnectionCallbacks {
    ConnectionState status;
    final FunctionRef stopAction;
    Runnable onSucceed;
    FailureCallback onFailed;
    Runnable onDisconnected;

    ConnectionCallbacks(FunctionRef stopAction) {
        this.stopAction = stopAction;
    }

    /**
     * An Exception outcome goes to onFailed; anything else, including null, counts as supported.
     */
    void supported(Object outcome) {
        if (outcome instanceof Exception) {
            onFailed.onFailure((Exception) outcome);
        } else {
            onSucceed.run();
        }
    }
}
