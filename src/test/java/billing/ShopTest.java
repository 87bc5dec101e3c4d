package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.social.ui.PlayerProfileFragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Store;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingohd.R;

import java.io.IOException;

import launcher.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopUrls;

/** The shop, from login, against the store stand-in that the host fills with the web API's offers. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private Host host;

    @Before
    public void account() throws Exception {
        host = new Host();
        host.server.accounts.register("anna", "secret1", null);
    }

    @After
    public void close() {
        host.close();
    }

    /** Logs in and waits for the bonus and translation notice that the drawn offer rows open. */
    private View loginUntilNotice() throws IOException {
        host.launch();
        assertTrue(host.enterLobby("anna", "secret1", false));
        long end = System.currentTimeMillis() + 5000;
        while (host.dialog() == null && System.currentTimeMillis() < end) {
            host.run(50);
        }
        return PlayerProfileFragment.getCurrentInstance().getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Steps 1 to 3: the notice opens by itself, once; its button opens the shop with each offer. */
    @Test
    public void shopListsTheOffersWithTheStorePrices() throws Exception {
        View root = loginUntilNotice();
        assertEquals("Bonus balloons give you extra coins!", text(host.dialog().getWindow().getDecorView(), ResourceIds.messageText));
        host.dialog().findViewById(ResourceIds.messageButton).performClick();
        host.run(1000);
        assertNull(host.dialog());
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.achievement_panel).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.offer_row_6).getVisibility());
        assertEquals("$1,000", text(root, ResourceIds.offer_amount_6));
        assertEquals("\u20ac0.99", text(root, ResourceIds.offer_price_6));
        assertEquals(View.GONE, root.findViewById(ResourceIds.offer_bonus_6).getVisibility());
        assertEquals("$5,000", text(root, ResourceIds.offer_amount_7));
        assertEquals("\u20ac4.95", text(root, ResourceIds.offer_price_7));
        assertEquals("+10%", text(root, ResourceIds.offer_bonus_7));
        assertEquals("$20,000", text(root, ResourceIds.offer_amount_8));
        assertEquals("\u20ac19.80", text(root, ResourceIds.offer_price_8));
        assertEquals("+25%", text(root, ResourceIds.offer_bonus_8));
        assertEquals(View.GONE, root.findViewById(ResourceIds.offer_row_5).getVisibility());
        assertEquals("+25%", text(root, ResourceIds.bonus_text_top));
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.bonus_text_top).getVisibility());
        assertEquals(AppContext.getContext().getString(R.string.profile_shop_title_bonus), text(root, ResourceIds.shop_title));

        // step 2: the store's purchase screen is left without paying; the shop stays
        long balance = AppContext.getSettings().getBalance();
        int asked = ShopUrls.verifyForms.size();
        root.findViewById(ResourceIds.offer_button_8).performClick();
        host.run(1000);
        root.findViewById(ResourceIds.offer_button_7).performClick();
        host.run(1000);
        assertEquals(asked, ShopUrls.verifyForms.size());
        assertEquals(balance, AppContext.getSettings().getBalance());
        assertTrue(Store.purchases.isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.achievement_panel).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.offer_row_8).getVisibility());

        // the notice opens once: coming back redraws the rows without it
        host.home();
        host.reopen();
        host.run(1500);
        assertNull(host.dialog());
    }

    /**
     * Step 4: a purchase in the store goes to the web API's check on the purchases query after
     * login, a pending one does not; the check refuses, and nothing is consumed or credited.
     */
    @Test
    public void storedPurchaseIsRefusedByTheWebApi() throws Exception {
        Store.purchases.add(new Purchase("{\"orderId\":\"o1\",\"purchaseToken\":\"tok-pending\",\"productId\":\"coins_1000\",\"purchaseState\":4}", "s1"));
        Store.purchases.add(new Purchase("{\"orderId\":\"o2\",\"purchaseToken\":\"tok-bought\",\"productId\":\"coins_5000\",\"purchaseState\":0}", "s2"));
        int asked = ShopUrls.verifyForms.size();
        loginUntilNotice();
        long balance = AppContext.getSettings().getBalance();
        host.run(1000);
        // each purchases query (after the details, and when a screen starts) asks again
        assertTrue(ShopUrls.verifyForms.size() > asked);
        for (String form : ShopUrls.verifyForms.subList(asked, ShopUrls.verifyForms.size())) {
            assertTrue(form, form.contains("userId=" + AppContext.getSettings().getId() + "&sku=coins_5000&orderId=o2&purchaseToken=tok-bought"));
            assertTrue(form, form.endsWith("&signature=s2"));
        }
        assertEquals(2, Store.purchases.size());
        assertEquals(balance, AppContext.getSettings().getBalance());
    }

    /** A device without the store: the shop says so and offers the support page. */
    @Test
    public void shopPanelTellsBillingNotSupported() throws Exception {
        Store.installed = false;
        host.launch();
        assertTrue(host.enterLobby("anna", "secret1", false));
        host.run(1000);
        View root = PlayerProfileFragment.getCurrentInstance().getView();
        root.findViewById(ResourceIds.bonus_panel).performClick();
        host.run(500);
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.achievement_panel).getVisibility());
        assertEquals(View.GONE, root.findViewById(ResourceIds.spinner).getVisibility());
        assertEquals(AppContext.getContext().getString(R.string.profile_billing_not_supported), text(root, ResourceIds.message_text));
        root.findViewById(ResourceIds.support_button).performClick();
        Intent intent = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("answer=1050566&hl="));
    }

    /** Step 5: the store's service fails the details query; the shop draws no offer. */
    @Test
    public void storeErrorDrawsNoOffer() throws Exception {
        Store.online = false;
        host.launch();
        assertTrue(host.enterLobby("anna", "secret1", false));
        host.run(1000);
        assertNull(host.dialog());
        View root = PlayerProfileFragment.getCurrentInstance().getView();
        root.findViewById(ResourceIds.bonus_panel).performClick();
        host.run(500);
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.spinner).getVisibility());
        assertEquals(View.GONE, root.findViewById(ResourceIds.offer_row_8).getVisibility());
    }
}
