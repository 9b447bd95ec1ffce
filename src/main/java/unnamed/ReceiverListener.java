/*
 * Passes each broadcast answer to its BroadcastCommunicator's onAnswer, which matches it to the
 * waiting request.
 */
package unnamed;

import android.content.Intent;

import java.util.function.Consumer;

final class ReceiverListener implements Consumer<Intent> {
    final BroadcastCommunicator communicator;

    ReceiverListener(BroadcastCommunicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public void accept(Intent answer) {
        communicator.onAnswer(answer);
    }
}
