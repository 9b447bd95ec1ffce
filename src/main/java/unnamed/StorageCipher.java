/*
 * Encrypts a byte array, returning the ciphertext or throwing.
 */
package unnamed;

public interface StorageCipher {
    byte[] encrypt(byte[] input) throws Exception;
}
