/*
 * Receives each incoming channel call together with the result that answers it.
 */
package unnamed;

public interface ChannelCallHandler {
    void onMethodCall(ChannelMessage call, CallResult result);
}
