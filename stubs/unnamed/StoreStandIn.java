// Stand-in for the store app, not rebuilt: its billing service and the receiver of its broadcasts. Unpaid:
// no purchase, and a cancelled purchase screen, unless a test's own call says otherwise.
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class StoreStandIn extends IInAppBillingService.Stub {
    final Context context;
    final HashMap<String, String> prices = new HashMap<>();
    // Each purchase held: {token, data, signature}
    final ArrayList<String[]> purchases = new ArrayList<>();
    int supportCode;
    boolean approve;

    StoreStandIn(Context context) {
        this.context = context;
    }

    // Holds a new purchase; its signature is the data's digest
    String[] purchase(String sku, String payload) throws Exception {
        String token = UUID.randomUUID().toString();
        String data = new JSONObject().put("productId", sku).put("purchaseToken", token).put("developerPayload", payload).toString();
        String[] purchase = {token, data, Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes()), Base64.NO_WRAP)};
        purchases.add(purchase);
        return purchase;
    }

    // The purchase screen's result code, with the new purchase in data when approved
    int end(Intent screen, Intent data) throws Exception {
        if (!approve) {
            return Activity.RESULT_CANCELED;
        }
        String[] purchase = purchase(screen.getStringExtra("sku"), screen.getStringExtra("developerPayload"));
        data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase[1]).putExtra("INAPP_DATA_SIGNATURE", purchase[2]);
        return Activity.RESULT_OK;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return supportCode;
    }

    /**
     * The answer has no RESPONSE_CODE, which the billing service's bundle includes; apiVersion,
     * packageName and type are ignored.
     */
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        answer.putStringArrayList("DETAILS_LIST", new ArrayList<>());
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                answer.getStringArrayList("DETAILS_LIST").add(new JSONObject(Map.of("productId", sku, "price", prices.get(sku))).toString());
            }
        }
        return answer;
    }

    /**
     * Ignores type and continuationToken and sends every held purchase at once, without the
     * RESPONSE_CODE and INAPP_PURCHASE_ITEM_LIST that the billing service's answer carries.
     */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        for (String[] purchase : purchases) {
            answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchase[1]);
            answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add(purchase[2]);
        }
        return answer;
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchases.removeIf(purchase -> purchase[0].equals(purchaseToken)) ? 0 : 8;
    }

    public Bundle getBuyIntentV3(int apiVersion, String packageName, String sku, String developerPayload, Bundle extraData) {
        Bundle answer = new Bundle();
        Intent screen = new Intent().putExtra("sku", sku).putExtra("developerPayload", developerPayload).putExtra("extraInfo", extraData);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /**
     * Gives null, unlike the billing service, which answers with a bundle holding a RESPONSE_CODE
     * and, on success, a BUY_INTENT; getBuyIntentV2 below does the same.
     */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return null;
    }

    public Bundle getBuyIntentV2(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return null;
    }

    public Bundle getPurchaseConfig(int apiVersion) {
        return null;
    }

    // Answers each request with its action + ".iab", to the asking app
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent request) {
            Bundle answer = new Bundle();
            switch (request.getAction().substring(20)) {
                case "billingSupport":
                    answer.putInt("RESPONSE_CODE", supportCode);
                    break;
                case "skuDetail":
                    answer = getSkuDetails(3, null, null, request.getExtras());
                    break;
                case "getPurchase":
                    answer = getPurchases(3, null, null, null);
                    break;
                case "consume":
                    answer.putInt("RESPONSE_CODE", consumePurchase(3, null, request.getStringExtra("token")));
                    break;
                default:
                    answer.putParcelable("BUY_INTENT", new Intent().putExtras(request));
            }
            context.sendBroadcast(new Intent(request.getAction() + ".iab").setPackage(request.getStringExtra("packageName")).putExtras(answer));
        }
    };
}
