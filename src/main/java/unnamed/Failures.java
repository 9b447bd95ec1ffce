/*
 * Always throws IllegalStateException with the message and never returns.
 */
package unnamed;

final class Failures {
    static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
