/*
 * One purchase as the store sent it: the raw JSON, its signature, and the purchaseToken taken from
 * that JSON.
 */
package unnamed;

final class PurchaseInfo {
    final String originalJson;
    final String dataSignature;
    final String purchaseToken;

    PurchaseInfo(String originalJson, String dataSignature, String purchaseToken) {
        this.originalJson = originalJson;
        this.dataSignature = dataSignature;
        this.purchaseToken = purchaseToken;
    }
}
