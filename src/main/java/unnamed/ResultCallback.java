/*
 * Forwards each activity result, code and data, to its PurchaseLauncherCallback.
 */
package unnamed;

import android.content.Intent;

final class ResultCallback {
    final PurchaseLauncherCallback callback;

    ResultCallback(PurchaseLauncherCallback callback, byte kind) {
        this.callback = callback;
    }

    void onResult(int resultCode, Intent data) {
        callback.onResult(resultCode, data);
    }
}
