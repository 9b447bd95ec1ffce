/*
 * Handler on the main looper, so posted work runs on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

final class MainThread extends Handler {
    MainThread() {
        super(Looper.getMainLooper());
    }
}
