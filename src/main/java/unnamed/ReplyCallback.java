/*
 * Delivers a value or an Exception to the SafeResult: kind 1 replies true, and other kinds reply
 * with the value itself.
 */
package unnamed;

// Kind 0 answers prices, kind 1 consume
class ReplyCallback {
    final SafeResult reply;
    final byte kind;

    ReplyCallback(SafeResult reply, byte kind) {
        this.reply = reply;
        this.kind = kind;
    }

    void onSuccess(Object value) throws Exception {
        reply.success(kind == 1 ? Boolean.TRUE : value);
    }

    void answer(Object value) {
        try {
            // Exceptions from the work and from onSuccess both end as a single error reply.
            if (value instanceof Exception) {
                throw (Exception) value;
            }
            onSuccess(value);
        } catch (Exception e) {
            reply.error(e);
        }
    }
}
