/*
 * Product id and developer payload for one purchase, plus the cutout flag sent as extra data.
 */
package unnamed;

final class PurchaseRequest {
    final String productId;
    final String payload;
    boolean cutoutModeIsShortEdges;

    PurchaseRequest(String productId, String payload) {
        this.productId = productId;
        this.payload = payload;
    }
}
