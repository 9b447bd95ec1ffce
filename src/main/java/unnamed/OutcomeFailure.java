/*
 * Failed outcome carrying the throwable that caused it.
 */
package unnamed;

final class OutcomeFailure extends Outcome {
    final Throwable error;

    OutcomeFailure(Throwable error) {
        this.error = error;
    }
}
