/*
 * Drives MainActivity's billingChannel under Robolectric against StoreStandIn as the store app.
 * install presents store as the installed package, as the service bound for SERVICE and as the
 * receiver of the store's broadcast actions. call clears reply and sends a method through the
 * channel with this object as its result. await then idles the main looper until a reply arrives
 * or a purchase screen starts, and every result method ends in success, which sets reply. connect
 * drives the connection over the bound service or over broadcasts, and endScreen answers the
 * started screen.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import ir.cafebazaar.poolakey.receiver.BillingReceiver;
import ir.ghazalai.ghazal.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

// The README's example; the tests share its steps
@RunWith(RobolectricTestRunner.class)
public class Example implements CallResult, PendingResult {
    static final ComponentName SERVICE = new ComponentName("com.farsitel.bazaar", "com.farsitel.bazaar.inappbilling.service.InAppBillingService");
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final StoreStandIn store = new StoreStandIn(activity);
    /**
     * Null means no answer yet, so a channel result of null looks like no answer and makes await
     * run its full five seconds.
     */
    Object reply;
    Intent screen;

    {
        // BillingReceiver's listener list is static, so without this each new Example, including
        // the one every StoreCallsTest builds, would also feed broadcasts to listeners left by
        // earlier instances.
        BillingReceiver.b.clear();
    }

    @Test
    public void run() throws Exception {
        install();
        call("connect", null);
        call("prices", List.of("gem_10"));
        connect(true);
        // Only gem_10 gets a price, so the next call, which also asks for gem_50, shows an unknown
        // sku left out of store's answer.
        store.prices.put("gem_10", "1000");
        call("prices", List.of("gem_10", "gem_50"));
        call("owned", null);
        // This call's wait stops when the purchase screen starts, with no reply yet; endScreen
        // then answers it, as a cancel because store.approve is still false.
        call("buy", Map.of("product", "gem_10", "payload", "p1"));
        endScreen();
        call("consume", "unknown-token");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, KeyGenerator.getInstance("AES").generateKey());
        SharedPreferences preferences = activity.getSharedPreferences("secure", Context.MODE_PRIVATE);
        new BillingChannelHandler(new SecureStorage(activity, new StorageCipherFactory(), null), cipher, new HashMap<>(Map.of("token", "abc")), preferences, this).onSuccess(null);
        System.out.println("migration: " + preferences.getAll());
        System.out.println(new BillingChannelHandler("com.example.fonts", "com.example", "name=Vazir", List.of(List.of(new byte[]{48, -126, 1}))));
    }

    // The stand-in as the store's package, service and receiver
    void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE.getPackageName();
        shadowOf(activity.getPackageManager()).installPackage(info);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(SERVICE, store);
        IntentFilter filter = new IntentFilter();
        for (String request : new String[]{"billingSupport", "skuDetail", "getPurchase", "consume", "purchase"}) {
            // The prefix "com.farsitel.bazaar." is 20 characters long, which is why StoreStandIn's
            // receiver reads the request name with substring(20).
            filter.addAction("com.farsitel.bazaar." + request);
        }
        activity.registerReceiver(store.receiver, filter, Context.RECEIVER_EXPORTED);
    }

    // As the channel host; the reply, or null while none came
    Object call(String method, Object arguments) throws InterruptedException {
        System.out.print(method + " " + arguments + " -> ");
        reply = null;
        activity.billingChannel.onMethodCall(new ChannelMessage(method, arguments, (byte) 0, false), this);
        return await();
    }

    public void success(Object value) {
        reply = value;
        System.out.println(value);
    }

    /**
     * Only the message is kept, with "error: " in front, which is the form the tests compare
     * against.
     */
    public void error(String code, String message, Object details) {
        success("error: " + message);
    }

    public void notImplemented() {
        success("notImplemented");
    }

    public void complete(Object value) {
        success("complete " + value);
    }

    public void fail(Exception error) {
        success(error);
    }

    // Runs the main looper until a reply or a screen came, or for five seconds
    Object await() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds of sleeping. Idling runs what was posted
        // to the main looper, and the sleep gives other threads time to post. Peek leaves the
        // started screen in place for endScreen to take.
        for (int round = 0; round < 500 && reply == null && shadowOf(activity).peekNextStartedActivityForResult() == null; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply;
    }

    // Behind the store check: what connect does next for a verified store
    ServiceConnector connect(boolean bound) throws InterruptedException {
        install();
        call("connect", null);
        ServiceConnector connector = (ServiceConnector) ((PaymentClient) activity.billingChannel.connection).connector;
        BroadcastCommunicator broadcast = (BroadcastCommunicator) connector.communicator;
        // A connect call awaits the outcome
        ((ArrayList) activity.billingChannel.pending).add(new SafeResult(this));
        // Cleared after the connect call's own reply, so only the outcome of the connection below
        // ends await.
        reply = null;
        if (bound) {
            // "disconnect()V" is the JVM descriptor of a method with no arguments returning void,
            // here ServiceConnector.disconnect on connector.
            FunctionRef disconnect = new FunctionRef(0, connector, ServiceConnector.class, "disconnect", "disconnect()V", 0, (byte) 1);
            BoundCommunicator communicator = new BoundCommunicator(connector.context, connector.mainThread, connector.backgroundThread, connector.config, broadcast.storePackage, connector.resultParser, connector.queryAction, connector.trialAction, disconnect);
            communicator.callbacksRef = new WeakReference<>(connector.callbacks);
            communicator.contextRef = new WeakReference<>(connector.context);
            activity.bindService(new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND").setComponent(SERVICE), communicator, Context.BIND_AUTO_CREATE);
            connector.communicator = communicator;
        } else {
            broadcast.receiverListener = new ReceiverListener(broadcast);
            // Adding to BillingReceiver's static list is how the store's ".iab" answers reach this
            // communicator, since that receiver only forwards to listeners in b.
            BillingReceiver.b.add(broadcast.receiverListener);
            broadcast.sendBroadcast(broadcast.createIntent().setAction("com.farsitel.bazaar.billingSupport"));
        }
        await();
        return connector;
    }

    ConnectionState status() {
        return ((ConnectionCallbacks) activity.billingChannel.state).status;
    }

    // Ends the purchase screen, as the stand-in decides; buy's reply
    Object endScreen() throws Exception {
        // get, unlike peek, takes the screen off the list, so the next await does not stop on it
        // again.
        screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        // store.end fills data and picks the result code, which Robolectric delivers to the
        // activity as that screen's result.
        shadowOf(activity).receiveResult(screen, store.end(screen, data), data);
        return await();
    }
}
