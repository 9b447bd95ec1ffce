/*
 * Wraps a CallResult so only the first success or error is passed on, and later ones are dropped.
 */
package unnamed;

// Answers at most once
final class SafeResult {
    final CallResult result;
    boolean answered;

    SafeResult(CallResult result) {
        this.result = result;
    }

    void success(Object value) {
        if (!answered) {
            answered = true;
            result.success(value);
        }
    }

    void error(Exception error) {
        if (!answered) {
            answered = true;
            // Errors go out with the code error, the exception's message and no details.
            result.error("error", error.getMessage(), null);
        }
    }
}
