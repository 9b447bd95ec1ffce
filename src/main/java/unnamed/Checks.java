package unnamed;

import java.util.Objects;

final class Checks {
    static boolean valuesEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
