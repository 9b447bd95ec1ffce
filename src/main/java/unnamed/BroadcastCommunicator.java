/*
 * Talks to the store through broadcasts instead of a bound service. Each request builds an intent
 * addressed to the store package that carries the caller's package name, this instance's random
 * secure key and API version 3. The callback is recorded under the request name, and the intent is
 * broadcast with the action com.farsitel.bazaar plus that name. Answers arrive through onAnswer,
 * which strips the prefix and the .iab suffix to recover the request name and passes the parsed
 * extras to the waiting callback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import ir.cafebazaar.poolakey.receiver.BillingReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

// Each answer, the request's action + ".iab", comes through BillingReceiver
final class BroadcastCommunicator implements Communicator {
    final ResultParser resultParser;
    final StorePackage storePackage;
    WeakReference<ConnectionCallbacks> callbacksRef;
    WeakReference<Context> contextRef;
    ReceiverListener receiverListener;
    final String secureBroadcastKey = UUID.randomUUID().toString();
    /**
     * One entry per request name: a second request of the same kind sent before the answer
     * replaces the earlier callback.
     */
    final HashMap<String, ReplyCallback> waiting = new HashMap<>();

    BroadcastCommunicator(PaymentConfig config, StorePackage storePackage, ResultParser resultParser) {
        this.storePackage = storePackage;
        this.resultParser = resultParser;
    }

    Intent createIntent() {
        return new Intent().setPackage(storePackage.packageName).putExtra("packageName", contextRef.get().getPackageName())
                .putExtra("secure", secureBroadcastKey).putExtra("apiVersion", 3);
    }

    void sendBroadcast(Intent intent) {
        contextRef.get().sendBroadcast(intent);
    }

    void send(Intent intent, String request, ReplyCallback callback) {
        waiting.put(request, callback);
        sendBroadcast(intent.setAction("com.farsitel.bazaar." + request));
    }

    void onAnswer(Intent answer) {
        // e.g. com.farsitel.bazaar.skuDetail.iab becomes skuDetail.
        String request = answer.getAction().replaceAll("^com\\.farsitel\\.bazaar\\.|\\.iab$", "");
        // The billingSupport answer goes to the connection callbacks rather than to a waiting
        // entry.
        if (request.equals("billingSupport")) {
            callbacksRef.get().supported(ResultParser.attempt(() -> ResultParser.check(answer.getExtras())));
        } else if (waiting.containsKey(request)) {
            // remove both fetches and clears the entry, so a repeated answer finds nothing and is
            // dropped.
            waiting.remove(request).answer(ResultParser.attempt(() -> resultParser.read(request, answer.getExtras())));
        }
    }

    @Override
    public void getSkuDetails(List skus, ReplyCallback callback) {
        send(createIntent().putExtra("itemType", "inapp").putStringArrayListExtra("ITEM_ID_LIST", new ArrayList<>(skus)), "skuDetail", callback);
    }

    @Override
    public void queryPurchasedProducts(PurchaseCallback callback) {
        send(createIntent().putExtra("itemType", "inapp"), "getPurchase", callback);
    }

    @Override
    public void consume(String token, ReplyCallback callback) {
        send(createIntent().putExtra("token", token), "consume", callback);
    }

    @Override
    public void purchase(PurchaseAction action) {
        send(createIntent().putExtra("sku", action.request.productId).putExtra("developerPayload", action.request.payload)
                .putExtra("itemType", "inapp").putExtra("extraInfo", action.extraData()), "purchase", action);
    }

    /**
     * Nothing is unbound here; stopping only detaches receiverListener.
     */
    @Override
    public void stop() {
        synchronized (BillingReceiver.a) {
            BillingReceiver.b.remove(receiverListener);
        }
    }
}
