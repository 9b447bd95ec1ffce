package unnamed;

import java.util.Map;

// A call; kind 1 a launcher (helper, request code); kind 19 the launchers (intent, sender)
public final class ChannelMessage {
    public final Object method;
    public final Object arguments;

    public ChannelMessage(Object method, Object arguments, byte kind, boolean unused) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return ((Map) arguments).get(key);
    }

    public void launch(Object input) throws Exception {
        ((ActivityResultHelper) method).launch((Integer) arguments, input);
    }
}
