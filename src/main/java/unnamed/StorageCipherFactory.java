/*
 * Wraps an initialized Cipher as a StorageCipher whose encrypt is a single doFinal call.
 */
package unnamed;

import android.content.Context;

import javax.crypto.Cipher;

public class StorageCipherFactory {
    public StorageCipher createBiometricCipher(Context context, Cipher cipher) {
        return cipher::doFinal;
    }
}
