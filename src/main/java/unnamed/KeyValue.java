package unnamed;

final class KeyValue {
    final String key;
    final Object value;

    KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
