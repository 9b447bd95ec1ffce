/*
 * Launches from the activity for a result, chosen by kind; the request code passed through is what
 * routes the result back to the matching callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

// Kind 0 starts an Intent, kind 1 an IntentSender
final class ResultContract {
    final byte kind;

    ResultContract(byte kind) {
        this.kind = kind;
    }

    void launch(Activity activity, Object input, int requestCode) throws IntentSender.SendIntentException {
        if (kind == 0) {
            activity.startActivityForResult((Intent) input, requestCode);
        } else {
            // No fill-in intent, flag mask, flag values or extra flags are given.
            activity.startIntentSenderForResult((IntentSender) input, requestCode, null, 0, 0, 0);
        }
    }
}
