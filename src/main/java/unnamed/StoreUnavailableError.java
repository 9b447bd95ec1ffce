/*
 * Kind 0 means the store is missing or unverified; any other kind means it is too old.
 */
package unnamed;

final class StoreUnavailableError extends Exception {
    StoreUnavailableError(byte kind) {
        super(kind == 0 ? "The store is missing or not verified" : "The store is too old");
    }
}
