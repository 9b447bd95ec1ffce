/*
 * Turns purchases into maps for the channel reply: kind 0 sends one map, and any other kind sends
 * a list with one map per purchase, in order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

// Kind 0 answers buy, kind 1 owned
final class PurchaseCallback extends ReplyCallback {
    PurchaseCallback(SafeResult reply, BillingChannelHandler handler, byte kind) {
        super(reply, kind);
    }

    @Override
    void onSuccess(Object value) {
        if (kind == 0) {
            reply.success(BillingChannelHandler.purchaseToMap((PurchaseInfo) value));
            return;
        }
        ArrayList maps = new ArrayList<>();
        for (Object purchase : (List) value) {
            maps.add(BillingChannelHandler.purchaseToMap((PurchaseInfo) purchase));
        }
        reply.success(maps);
    }
}
