/*
 * Talks to the store through a bound IInAppBillingService, always with API version 3 and item type
 * inapp. Each request goes through call, which runs the blocking service call on the background
 * executor. ResultParser.attempt turns a thrown exception into a returned value, and that value or
 * exception is then posted to the answer on the main thread. Once bound, the communicator checks
 * billing support and reports the outcome to the connection callbacks; losing the service invokes
 * the disconnect reference.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import ir.ghazalai.ghazal.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

// Each call runs off the main thread and answers on it
final class BoundCommunicator implements ServiceConnection, Communicator {
    final MainThread mainThread;
    final BackgroundThread backgroundThread;
    final ResultParser resultParser;
    final QueryAction queryAction;
    final FunctionRef disconnect;
    /**
     * Both weak references must still be reachable when app() or stop() dereferences them.
     */
    WeakReference<ConnectionCallbacks> callbacksRef;
    WeakReference<Context> contextRef;
    /**
     * Set in onServiceConnected; each request reads it on a background thread.
     */
    IInAppBillingService service;

    BoundCommunicator(MainActivity context, MainThread mainThread, BackgroundThread backgroundThread, PaymentConfig config, StorePackage store, ResultParser resultParser, QueryAction queryAction, TrialAction trialAction, FunctionRef disconnect) {
        this.mainThread = mainThread;
        this.backgroundThread = backgroundThread;
        this.resultParser = resultParser;
        this.queryAction = queryAction;
        this.disconnect = disconnect;
    }

    void call(Callable<Object> work, Consumer<Object> answer) {
        backgroundThread.execute(() -> {
            // A failure becomes the value itself, so answer receives either the result or an
            // Exception.
            Object value = ResultParser.attempt(work);
            mainThread.post(() -> answer.accept(value));
        });
    }

    String app() {
        return contextRef.get().getPackageName();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = IInAppBillingService.Stub.asInterface(binder);
        // A non-zero support code makes check throw, so supported gets an exception and reports
        // failure.
        call(() -> ResultParser.check(service.isBillingSupported(3, app(), "inapp")), callbacksRef.get()::supported);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        disconnect.invoke();
    }

    @Override
    public void getSkuDetails(List skus, ReplyCallback callback) {
        Bundle request = new Bundle();
        // Copied into an ArrayList because putStringArrayList takes only that type.
        request.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        call(() -> resultParser.prices(service.getSkuDetails(3, app(), "inapp", request)), callback::answer);
    }

    @Override
    public void queryPurchasedProducts(PurchaseCallback callback) {
        call(() -> queryAction.query(service, app(), resultParser), callback::answer);
    }

    @Override
    public void consume(String token, ReplyCallback callback) {
        call(() -> ResultParser.check(service.consumePurchase(3, app(), token)), callback::answer);
    }

    @Override
    public void purchase(PurchaseAction action) {
        PurchaseRequest request = action.request;
        // The answer is the whole checked Bundle, from which PurchaseAction reads BUY_INTENT.
        call(() -> ResultParser.check(service.getBuyIntentV3(3, app(), request.productId, request.payload, action.extraData())), action::answer);
    }

    @Override
    public void stop() {
        contextRef.get().unbindService(this);
    }
}
