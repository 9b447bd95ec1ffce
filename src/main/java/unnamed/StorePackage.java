/*
 * A store's package name and version code; the name addresses its broadcasts.
 */
package unnamed;

final class StorePackage {
    final String packageName;
    final long versionCode;

    StorePackage(String packageName, long versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }
}
