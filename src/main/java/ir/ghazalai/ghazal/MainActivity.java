/*
 * Hosts the billing channel: it builds a BillingChannelHandler when the activity is created and
 * hands every activity result to that handler's result helper.
 */
package ir.ghazalai.ghazal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ActivityResultHelper;
import unnamed.BillingChannelHandler;

public class MainActivity extends Activity {
    public BillingChannelHandler billingChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingChannel = new BillingChannelHandler(this);
    }

    /**
     * The helper picks the callback whose registration index equals requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((ActivityResultHelper) billingChannel.helper).onActivityResult(requestCode, resultCode, data);
    }
}
