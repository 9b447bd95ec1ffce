/*
 * Configuration handed to the connector and communicators; it has no fields.
 */
package unnamed;

final class PaymentConfig {
}
