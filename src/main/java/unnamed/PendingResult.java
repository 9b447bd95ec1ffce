/*
 * Settles a pending operation with either a value or an exception.
 */
package unnamed;

public interface PendingResult {
    void complete(Object value);

    void fail(Exception error);
}
