/*
 * Two-way callback: onSuccess takes a result, onError the exception.
 */
package unnamed;

public interface AuthCallback {
    void onSuccess(Object result);

    void onError(Exception error);
}
