/*
 * Serves three unrelated roles, chosen by the kind field that each constructor sets. Kind 0
 * answers method-channel calls for in-app billing against an installed store app. Kind 1 finishes
 * a secure-storage migration to a biometric cipher once authentication succeeds. Kind 2 describes
 * a font request and formats it in toString. The generic Object fields are reused per role, so
 * each method casts them to the types its own constructor stored. For billing, connect builds a
 * client, registers connection callbacks, picks a store package and a communicator, and parks
 * replies in pending; every other billing method requires the stored callbacks to report
 * CONNECTED.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import ir.cafebazaar.poolakey.receiver.BillingReceiver;
import ir.ghazalai.ghazal.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

public final class BillingChannelHandler implements ChannelCallHandler, AuthCallback {
    /**
     * Role selector, 0 for the billing handler, 1 for the biometric migration callback and 2 for
     * the font request; toString switches on it.
     */
    public final byte kind;
    /**
     * Holds the ActivityResultHelper for billing, the SecureStorage for migration, or the joined
     * authority-package-query string for a font request.
     */
    public final Object helper;
    /**
     * Holds the MainActivity, the new biometric Cipher, or the provider authority, depending on
     * kind.
     */
    public final Object owner;
    /**
     * Billing keeps the PaymentClient from the latest connect here; migration keeps the entries to
     * re-encrypt; a font request keeps the provider package.
     */
    public Object connection;
    /**
     * Billing keeps the ConnectionCallbacks here, whose status decides whether calls may proceed;
     * migration keeps the SharedPreferences written to; a font request keeps the query.
     */
    public Object state;
    /**
     * Billing keeps the list of SafeResult replies waiting on connect; migration keeps the
     * PendingResult to complete; a font request keeps the certificate sets.
     */
    public final Object pending;

    /**
     * The helper is built around this handler so activity results can reach it; pending starts
     * empty, which connect reads as no connection attempt in flight.
     */
    public BillingChannelHandler(MainActivity context) {
        kind = 0;
        this.owner = context;
        this.pending = new ArrayList<>();
        this.helper = new ActivityResultHelper(this);
    }

    /**
     * Packs a purchase into the map returned across the channel, under the keys data, signature
     * and token.
     */
    public static Map purchaseToMap(PurchaseInfo purchase) {
        return MapsKt.mapOf(new Pair<>("data", purchase.originalJson), new Pair<>("signature", purchase.dataSignature), new Pair<>("token", purchase.purchaseToken));
    }

    /**
     * Answers every reply queued by connect with the same outcome; on an empty queue nothing is
     * answered.
     */
    public void completePending(boolean success) {
        ArrayList waiting = (ArrayList)this.pending;

        for(Object waitingReply : waiting) {
            ((SafeResult)waitingReply).success(success);
        }

        // Clearing after the loop matters because connect queues any new reply while this list is
        // non-empty, so a finished attempt would otherwise swallow later connects.
        waiting.clear();
    }

    @Override
    public void onMethodCall(ChannelMessage call, CallResult result) {
        // A null call fails fast here with NullPointerException.
        call.getClass();
        // Wrapping the raw result lets replies be answered through SafeResult, including from the
        // queued list.
        SafeResult reply = new SafeResult(result);
        boolean isConnect = ((String)call.method).equals("connect");
        // Set only in the buy branch on API 28 and later, when the window lays out into short-edge
        // cutouts.
        boolean cutoutShortEdges = false;
        // Stays null unless a communicator took the request, which tells owned and consume whether
        // to report the uninitialized error.
        Object invoked = null;

        if (isConnect) {
            ConnectionCallbacks current = (ConnectionCallbacks)this.state;
            // When already connected, answer true at once without creating a new client.
            if (Objects.equals(current != null ? current.status : null, ConnectionState.CONNECTED)) {
                reply.success(Boolean.TRUE);
                return;
            }

            // An attempt is already in flight, so this reply waits for its outcome instead of
            // starting a second connection.
            if (!((ArrayList)this.pending).isEmpty()) {
                ((ArrayList)this.pending).add(reply);
                return;
            }

            ConnectionCallbacks previous = (ConnectionCallbacks)this.state;
            if (previous != null) {
                // Stops the previous client's connection before it is replaced below.
                previous.stopAction.invoke();
            }

            ((ArrayList)this.pending).add(reply);
            // Each new attempt replaces connection; the old client stays reachable only through
            // its stopAction.
            PaymentClient payment = new PaymentClient((MainActivity) this.owner, new PaymentConfig());
            connection = payment;
            ServiceConnector connector = (ServiceConnector)payment.connector;
            // Reference to ServiceConnector.stopConnection, kept as the callbacks' stopAction and
            // invoked by the next connect.
            FunctionRef stopConnection = new FunctionRef(0, connector, ServiceConnector.class, "stopConnection", "stopConnection()V", 0, (byte) 0);
            ConnectionCallbacks callbacks = new ConnectionCallbacks(stopConnection);
            // The success, failure and disconnect listeners all point back at this handler; the
            // byte picks each adapter's variant.
            ConnectionListener onSucceed = new ConnectionListener(this, (byte) 0);
            callbacks.onSucceed = new CallbackAdapter(callbacks, onSucceed, (byte) 0);
            ConnectionFailedHandler onFailed = new ConnectionFailedHandler(this, (byte) 1);
            callbacks.onFailed = new CallbackWrapper(callbacks, onFailed, (byte) 1);
            ConnectionListener onDisconnected = new ConnectionListener(this, (byte) 1);
            callbacks.onDisconnected = new CallbackAdapter(callbacks, onDisconnected, (byte) 1);
            // Must be set before the store search, since the bind and broadcast steps read
            // connector.callbacks and stop on null.
            connector.callbacks = callbacks;

            // Collect the installed store packages that are recent enough and pass verification
            Context context = connector.context;
            Iterable packageNames = StorePackages.NAMES;
            ArrayList installed = new ArrayList<>();
            Iterator iterator = packageNames.iterator();
            while (iterator.hasNext()) {
                // Reset for each package so only the TV package gets a minimum version.
                long minVersion = 0L;
                String packageName = (String)iterator.next();
                packageName.getClass();
                PackageInfo info = null;
                try {
                    // A missing package makes getPackageInfo throw; the exception is swallowed and
                    // info stays null, so the package is skipped.
                    info = context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (Exception ignored) {
                }

                StorePackage candidate;
                if (info != null) {
                    long versionCode;
                    // getLongVersionCode exists from API 28; older releases use the int
                    // versionCode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        versionCode = info.getLongVersionCode();
                    } else {
                        versionCode = info.versionCode;
                    }

                    candidate = new StorePackage(packageName, versionCode);
                    // The TV build only supports billing from this version on
                    if (packageName.equals("com.farsitel.bazaar.tv")) {
                        minVersion = 3000000L;
                    }

                    // For example, the TV package at version 2999999 is below 3000000 and dropped;
                    // other packages have a minimum of 0, so only verification can drop them.
                    if (versionCode < minVersion || !Outcome.verifyPackage(context, packageName)) {
                        candidate = null;
                    }
                } else {
                    candidate = null;
                }

                if (candidate != null) {
                    installed.add(candidate);
                }
            }

            // Prefer the first store whose billing service can be resolved
            int size = installed.size();
            // Walks the verified stores in order and stops at the first whose billing service
            // resolves, enabled or disabled; if none resolves, found ends as null.
            int index = 0;
            Object found;
            Collection services;
            do {
                if (index >= size) {
                    found = null;
                    break;
                }

                found = installed.get(index);
                index++;
                String candidatePackage = ((StorePackage)found).packageName;
                Intent intent = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND");
                intent.setPackage(candidatePackage);
                intent.setClassName(candidatePackage, "com.farsitel.bazaar.inappbilling.service.InAppBillingService");
                Collection enabledServices = context.getPackageManager().queryIntentServices(intent, 0);
                // An enabled service match ends the search with this store.
                if (!enabledServices.isEmpty()) {
                    break;
                }

                // A declared but disabled service also ends the loop through the while condition,
                // keeping found set.
                services = context.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_DISABLED_COMPONENTS);
            } while (services.isEmpty());

            StorePackage store = (StorePackage)found;
            if (store == null) {
                // With no resolvable service, fall back to the first verified store, and with none
                // installed to the main store package at version 0, so later steps always have a
                // target.
                store = (StorePackage)(!installed.isEmpty() ? installed.get(0) : null);
                if (store == null) {
                    store = new StorePackage("com.farsitel.bazaar", 0L);
                }
            }

            // Both communicators are built up front; the bound one is tried first, the broadcast
            // one is the fallback, and the bound one gets a reference to the connector's
            // disconnect.
            BoundCommunicator bound = new BoundCommunicator(connector.context, connector.mainThread, connector.backgroundThread, connector.config, store, connector.resultParser,
                    connector.queryAction, connector.trialAction, new FunctionRef(0, connector, ServiceConnector.class, "disconnect", "disconnect()V", 0, (byte) 1));
            BroadcastCommunicator broadcast = new BroadcastCommunicator(connector.config, store, connector.resultParser);
            Communicator chosen = broadcast;
            Context bindContext = connector.context;
            ConnectionCallbacks connectorCallbacks = connector.callbacks;
            if (connectorCallbacks != null) {
                // Weak references keep the service connection from holding the activity and
                // callbacks alive.
                bound.callbacksRef = new WeakReference<>(connectorCallbacks);
                bound.contextRef = new WeakReference<>(bindContext);
                String storePackageName = store.packageName;
                Intent intent = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND");
                intent.setPackage(storePackageName);
                intent.setClassName(storePackageName, "com.farsitel.bazaar.inappbilling.service.InAppBillingService");
                Outcome bindOutcome;
                bind: {
                    notBindable: {
                        // The package must pass verification and declare the billing service,
                        // enabled or not; otherwise the labeled break leads to the
                        // StoreUnavailableError outcome.
                        if (Outcome.verifyPackage(bindContext, store.packageName)) {
                            Collection enabledServices = bindContext.getPackageManager().queryIntentServices(intent, 0);
                            if (enabledServices.isEmpty()) {
                                Collection allServices = bindContext.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_DISABLED_COMPONENTS);
                                if (allServices.isEmpty()) {
                                    break notBindable;
                                }
                            }

                            try {
                                // A refused binding falls through.
                                if (bindContext.bindService(intent, bound, Context.BIND_AUTO_CREATE)) {
                                    bindOutcome = OutcomeSuccess.INSTANCE;
                                    break bind;
                                }
                            } catch (SecurityException securityException) {
                                // A SecurityException from bindService becomes a failure outcome
                                // carrying that exception instead of propagating.
                                bindOutcome = new OutcomeFailure(securityException);
                                break bind;
                            }
                        }
                    }

                    // Reached when verification fails, no service is declared, or bindService
                    // returned false.
                    bindOutcome = new OutcomeFailure(new StoreUnavailableError((byte) 0));
                }

                if (bindOutcome instanceof OutcomeSuccess) {
                    chosen = bound;
                } else {
                    // Fall back to the broadcast based communication
                    MainActivity receiverContext = connector.context;
                    ConnectionCallbacks receiverCallbacks = connector.callbacks;
                    if (receiverCallbacks == null) {
                        Failures.illegalState("Required value was null.");
                        return;
                    }

                    broadcast.callbacksRef = new WeakReference<>(receiverCallbacks);
                    broadcast.contextRef = new WeakReference<>(receiverContext);
                    Outcome receiverOutcome;
                    // A verification failure gives error variant 0, as on the bind path; a store
                    // at version 801301 or lower gives variant 1.
                    if (!Outcome.verifyPackage(receiverContext, broadcast.storePackage.packageName)) {
                        receiverOutcome = new OutcomeFailure(new StoreUnavailableError((byte) 0));
                    } else if (broadcast.storePackage.versionCode > 801301L) {
                        // Only newer store versions support billing over broadcasts
                        ReceiverListener listener = broadcast.receiverListener = new ReceiverListener(broadcast);
                        // The listener is added before the support broadcast is sent, so it is
                        // registered when an answer comes back.
                        synchronized (BillingReceiver.a) {
                            BillingReceiver.b.add(listener);
                        }

                        Intent supportIntent = broadcast.createIntent();
                        supportIntent.setAction("com.farsitel.bazaar.billingSupport");
                        broadcast.sendBroadcast(supportIntent);
                        // Success here only means the request was sent; the store's answer arrives
                        // later through the listener.
                        receiverOutcome = OutcomeSuccess.INSTANCE;
                    } else {
                        receiverOutcome = new OutcomeFailure(new StoreUnavailableError((byte) 1));
                    }

                    if (receiverOutcome instanceof OutcomeFailure) {
                        ConnectionCallbacks failureCallbacks = connector.callbacks;
                        if (failureCallbacks == null) {
                            Failures.illegalState("Required value was null.");
                            return;
                        }

                        // A broadcast failure is reported through the onFailed callback registered
                        // above, not through the reply.
                        failureCallbacks.onFailed.onFailure(((OutcomeFailure)receiverOutcome).error);
                    }
                }

                // Stored even when both paths failed, so the connector always holds the
                // communicator last tried.
                connector.communicator = chosen;
                ConnectionCallbacks finalCallbacks = connector.callbacks;
                if (finalCallbacks != null) {
                    // The queued reply is not answered here; it waits in pending until
                    // completePending runs.
                    this.state = finalCallbacks;
                    return;
                }

                Failures.illegalState("Required value was null.");
                return;
            }

            Failures.illegalState("Required value was null.");
            return;
        }

        PaymentClient payment = (PaymentClient)this.connection;
        ConnectionCallbacks current = (ConnectionCallbacks)this.state;
        // Methods other than connect need both a client and callbacks reporting CONNECTED;
        // otherwise they fail with not connected.
        if (!Objects.equals(current != null ? current.status : null, ConnectionState.CONNECTED)) {
            payment = null;
        }

        if (payment == null) {
            reply.error(new IllegalStateException("not connected"));
            return ;
        }

        String method = (String)call.method;
        switch (method) {
            case "prices": {
                Object arguments = call.arguments;
                arguments.getClass();
                List skus = (List)arguments;
                ReplyCallback pricesCallback = new ReplyCallback(reply, (byte) 0);
                ((ServiceConnector)payment.connector).execute("skuDetial", new CallbackWrapper(skus, pricesCallback, (byte) 0));
                return;
            }
            case "buy": {
                ActivityResultHelper resultHelper = (ActivityResultHelper)this.helper;
                // The product is required and a null one throws NullPointerException; the payload
                // may be null.
                Object product = call.argument("product");
                product.getClass();
                String productId = (String)product;
                String payload = (String)call.argument("payload");
                PurchaseRequest request = new PurchaseRequest(productId, payload);
                PurchaseCallback purchaseCallback = new PurchaseCallback(reply, this, (byte) 0);
                ServiceConnector connector = (ServiceConnector)payment.connector;
                PurchaseLauncherCallback launcherCallback = new PurchaseLauncherCallback(connector, purchaseCallback);
                // Each buy registers two launchers, one per contract variant, both reporting to
                // the same launcher callback; they replace any earlier pair on the connector.
                ChannelMessage intentLauncher = resultHelper.register(new ResultContract((byte) 0), new ResultCallback(launcherCallback, (byte) 0));
                ChannelMessage senderLauncher = resultHelper.register(new ResultContract((byte) 1), new ResultCallback(launcherCallback, (byte) 1));
                connector.purchaseLaunchers = new ChannelMessage(intentLauncher, senderLauncher, (byte) 19, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Window window = connector.context.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        // Checked only on API 28 and later, where the cutout mode field exists.
                        if (attributes != null && attributes.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                            cutoutShortEdges = true;
                        }
                    }
                }

                request.cutoutModeIsShortEdges = cutoutShortEdges;
                connector.execute("purchase", new PurchaseAction(connector, request, purchaseCallback));
                return;
            }
            case "owned": {
                PurchaseCallback ownedCallback = new PurchaseCallback(reply, this, (byte) 1);
                ServiceConnector connector = (ServiceConnector)payment.connector;
                // Without a communicator the error goes to onFailed rather than to the reply.
                Communicator communicator = connector.communicator;
                if (communicator != null) {
                    communicator.queryPurchasedProducts(ownedCallback);
                    invoked = Unit.INSTANCE;
                }

                if (invoked == null) {
                    ConnectionCallbacks callbacks = connector.callbacks;
                    if (callbacks != null) {
                        FailureCallback onFailed = callbacks.onFailed;
                        if (onFailed != null) {
                            onFailed.onFailure(new IllegalStateException("You called queryPurchasedProducts but communicator is not initialized yet"));
                        }
                    }
                }

                return;
            }
            case "consume": {
                Object arguments = call.arguments;
                arguments.getClass();
                // The argument is the purchase token; a null argument throws NullPointerException
                // above.
                String token = (String)arguments;
                ReplyCallback consumeCallback = new ReplyCallback(reply, (byte) 1);
                ServiceConnector connector = (ServiceConnector)payment.connector;
                Communicator communicator = connector.communicator;
                if (communicator != null) {
                    communicator.consume(token, consumeCallback);
                    invoked = Unit.INSTANCE;
                }

                if (invoked == null) {
                    ConnectionCallbacks callbacks = connector.callbacks;
                    if (callbacks != null) {
                        FailureCallback onFailed = callbacks.onFailed;
                        if (onFailed != null) {
                            onFailed.onFailure(new IllegalStateException("You called consume but communicator is not initialized yet"));
                            return;
                        }
                    }
                }

                return;
            }
            default:
                break;
        }

        // Reached only for unknown method names; since the connected state is checked first, an
        // unknown method while disconnected gets not connected instead.
        result.notImplemented();
    }

    @Override
    public void onSuccess(Object result) {
        // Rethrows if the result wraps a failure, before any migration work starts.
        ResultKt.throwOnFailure(result);
        PendingResult migrationResult = (PendingResult)this.pending;
        SecureStorage storage = (SecureStorage)this.helper;

        try {
            Log.d("FlutterSecureStorage", "Step 5/6: Initializing current biometric cipher...");
            StorageCipher biometricStorageCipher = storage.cipherFactory.createBiometricCipher(storage.context, (Cipher)this.owner);
            Log.d("FlutterSecureStorage", "Step 6/6: Encrypting all data with current biometric cipher...");
            // Order matters here: the new cipher is created first, all entries are re-encrypted
            // into the preferences, and only then does storage switch ciphers, so a failure leaves
            // the old cipher in place.
            SecureStorage.encryptAll((HashMap)this.connection, (SharedPreferences)this.state, biometricStorageCipher);
            storage.storageCipher = biometricStorageCipher;
            Log.i("FlutterSecureStorage", "Non-biometric\u2192Biometric migration completed! Data now requires biometric authentication.");
            migrationResult.complete(null);
        } catch (Exception error) {
            Log.e("FlutterSecureStorage", "Failed to complete migration after authentication", error);
            // Any failure while creating the cipher or encrypting fails the pending result with
            // that exception.
            migrationResult.fail(error);
        }

    }

    @Override
    public void onError(Exception error) {
        // A failed authentication fails the pending result with a cancelled message that wraps the
        // cause; nothing is re-encrypted.
        Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", error);
        ((PendingResult)this.pending).fail(new Exception("Migration cancelled: Biometric authentication failed", error));
    }

    /**
     * The certificates must not be null; the helper gets authority, package and query joined with
     * hyphens, so a, b and c give a-b-c.
     */
    public BillingChannelHandler(String providerAuthority, String providerPackage, String query, List<? extends List<byte[]>> certificates) {
        kind = 2;
        this.owner = providerAuthority;
        this.connection = providerPackage;
        this.state = query;
        certificates.getClass();
        this.pending = certificates;
        this.helper = new StringBuilder(providerAuthority).append("-").append(providerPackage).append("-").append(query).toString();
    }
    /**
     * Lists each certificate set with each certificate Base64-encoded. Base64.DEFAULT wraps long
     * certificates across lines. The other roles use Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 2:
                List certificates = (List)this.pending;
                StringBuilder sb = new StringBuilder("FontRequest {mProviderAuthority: " + this.owner + ", mProviderPackage: " + this.connection + ", mQuery: " + this.state + ", mCertificates:");
                int size = certificates.size();

                for(int index = 0; index<size; ++index) {
                    sb.append(" [");
                    List set = (List)certificates.get(index);
                    int setSize = set.size();

                    for(int setIndex = 0; setIndex<setSize; ++setIndex) {
                        sb.append(" \"");
                        sb.append(Base64.encodeToString((byte[])set.get(setIndex), Base64.DEFAULT));
                        sb.append("\"");
                    }
                    sb.append(" ]");
                }
                sb.append("}mCertificatesArray: 0");
                return sb.toString();
            default:
                return super.toString();
        }
    }
    /**
     * Captures everything onSuccess needs: the storage, the new cipher, the entries, the
     * preferences and the result to complete.
     */
    public BillingChannelHandler(SecureStorage owner, Cipher newSecretKey, HashMap elements, SharedPreferences preferences, PendingResult result) {
        kind = 1;
        this.helper = owner;
        this.owner = newSecretKey;
        connection = elements;
        this.state = preferences;
        this.pending = result;
    }
}
