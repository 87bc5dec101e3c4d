package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.billing.Offer;
import app.social.ui.PlayerProfileFragment;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingohd.R;

import java.util.Arrays;
import java.util.List;

import launcher.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopUrls;

/** The shop: offers after login, the shop panel, purchases (billing has no store here). */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private Host host;
    private List<Offer> before;

    @Before
    public void login() throws Exception {
        host = new Host();
        host.server.accounts.register("anna", "secret1", null);
        before = BillingManager.INSTANCE.getSkus();
        host.launch();
        assertTrue(host.login("anna", "secret1", false));
        long end = System.currentTimeMillis() + 5000;
        while (BillingManager.INSTANCE.getSkus() == before && System.currentTimeMillis() < end) {
            host.run(50);
        }
    }

    @After
    public void close() {
        host.close();
    }

    /** Job 1: the offers come from the web API; the real billing library answers: no store. */
    @Test
    public void offersAreReadAfterLoginAndBillingStarts() {
        List<Offer> offers = BillingManager.INSTANCE.getSkus();
        assertEquals(3, offers.size());
        assertEquals("coins_5000", offers.get(1).getId());
        assertEquals(5000, offers.get(1).getAmount());
        assertEquals(10, offers.get(1).getBonusPercent());
        assertNull(offers.get(1).getSku());
        assertEquals(BillingManager.SupportState.BILLING_NOT_SUPPORTED, BillingManager.INSTANCE.getSupportState());
    }

    /** Job 2: the balance panel opens the shop, which says billing is not supported. */
    @Test
    public void shopPanelTellsBillingNotSupported() {
        View root = PlayerProfileFragment.getCurrentInstance().getView();
        root.findViewById(ResourceIds.bonus_panel).performClick();
        host.run(500);
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.achievement_panel).getVisibility());
        assertEquals(View.GONE, root.findViewById(ResourceIds.spinner).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.content_group).getVisibility());
        assertEquals(AppContext.getContext().getString(R.string.profile_billing_not_supported),
                ((TextView) root.findViewById(ResourceIds.message_text)).getText().toString());
        root.findViewById(ResourceIds.support_button).performClick();
        Intent intent = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("answer=1050566&hl="));
    }

    /**
     * Job 3: the store's purchase callback (the test's own call, as the store has none) sends a
     * purchased item, not a pending one, to the web API's check, which verifies nothing.
     */
    @Test
    public void purchasedItemIsVerifiedByTheWebApi() throws Exception {
        Purchase pending = new Purchase("{\"orderId\":\"o1\",\"purchaseToken\":\"tok-pending\",\"productId\":\"coins_1000\",\"purchaseState\":4}", "s1");
        Purchase bought = new Purchase("{\"orderId\":\"o2\",\"purchaseToken\":\"tok-bought\",\"productId\":\"coins_5000\",\"purchaseState\":0}", "s2");
        int asked = ShopUrls.verifyForms.size();
        BillingManager.INSTANCE.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Arrays.asList(pending, bought));
        host.run(1000);
        assertEquals(asked + 1, ShopUrls.verifyForms.size());
        String form = ShopUrls.verifyForms.get(asked);
        assertTrue(form, form.contains("userId=" + AppContext.getSettings().getId() + "&sku=coins_5000&orderId=o2&purchaseToken=tok-bought"));
        assertTrue(form, form.endsWith("&signature=s2"));
    }
}
