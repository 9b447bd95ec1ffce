/*
 * Calls stopConnection on its ServiceConnector receiver when kind is 0, and disconnect for any
 * other kind.
 */
package unnamed;

// Kind 0 is stopConnection, kind 1 disconnect
final class FunctionRef {
    final Object receiver;
    final byte kind;

    FunctionRef(int arity, Object receiver, Class owner, String name, String signature, int flags, byte kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    void invoke() {
        if (kind == 0) {
            ((ServiceConnector) receiver).stopConnection();
        } else {
            ((ServiceConnector) receiver).disconnect();
        }
    }
}
