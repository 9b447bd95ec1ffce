/*
 * Holds the context, the cipher factory and the current storage cipher used for encrypted
 * preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class SecureStorage {
    public final Context context;
    public final StorageCipherFactory cipherFactory;
    public StorageCipher storageCipher;

    public SecureStorage(Context context, StorageCipherFactory cipherFactory, StorageCipher storageCipher) {
        this.context = context;
        this.cipherFactory = cipherFactory;
        this.storageCipher = storageCipher;
    }

    /**
     * Encrypts each value as UTF-8 and stores it as Base64, without line breaks, under the same
     * key; if any encryption throws, commit is never reached and nothing is written.
     */
    public static void encryptAll(HashMap<String, String> entries, SharedPreferences preferences, StorageCipher cipher) throws Exception {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            editor.putString(entry.getKey(), Base64.encodeToString(cipher.encrypt(entry.getValue().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
        }
        // commit writes synchronously, so the entries are stored when this returns.
        editor.commit();
    }
}
