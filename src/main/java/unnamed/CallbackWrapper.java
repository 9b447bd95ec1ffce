/*
 * Serves two roles depending on what the constructor is given. As a Consumer it requests prices
 * for the sku list in first, answered to the callback in second. As a FailureCallback it marks the
 * callbacks in first as FAILED and passes the error on to second.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

// Kind 0 is the skuDetial action, kind 1 onFailed
final class CallbackWrapper implements FailureCallback, Consumer<Communicator> {
    final Object first;
    final Object second;

    CallbackWrapper(Object first, Object second, byte kind) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(Communicator communicator) {
        communicator.getSkuDetails((List) first, (ReplyCallback) second);
    }

    @Override
    public void onFailure(Throwable error) {
        ((ConnectionCallbacks) first).status = ConnectionState.FAILED;
        ((FailureCallback) second).onFailure(error);
    }
}
