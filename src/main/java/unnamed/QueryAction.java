/*
 * Collects every owned in-app purchase by calling getPurchases repeatedly, passing each page's
 * continuation token until a page returns none.
 */
package unnamed;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

// Page by page
final class QueryAction {
    List query(IInAppBillingService service, String packageName, ResultParser resultParser) throws Exception {
        ArrayList purchases = new ArrayList<>();
        // Null asks for the first page.
        String token = null;
        do {
            Bundle page = service.getPurchases(3, packageName, "inapp", token);
            resultParser.purchases(page, purchases);
            // A missing token ends the loop after the page just read.
            token = page.getString("INAPP_CONTINUATION_TOKEN");
        } while (token != null);
        return purchases;
    }
}
