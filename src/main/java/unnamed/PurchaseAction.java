/*
 * Starts a purchase. As a Consumer it asks the communicator to purchase, with itself as the reply.
 * On success it reads BUY_INTENT from the answered Bundle and launches it through the connector's
 * purchase launchers: a PendingIntent goes to the launcher in arguments as its IntentSender, and
 * anything else goes to the launcher in method as an Intent.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import java.util.function.Consumer;

// Launches the buy intent: a PendingIntent by the sender launcher, an Intent by the intent launcher
final class PurchaseAction extends ReplyCallback implements Consumer<Communicator> {
    final ServiceConnector connector;
    final PurchaseRequest request;

    PurchaseAction(ServiceConnector connector, PurchaseRequest request, PurchaseCallback callback) {
        // Shares the purchase callback's SafeResult, so any failure answers the same channel call.
        super(callback.reply, (byte) 2);
        this.connector = connector;
        this.request = request;
    }

    @Override
    public void accept(Communicator communicator) {
        communicator.purchase(this);
    }

    /**
     * The only extra data sent is the request's cutout flag.
     */
    Bundle extraData() {
        Bundle extra = new Bundle();
        extra.putBoolean("cutoutModeIsShortEdges", request.cutoutModeIsShortEdges);
        return extra;
    }

    @Override
    void onSuccess(Object value) throws Exception {
        Object buy = ((Bundle) value).get("BUY_INTENT");
        if (buy instanceof PendingIntent) {
            ((ChannelMessage) connector.purchaseLaunchers.arguments).launch(((PendingIntent) buy).getIntentSender());
        } else {
            ((ChannelMessage) connector.purchaseLaunchers.method).launch(buy);
        }
    }
}
