/*
 * Reply to a channel call: a value, an error, or notImplemented.
 */
package unnamed;

public interface CallResult {
    void success(Object value);

    void error(String code, String message, Object details);

    void notImplemented();
}
