/*
 * Runs every test twice, once with the connection over the bound service and once over broadcasts.
 * Each run uses a fresh Example whose connect the constructor calls before the test body. Each
 * test sets StoreStandIn's prices, purchases or approval through host.store and compares what
 * host.call gives back.
 */
package unnamed;

import static org.junit.Assert.*;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.List;
import java.util.Map;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class StoreCallsTest {
    final Example host = new Example();

    @Parameters
    public static List<Boolean> communicators() {
        // true chooses the bound communicator, false the broadcast one.
        return List.of(true, false);
    }

    public StoreCallsTest(boolean bound) throws Exception {
        host.connect(bound);
    }

    /**
     * The entry an owned reply holds for one purchase, built from StoreStandIn's {token, data,
     * signature} array.
     */
    static Map map(String[] purchase) {
        return Map.of("data", purchase[1], "signature", purchase[2], "token", purchase[0]);
    }

    @Test
    public void pricesOfTheSkusTheStoreKnows() throws Exception {
        Map prices = Map.of("gem_10", "1000", "gem_50", "4500");
        host.store.prices.putAll(prices);
        assertEquals(true, host.call("connect", null));
        // gem_99 has no price, so only the two priced skus come back.
        assertEquals(prices, host.call("prices", List.of("gem_10", "gem_50", "gem_99")));
    }

    @Test
    public void ownedListsThePurchasesHeldAndConsumeRemovesOne() throws Exception {
        assertEquals(List.of(), host.call("owned", null));
        String[] first = host.store.purchase("gem_10", "a");
        String[] second = host.store.purchase("gem_50", null);
        assertEquals(List.of(map(first), map(second)), host.call("owned", null));
        assertEquals(true, host.call("consume", first[0]));
        assertEquals(List.of(map(second)), host.call("owned", null));
        // The token is gone after the first consume, so store answers 8 and the channel turns that
        // into this error.
        assertEquals("error: The store answered RESPONSE_CODE 8", host.call("consume", first[0]));
    }

    @Test
    public void buyAnswersTheApprovedPurchaseOrAnError() throws Exception {
        // Set before buy so the screen's extraInfo carries cutoutModeIsShortEdges as true, as
        // checked below.
        host.activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        Map arguments = Map.of("product", "gem_10", "payload", "p1");
        host.call("buy", arguments);
        assertEquals("error: The purchase was cancelled", host.endScreen());
        assertTrue(host.screen.getBundleExtra("extraInfo").getBoolean("cutoutModeIsShortEdges"));
        host.call("buy", arguments);
        // Set after the buy call but before endScreen, since store.end reads approve only when the
        // screen ends.
        host.store.approve = true;
        Object purchase = host.endScreen();
        assertTrue(purchase.toString().contains("{\"productId\":\"gem_10\",\"purchaseToken\""));
        // The approved purchase is now the only one store holds.
        assertEquals(List.of(purchase), host.call("owned", null));
    }
}
