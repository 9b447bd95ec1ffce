/*
 * Turns the result of the purchase activity into a PurchaseInfo and passes it, or the exception
 * that stopped it, to the callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

final class PurchaseLauncherCallback {
    final ServiceConnector connector;
    final PurchaseCallback callback;

    PurchaseLauncherCallback(ServiceConnector connector, PurchaseCallback callback) {
        this.connector = connector;
        this.callback = callback;
    }

    void onResult(int resultCode, Intent data) {
        callback.answer(ResultParser.attempt(() -> {
            // Any result code other than RESULT_OK becomes an IllegalStateException, which is
            // answered as an error.
            if (resultCode != Activity.RESULT_OK) {
                Failures.illegalState("The purchase was cancelled");
            }
            // A non-zero RESPONSE_CODE fails too, and null data makes getExtras throw, which
            // attempt also catches.
            Bundle extras = ResultParser.check(data.getExtras());
            return connector.resultParser.purchase(extras.getString("INAPP_PURCHASE_DATA"), extras.getString("INAPP_DATA_SIGNATURE"));
        }));
    }
}
