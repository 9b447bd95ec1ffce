/*
 * Successful outcome with no data, shared as the one INSTANCE.
 */
package unnamed;

final class OutcomeSuccess extends Outcome {
    static final OutcomeSuccess INSTANCE = new OutcomeSuccess();
}
