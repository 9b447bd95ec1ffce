/*
 * The two accepted store packages: the main one and the TV one.
 */
package unnamed;

import java.util.List;

final class StorePackages {
    static final List<String> NAMES = List.of("com.farsitel.bazaar", "com.farsitel.bazaar.tv");
}
