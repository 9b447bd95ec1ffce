/*
 * Creates a ServiceConnector for the activity and configuration and keeps it in connector.
 */
package unnamed;

import ir.ghazalai.ghazal.MainActivity;

final class PaymentClient {
    final Object connector;

    PaymentClient(MainActivity activity, PaymentConfig config) {
        connector = new ServiceConnector(activity, config);
    }
}
