/*
 * Keeps contracts and callbacks in two parallel lists, so one index is both a registration and its
 * request code. launch starts the contract at that index from the owner activity, and
 * onActivityResult passes the result to the callback at the same index.
 */
package unnamed;

import android.content.Intent;

import ir.ghazalai.ghazal.MainActivity;

import java.util.ArrayList;

// Each registration's index is its request code
public final class ActivityResultHelper {
    final BillingChannelHandler handler;
    final ArrayList<ResultContract> contracts = new ArrayList<>();
    final ArrayList<ResultCallback> callbacks = new ArrayList<>();

    ActivityResultHelper(BillingChannelHandler handler) {
        this.handler = handler;
    }

    ChannelMessage register(ResultContract contract, ResultCallback callback) {
        contracts.add(contract);
        callbacks.add(callback);
        // The index of the pair just added, e.g. the third registration gets request code 2.
        return new ChannelMessage(this, callbacks.size() - 1, (byte) 1, false);
    }

    void launch(int requestCode, Object input) throws Exception {
        // The owner must be a MainActivity, and an unregistered request code throws
        // IndexOutOfBoundsException.
        contracts.get(requestCode).launch((MainActivity) handler.owner, input, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbacks.get(requestCode).onResult(resultCode, data);
    }
}
