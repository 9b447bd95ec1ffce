/*
 * Owns the connection: the main-thread handler, background executor, parser and actions shared
 * with the communicators, plus the active communicator, its callbacks and the purchase launchers.
 */
package unnamed;

import ir.ghazalai.ghazal.MainActivity;

import java.util.function.Consumer;

final class ServiceConnector {
    final MainActivity context;
    final PaymentConfig config;
    final MainThread mainThread = new MainThread();
    final BackgroundThread backgroundThread = new BackgroundThread();
    final ResultParser resultParser = new ResultParser();
    final QueryAction queryAction = new QueryAction();
    final TrialAction trialAction = new TrialAction();
    ConnectionCallbacks callbacks;
    Communicator communicator;
    ChannelMessage purchaseLaunchers;

    ServiceConnector(MainActivity context, PaymentConfig config) {
        this.context = context;
        this.config = config;
    }

    void stopConnection() {
        if (communicator != null) {
            communicator.stop();
        }
        // Once communicator is null, a repeated call does nothing more.
        communicator = null;
    }

    void disconnect() {
        stopConnection();
        // callbacks must already be set for a disconnect to report.
        callbacks.onDisconnected.run();
    }

    /**
     * Runs action only while a communicator exists; otherwise onFailed gets an
     * IllegalStateException naming the call, e.g. skuDetial, and action never runs.
     */
    void execute(String name, Consumer<Communicator> action) {
        if (communicator != null) {
            action.accept(communicator);
        } else {
            callbacks.onFailed.onFailure(new IllegalStateException("You called " + name + " but communicator is not initialized yet"));
        }
    }
}
