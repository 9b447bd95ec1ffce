/*
 * Empty action object created by ServiceConnector and handed to BoundCommunicator.
 */
package unnamed;

final class TrialAction {
}
