/*
 * Store requests shared by the bound and broadcast transports; each one answers through its
 * callback.
 */
package unnamed;

import java.util.List;

interface Communicator {
    void getSkuDetails(List skus, ReplyCallback callback);

    void queryPurchasedProducts(PurchaseCallback callback);

    void consume(String token, ReplyCallback callback);

    void purchase(PurchaseAction action);

    void stop();
}
