package app.billing;

import com.android.billingclient.api.SkuDetails;

/**
 * One coin offer of the shop, as the client-info list of the web API gives it. The price shown is
 * the store's, from the details that BillingManager loads for the offer's id.
 */
public class Offer {

    private String id;
    private String name;
    private long amount;
    private int bonusPercent;

    /**
     * Null until the store's details for this id have loaded; never read from the offer list.
     */
    private transient SkuDetails details;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getAmount() {
        return amount;
    }

    public int getBonusPercent() {
        return bonusPercent;
    }

    public String getPrice() {
        return details.getPrice();
    }

    public SkuDetails getSku() {
        return details;
    }

    public void setDetails(SkuDetails details) {
        this.details = details;
    }
}
