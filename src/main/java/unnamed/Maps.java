package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

final class Maps {
    static Map of(KeyValue[] pairs) {
        LinkedHashMap map = new LinkedHashMap<>();
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
