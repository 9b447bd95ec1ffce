/*
 * Completes the handler's pending call with true when kind is 0, and with false for any other
 * kind.
 */
package unnamed;

class ConnectionListener implements Runnable {
    final BillingChannelHandler handler;
    final byte kind;

    ConnectionListener(BillingChannelHandler handler, byte kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        handler.completePending(kind == 0);
    }
}
