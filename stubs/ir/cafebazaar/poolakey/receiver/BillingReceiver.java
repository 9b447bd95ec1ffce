// Stand-in for the billing library's receiver, which no registry serves: hands each answer to every listener.
package ir.cafebazaar.poolakey.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.function.Consumer;

public class BillingReceiver extends BroadcastReceiver {
    public static final Object a = new Object();
    public static final ArrayList<Consumer<Intent>> b = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (a) {
            for (Consumer<Intent> listener : new ArrayList<>(b)) {
                listener.accept(intent);
            }
        }
    }
}
