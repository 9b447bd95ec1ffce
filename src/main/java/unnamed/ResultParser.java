/*
 * Reads the store's Bundles. check throws unless RESPONSE_CODE is 0, attempt turns a thrown
 * exception into a returned value, and read picks a parser by request name to build prices,
 * purchases or a checked Bundle.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

// A RESPONSE_CODE other than 0 throws
final class ResultParser {
    static int check(int code) {
        if (code != 0) {
            Failures.illegalState("The store answered RESPONSE_CODE " + code);
        }
        return code;
    }

    static Bundle check(Bundle bundle) {
        // A missing RESPONSE_CODE reads as 0 and so passes.
        check(bundle.getInt("RESPONSE_CODE"));
        return bundle;
    }

    static Object attempt(Callable<Object> work) {
        try {
            // Only Exception is caught; an Error still propagates.
            return work.call();
        } catch (Exception e) {
            return e;
        }
    }

    PurchaseInfo purchase(String data, String signature) throws JSONException {
        return new PurchaseInfo(data, signature, new JSONObject(data).getString("purchaseToken"));
    }

    Map prices(Bundle bundle) throws JSONException {
        HashMap prices = new HashMap<>();
        // e.g. a detail with productId gem_10 and price 100 maps gem_10 to 100; a repeated
        // productId keeps the last price.
        for (String detail : check(bundle).getStringArrayList("DETAILS_LIST")) {
            JSONObject json = new JSONObject(detail);
            prices.put(json.getString("productId"), json.getString("price"));
        }
        return prices;
    }

    List purchases(Bundle bundle, List into) throws JSONException {
        // Signatures are paired with data by index, and the signature list is read again for each
        // item.
        List<String> data = check(bundle).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        for (int index = 0; index < data.size(); index++) {
            into.add(purchase(data.get(index), bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").get(index)));
        }
        return into;
    }

    /**
     * Names match those BroadcastCommunicator sends; any other name, such as consume or purchase,
     * returns the checked Bundle.
     */
    Object read(String request, Bundle bundle) throws JSONException {
        switch (request) {
            case "skuDetail":
                return prices(bundle);
            case "getPurchase":
                return purchases(bundle, new ArrayList<>());
            default:
                return check(bundle);
        }
    }
}
