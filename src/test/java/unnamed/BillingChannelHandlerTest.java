/*
 * Robolectric tests of the billing channel and of the storage-cipher migration, driven through an
 * Example host whose call returns each reply, with errors read as text such as error: not
 * connected. They check that connecting needs a verified store and that losing the service or
 * unsupported billing ends and unbinds the connection. They also check that a call made without a
 * communicator fails the connection, how the font request prints, and that the cipher is swapped
 * only once every entry has been encrypted.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import ir.cafebazaar.poolakey.receiver.BillingReceiver;

import kotlin.ResultKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
public class BillingChannelHandlerTest {
    final Example host = new Example();
    /**
     * Connections the application has unbound, as recorded by Robolectric's shadow; the tests look
     * for a communicator here.
     */
    final Collection unbound = shadowOf(host.activity.getApplication()).getUnboundServiceConnections();
    final List<String> skus = List.of("gem_10");
    final SharedPreferences preferences = host.activity.getSharedPreferences("secure", Context.MODE_PRIVATE);
    /**
     * Identity cipher the storage starts with, so the test can tell whether the migration replaced
     * it.
     */
    final StorageCipher previous = input -> input;
    final SecureStorage storage = new SecureStorage(host.activity, new StorageCipherFactory(), previous);

    @Test
    public void connectFailsUnlessTheStoreIsVerified() throws Exception {
        // connect answers false both before and after host.install, and a following prices call is
        // answered as not connected.
        assertEquals(false, host.call("connect", null));
        host.install();
        assertEquals(false, host.call("connect", null));
        assertEquals("error: not connected", host.call("prices", skus));
    }

    @Test
    public void lostOrUnsupportedBillingEndsTheConnection() throws Exception {
        BoundCommunicator bound = (BoundCommunicator) host.connect(true).communicator;
        // An unknown method name is answered with notImplemented.
        assertEquals("notImplemented", host.call("refund", null));
        // Losing the service sets DISCONNECTED and unbinds the bound communicator.
        bound.onServiceDisconnected(null);
        assertEquals(ConnectionState.DISCONNECTED, host.status());
        assertEquals("error: not connected", host.call("prices", skus));
        assertTrue(unbound.contains(bound));
        // Support code 3 makes ResultParser.check fail in onServiceConnected, so the connection
        // ends FAILED and the communicator is unbound.
        host.store.supportCode = 3;
        bound = (BoundCommunicator) host.connect(true).communicator;
        assertEquals(ConnectionState.FAILED, host.status());
        // Connecting again with false leaves the status FAILED.
        host.connect(false);
        assertEquals(ConnectionState.FAILED, host.status());
        assertTrue(unbound.contains(bound));
        host.call("connect", null);
        assertTrue(BillingReceiver.b.isEmpty());
    }

    @Test
    public void pricesWithoutCommunicatorFailTheConnection() throws Exception {
        ServiceConnector connector = host.connect(true);
        // Sends failures to host.success, so the IllegalStateException from
        // ServiceConnector.execute lands in host.reply.
        connector.callbacks.onFailed = host::success;
        connector.communicator = null;
        host.call("prices", skus);
        assertEquals("You called skuDetial but communicator is not initialized yet", ((Exception) host.reply).getMessage());
    }

    @Test
    public void fontRequestListsEachCertificateSetInBase64() {
        BillingChannelHandler request = new BillingChannelHandler("auth", "pkg", "q", List.of(List.of(new byte[]{1, 2}, new byte[]{3}), List.of(new byte[]{4})));
        // Each inner list prints as one bracketed group of Base64 strings with a trailing newline,
        // e.g. bytes 1 and 2 print as AQI=.
        assertEquals("FontRequest {mProviderAuthority: auth, mProviderPackage: pkg, mQuery: q, mCertificates: [ \"AQI=\n\" \"Aw==\n\" ] [ \"BA==\n\" ]}mCertificatesArray: 0", request.toString());
    }

    BillingChannelHandler migration(Cipher cipher) {
        // A new migration over two plain entries, using the shared storage and preferences, with
        // the host as the result target.
        return new BillingChannelHandler(storage, cipher, new HashMap<>(Map.of("token", "abc", "user", "u-7")), preferences, host);
    }

    @Test
    public void migrationSwapsTheCipherOnceEveryEntryIsEncrypted() throws Exception {
        Exception cause = new Exception("x");
        // onError reports the cancellation with the original exception attached as its cause.
        migration(null).onError(cause);
        assertEquals("Migration cancelled: Biometric authentication failed", ((Exception) host.reply).getMessage());
        assertSame(cause, ((Exception) host.reply).getCause());
        // An AES cipher that was never initialized throws IllegalStateException on doFinal, and
        // that exception is reported.
        migration(Cipher.getInstance("AES")).onSuccess(null);
        assertEquals(IllegalStateException.class, host.reply.getClass());
        BillingChannelHandler failed = migration(Cipher.getInstance("AES"));
        // A Kotlin failure value passed to onSuccess makes it throw that very cause.
        assertSame(cause, assertThrows(Exception.class, () -> failed.onSuccess(ResultKt.createFailure(cause))));
        // None of the failed attempts wrote a preference or replaced the cipher.
        assertTrue(preferences.getAll().isEmpty());
        assertSame(previous, storage.storageCipher);

        SecretKey key = KeyGenerator.getInstance("AES").generateKey();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With an initialized cipher the migration completes with null and installs a new cipher.
        migration(cipher).onSuccess(null);
        assertEquals("complete null", host.reply);
        assertTrue(storage.storageCipher != previous);
        // Decrypting each stored Base64 value with the same key gives back the original, e.g.
        // token decrypts to abc.
        cipher.init(Cipher.DECRYPT_MODE, key);
        for (String entry : List.of("token=abc", "user=u-7")) {
            String[] pair = entry.split("=");
            assertEquals(pair[1], new String(cipher.doFinal(Base64.decode(preferences.getString(pair[0], null), Base64.DEFAULT))));
        }
    }
}
